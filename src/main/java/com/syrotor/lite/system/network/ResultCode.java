package com.syrotor.lite.system.network;

/**
 * Outcome of a call to the API server.
 */
public enum ResultCode {
    SUCCESS,
    FAILURE
}
