/*
 * A reusable call: setMessage stores a message, then the dispatcher's fire hands it to each
 * MessageListener. The field is overwritten by each set, so a set must come before every fire, and
 * one instance cannot serve two threads at once.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

import com.syrotor.lite.common.ListenerCall;

/**
 * Tells each MessageListener about a message the main thread has finished (onMessage).
 */
final class MessageSetter implements ListenerCall
{
    private MessageMonitor monitor;
    private Message message;

    MessageSetter(MessageMonitor monitor)
    {
        this.monitor = monitor;
    }

    /**
     * Must come before each fire; until the first call, listeners would receive null.
     */
    final void setMessage(Message message)
    {
        this.message = message;
    }

    @Override
    public final void invoke(Object listener)
    {
        if (listener instanceof MessageListener)
        {
            ((MessageListener)listener).onMessage(this.message);
        }
    }
}
