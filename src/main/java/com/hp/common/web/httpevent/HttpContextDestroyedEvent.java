/*
 * Concrete context event whose only payload is the ServletContext passed to the parent as source.
 */
package com.hp.common.web.httpevent;

import javax.servlet.ServletContext;

/**
 * Refer to {@link HttpContextApplicationEvent}
 */
public class HttpContextDestroyedEvent extends HttpContextApplicationEvent {

	public HttpContextDestroyedEvent(ServletContext source) {
		super(source);
	}

}
