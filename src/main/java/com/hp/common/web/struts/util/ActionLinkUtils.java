/*
 * Renders HTML anchor tags that wrap a 15-pixel icon image for JSP pages, using Struts TagUtils to
 * resolve icon paths, titles and the mode parameter from message bundles. Every link builder calls
 * getIconLink first, which formats the img element through one shared static MessageFormat whose
 * locale it resets on each call. The action links then add an href made of the context path, the
 * action URI, a mode parameter and the caller's query string. The view, edit and delete helpers
 * differ only in their message keys, and delete also adds a JavaScript confirm handler.
 */
package com.hp.common.web.struts.util;

import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.struts.taglib.TagUtils;

/**
 * Utility class for Action links
 * 
 */
public class ActionLinkUtils {

    /**
     * Name of the request parameter that every action link sets; its value is the resolved
     * modeParamKey message.
     */
    private static String PARAM_MODE = "mode";

    public static enum Action {
        VIEW, EDIT, CREATE, DELETE
    }

    public static enum LinkTarget {
        _BLANK, _SELF, _PARENT, _TOP
    }

    /**
     * Argument {0} fills both title and alt, and {1} fills the image source.
     */
    private static String iconLinkPattern = "<IMG title=\"{0}\" height=\"15\" alt=\"{0}\" hspace=\"3\" src=\"{1}\" width=\"15\" border=\"0\"/>";

    private static MessageFormat formatter = new MessageFormat(iconLinkPattern);

    public static String appendActionLink(StringBuilder action, PageContext pageContext, String actionURI,
            String queryString, LinkTarget target, String iconBundle, String iconPathKey, String iconTitleBundle,
            String iconTitleKey, String modeParamBundle, String modeParamKey) throws JspException {
        String iconLink = getIconLink(pageContext, iconBundle, iconPathKey, iconTitleBundle, iconTitleKey);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        if (target == null) {
            target = LinkTarget._SELF;
        }
        // With context path "/app", actionURI "/user.do", a mode message "edit" and queryString
        // "id=5", the href becomes "/app/user.do?mode=edit&id=5". The target prints the enum name,
        // such as _SELF.
        action.append("<a href=\"").append(request.getContextPath()).append(actionURI).append('?')
                .append(PARAM_MODE).append('=')
                .append(TagUtils.getInstance().message(pageContext, modeParamBundle, null, modeParamKey)).append('&')
                .append(queryString).append("\" target=\"").append(target).append("\">").append(iconLink)
                .append("</a>");

        // Returns the whole builder content, including anything the caller had in it before this
        // link.
        return action.toString();
    }

    public static String appendActionLink(StringBuilder action, PageContext pageContext, String actionURI,
            String queryString, LinkTarget target, String iconBundle, String iconPathKey, String iconTitleBundle,
            String iconTitleKey, String modeParamBundle, String modeParamKey, String javaScript) throws JspException {
        String iconLink = getIconLink(pageContext, iconBundle, iconPathKey, iconTitleBundle, iconTitleKey);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        if (target == null) {
            target = LinkTarget._SELF;
        }
        // The javaScript text is inserted raw after the target, so it must be a complete attribute
        // such as onClick="...".
        action.append("<a href=\"").append(request.getContextPath()).append(actionURI).append('?')
                .append(PARAM_MODE).append('=')
                .append(TagUtils.getInstance().message(pageContext, modeParamBundle, null, modeParamKey)).append('&')
                .append(queryString).append("\" target=\"").append(target).append("\" ").append(javaScript).append('>')
                .append(iconLink).append("</a>");

        return action.toString();
    }

    /**
     * Adds a link with the given javascript placed as an attribute of the
     * anchor.
     */
    public static void appendJsLink(StringBuilder action, PageContext pageContext, String iconKey,
            String iconTitleKey, String javaScript) throws JspException {
        String iconLink = getIconLink(pageContext, null, iconKey, null, iconTitleKey);
        // The '#' href keeps the page in place, and all behaviour comes from the given attribute
        // text. Null bundles make TagUtils use the default bundle.
        action.append("<a href='#' ").append(javaScript).append('>').append(iconLink).append("</a>");
    }

    public static void appendViewActionLink(StringBuilder action, PageContext pageContext, String actionURI,
            String queryString) throws JspException {
        // The same key serves as both icon title and mode value, so the tooltip and the mode sent
        // come from one message.
        appendActionLink(action, pageContext, actionURI, queryString, LinkTarget._SELF, null, "icon.path.view", null,
                "param.view", null, "param.view");
    }

    public static void appendEditActionLink(StringBuilder action, PageContext pageContext, String actionURI,
            String queryString) throws JspException {
        appendActionLink(action, pageContext, actionURI, queryString, LinkTarget._SELF, null, "icon.path.edit", null,
                "param.edit", null, "param.edit");
    }

    public static void appendDeleteActionLink(StringBuilder action, PageContext pageContext, String actionURI,
            String queryString) throws JspException {
        // The browser cancels the navigation when confirm returns false, so the delete request is
        // sent only after the user accepts.
        appendActionLink(action, pageContext, actionURI, queryString, LinkTarget._SELF, null, "icon.path.delete", null,
                "param.delete", null, "param.delete",
                "onClick=\"return confirm('"
                        + TagUtils.getInstance().message(pageContext, null, null, "text.delete.confirmation") + "');\"");
    }

    /**
     * Returns the html element for icon
     */
    private static String getIconLink(PageContext pageContext, String iconBundle, String iconPathKey,
            String iconTitleBundle, String iconTitleKey) throws JspException {
        // Both the formatter locale and the message lookups use the user's Struts locale; a null
        // locale key makes TagUtils read it from the session.
        Locale locale = StrutsUtils.getLocale((HttpServletRequest) pageContext.getRequest());
        formatter.setLocale(locale);
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        String iconPath = request.getContextPath()
                + TagUtils.getInstance().message(pageContext, iconBundle, null, iconPathKey);
        String iconTitle = TagUtils.getInstance().message(pageContext, iconTitleBundle, null, iconTitleKey);
        // Argument order must match the pattern: the title first, then the context-prefixed icon
        // path.
        Object[] iconPatternArgs = new Object[] { iconTitle, iconPath };
        return formatter.format(iconPatternArgs);
    }

}
