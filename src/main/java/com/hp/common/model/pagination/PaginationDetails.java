/*
 * Describes a paging request: page number and size, sort field and direction, and full-list mode.
 */
package com.hp.common.model.pagination;

public interface PaginationDetails {
	
	public int getPageNumber();
    
    public String getElementId();
    
    public String getSortName();
    
    public boolean isSortAscending();
    
    public int getPageSize();
    
    public boolean isFullList();
}
