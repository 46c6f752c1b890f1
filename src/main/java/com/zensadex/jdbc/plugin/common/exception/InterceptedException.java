/*
 * Unchecked exception that carries only a message, so it can be thrown without a throws clause.
 */
package com.zensadex.jdbc.plugin.common.exception;

public class InterceptedException extends RuntimeException{

    public InterceptedException(String message) {
        super(message);
    }
}
