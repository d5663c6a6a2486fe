/*
 * Context event subclass whose ServletContext becomes the event source, read back through
 * getServletContext.
 */
package com.hp.common.web.httpevent;

import javax.servlet.ServletContext;

/**
 * Refer to {@link HttpContextApplicationEvent}
 * 
 * 
 */
public class HttpContextInitializedEvent extends HttpContextApplicationEvent {

	public HttpContextInitializedEvent(ServletContext source) {
		super(source);
	}

}
