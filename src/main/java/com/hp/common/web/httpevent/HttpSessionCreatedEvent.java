/*
 * Session event subclass holding only the HttpSession, stored as source and returned by
 * getSession.
 */
package com.hp.common.web.httpevent;

import javax.servlet.http.HttpSession;

/**
 * Refer to {@link HttpSessionApplicationEvent}
 * 
 * 
 */
public class HttpSessionCreatedEvent extends HttpSessionApplicationEvent {

	public HttpSessionCreatedEvent(HttpSession source) {
		super(source);
	}

}
