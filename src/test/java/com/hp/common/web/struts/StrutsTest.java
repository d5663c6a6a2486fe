/*
 * Covers the Struts helper utilities: forwards with parameters, queued errors and messages,
 * message lookup and the user's locale, month and year option lists, rendered action links, and a
 * lookup dispatch action. Each test instance sets up its own mock servlet context through host,
 * which NavigatorTest also uses, and builds its request on that context so the helpers find the
 * message resources, module config and Spring beans. The German locale goes into the session to
 * show that helpers follow the user's Struts locale rather than the request's.
 */
package com.hp.common.web.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.common.web.navigation.EmptyRelayLabelProviderImpl;
import com.hp.common.web.navigation.Navigator;
import com.hp.common.web.struts.action.BaseLookupDispatchAction;
import com.hp.common.web.struts.util.ActionForwardUtils;
import com.hp.common.web.struts.util.ActionLinkUtils;
import com.hp.common.web.struts.util.ActionMessageUtils;
import com.hp.common.web.struts.util.LabelValueUtils;
import com.hp.common.web.struts.util.StrutsUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.config.MessageResourcesConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.util.LabelValueBean;
import org.apache.struts.util.MessageResources;
import org.junit.Test;
import org.springframework.beans.factory.config.ConstructorArgumentValues;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class StrutsTest {

    /**
     * Plays the running Struts application: the test messages and a module config in the servlet
     * context, and a Spring context that holds the "navigator" bean. Returns its ActionServlet.
     */
    public static ActionServlet host(final MockServletContext servletContext) {
        // The bundle is stored under MESSAGES_KEY in the servlet context, where Struts looks up
        // application resources; its name must match the test resources on the classpath.
        servletContext.setAttribute(Globals.MESSAGES_KEY,
                MessageResources.getMessageResources("com.hp.common.web.struts.messages"));
        ModuleConfig moduleConfig = new ModuleConfigImpl("");
        // A default resources config takes Globals.MESSAGES_KEY as its key, so it refers to the
        // bundle stored above; the module is stored under MODULE_KEY for the empty prefix, as in a
        // single-module application.
        moduleConfig.addMessageResourcesConfig(new MessageResourcesConfig());
        servletContext.setAttribute(Globals.MODULE_KEY, moduleConfig);

        StaticWebApplicationContext context = new StaticWebApplicationContext();
        ConstructorArgumentValues labelProvider = new ConstructorArgumentValues();
        // Navigator is built through its one-argument constructor with the empty label provider as
        // argument 0, just as NavigatorTest builds it directly.
        labelProvider.addIndexedArgumentValue(0, new EmptyRelayLabelProviderImpl());
        context.getDefaultListableBeanFactory().registerBeanDefinition("navigator",
                new RootBeanDefinition(Navigator.class, labelProvider, null));
        // The servlet context is set before refresh, and the context is then published under the
        // root attribute, where Spring's web helpers look for it.
        context.setServletContext(servletContext);
        context.refresh();
        servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, context);
        // The servlet is never initialised, so it has no ServletConfig to take the context from;
        // overriding getServletContext hands actions the mock context directly.
        return new ActionServlet() {
            public ServletContext getServletContext() {
                return servletContext;
            }
        };
    }

    private final MockServletContext servletContext = new MockServletContext();
    private final ActionServlet servlet = host(servletContext);
    /**
     * Built on the same servlet context so its session and any page context see the attributes
     * host put there.
     */
    private final MockHttpServletRequest request = new MockHttpServletRequest(servletContext);

    /** Sets the user's Struts locale to German; the browser's stays English. */
    private void userSpeaksGerman() {
        request.getSession().setAttribute(Globals.LOCALE_KEY, Locale.GERMAN);
    }

    @Test
    public void forwardsCarryTheirParameters() {
        ActionForward forward = ActionForwardUtils.getForward("/list.do",
                Collections.singletonMap("name", new String[] { "John Smith" }), true);
        // The space is encoded as "+", and the third argument sets the redirect flag.
        assertEquals("/list.do?name=John+Smith", forward.getPath());
        assertTrue(forward.getRedirect());
        // When the path already has a query, the extra parameters join it with "&" rather than a
        // second "?".
        assertEquals("/list.do?a=1&b=2", ActionForwardUtils.getForward("/list.do?a=1", "b=2", false).getPath());
        assertEquals("/list.do?id=7", ActionForwardUtils.getForward("/list.do", "id", "7", false).getPath());
    }

    @Test
    public void errorsMessagesAndLocale() {
        assertFalse(StrutsUtils.hasActionErrors(request));
        ActionMessageUtils.addError(request, "error.required");
        assertTrue(StrutsUtils.hasActionErrors(request));
        ActionMessageUtils.addMessage(request, "saved", new String[] { "Ann" });
        // The error added earlier is not counted here, so errors and plain messages are queued
        // apart.
        assertEquals(1, ((ActionMessages) request.getAttribute(Globals.MESSAGE_KEY)).size());

        assertEquals("Hello Ann", StrutsUtils.getMessage(request, "greeting", new Object[] { "Ann" }));
        userSpeaksGerman();
        // The session attribute wins over the request's English locale.
        assertEquals(Locale.GERMAN, StrutsUtils.getLocale(request));
    }

    @Test
    public void monthsAndYears() {
        List<LabelValueBean> months = LabelValueUtils.getMonths(request);
        assertEquals(12, months.size());
        assertEquals("December", months.get(11).getLabel());
        // Values are Calendar month constants, which are zero-based, so December carries 11 while
        // its label is the English name.
        assertEquals(String.valueOf(Calendar.DECEMBER), months.get(11).getValue());
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<LabelValueBean> last = LabelValueUtils.getLastNYears(3);
        // The third of the last three years is year - 2, so the list runs down from the current
        // year: year, year - 1, year - 2.
        assertEquals(String.valueOf(year - 2), last.get(2).getValue());
        assertEquals(3, last.size());
        // The next two years also start at the current year, so the second entry is year + 1.
        assertEquals(String.valueOf(year + 1), LabelValueUtils.getNextNYears(2).get(1).getLabel());
    }

    @Test
    public void actionLinksUseTheUsersStrutsLocale() throws Exception {
        userSpeaksGerman();
        MockPageContext pageContext = new MockPageContext(servletContext, request);
        StringBuilder links = new StringBuilder();
        ActionLinkUtils.appendViewActionLink(links, pageContext, "/view.do", "id=7");
        // With the German locale the mode parameter and the image's title, alt and file name all
        // use the localized label, while width, height and hspace stay fixed.
        assertEquals("<a href=\"/view.do?mode=ansehen&id=7\" target=\"_SELF\"><IMG title=\"ansehen\" height=\"15\""
                + " alt=\"ansehen\" hspace=\"3\" src=\"/img/ansehen.gif\" width=\"15\" border=\"0\"/></a>", links.toString());

        // The builder is cleared between calls because each append call adds to what it already
        // holds.
        links.setLength(0);
        ActionLinkUtils.appendEditActionLink(links, pageContext, "/edit.do", "id=7");
        assertTrue(links.toString(), links.toString().startsWith("<a href=\"/edit.do?mode=edit&id=7\""));
        links.setLength(0);
        ActionLinkUtils.appendDeleteActionLink(links, pageContext, "/delete.do", "id=7");
        assertTrue(links.toString(), links.toString().startsWith(
                "<a href=\"/delete.do?mode=delete&id=7\" target=\"_SELF\" onClick=\"return confirm('Delete it?');\">"));
        links.setLength(0);
        ActionLinkUtils.appendJsLink(links, pageContext, "icon.path.edit", "param.edit", "onClick=\"edit()\"");
        // A JavaScript link has no real target; the caller's onClick attribute is written as
        // given, and the icon and label come from the two message keys.
        assertTrue(links.toString(), links.toString().startsWith("<a href='#' onClick=\"edit()\"><IMG title=\"edit\""));
    }

    /** Dispatches the save button to save. */
    public static class SaveAction extends BaseLookupDispatchAction {
        {
            // The instance initializer fills the inherited map from resource key to method name
            // before the action is used.
            keyMethodMap.put("button.save", "save");
        }

        public ActionForward save(ActionMapping mapping, ActionForm form, HttpServletRequest request,
                HttpServletResponse response) {
            return new ActionForward("/saved.do");
        }
    }

    @Test
    public void lookupDispatchActionDispatchesTheLocalizedButtonLabel() throws Exception {
        SaveAction action = new SaveAction();
        action.setServlet(servlet);
        ActionMapping mapping = new ActionMapping();
        mapping.setParameter("method");
        userSpeaksGerman();
        // The submitted value is the German button label; the action has to find the key whose
        // message in the user's locale matches it and then call the mapped method.
        request.addParameter("method", "Speichern");
        // The lookup reads the module config from the request, so it is copied over from the
        // servlet context where host stored it.
        request.setAttribute(Globals.MODULE_KEY, servletContext.getAttribute(Globals.MODULE_KEY));
        ActionForward forward = action.execute(mapping, null, request, new MockHttpServletResponse());
        assertEquals("/saved.do", forward.getPath());
    }
}
