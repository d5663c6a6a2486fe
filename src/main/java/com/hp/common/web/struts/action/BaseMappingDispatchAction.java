package com.hp.common.web.struts.action;

import org.springframework.web.struts.MappingDispatchActionSupport;

/**
 * Common base class for mapping dispatch actions.
 * 
 * @see org.springframework.web.struts.MappingDispatchActionSupport
 */
public class BaseMappingDispatchAction extends MappingDispatchActionSupport
{
    
}
