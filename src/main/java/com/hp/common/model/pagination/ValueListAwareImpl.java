/*
 * Wraps a caller's paging request and carries the results fetched for it. Element id, sort name
 * and sort direction pass straight through to the wrapped request. Page number and size are
 * overridden in full-list mode so that one page spans every row. getFirstResult and getPageSize
 * give the offset and length to fetch, and setValueList and setFullListSize hold what was fetched.
 */
package com.hp.common.model.pagination;

import java.util.Collection;
import java.util.Collections;

public class ValueListAwareImpl implements ValueListAware {

	private Collection valueList;

	private int fullListSize;

	private PaginationDetails paginationDetails;

	public ValueListAwareImpl(PaginationDetails paginationDetails) {
		this.paginationDetails = paginationDetails;
	}
	
	public void setValueList(Collection valuelist) {
		this.valueList = valuelist;
	}

	public void setFullListSize(int count) {
		this.fullListSize = count;
	}

	public Collection getValueList() {
		if (valueList == null)
			return Collections.EMPTY_LIST;
		return valueList;
	}

	public int getFullListSize() {
		return fullListSize;
	}
    
    public int getFirstResult() {
		// Zero-based offset of the page's first row: page 3 with size 20 gives (3 - 1) * 20 = 40.
		// In full-list mode the page is 1, so the offset is 0.
		return (getPageNumber() - 1) * getPageSize();
	}
	
    public int getPageNumber() {
        if(isFullList()){
        	return 1;
        }
        return paginationDetails.getPageNumber();
    }

    public String getElementId() {
        return paginationDetails.getElementId();
    }

    public String getSortName() {
        return paginationDetails.getSortName();
    }

    public boolean isSortAscending() {
        return paginationDetails.isSortAscending();
    }

    public int getPageSize() {
        if(isFullList()){
        	// In full-list mode the page holds all rows, so this reads whatever setFullListSize
        	// stored, or 0 if it was never called.
        	return fullListSize;
        }
        return paginationDetails.getPageSize();
    }

	public boolean isFullList() {
		return paginationDetails.isFullList();
	}

}
