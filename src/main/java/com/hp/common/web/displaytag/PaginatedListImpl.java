/*
 * Adapts a collection of rows and a set of paging and sort values to display tag's PaginatedList,
 * and to TableDetails for the table id, list name and page size. It can be built from a
 * PaginationDetails alone, with rows and full size supplied later through the setters. It can also
 * be built from a ValueListAware, whose rows, full size and paging values are copied in at
 * construction. Every paging and sort getter reads straight from paginationDetails.
 */
package com.hp.common.web.displaytag;

import com.hp.common.model.pagination.PaginationDetails;
import com.hp.common.model.pagination.ValueListAware;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.displaytag.pagination.PaginatedList;
import org.displaytag.properties.SortOrderEnum;

/**
 * Class implementation of PaginatedList
 * @see org.displaytag.pagination.PaginatedList
 *
 */
public class PaginatedListImpl implements PaginatedList, TableDetails {

  private Collection valueList;
  private int fullListSize;
  private PaginationDetails paginationDetails;
  private String listName;


  /**
   * Leaves valueList null and fullListSize 0 until setValueList and setFullListSize are called;
   * until then getList returns an empty list and getFullListSize returns 0.
   */
  public PaginatedListImpl(String listName, PaginationDetails paginationDetails){
    this.listName = listName;
    this.paginationDetails = paginationDetails;
  }

  /**
   * The paging and sort values are captured once into a new PaginationDetailsImpl, so later
   * changes on the ValueListAware do not reach this object.
   */
  public PaginatedListImpl(String listName, ValueListAware valueList){
    this.listName = listName;
    this.valueList = valueList.getValueList();
    this.fullListSize = valueList.getFullListSize();
    this.paginationDetails = new PaginationDetailsImpl(valueList.getPageNumber(),
      valueList.getElementId(), valueList.getSortName(), valueList.isSortAscending(),
      valueList.getPageSize(), valueList.isFullList());
  }

  /**
   * @see PaginatedList#getList()
   */
  public List getList() {
    // Null and empty collections both map to the shared immutable empty list.
    if(valueList == null || valueList.size() == 0){
      return Collections.EMPTY_LIST;
    }

  	// A List is handed back as is, so callers see the same instance; any other collection is
  	// copied into a new ArrayList in its iteration order.
  	if(valueList instanceof List){
      return (List)valueList;
    }

    return new ArrayList<Object>(valueList);
  }

  /**
   * @see PaginatedList#getPageNumber()
   */
  public int getPageNumber() {
    return paginationDetails.getPageNumber();
  }

  /**
   * @see PaginatedList#getObjectsPerPage()
   */
  public int getObjectsPerPage() {
    return paginationDetails.getPageSize();
  }

  /**
   * @see PaginatedList#getFullListSize()
   */
  public int getFullListSize() {
    return fullListSize;
  }

  /**
   * @see PaginatedList#getSortCriterion()
   */
  public String getSortCriterion() {
    return paginationDetails.getSortName();
  }

  /**
   * @see PaginatedList#getSortDirection()
   */
  public SortOrderEnum getSortDirection() {
    // A true isSortAscending gives ASCENDING; false gives DESCENDING, as there is no unsorted
    // value.
    return paginationDetails.isSortAscending() ?
      SortOrderEnum.ASCENDING :
      SortOrderEnum.DESCENDING;
  }

  /**
   * @see PaginatedList#getSearchId()
   */
  public String getSearchId(){
    // The element id doubles as the search id, so this returns the same value as getTableId.
    return paginationDetails.getElementId();
  }

  /**
   * Set the value list collection
   * @param valueList
   */
  public void setValueList(Collection valueList) {
    this.valueList = valueList;
  }

  /**
   * Setter for fullListSize
   * @param count
   */
  public void setFullListSize(int count) {
    this.fullListSize = count;
  }

  /**
   * @see TableDetails#getTableId()
   */
  public String getTableId() {
    return paginationDetails.getElementId();
  }

  /**
   * @see TableDetails#getListName()
   */
  public String getListName() {
    return listName;
  }

  /**
   * @see TableDetails#getPageSize()
   */
  public int getPageSize() {
    // Same value as getObjectsPerPage, exposed through TableDetails.
    return paginationDetails.getPageSize();
  }
}
