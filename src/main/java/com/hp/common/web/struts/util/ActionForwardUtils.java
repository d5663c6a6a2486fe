/*
 * Builds Struts ActionForward objects whose path is a target path with a query string attached,
 * either assembled from a map of parameter names to value arrays or appended verbatim. Every
 * overload funnels into one of the two String-path builders. Those builders pick '?' or '&'
 * depending on whether the path already holds a query, and each returns a new forward carrying the
 * redirect flag. A null path yields null instead of a forward.
 */
package com.hp.common.web.struts.util;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.struts.action.ActionForward;

/**
 * Utility class for action forwards
 * 
 */
public class ActionForwardUtils {
	/**
	 * Builds a forward to the path with the given parameters appended as
	 * URL-encoded query string values.
	 */
	public static ActionForward getForward(String path,
			Map<String, String[]> params, boolean redirect) {
		String key;
		String[] vals;
		String val;
		if (path == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(path);
		// The separator is added even when no parameters follow, so an empty map turns "/list.do"
		// into "/list.do?".
		if (path.indexOf("?") == -1) {
			buf.append('?');
		} else {
			buf.append('&');
		}
		if (params != null) {
			Iterator it = params.keySet().iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				vals = params.get(key);
				if (vals != null) {
					// Each value in the array repeats the key, so {"id": ["1","2"]} on "/list.do"
					// gives "/list.do?id=1&id=2". A null value gives "id=" with nothing after it,
					// and only values are encoded, never keys.
					for (int i = 0; i < vals.length; i++) {
						val = vals[i];
						if (i > 0) {
							buf.append('&');
						}
						buf.append(key);
						buf.append('=');
						if (val != null) {
							buf.append(URLEncoder.encode(val));
						}
					}
				}
				// Key order follows the map's iterator, so a HashMap gives no fixed parameter
				// order.
				if (it.hasNext()) {
					buf.append('&');
				}
			}
		}
		ActionForward fw = new ActionForward();
		fw.setPath(buf.toString());
		fw.setRedirect(redirect);
		return fw;
	}

	public static ActionForward getForward(String path, boolean redirect) {
		Map<String, String[]> map = new HashMap<String, String[]>(0);
		return getForward(path, map, redirect);
	}

	public static ActionForward getForward(String path, String param1,
			String value1, boolean redirect) {
		Map<String, String[]> params = new HashMap<String, String[]>(1);
		params.put(param1, new String[] { value1 });
		return getForward(path, params, redirect);
	}

	/**
	 * A null forward throws NullPointerException at getPath, unlike a null path, which returns
	 * null.
	 */
	public static ActionForward getForward(ActionForward fw,
			Map<String, String[]> params, boolean redirect) {
		return getForward(fw.getPath(), params, redirect);
	}

	public static ActionForward getForward(ActionForward fw, String params,
			boolean redirect) {
		return getForward(fw.getPath(), params, redirect);
	}

	public static ActionForward getForward(ActionForward fw, boolean redirect) {
		return getForward(fw.getPath(), redirect);
	}

	public static ActionForward getForward(ActionForward fw, String param1,
			String value1, boolean redirect) {
		return getForward(fw.getPath(), param1, value1, redirect);
	}

	/**
	 * Builds a forward to the path with the query string appended as is.
	 */
	public static ActionForward getForward(String path, String queryString,
			boolean redirect) {
		if (path == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer();
		buf.append(path);
		if (queryString != null) {
			if (path.indexOf("?") == -1) {
				buf.append('?');
			} else {
				buf.append('&');
			}
			buf.append(queryString);
		}
		ActionForward fw = new ActionForward();
		fw.setPath(buf.toString());
		fw.setRedirect(redirect);
		return fw;
	}
}
