/*
 * Checked exception base built on Spring's NestedCheckedException, taking either a message alone
 * or a message with a wrapped cause.
 */
package com.hp.common;

import org.springframework.core.NestedCheckedException;

public class BaseCheckedException extends NestedCheckedException {

    public BaseCheckedException(String msg) {
        super(msg);
    }

    public BaseCheckedException(String msg, Throwable cause) {
        super(msg, cause);
    }



}
