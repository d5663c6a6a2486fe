/*
 * Extends a paging request so it also carries one page of results, the total row count and the
 * first-row offset.
 */
package com.hp.common.model.pagination;

import java.util.Collection;

public interface ValueListAware extends PaginationDetails {
	
	public void setValueList(Collection valueList);
    
    public void setFullListSize(int fullListSize);
    
    public Collection getValueList();
    
    public int getFullListSize();
    
    public int getFirstResult();
	
}
