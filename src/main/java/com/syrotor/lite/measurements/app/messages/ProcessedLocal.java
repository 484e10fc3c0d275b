/*
 * Gives each thread its own ResultSetter bound to the monitor, created on first get(), which the
 * worker fills and fires for each finished trace.
 */
package com.syrotor.lite.measurements.app.messages;

final class ProcessedLocal extends ThreadLocal
{
	private MessageMonitor monitor;

    ProcessedLocal(MessageMonitor monitor)
    {
    	this.monitor = monitor;
    }
    
	@Override
	protected final Object initialValue() 
	{
		return new ResultSetter(this.monitor);
	}
}
