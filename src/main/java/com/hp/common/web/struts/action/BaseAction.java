package com.hp.common.web.struts.action;

import org.springframework.web.struts.ActionSupport;

/**
 * Common base class for Struts actions, backed by Spring's
 * <code>ActionSupport</code>.
 */
public class BaseAction extends ActionSupport
{
}
