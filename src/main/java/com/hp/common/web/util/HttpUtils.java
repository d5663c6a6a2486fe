/*
 * Static helpers for servlet requests and for parameter maps shaped like the servlet API's, where
 * each name maps to a String array. The map helpers work together: queryStringToMap splits a query
 * string into such a map, map2QueryString joins one back with URL-encoding, and
 * cloneRequestParams, overrideParams and initEmptyParams copy or merge maps without changing the
 * maps passed in. No state is kept between calls; each method depends only on its arguments.
 */
package com.hp.common.web.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: HttpUtils
 * @Description: Http操作工具类，主要与Request,Session等Http对象使用
 */
public class HttpUtils
{
  /** 
   * @Title: getParameter 
   * @Description: 根据参数名称取得值，先取Attribute，如果不存在再取Parameter 
   */
  public static String getParameter(HttpServletRequest request, String name)
  {
    // Request attributes win over parameters, so a value set earlier on the server hides the
    // client's value; the attribute must be a String or this cast throws.
    String value = (String)request.getAttribute(name);
    if(value == null)
    {
      value = request.getParameter(name);
    }
    return value;
  }
  
  /** 
   * @Title: getActionURI 
   * @Description: 获取Action请求时的URI 
   */
  public static String getActionURI(HttpServletRequest request)
  {
    String action = request.getRequestURI();
    String cxt = request.getContextPath();
    // Removes the context path, so "/app/user/list.do" with context "/app" gives "/user/list.do";
    // under the root context "" nothing is removed.
    if (action.startsWith(cxt))
    {
      action = action.substring(cxt.length());
    }
    return action;
  }
  
  public static String getActionURL(HttpServletRequest request)
  {
    StringBuffer action = request.getRequestURL();
    String cxt = request.getContextPath();
    // Unlike getActionURI, the prefix test runs against the whole URL text, including scheme and
    // host, not just the path.
    if (action.toString().startsWith(cxt))
    {
      return action.substring(cxt.length());
    }
    return action.toString();
  }
  
  /** 
   * @Title: isParameterPresent 
   * @Description: Request参数中是否包含指定参数 
   */
  public static boolean isParameterPresent(HttpServletRequest request, String name)
  {
    // Only presence is checked, so a parameter sent with an empty value still counts.
    return request.getParameterMap().containsKey(name);
  }
  
  /** 
   * @Title: cloneRequestParams 
   * @Description: 复制Request参数Map 
   */
  public static Map<String, String[]> cloneRequestParams(Map<String, String[]> params)
  {
    Map<String, String[]> clonedParams = new HashMap<String, String[]>();
    // A null input gives an empty, modifiable map rather than null.
    if (params == null)
    {
      return clonedParams;
    }
    for (String key : params.keySet())
    {
      // Each array is copied so edits to the copy's arrays do not reach the input; the strings are
      // shared, and a null array stays null.
      String[] vals = (String[])ArrayUtils.clone(params.get(key));
      clonedParams.put(key, vals);
    }
    return clonedParams;
  }
  
  /** 
   * @Title: map2QueryString 
   * @Description: 将各部分Map转换成为一个查询参数QueryString 
   */
  public static String map2QueryString(Map<String, String[]> map)
  {
    StringBuilder buff = new StringBuilder();
    if (map != null)
    {
      for (Iterator<Map.Entry<String, String[]>> mapIt = map.entrySet().iterator(); mapIt.hasNext();)
      {
        Map.Entry<String, String[]> mapEntry = mapIt.next();
        // Keys and values are URL-encoded with the platform default charset.
        String key = URLEncoder.encode(mapEntry.getKey());
        String[] value = mapEntry.getValue();
        // A null or empty value array adds nothing for its key.
        if (value != null)
        {
          for (String aValue : value)
          {
            // Puts '&' before every pair except the first, so {"a":["1","2"],"b":["x y"]} becomes
            // "a=1&a=2&b=x+y", with keys in the map's iteration order.
            if ((buff.length() > 0) && (buff.charAt(buff.length() - 1) != '&'))
            {
              buff.append('&');
            }
            buff.append(key).append('=').append(URLEncoder.encode(aValue));
          }
        }
      }
    }
    return buff.toString();
  }
  
