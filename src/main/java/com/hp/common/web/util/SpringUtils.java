/*
 * Thin static wrappers that look up a bean by id in a Spring web application context, optionally
 * requiring a type, or test whether an id is defined.
 */
package com.hp.common.web.util;

import org.springframework.web.context.WebApplicationContext;

/**
 * @ClassName: SpringUtils
 * @Description: 使用Spring框架来尝试操作
 */
public class SpringUtils
{
  public static Object getBean(WebApplicationContext context, String id)
  {
    return context.getBean(id);
  }
  
  public static Object getBean(WebApplicationContext context, String id, Class<?> type)
  {
    return context.getBean(id, type);
  }
  
  public static boolean containsBean(WebApplicationContext context, String id)
  {
    return context.containsBean(id);
  }
  
}
