/*
 * Tests two servlet filters with Spring's mock request and response. HttpSessionFilter passes
 * allowed paths, and requests that have a session, down the chain, and forwards the rest, with an
 * error message, to an expiry URL. TimerFilter passes every request on. The recording chain stores
 * the request it receives, so a null passed means the filter stopped the request.
 */
package com.hp.common.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class FiltersTest {

    private final MockHttpServletResponse response = new MockHttpServletResponse();
    /**
     * Set by the chain and left null when the filter does not call it; JUnit creates a new
     * instance per test, so it starts null each time.
     */
    private ServletRequest passed;
    private final FilterChain chain = new FilterChain() {
        public void doFilter(ServletRequest request, ServletResponse response) {
            passed = request;
        }
    };

    /**
     * Both the URI under /app and the servlet path are set, so the request looks like one a
     * container maps to that path.
     */
    private static MockHttpServletRequest request(String servletPath) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app" + servletPath);
        request.setServletPath(servletPath);
        return request;
    }

    private HttpSessionFilter sessionFilter() throws Exception {
        HttpSessionFilter filter = new HttpSessionFilter();
        // init runs before the setters, so the allowed list and expiry URL are set on an already
        // initialised filter.
        filter.init(new MockFilterConfig());
        filter.setAllowedList(Arrays.asList(new String[] { "/login.do" }));
        filter.setOnExpiredUrl("/expired.jsp");
        return filter;
    }

    @Test
    public void allowedPathsAndRequestsWithASessionGoDownTheChain() throws Exception {
        HttpSessionFilter filter = sessionFilter();
        MockHttpServletRequest login = request("/login.do");
        filter.doFilter(login, response, chain);
        assertSame(login, passed);
        // Passing an allowed path must not create a session.
        assertNull(login.getSession(false));

        MockHttpServletRequest list = request("/list.do");
        list.setSession(new MockHttpSession());
        filter.doFilter(list, response, chain);
        assertSame(list, passed);
    }

    @Test
    public void requestWithoutASessionIsForwardedToTheExpiryUrl() throws Exception {
        MockHttpServletRequest list = request("/list.do");
        sessionFilter().doFilter(list, response, chain);
        assertNull(passed);
        assertEquals("/expired.jsp", response.getForwardedUrl());
        // The forward also stores a Struts ActionMessages under the error key, holding
        // error.session.expired as a global message.
        ActionMessages errors = (ActionMessages) list.getAttribute(Globals.ERROR_KEY);
        assertEquals("error.session.expired",
                ((ActionMessage) errors.get(ActionMessages.GLOBAL_MESSAGE).next()).getKey());

        // With no expiry URL set, the forward goes to /, which is context-relative, so the /app
        // context path does not appear in it.
        HttpSessionFilter withoutUrl = new HttpSessionFilter();
        withoutUrl.init(new MockFilterConfig());
        MockHttpServletRequest home = request("/list.do");
        home.setContextPath("/app");
        MockHttpServletResponse toRoot = new MockHttpServletResponse();
        withoutUrl.doFilter(home, toRoot, chain);
        assertEquals("/", toRoot.getForwardedUrl());
    }

    @Test
    public void timerFilterPassesTheRequestOn() throws Exception {
        TimerFilter filter = new TimerFilter();
        filter.init(new MockFilterConfig());
        MockHttpServletRequest list = request("/list.do");
        filter.doFilter(list, response, chain);
        assertSame(list, passed);
    }
}
