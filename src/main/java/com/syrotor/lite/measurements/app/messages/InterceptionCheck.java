/*
 * One-shot timer listener that cancels itself when it fires and then checks whether the monitor
 * has seen any main-thread message. If none was seen, it reports an event and marks the monitor
 * inactive. It then enqueues a NONE record and bumps pendingCount under countLock, which wakes the
 * worker so it drains the queue and exits.
 */
package com.syrotor.lite.measurements.app.messages;

import com.syrotor.lite.system.ReportListener;
import com.syrotor.lite.system.logging.LogLevel;

final class InterceptionCheck implements ReportListener 
{
	private MessageMonitor monitor;

	InterceptionCheck(MessageMonitor monitor)
	{
		this.monitor = monitor;
	}

	@Override
	public final void onTimer()
	{
		this.monitor.core.scheduler().cancel(this);

		if (monitor.messagesSeen == true)
		{
			this.monitor.core.getLogger().log(MessageMonitor.TAG, LogLevel.Debug, "Interception check - OK");
		}
		else
		{
			this.monitor.core.reportEvent("Interception", "No Messages");

			// Add a message only if we saw no messages
			// No more messages will be processed after that
			this.monitor.active = false;

			this.monitor.queue.add(InterceptedMessage.obtain(null, MessageType.NONE, 0, 0, 0, 0, null, null, null));

			synchronized (this.monitor.countLock)
			{
				this.monitor.pendingCount++;
				this.monitor.countLock.notify();
			}
		}
	}
}
