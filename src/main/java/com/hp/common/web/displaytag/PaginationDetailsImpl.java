package com.hp.common.web.displaytag;

import com.hp.common.model.pagination.PaginationDetails;
import com.hp.common.web.util.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.displaytag.properties.SortOrderEnum;
import org.displaytag.tags.TableTagParameters;
import org.displaytag.util.ParamEncoder;
import org.springframework.web.bind.RequestUtils;
import org.springframework.web.bind.ServletRequestBindingException;

/**
 * Class of PaginationDetails implementation to store pagination details
 * @see com.hp.common.model.pagination.PaginationDetails
 */
public class PaginationDetailsImpl implements PaginationDetails{

  private static Log log = LogFactory.getLog(PaginationDetails.class);
  /**
   * One encoder per table id, shared by all instances and requests; entries are never removed.
   * Only getParamEncoder touches it, and that is synchronized.
   */
  private static Map<String, ParamEncoder> paramEncoderMap =
    new HashMap<String, ParamEncoder>(20);

  /**
   * Stays on the first page when the request has no page parameter.
   */
  private int pageNumber = 1;
  private String tableId;
  private String sortName;
  private boolean sortAscending;
  private int pageSize;
  private boolean isFullList;

  public PaginationDetailsImpl (
    int pageNumber, String tableId, String sortName,
    boolean sortAscending, int pageSize, boolean isFullList){
    this.pageNumber = pageNumber;
    this.tableId = tableId;
    this.sortName = sortName;
    this.sortAscending = sortAscending;
    this.pageSize = pageSize;
    this.isFullList = isFullList;
  }

  /**
   * Create PaginationDetails Object from request.
   * This constructor creates pagination details without any pageSize
   * (pageSize 0) and marks them as a full list, for the case that all
   * elements need to be displayed or exported.
   * if one need pagination, use the constructor of PaginationDetailsImpl
   * (HttpServletRequest, String, int)
   *
   * @param request (HttpServletRequest) request holding the table parameters
   * @param tableId (String)
   * @throws ServletRequestBindingException
   */
  public PaginationDetailsImpl(HttpServletRequest request, String tableId)
    throws ServletRequestBindingException {
    // Page size 0 means no paging. isFullList is set after delegating because the three-argument
    // constructor leaves it false.
    this(request, tableId, 0);
    this.isFullList = true;
  }

  /**
   * Create PaginationDetails Object from request.
   * @param request (HttpServletRequest) request holding the table parameters
   * @param tableId (String)
   * @param pageSize (int) Max number of elements per page
   * @throws ServletRequestBindingException
   */
  public PaginationDetailsImpl(HttpServletRequest request, String tableId,
                               int pageSize)
    throws ServletRequestBindingException {

    this.tableId = tableId;
    this.pageSize = pageSize;

    ParamEncoder paramEncoder = getParamEncoder(tableId);

    // Names are encoded with the table id so that several tables on one page keep separate sort,
    // order and page values.
    String sortNameParam =
      paramEncoder.encodeParameterName(TableTagParameters.PARAMETER_SORT);
    String sortOrderParam =
      paramEncoder.encodeParameterName(TableTagParameters.PARAMETER_ORDER);
    String pageNumberParam =
      paramEncoder.encodeParameterName(TableTagParameters.PARAMETER_PAGE);

    if(HttpUtils.isParameterPresent(request, sortNameParam)){
      this.sortName = StringUtils.trim(
        RequestUtils.getStringParameter(request, sortNameParam));
    }

    // The order is read only when a sort column is present; otherwise sortAscending stays false.
    if(StringUtils.isNotBlank(this.sortName)
      && HttpUtils.isParameterPresent(request, sortOrderParam)){

      // Any value other than the ascending code, including an empty one, means descending.
      this.sortAscending =
        StringUtils.equals(
          RequestUtils.getStringParameter(request, sortOrderParam),
          String.valueOf(SortOrderEnum.ASCENDING.getCode()));
    }

    if(HttpUtils.isParameterPresent(request, pageNumberParam)){
      // A non-numeric value throws ServletRequestBindingException to the caller.
      this.pageNumber = RequestUtils.getIntParameter(request, pageNumberParam);
      // Negative pages reset to 1, while 0 is kept as given.
      if(this.pageNumber < 0){
        this.pageNumber = 1;
      }
    }
  }

  /**
   * @see PaginationDetails#getPageNumber()
   */
  public int getPageNumber() {
    return pageNumber;
  }

  /**
   * @see PaginationDetails#getElementId()
   */
  public String getElementId() {
    return tableId;
  }

  /**
   * @see PaginationDetails#getSortName()
   */
  public String getSortName() {
    return sortName;
  }

  /**
   * @see PaginationDetails#isSortAscending()
   */
  public boolean isSortAscending() {
    return sortAscending;
  }

  /**
   * @see PaginationDetails#getPageSize()
   */
  public int getPageSize() {
    return pageSize;
  }

  /**
   * @see PaginationDetails#isFullList()
   */
  public boolean isFullList() {
    return isFullList;
  }

  /**
   * Get parameter encoded for the passed in table Id
   *
   * @param tableId (String)
   *
   * @return (ParamEncoder)
   */
  public static synchronized ParamEncoder getParamEncoder(String tableId){

    ParamEncoder paramEncoder = paramEncoderMap.get(tableId);

    // Created on first use for a table id and reused after that.
    if(paramEncoder == null){
      paramEncoder = new ParamEncoder(tableId);
      paramEncoderMap.put(tableId, paramEncoder);

      if(log.isDebugEnabled()){
        log.debug("Parameter encoder created for table "+tableId);
      }
    }

    return paramEncoder;
  }
}
