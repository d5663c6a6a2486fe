package com.hp.common.web.httpevent;

import javax.servlet.http.HttpSession;

import org.springframework.context.ApplicationEvent;

/**
 * Super class for all HttpSession events
 * 
 * 
 */
public abstract class HttpSessionApplicationEvent extends ApplicationEvent {

	/**
	 * The cast in getSession relies on this constructor being the only way to set the source.
	 */
	public HttpSessionApplicationEvent(HttpSession source) {
		super(source);
	}

	/**
	 * Returns the HttpSession for which this event is broadcast
	 */
	public HttpSession getSession() {
		return (HttpSession) getSource();
	}
}
