/*
 * Collects name/value pairs into a multi-valued map and renders them as a URL-encoded query string
 * through HttpUtils.map2QueryString. Values are turned into text by FormatterUtils as they are
 * added, and repeated names accumulate in call order.
 */
package com.hp.common.web.util;

import com.hp.common.util.formatter.FormatterUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: ParameterMap
 * @Description: 查询参数Map实现
 */
public class ParameterMap
{
  private Map<String, String[]> params;
  
  public ParameterMap(int size)
  {
    this.params = new HashMap<String, String[]>(size);
  }
  
  public Map<String, String[]> getParams()
  {
    return this.params;
  }
  
  public void addParameter(String name, Object value)
  {
    // Blank names are silently ignored, and a null value is replaced by "" before formatting.
    if (StringUtils.isBlank(name)) { return;
    }
    value = value == null ? "" : value;
    // The value is kept unencoded; map2QueryString URL-encodes it when the query string is built.
    String formattedValue = FormatterUtils.format(value);
    if (this.params.containsKey(name))
    {
      String[] values = this.params.get(name);
      // A repeated name grows its existing array, so adding "id" twice stores two entries rendered
      // as "id=..&id=..".
      values = (String[])ArrayUtils.add(values, formattedValue);
      this.params.put(name, values);
    }
    else
    {
      this.params.put(name, new String[] { formattedValue });
    }
  }
  
  public String getParameterString()
  {
    return HttpUtils.map2QueryString(this.params);
  }
}
