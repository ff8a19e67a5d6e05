/*
 * Unchecked exception that carries a message together with its underlying cause, so callers need
 * not declare it.
 */
package com.zenrera.apim.module.exception;

public class ApimException extends RuntimeException {

    public ApimException(String message, Throwable cause) {
        super(message, cause);
    }
}
