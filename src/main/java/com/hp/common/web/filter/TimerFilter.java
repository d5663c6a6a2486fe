/*
 * Measures wall-clock milliseconds around the rest of the filter chain and logs them at info level
 * together with the request URL. init stores the config. destroy clears both the config and the
 * logger, so doFilter relies on not being called after destroy.
 */
package com.hp.common.web.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filter that logs the time taken to process each request
 */
public class TimerFilter implements Filter {

  /**
   * Variable for filterConfig
   */
  private FilterConfig filterConfig = null;

	/**
	 * Kept per instance because destroy sets it to null.
	 */
	private Log log = LogFactory.getLog(TimerFilter.class);

  /**
   * @see Filter#init(FilterConfig)
   */
  public void init(FilterConfig filterConfig)
    {
        this.filterConfig = filterConfig;
        if(log.isInfoEnabled()){
        	log.info("Timer Filter Initialized");
        }
    }

  /**
   * @see Filter#destroy()
   */
  public void destroy(){
    this.filterConfig = null;
    log = null;
  }

  /**
   * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
   */
  public void doFilter(ServletRequest request, ServletResponse response,
                       FilterChain chain)
    throws IOException, ServletException{

    // The timing covers everything downstream, including the servlet; if the chain throws, no log
    // line is written.
    long before = System.currentTimeMillis();
    chain.doFilter(request, response);
    long after = System.currentTimeMillis();
    StringBuffer name = null;
    // Non-HTTP requests leave name null, which the concatenation prints as null.
    if(request instanceof HttpServletRequest){
      name = ((HttpServletRequest)request).getRequestURL();
    }

    if(log.isInfoEnabled()){
    	// For example, before 1000 and after 1250 gives the URL followed by - elapsed time 250 ms.
    	log.info(
      	name + " - elapsed time " + (after - before) + " ms");
    }
  }
}
