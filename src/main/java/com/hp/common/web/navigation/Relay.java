package com.hp.common.web.navigation;

import com.hp.common.web.util.HttpUtils;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides the convenience of having navigation params in the queryString
 * 
 * Manipulation is performed from within the {@link Navigator} itself; no
 * manipulations from the client system required
 * 
 * 
 */
public class Relay implements Serializable {

	private static Log log = LogFactory.getLog(Relay.class);

	public static final String RELAY_PARAM = "relayId";

	private String relayServletPath;
	private String relayAction;
	private String relayLabel;
	private String relayMode;
	@SuppressWarnings("unchecked")
	private Map<String, String[]> params;
	private String relayId;
	private String navId;

	/**
	 * Only the path is kept, so the relay id and navigation id stay null.
	 */
	public Relay(String relayPath, String queryString) {
		this.relayServletPath = relayPath;
		this.relayAction = relayPath;
		this.params = HttpUtils.queryStringToMap(StringUtils
				.stripToEmpty(queryString));
	}

	// every time this is called the relay is refreshed
	@SuppressWarnings("unchecked")
	public Relay(HttpServletRequest request, String navId, String relayId) {
		this.navId = navId;
		this.relayId = relayId;
		// The params are cloned so that removing the navigation keys does not touch the request's
		// own map.
		this.params = HttpUtils.cloneRequestParams(request.getParameterMap());
		// in order to carry the params over to the next page
		params.remove(Navigator.navigationKey);
		params.remove(Navigator.relayKey);

		// this url is the url without the query
		this.relayServletPath = request.getRequestURI();
		this.relayAction = HttpUtils.getActionURI(request);
	}

	/**
	 * Get query string for an URL
	 */
	@SuppressWarnings("unchecked")
	public String getQueryString() {
		return HttpUtils.map2QueryString(params);
	}

	public String getRelayServletPath() {
		return relayServletPath;
	}

	public String getRelayAction() {
		return relayAction;
	}

	public String getRelayLabel() {
		return relayLabel;
	}

	public void setRelayLabel(String relayLabel) {
		this.relayLabel = relayLabel;
	}

	public String getRelayMode() {
		return relayMode;
	}

	public void setRelayMode(String relayMode) {
		this.relayMode = relayMode;
	}

	@SuppressWarnings("unchecked")
	public Map<String, String[]> getParams() {
		return params;
	}

	public String getRelayId() {
		return relayId;
	}

	public String getNavId() {
		return navId;
	}

	/**
	 * Get the URI for this relay base without Querystring
	 */
	public String getRelayURI() {
		// The URI always ends in "?&navId=x&relayId=y"; getRelayString appends the params after it.
		StringBuilder relayURI = new StringBuilder(getRelayServletPath())
				.append('?');
		relayURI.append('&').append(Navigator.navigationKey).append('=')
				.append(navId).append('&').append(Navigator.relayKey)
				.append('=').append(relayId);
		return relayURI.toString();
	}

	/**
	 * Get the URI for the relay
	 */
	public String getRelayString() {
		// map2QueryString output never starts with '&', so one is added when there are params.
		String queryString = HttpUtils.map2QueryString(getParams());
		StringBuilder relayString = new StringBuilder(getRelayURI());
		if (queryString.length() > 0)
			relayString.append('&');
		return relayString.append(queryString).toString();
	}

}
