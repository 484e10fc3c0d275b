/*
 * Gives each thread its own MessageTimeSetter bound to the monitor, created on first get(), for
 * nextMessage's pre-dispatch notification.
 */
package com.syrotor.lite.measurements.app.messages;

final class PreNextLocal extends ThreadLocal
{
	private MessageMonitor monitor;

    PreNextLocal(MessageMonitor monitor)
    {
    	this.monitor = monitor;
    }
    
	@Override
	protected final Object initialValue()
	{
		return new MessageTimeSetter(this.monitor);
	}
}
