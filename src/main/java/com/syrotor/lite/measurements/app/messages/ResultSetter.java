/*
 * A reusable call: setResult stores a trace, then fire passes it to each MessageListener's
 * onTrace. Since each set overwrites the field, a set must precede every fire.
 */
package com.syrotor.lite.measurements.app.messages;

import com.syrotor.lite.common.ListenerCall;

/**
 * Tells each MessageListener about the trace of a processed message (onTrace).
 */
final class ResultSetter implements ListenerCall
{
    private MessageMonitor monitor;
    private MessageTrace trace;

    ResultSetter(MessageMonitor monitor)
    {
        this.monitor = monitor;
    }

    final void setResult(MessageTrace trace)
    {
        this.trace = trace;
    }

    @Override
    public final void invoke(Object listener)
    {
        // Other listener types share the dispatcher and are skipped.
        if (listener instanceof MessageListener)
        {
            ((MessageListener)listener).onTrace(this.trace);
        }
    }
}
