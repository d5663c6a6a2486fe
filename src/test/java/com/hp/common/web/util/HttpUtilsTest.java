/*
 * Covers the static HTTP helpers and ParameterMap: converting between query strings and parameter
 * maps, encoding values once, cloning and merging request-parameter maps, and reading the action
 * URI, the Ajax header and a Spring bean. Maps go from String to String[], as in the servlet API.
 */
package com.hp.common.web.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class HttpUtilsTest {

    private static Map<String, String[]> map(String key, String[] values, String key2, String[] values2) {
        // A TreeMap keeps keys sorted, so map2QueryString writes them in a fixed order, a before
        // b.
        Map<String, String[]> map = new TreeMap<String, String[]>();
        map.put(key, values);
        map.put(key2, values2);
        return map;
    }

    @Test
    public void queryStringsAndMapsConvertBothWays() {
        Map<String, String[]> map = HttpUtils.queryStringToMap("a=1&a=2&b=x%2By&flag");
        assertArrayEquals(new String[] { "1", "2" }, map.get("a"));
        // Parsing splits on & and = but leaves values encoded, so %2B stays as it is.
        assertArrayEquals(new String[] { "x%2By" }, map.get("b"));
        // A name with no "=" maps to itself.
        assertArrayEquals(new String[] { "flag" }, map.get("flag"));
        // A repeated name is written once per value, and the space is encoded as "+".
        assertEquals("a=1&a=2&b=John+Smith",
                HttpUtils.map2QueryString(map("a", new String[] { "1", "2" }, "b", new String[] { "John Smith" })));
    }

    @Test
    public void parameterMapValuesAreEncodedOnce() throws Exception {
        ParameterMap params = new ParameterMap(2);
        params.addParameter("name", "John Smith");
        params.addParameter("id", new Long(7));
        params.addParameter("id", null);
        params.addParameter(" ", "ignored");
        // A Long is stored as its string and null as "", both under the same name.
        assertArrayEquals(new String[] { "7", "" }, params.getParams().get("id"));
        String query = params.getParameterString();
        assertTrue(query, query.contains("name=John+Smith"));
        // The parsed value is still encoded, and a single decode gives back the original text,
        // which shows it was encoded exactly once.
        assertEquals("John Smith", URLDecoder.decode(HttpUtils.queryStringToMap(query).get("name")[0], "UTF-8"));
    }

    @Test
    public void requestParametersAreClonedOverriddenAndInitialised() {
        Map<String, String[]> source = map("a", new String[] { "1" }, "b", new String[] { "2" });
        Map<String, String[]> clone = HttpUtils.cloneRequestParams(source);
        clone.get("a")[0] = "9";
        // The clone copies the value arrays, so writing into one leaves the source unchanged.
        assertEquals("1", source.get("a")[0]);

        Map<String, String[]> target = map("a", new String[] { "old" }, "c", new String[] { "3" });
        String[] names = { "a", "b" };
        Map<String, String[]> overridden = HttpUtils.overrideParams(source, target, names);
        // A listed name takes its values from source, while the unlisted c keeps its target
        // values.
        assertArrayEquals(new String[] { "1" }, overridden.get("a"));
        assertArrayEquals(new String[0], overridden.get("b"));
        assertArrayEquals(new String[] { "3" }, overridden.get("c"));
        Map<String, String[]> initialised = HttpUtils.initEmptyParams(source, target, names);
        // initEmptyParams leaves a name the target already has and fills a missing one with a
        // single empty string; a still reading "old" also shows the earlier override returned a
        // new map.
        assertArrayEquals(new String[] { "old" }, initialised.get("a"));
        assertArrayEquals(new String[] { "" }, initialised.get("b"));
        // With no names nothing is merged, and the target comes back as the same instance.
        assertSame(target, HttpUtils.overrideParams(source, target, null));
        // A null source clones to an empty map.
        assertEquals(new HashMap<String, String[]>(), HttpUtils.cloneRequestParams(null));
    }

    @Test
    public void actionUriAjaxRequestsAndSpringBeans() {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/app/user/list.do");
        request.setContextPath("/app");
        // The context path is cut from the request URI, leaving the action path.
        assertEquals("/user/list.do", HttpUtils.getActionURI(request));
        assertFalse(HttpUtils.isAjaxRequest(request));
        request.addHeader("X-Requested-With", "XMLHttpRequest");
        // The X-Requested-With header set to XMLHttpRequest is what turns the Ajax check true.
        assertTrue(HttpUtils.isAjaxRequest(request));

        StaticWebApplicationContext context = new StaticWebApplicationContext();
        context.registerSingleton("list", ArrayList.class);
        context.refresh();
        assertTrue(SpringUtils.getBean(context, "list") instanceof ArrayList);
    }
}
