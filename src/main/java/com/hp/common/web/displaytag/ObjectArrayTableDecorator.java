/*
 * Returns element index of the current Object[] row as text, or an empty string for null.
 */
package com.hp.common.web.displaytag;

public class ObjectArrayTableDecorator extends BaseTableDecorator {

  public String getIndexedProperty(int index){
    Object[] arr = (Object[])this.getCurrentRowObject();
    if (arr[index] != null){
    	return arr[index].toString();
    }

    return "";
  }

}
