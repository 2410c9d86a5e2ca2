/*
 * An unchecked exception that carries only a message.
 */
package com.lantano.adsmobusi;

public class LantanoRuntimeException extends RuntimeException {
    public LantanoRuntimeException(final String message) {
        super(message);
    }
}
