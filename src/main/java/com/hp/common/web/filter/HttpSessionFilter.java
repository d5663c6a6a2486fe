package com.hp.common.web.filter;

import com.hp.common.web.struts.util.ActionMessageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filter that forwards requests without a session to the expiry URL,
 * unless the servlet path is in the allowed list.
 */
public class HttpSessionFilter implements Filter {

	/**
	 * Filter config object
	 */
	private FilterConfig filterConfig;

	/**
	 * allowed list variable
	 */
	private List allowedList=new ArrayList();

	/**
	 * URL for session expire event
	 */
	private String onExpiredUrl=null;

	/**
	 * Log object
	 */
	private static Log log = LogFactory.getLog(HttpSessionFilter.class);

	/**
	 * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
	 */
	public void init(FilterConfig fConfig) throws ServletException {
		// Kept for the servlet context, which is needed when forwarding expired requests.
		filterConfig = fConfig;

		if(log.isInfoEnabled()){
	    log.info("Session Filter Initialized");
		}
	}

	/**
	 * Method to reset filterConfig and allowedList to null
	 */
	public void destroy(){
		this.filterConfig = null;
		this.allowedList = null;
	}

	/**
	 * Setter of allowedList
	 */
	public void setAllowedList(List allowedList) {
		this.allowedList=allowedList;
	}

	/**
	 * Setter of OnExpiredUrl
	 */
	public void setOnExpiredUrl(String onExpiredUrl) {
		this.onExpiredUrl=onExpiredUrl;
	}

	/**
	 * Implementation of doFilter()
	 *
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
	 *                                    javax.servlet.ServletResponse,
	 *                                    javax.servlet.FilterChain)
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
	             FilterChain chain)
	    throws ServletException, IOException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		HttpSession session=null;

		// Matched exactly against the allowed list; path info and the query string are not part of
		// the servlet path.
		String requestedPage = httpRequest.getServletPath();

		if(log.isDebugEnabled()){
    	log.debug(requestedPage);
		}

		// Allowed pages pass without any session check.
		if (this.allowedList.contains(requestedPage)) {
			chain.doFilter(httpRequest, httpResponse);
		} else {
			// Passing false avoids creating a session, so a missing one can be detected.
			session = httpRequest.getSession(false);

			if (null == session) {
		        // The error is queued before forwarding so the expiry page can display it.
		        ActionMessageUtils.addError(
							httpRequest, "error.session.expired",
							"org.apache.struts.action.GLOBAL_MESSAGE");

		        // rejected request - session not found.
		        httpRequest.getSession(true);

		        ServletContext context = filterConfig.getServletContext();
		        // Without a configured URL the context root "/" is used, and it is kept for later
		        // requests; the dispatcher path is relative to the context.
		        if (this.onExpiredUrl==null) {
		        	this.onExpiredUrl="/";
		        }

		        RequestDispatcher rd = context.getRequestDispatcher(this.onExpiredUrl);

		        // Forwarded, not redirected, so the rest of the chain never runs for this request.
		        rd.forward(httpRequest, httpResponse);
			} else {
		        // approved request
		        chain.doFilter(httpRequest, httpResponse);
		    }
		}
	}
}
