package com.hp.common;

import org.springframework.core.NestedRuntimeException;

/**
 * Unchecked root exception; Spring's NestedRuntimeException adds the cause's message to getMessage.
 */
public class BaseRuntimeException extends NestedRuntimeException {

    /**
     * For failures that have no underlying exception to wrap.
     */
    public BaseRuntimeException(String msg) {
        super(msg);
    }

    public BaseRuntimeException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
