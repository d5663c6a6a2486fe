package com.hp.common.web.displaytag;

/**
 * Interface containing details for the table tag.
 */
public interface TableDetails {
  /**
   * Get table ID
   * @return table ID
   */
  public String getTableId();

  /**
   * Get page size.
   * @return page size
   */
  public int getPageSize();

  /**
   * Get list name.
   * @return list name
   */
  public String getListName();
}
