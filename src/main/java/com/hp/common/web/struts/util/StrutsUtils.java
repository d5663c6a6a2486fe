/*
 * Looks up the user's Struts locale, resolves messages from MessageResources bundles stored in the
 * servlet context, and reports whether error messages are pending on the request. The shorter
 * getMessage overloads narrow down to the four-argument form. That form defaults the bundle and
 * uses getLocale, which falls back to the JVM default locale.
 */
package com.hp.common.web.struts.util;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.MessageResources;
import org.apache.struts.util.RequestUtils;

/**
 * Utility class for struts
 * 
 */
public class StrutsUtils {

	/**
	 * Get the locale as string
	 */
	public static String getLocaleAsString(HttpServletRequest request) {
		// A null key makes RequestUtils read the Struts locale from the session, or else from the
		// request; toString gives a form such as en_US.
		Locale locale = RequestUtils.getUserLocale(request, null);
		if (locale != null) {
			return locale.toString();
		}
		return null;
	}

	public static String getMessage(HttpServletRequest request, String key,
			String[] args, String bundleName, String localeKey) {
		if (bundleName == null) {
			bundleName = Globals.MESSAGES_KEY;
		}
		// getSession creates a session if none exists. A bundle name not registered in the context
		// leaves resources null, and the lookup below then throws NullPointerException.
		MessageResources resources = (MessageResources) request.getSession()
				.getServletContext().getAttribute(bundleName);
		Locale locale = RequestUtils.getUserLocale(request, localeKey);
		if (args == null) {
			return resources.getMessage(locale, key);
		} else {
			return resources.getMessage(locale, key, args);
		}
	}

	public static String getMessage(HttpServletRequest request, String key,
			Object[] args, String bundleName) {
		if (bundleName == null) {
			bundleName = Globals.MESSAGES_KEY;
		}
		MessageResources resources = (MessageResources) request.getSession()
				.getServletContext().getAttribute(bundleName);
		Locale locale = getLocale(request);
		if (args == null) {
			return resources.getMessage(locale, key);
		} else {
			return resources.getMessage(locale, key, args);
		}
	}

	public static String getMessage(HttpServletRequest request, String key,
			Object[] args) {
		return getMessage(request, key, args, null);
	}

	public static String getMessage(HttpServletRequest request, String key) {
		return getMessage(request, key, null);
	}

	public static Locale getLocale(HttpServletRequest request) {
		Locale result = RequestUtils.getUserLocale(request, null);
		if (result == null) {
			result = Locale.getDefault();
		}
		return result;
	}

	/**
	 * Check if action errors exist
	 */
	public static boolean hasActionErrors(HttpServletRequest request) {
		ActionMessages errors = (ActionMessages) request
				.getAttribute(Globals.ERROR_KEY);
		// Reads the attribute that ActionMessageUtils fills under the same key; an empty list
		// counts as no errors.
		return (errors != null && !errors.isEmpty());
	}

}
