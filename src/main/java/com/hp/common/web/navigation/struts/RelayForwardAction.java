package com.hp.common.web.navigation.struts;

import com.hp.common.web.navigation.Navigator;
import com.hp.common.web.navigation.Relay;
import com.hp.common.web.struts.action.BaseAction;
import com.hp.common.web.struts.util.ActionForwardUtils;
import com.hp.common.web.struts.util.StrutsUtils;
import com.hp.common.web.util.HttpUtils;
import com.hp.common.web.util.SpringUtils;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

/**
 *  Upon action, determines if a Struts action should be relayed to another
 *  action using objects configured by the Navigation package
 */
public class RelayForwardAction extends BaseAction
{
    /**
     * Looked up once from the Spring context when the servlet is attached, then shared by every
     * request this action handles.
     */
    private Navigator navigator;
    private static final String ACTION_RELAYED_KEY = "relayed";

    public void setServlet(ActionServlet actionServlet)
    {
        super.setServlet(actionServlet);
        // Must come after super.setServlet, since the web application context is only reachable
        // once the servlet is set.
        navigator = (Navigator) SpringUtils.getBean(getWebApplicationContext(),
                "navigator");
    }

    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        Relay relay;
        Map params = null;
        // The request attribute marks a second pass through this action in the same request, so
        // the flow goes back to the parent instead of looping.
        if (isRelayed(request))
        {
            // returning from a relayed action
            relay = navigator.getNavigationRelay(request,
                    Navigator.NavigationTarget.PARENT);
        }
        else
        {
            // Set before any relay is chosen, so a forward that lands here again within this
            // request takes the parent branch.
            setRelayed(request);
            if (isCancelled(request))
            {
                // cancelled; relay to parent
                relay = navigator.getNavigationRelay(request,
                        Navigator.NavigationTarget.PARENT);
            }
            else
            {
                // On validation errors the initiating page is re-rendered with the submitted
                // values instead of the relay's stored params.
                if (StrutsUtils.hasActionErrors(request))
                {
                    // Render the action that initiated the relays
                    relay = navigator.getNavigationRelay(request,
                            Navigator.NavigationTarget.CURRENT);
                    // remove params that are not desired if reloading the first
                    // page
                    params = HttpUtils.initEmptyParams(request.getParameterMap(),
                            relay != null ? relay.getParams() : null, new String[] {"mode"});

                    // Parameters named "d-...-e" are dropped so the reloaded page does not repeat
                    // an export request.
                    removeExportParam(params);
                }
                else
                {
                    // relay to self
                    relay = navigator.getNavigationRelay(request,
                            Navigator.NavigationTarget.CURRENT);
                }
            }
        }

        // Covers a navigator with no stored relay for this target; the default relay keeps the
        // forward from failing on null.
        if (relay == null)
        {
            // Use the default relay
            relay = Navigator.getDefaultRelay(request);
        }

        // Params are still null unless the error branch built them from the request.
        if (params == null)
        {
            // if params are not null, they are being derived from request
            // (clean up), so don't pull them from relay
            params = relay.getParams();
        }

        return ActionForwardUtils.getForward(relay.getRelayAction(), params, false);
    }

    /**
     * Removes in place through the iterator, since removing through the map during iteration would
     * throw ConcurrentModificationException.
     */
    private void removeExportParam(Map params)
    {
        for (Iterator iterator = params.keySet().iterator(); iterator.hasNext();)
        {
            String param = (String) iterator.next();
            if (param.startsWith("d-") && param.endsWith("-e"))
            {
                iterator.remove();
            }
        }
    }

    /**
     * Lasts only for the current request, because the flag is a request attribute and not a
     * session value.
     */
    public static boolean isRelayed(HttpServletRequest request)
    {
        return request.getAttribute(ACTION_RELAYED_KEY) != null;
    }

    public static void setRelayed(HttpServletRequest request)
    {
        request.setAttribute(ACTION_RELAYED_KEY, "true");
    }
}
