package com.hp.common.util.formatter;

import com.hp.common.BaseRuntimeException;

/**
 * Thrown when a value cannot be formatted or parsed; unchecked, so callers need not declare it.
 */
public class FormatterException extends BaseRuntimeException {

    public FormatterException(String msg) {
        super(msg);
    }

    /**
     * Keeps the parse or format failure as the cause so callers can still reach it.
     */
    public FormatterException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
