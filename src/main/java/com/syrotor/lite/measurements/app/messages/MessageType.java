package com.syrotor.lite.measurements.app.messages;

/**
 * Kind of an InterceptedMessage: NEXT when a message is taken, DONE when it has finished, NONE
 * for an empty record.
 */
public enum MessageType
{
    NONE,
    NEXT,
    DONE
}
