package com.hp.common.web.struts.action;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.struts.LookupDispatchActionSupport;

/**
 * Base lookup dispatch action. Dispatches multiple operations on the same action form to multiple action methods. 
 *
 */
public class BaseLookupDispatchAction extends LookupDispatchActionSupport
{
    /**
     * Static, so every subclass shares one map and the entries one subclass adds are seen by all
     * the others.
     */
    protected static final Map keyMethodMap = new HashMap(5);

    
    /**
     * Per instance, unlike the map, so each instance starts out false even when the shared map is
     * already filled.
     */
    protected boolean keyMethodMapInitialized=false;

    
    protected Map getKeyMethodMap() {
        return keyMethodMap;
    }
}