  /** 
   * @Title: queryStringToMap 
   * @Description: 从查询参数QueryString中分离出各部分Map 
   */
  public static Map<String, String[]> queryStringToMap(String queryString)
  {
    Map<String, String[]> map = new HashMap<String, String[]>(20);
    if (StringUtils.isNotBlank(queryString))
    {
      // Values are not URL-decoded, so this does not undo the encoding done by map2QueryString.
      String[] tokens = queryString.split("&");
      for (String param : tokens)
      {
        String key;
        if (param.indexOf("=") != -1)
        {
          key = param.substring(0, param.indexOf("="));
        }
        else
        {
          key = param;
        }
        String[] values = map.get(key);
        // With no '=', indexOf is -1 and the substring starts at 0, so "flag" gives
        // {"flag":["flag"]}; "a=1&a=2" gives {"a":["1","2"]} because ArrayUtils.add starts a new
        // array when values is null and appends otherwise.
        String val = param.substring(param.indexOf("=") + 1);
        values = (String[])ArrayUtils.add(values, val);
        map.put(key, values);
      }
    }
    return map;
  }
  
  /** 
   * @Title: overrideParams 
   * @Description: 使用新Map的参数来覆盖Target Map中的参数 
   */
  public static Map<String, String[]> overrideParams(Map<String, String[]> source, Map<String, String[]> target, String[] paramsToOveride)
  {
    // Both early returns hand back the target object itself; otherwise a new map is built and
    // target is not modified.
    if ((paramsToOveride == null) || (paramsToOveride.length == 0))
    {
      return target;
    }
    if ((target == null) || (target.size() == 0))
    {
      return target;
    }
    Map<String, String[]> result = new HashMap<String, String[]>(paramsToOveride.length + target.size());
    result.putAll(target);
    for (String name : paramsToOveride)
    {
      // For each listed name found in source, its array replaces target's value, or an empty array
      // is added if target lacks it; names absent from source keep target's value.
      if ((source.containsKey(name)) && (target.containsKey(name)))
      {
        result.put(name, source.get(name));
      }
      if ((source.containsKey(name)) && (!target.containsKey(name)))
      {
        result.put(name, new String[0]);
      }
    }
    return result;
  }
  
  /** 
   * @Title: initEmptyParams 
   * @Description: 当new Map中不存在，而old Map中存在
   */
  public static Map<String, String[]> initEmptyParams(Map<String, String[]> source, Map<String, String[]> target, String[] paramsToInit)
  {
    if ((paramsToInit == null) || (paramsToInit.length == 0))
    {
      return target;
    }
    // Unlike overrideParams, a null or empty target is replaced with an empty map so the listed
    // names can still be added.
    if ((target == null) || (target.size() == 0))
    {
      target = new HashMap<String, String[]>(0);
    }
    Map<String, String[]> result = new HashMap<String, String[]>(paramsToInit.length + target.size());
    result.putAll(target);
    for (String name : paramsToInit)
    {
      // A name in source but missing from target gets {""}, so it appears with an empty value;
      // existing target entries are never replaced.
      if ((source.containsKey(name)) && (!target.containsKey(name)))
      {
        result.put(name, new String[] { "" });
      }
    }
    return result;
  }
  
  /** 
   * @Title: isAjaxRequest 
   * @Description: 是否发生了Ajax请求 
   */
  public static boolean isAjaxRequest(HttpServletRequest request)
  {
    // A missing header gives null, which equalsIgnoreCase treats as not equal.
    return StringUtils.equalsIgnoreCase(request.getHeader("X-Requested-With"), "XMLHttpRequest");
  }
}
