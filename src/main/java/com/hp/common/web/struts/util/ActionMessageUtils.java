/*
 * Queues Struts error and informational messages on the request so the view can render them.
 * Errors share one ActionErrors object under ERROR_KEY, which lookupActionErrors finds or creates
 * and each add stores back. Plain messages go to a separate ActionMessages attribute. The
 * overloads differ only in whether the message has arguments and whether it is filed under its own
 * key or a separate property.
 */
package com.hp.common.web.struts.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Utility class for action messages, errors
 * 
 */
public class ActionMessageUtils {

    /**
     * Same value as Struts Globals.ERROR_KEY, the attribute that StrutsUtils.hasActionErrors
     * checks.
     */
    public static final String ERROR_KEY = "org.apache.struts.action.ERROR";

    /**
     * errorKey is the property the error is filed under, so it can be read back per property
     * rather than by message key.
     */
    public static void addError(HttpServletRequest request, String msgKey, String[] params, String errorKey) {
        // Retrieve ActionErrors, if exists
        ActionErrors errors = lookupActionErrors(request);
        // Create a new error
        ActionMessage error = new ActionMessage(msgKey, params);
        // Add error
        errors.add(errorKey, error);
        // Storing is needed when the lookup created a new ActionErrors; re-storing an existing one
        // is harmless.
        request.setAttribute(ERROR_KEY, errors);
    }

    public static void addError(HttpServletRequest request, String msgKey, String[] params) {
        // Retrieve ActionErrors, if exists
        ActionErrors errors = lookupActionErrors(request);
        // Create a new error
        ActionMessage error = new ActionMessage(msgKey, params);
        // Add error
        errors.add(msgKey, error);
        request.setAttribute(ERROR_KEY, errors);
    }

    public static void addError(HttpServletRequest request, String msgKey) {
        // Retrieve ActionErrors, if exists
        ActionErrors errors = lookupActionErrors(request);
        // Create a new error
        ActionMessage error = new ActionMessage(msgKey);
        // Add error
        errors.add(msgKey, error);
        request.setAttribute(ERROR_KEY, errors);
    }

    public static void addError(HttpServletRequest request, String msgKey, String errorKey) {
        // Retrieve ActionErrors, if exists
        ActionErrors errors = lookupActionErrors(request);
        // Create a new error
        ActionMessage error = new ActionMessage(msgKey);
        // Add error
        errors.add(errorKey, error);
        request.setAttribute(ERROR_KEY, errors);
    }

    private static ActionErrors lookupActionErrors(HttpServletRequest request) {
        // The attribute must hold an ActionErrors; a plain ActionMessages stored there fails the
        // cast.
        ActionErrors errors = (ActionErrors) request.getAttribute(ERROR_KEY);
        if (errors == null) {
            errors = new ActionErrors();
        }
        return errors;
    }

    public static void addMessage(HttpServletRequest request, String key, String[] args) {
        ActionMessages messages = (ActionMessages) request
                .getAttribute("org.apache.struts.action.ACTION_MESSAGE");
        if (messages == null) {
            messages = new ActionMessages();
        }
        ActionMessage message = new ActionMessage(key, args);
        messages.add(key, message);
        // This string is the Struts Globals.MESSAGE_KEY value, and the message key doubles as the
        // property.
        request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
    }
}
