package com.hp.common.web.struts.action;

import com.hp.common.BaseRuntimeException;

/**
 * Exception indicates some violation for workflow related to Struts actions.
 * 
 */
public class IllegalActionException extends BaseRuntimeException
{
    /**
     * Unchecked, so callers in action code need not declare it.
     */
    public IllegalActionException(String msg)
    {
        super(msg);
    }

    /**
     * Keeps the underlying failure as the cause.
     */
    public IllegalActionException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
