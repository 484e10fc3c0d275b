/*
 * Gives each thread its own MessageSetter bound to the monitor, created on first get(), used to
 * announce the end of the previous message.
 */
package com.syrotor.lite.measurements.app.messages;

final class SyncNotifierLocal extends ThreadLocal
{
	private MessageMonitor monitor;

    SyncNotifierLocal(MessageMonitor monitor)
    {
    	this.monitor = monitor;
    }
    
	@Override
	protected final Object initialValue()
	{
		return new MessageSetter(this.monitor);
	}
}
