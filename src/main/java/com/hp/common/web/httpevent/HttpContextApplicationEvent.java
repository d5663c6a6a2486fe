package com.hp.common.web.httpevent;

import javax.servlet.ServletContext;

import org.springframework.context.ApplicationEvent;

/**
 * Super class for all servlet context events
 * 
 * 
 */
public abstract class HttpContextApplicationEvent extends ApplicationEvent {

	/**
	 * The cast in getServletContext relies on this constructor being the only way to set the
	 * source.
	 */
	public HttpContextApplicationEvent(ServletContext source) {
		super(source);
	}

	/**
	 * Get the servlet context
	 */
	public ServletContext getServletContext() {
		return (ServletContext) getSource();
	}

}
