/*
 * Carries one flag, fixed at construction, which EventDispatcher.fire passes to every listener;
 * listeners that are not MessageListener are skipped without error.
 */
package com.syrotor.lite.measurements.app.messages;

import com.syrotor.lite.common.ListenerCall;

/**
 * Tells each MessageListener whether message monitoring is working (setEnabled).
 */
final class FlagSetter implements ListenerCall
{
    private MessageMonitor monitor;
    private final boolean enabled;

    FlagSetter(MessageMonitor monitor, boolean enabled)
    {
        this.monitor = monitor;
        this.enabled = enabled;
    }

    @Override
    public final void invoke(Object listener)
    {
        if (listener instanceof MessageListener)
        {
            ((MessageListener)listener).setEnabled(this.enabled);
        }
    }
}
