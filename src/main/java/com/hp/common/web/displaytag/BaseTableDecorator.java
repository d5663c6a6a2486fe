package com.hp.common.web.displaytag;

import javax.servlet.http.HttpServletRequest;

import org.displaytag.decorator.TableDecorator;

/**
 * Base class for all TableDecorator implementation to include getRequest() method
 */
public abstract class BaseTableDecorator extends TableDecorator {
  /**
   * Get the Http Servlet Request
   * @see javax.servlet.http.HttpServletRequest
   *
   * @return Http Servlet Request
   */
  public HttpServletRequest getRequest() {
    // The cast assumes an HTTP request; any other request type throws ClassCastException here.
    return (HttpServletRequest) this.getPageContext().getRequest();
  }
}
