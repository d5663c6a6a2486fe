/*
 * Exercises the navigator that keeps a trail of relays per navigation. Each request that starts,
 * extends, overrides or skips a navigation leaves a Relay in its request attributes under
 * Navigator.RELAY, and later requests point back at a relay through the navId and relayId
 * parameters. The helpers build every request on one shared mock session, so relays recorded by
 * one request can be found by the next. The last tests drive RelayForwardAction against the hosted
 * Struts setup from StrutsTest to check where it forwards.
 */
package com.hp.common.web.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.hp.common.web.navigation.Navigator.NavigationTarget;
import com.hp.common.web.navigation.struts.RelayForwardAction;
import com.hp.common.web.struts.StrutsTest;
import com.hp.common.web.struts.util.ActionMessageUtils;
import com.hp.common.web.util.HttpUtils;

import java.util.Map;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class NavigatorTest {

    private final MockServletContext servletContext = new MockServletContext();
    /**
     * One session per test instance, shared by every request the helpers build, so relays recorded
     * earlier stay reachable.
     */
    private final MockHttpSession session = new MockHttpSession(servletContext);
    private final Navigator navigator = new Navigator(new EmptyRelayLabelProviderImpl());

    /** A request of the shared session for the page, sent from the page of the given relay. */
    private MockHttpServletRequest request(String page, Relay from) {
        // The URI includes the context path and setContextPath names it, so the navigator sees
        // /list.do as the action path, as the first test expects.
        MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/app" + page);
        request.setContextPath("/app");
        request.setSession(session);
        if (from != null) {
            // These two parameters are how a request names the relay it came from; with from null
            // the request carries no link and starts fresh.
            request.addParameter("navId", from.getNavId());
            request.addParameter("relayId", from.getRelayId());
        }
        return request;
    }

    private static Relay relayOf(MockHttpServletRequest request) {
        return (Relay) request.getAttribute(Navigator.RELAY);
    }

    /** Starts a navigation at /list.do?status=open and returns its relay. */
    private Relay startAtList() {
        MockHttpServletRequest request = request("/list.do", null);
        request.addParameter("status", "open");
        navigator.startNavigation(request);
        return relayOf(request);
    }

    /** Opens /edit.do?id=... as the child of the given relay and returns the child's relay. */
    private Relay openEdit(Relay from, String id) {
        MockHttpServletRequest request = request("/edit.do", from);
        request.addParameter("id", id);
        navigator.addChildToNavigation(request);
        return relayOf(request);
    }

    private Relay target(Relay from, NavigationTarget target) {
        return navigator.getNavigationRelay(request("/any.do", from), target);
    }

    @Test
    public void relaysKeepTheirParametersAndLinks() {
        Relay list = startAtList();
        assertEquals("/list.do", list.getRelayAction());
        assertEquals("status=open", list.getQueryString());
        // The relay string has the context path, the action, then the navigation ids and the
        // stored query; the "?&" shows the ids are joined with a leading ampersand even when
        // nothing precedes them.
        assertEquals("/app/list.do?&navId=" + list.getNavId() + "&relayId=" + list.getRelayId() + "&status=open",
                list.getRelayString());
    }

    @Test
    public void childrenParentsAndOverrides() {
        Relay list = startAtList();
        Relay edit = openEdit(list, "7");
        assertEquals(list.getNavId(), edit.getNavId());
        assertFalse(list.getRelayId().equals(edit.getRelayId()));
        // Opening a second edit from the same parent reuses the child's relay id, and the CHILD
        // check below finds id=8, so the new query replaced the first one.
        assertEquals(edit.getRelayId(), openEdit(list, "8").getRelayId());

        assertEquals(list.getRelayId(), target(edit, NavigationTarget.PARENT).getRelayId());
        assertEquals("id=8", target(list, NavigationTarget.CHILD).getQueryString());
        // edit has no child of its own, so the CHILD target is null rather than an error.
        assertNull(target(edit, NavigationTarget.CHILD));

        MockHttpServletRequest override = request("/edit.do", edit);
        override.addParameter("id", "9");
        navigator.overrideCurrentInNavigation(override);
        // Overriding rewrites the current relay's parameters in place, so CURRENT now reads id=9.
        assertEquals("id=9", target(edit, NavigationTarget.CURRENT).getQueryString());

        MockHttpServletRequest skip = request("/help.do", edit);
        navigator.skipNavigation(skip);
        // A skipped page still gets a relay describing itself, while the next check shows the
        // navigation's current entry stays on edit.
        assertEquals("/help.do", relayOf(skip).getRelayAction());
        assertEquals("/edit.do", target(edit, NavigationTarget.CURRENT).getRelayAction());

        MockHttpServletRequest back = request("/edit.do", edit);
        navigator.setNavigationFromParent(back);
        // Going back from the parent hands the request the parent's relay rather than a new one.
        assertEquals(list.getRelayId(), relayOf(back).getRelayId());
    }

    @Test
    public void firstRequestsWithoutASessionFallBackToNewIds() {
        MockHttpServletRequest first = new MockHttpServletRequest(servletContext, "GET", "/list.do");
        // Nothing has run on this request yet, so the static lookup finds no relay.
        assertNull(Navigator.getRelayAttribute(first));
        navigator.addChildToNavigation(first);
        // With no incoming ids the navigator still builds a relay, and the test expects its
        // generated relay id to be ten characters long.
        assertEquals(10, relayOf(first).getRelayId().length());

        MockHttpServletRequest skip = new MockHttpServletRequest(servletContext, "GET", "/help.do");
        skip.addParameter("navId", relayOf(first).getNavId());
        navigator.skipNavigation(skip);
        // The request names only a navId and no relayId, and the resulting relay is expected to
        // carry no relay id.
        assertNull(relayOf(skip).getRelayId());
    }

    private String relayForward(MockHttpServletRequest request) throws Exception {
        RelayForwardAction action = new RelayForwardAction();
        action.setServlet(StrutsTest.host(servletContext));
        // The mapping is empty and the form null, so the action has only the request's relay to
        // choose its path from; only the forward path is compared.
        return action.execute(new ActionMapping(), null, request, new MockHttpServletResponse()).getPath();
    }

    @Test
    public void relayForwardActionRelaysToCurrentOrParent() throws Exception {
        Relay list = startAtList();
        Relay edit = openEdit(list, "7");
        // Without a cancel the action forwards to the current relay's page with its stored query.
        assertEquals("/edit.do?id=7", relayForward(request("/relay.do", edit)));

        MockHttpServletRequest cancelled = request("/relay.do", edit);
        cancelled.setAttribute(Globals.CANCEL_KEY, Boolean.TRUE);
        // Struts marks a cancelled submit with CANCEL_KEY, and the action then goes to the parent,
        // here the list with its original status filter.
        assertEquals("/list.do?status=open", relayForward(cancelled));

        // With no relay ids at all the test expects a bare "/?".
        assertEquals("/?", relayForward(request("/relay.do", null)));
    }

    @Test
    public void relayForwardActionReloadsTheCurrentPageOnErrors() throws Exception {
        MockHttpServletRequest export = request("/edit.do", startAtList());
        export.addParameter("id", "7");
        // Stored in the child's query so the check below can show which parameters survive a
        // reload.
        export.addParameter("d-12345-e", "2");
        navigator.addChildToNavigation(export);

        MockHttpServletRequest failed = request("/relay.do", relayOf(export));
        failed.addParameter("mode", "edit");
        // A queued error makes the action reload the current page instead of relaying onward.
        ActionMessageUtils.addError(failed, "error.required");
        String path = relayForward(failed);
        // Only the prefix is compared as text; the remainder is parsed into a map so parameter
        // order does not matter.
        assertEquals("/edit.do?", path.substring(0, 9));
        Map<String, String[]> params = HttpUtils.queryStringToMap(path.substring(9));
        // The stored query held id and d-12345-e and the failed request added mode; only id and
        // mode come back, and mode comes back empty rather than with the request's value.
        assertEquals(2, params.size());
        assertEquals("7", params.get("id")[0]);
        assertEquals("", params.get("mode")[0]);
    }
}
