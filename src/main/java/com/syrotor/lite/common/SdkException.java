package com.syrotor.lite.common;

/**
 * Unchecked failure raised by SDK code.
 */
public class SdkException extends RuntimeException {
    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
