/*
 * Body of the worker thread that consumes InterceptedMessage records from the monitor's queue. It
 * waits under countLock until pendingCount is positive, then polls one record. A NEXT record
 * becomes the monitor's current MessageTrace. A DONE record completes that trace, fires it through
 * ProcessedLocal's ResultSetter and recycles it. The queue is reset when more than 500 records
 * remain, drained with a return once the monitor is inactive, and on exit for any reason the
 * thread logs, reports and fires the off state.
 */
package com.syrotor.lite.measurements.app.messages;

import com.syrotor.lite.common.ListenerCall;
import com.syrotor.lite.system.logging.LogLevel;

final class WorkerLoop implements Runnable
{
	private MessageMonitor monitor;

	WorkerLoop(MessageMonitor monitor)
	{
		this.monitor = monitor;
	}

	@Override
	public final void run()
	{
		try
		{
			InterceptedMessage interceptedMessage;

			while(true)
			{
				try
				{
					// Don't allow to access the head of the queue without a message
					synchronized (this.monitor.countLock)
					{
						// The loop re-checks after each wakeup, and the decrement claims one
						// record before the queue is touched.
						while (this.monitor.pendingCount == 0)
						{
							this.monitor.countLock.wait();
						}

						this.monitor.pendingCount--;
					}

					// Polled outside countLock; the claimed record is already in the queue because
					// producers add before they count.
					interceptedMessage = (InterceptedMessage)this.monitor.queue.poll();

					// Checked after a record has been taken, so the interception check's NONE
					// record, or any other record, triggers the drain. drainQueue recycles the
					// polled record as its current argument.
					if (this.monitor.active == false)
					{
						// Recycle pending messages
						this.monitor.drainQueue(interceptedMessage);
						return;
					}

					// Counted after the poll, so the reset happens once 501 or more records
					// remain. resetQueue recycles the polled record, and the loop continues.
					if (this.monitor.queue.size() > 500) 
					{
						this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Basic, "Queue has reached its max capacity restarting... ");
						this.monitor.resetQueue(interceptedMessage);
						
						this.monitor.fireState(false);
						
						// Will loop again now.
						continue;
					}
					
					// Fired for every record that passes the size check, before its type is
					// examined.
					this.monitor.fireState(true);

					if (interceptedMessage == null) 
					{
						this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Basic, "Intercepter message is null!!!.");
						continue;
					}
					else if (interceptedMessage.getMessage() == null && interceptedMessage.getType() != MessageType.DONE)
					{
						// Only DONE may lack a Message; a record of any other type without one is
						// logged and recycled without further effect.
						this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Basic, "Received a null intercepted message. well damn. interceptedMessage.type is " + interceptedMessage.getType().toString());
						interceptedMessage.recycle();
						continue;
					}
					else if (interceptedMessage.getType() == MessageType.NEXT)
					{
						// A message to process is detected.
						MessageTrace trace = MessageTrace.obtain(interceptedMessage.getTime(), 0, 0, 0, null);
						// A null trace means the MessageTrace pool is exhausted. The queue is then
						// reset and the state turned off instead of tracking this message.
						if(trace !=null) 
						{
							// Start time and queue time both take the NEXT record's uptime
							// timestamp.
							trace.setQueueTime(interceptedMessage.getTime());
							// set the message instance to the message trace
							trace.setMessage(interceptedMessage.getMessage());

							// current is shared with drainQueue, which recycles its message if the
							// queue is dropped before the DONE arrives.
							this.monitor.current = trace;
							this.monitor.fireState(true);
						} 
						else 
						{
							this.monitor.core.getLogger().warn(MessageMonitor.TAG,
									LogLevel.Functionality,
									"Messages are not processed - reached max - clearing");
							this.monitor.fireState(false);
							this.monitor.resetQueue(null);
						}
					}
					else if (interceptedMessage.getType() == MessageType.DONE)
					{
						// End of message processing detected.
						if (this.monitor.current != null) 
						{
							try 
							{
								// Dispatch and end time both take the DONE time, which is the
								// uptime of the hooked next() call that followed the message. For
								// example, NEXT at 1000 ms and DONE at 1250 ms give a trace
								// starting at 1000 and ending at 1250.
								this.monitor.current.setDispatchTime(interceptedMessage.getTime());
								this.monitor.current.setEndTime(interceptedMessage.getTime());

								// When traceRequested is set on the monitor, altTrace is preferred
								// over mainTrace when present. Clearing the flag means later
								// traces carry a stack only if it is requested again.
								if (this.monitor.traceRequested == true)
								{
									this.monitor.current.setStackTrace(this.monitor.altTrace == null ? this.monitor.mainTrace : this.monitor.altTrace);
									// The trace receives the monitor's own extras list, which is
									// cleared right after listeners fire, so listeners must copy
									// any extras they keep.
									this.monitor.current.setExtras(this.monitor.extras);
									this.monitor.current.setPosted(this.monitor.posted);
									this.monitor.traceRequested = false;
								}

								((ResultSetter)this.monitor.processedLocal.get()).setResult(this.monitor.current);

								// Fire processed message event
								this.monitor.fire((ListenerCall)this.monitor.processedLocal.get());

								this.monitor.extras.clear();

	 							// Recycles the copy made with Message.obtain in nextMessage before
	 							// the trace itself returns to the pool.
	 							if (this.monitor.current.getMessage() != null)
	 							{
	 								this.monitor.current.getMessage().recycle();
	 							}
	 							
								this.monitor.current.recycle();
								// A DONE without a NEXT before it then finds no trace to fire again.
								this.monitor.current = null;
							}
							catch (IllegalArgumentException e)
							{
								this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Debug, "Failed to call notify processed message");
							}
							catch (Exception e)
							{
								this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Debug, "Failed to call notify processed message");
							}
						}
					}
					else 
					{
						this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Basic, "Msg wrong type " + Integer.toString(interceptedMessage.getMessageHash()));
					}

					// Reached by NEXT, DONE and unknown-type records; every branch that continues
					// has either recycled its record already or has none.
					interceptedMessage.recycle();
				}
				catch (InterruptedException e)
				{
					// An interrupted wait is logged, and the loop goes on waiting.
					this.monitor.core.getLogger().logException(MessageMonitor.TAG, LogLevel.Basic, "Failed to process event", e);
				}
				catch (Throwable e)
				{
					this.monitor.core.getLogger().logException(MessageMonitor.TAG, LogLevel.Basic, "Failed to process event", e);
				}
			}
		}
		finally
		{
			// Runs after the inactive drain returns or after an error that escapes the per-record
			// catch. From then on no records are consumed.
			this.monitor.core.getLogger().warn(MessageMonitor.TAG, LogLevel.Basic, "mWorkerThread finished, no ANRs will be logged");
			this.monitor.core.reportEvent("mWorkerThread", "mWorkerThread exited");
			this.monitor.fireState(false);
		}
	}
}
