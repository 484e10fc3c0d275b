package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

/**
 * Receives each call of the replaced MessageQueue.next(), with the queue it was called on.
 */
public interface NextHook
{
    Message nextMessage(Object messageQueue);
}
