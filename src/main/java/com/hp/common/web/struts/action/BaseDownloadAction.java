package com.hp.common.web.struts.action;

import org.apache.struts.actions.DownloadAction;

/**
 * Common base class for Struts download actions.
 */
public abstract class BaseDownloadAction extends DownloadAction
{

    
}
