/*
 * A reusable call holding a message and a time. setMessageAndTime stores both, then fire passes
 * them unchanged to each MessageListener's onMessageAt. Both fields are overwritten together, so
 * every fire needs a fresh set first.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

import com.syrotor.lite.common.ListenerCall;

/**
 * Tells each MessageListener about a message just taken from the queue and when (onMessageAt).
 */
final class MessageTimeSetter implements ListenerCall
{
    private MessageMonitor monitor;
    private Message message;
    private long time;

    MessageTimeSetter(MessageMonitor monitor)
    {
        this.monitor = monitor;
    }

    /**
     * Both values are set together so a listener never sees a message paired with the previous
     * time.
     */
    final void setMessageAndTime(Message message, long time)
    {
        this.message = message;
        this.time = time;
    }

    @Override
    public final void invoke(Object listener)
    {
        if (listener instanceof MessageListener)
        {
            ((MessageListener)listener).onMessageAt(this.message, this.time);
        }
    }
}
