/*
 * Session event subclass with no fields; the given HttpSession is the source that getSession casts
 * back.
 */
package com.hp.common.web.httpevent;

import javax.servlet.http.HttpSession;

/**
 * Refer to {@link HttpSessionApplicationEvent}
 * 
 * 
 */
public class HttpSessionDestroyedEvent extends HttpSessionApplicationEvent {

	public HttpSessionDestroyedEvent(HttpSession source) {
		super(source);
	}

}
