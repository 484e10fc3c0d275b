/*
 * Pooled timing record for one dispatched message, started by the worker from a NEXT record and
 * completed on the matching DONE. obtain takes a trace from a static LinkedList under poolLock and
 * returns null when the list is empty, so callers must check the result. prefill pushes 200 blank
 * traces, and recycle clears the trace and pushes it back. toData turns a Message into a
 * MessageData holding what, arg1, arg2 and the class names of its callback, target and obj.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

import java.util.ArrayList;
import java.util.LinkedList;

public final class MessageTrace
{
	private static Object poolLock;
	private static LinkedList pool;
	private long startTime;
	private long queueTime;
	private long dispatchTime;
	private long endTime;
	private Message message;
	private ArrayList extras;
	private StackTraceElement[] stackTrace;
	private boolean posted;

	static
	{
		poolLock = new Object();
		pool = new LinkedList();
	}

	/**
	 * Starts with a fresh extras list; the message and times start as null and zero whatever
	 * arguments are passed.
	 */
	public MessageTrace(long startTime, long queueTime, long dispatchTime, long endTime, Message message)
	{
		this.extras = new ArrayList();
		this.init(message, 0, 0, 0, 0);
	}


	public static MessageTrace obtain(long startTime, long queueTime, long dispatchTime, long endTime, Message message) 
	{
		synchronized(poolLock)
		{
			MessageTrace trace = null;

			// An empty pool yields null instead of a new trace, so the number of live traces is
			// bounded by what prefill has added.
			if (pool.size() != 0)
			{
				trace = (MessageTrace)pool.removeFirst();
				trace.init(message, startTime, queueTime, dispatchTime, endTime);
			}

			return trace;
		}
	}
	
	public static void prefill()
	{
		// push adds at the head and obtain's removeFirst takes from the head, so traces are reused
		// last in, first out.
		for (int index=0; index<200; index++)
		{
	    	pool.push(new MessageTrace(0, 0, 0, 0, null));
		}
	}
	
	private void init(Message message, long startTime, long queueTime, long dispatchTime, long endTime)
	{
		this.message = message;
		this.startTime = startTime;
		this.queueTime = queueTime;
		this.dispatchTime = dispatchTime;
		this.endTime = endTime;
	}

	/**
	 * Returns null for a null message. Each non-null part is recorded as its Class.toString(): a
	 * Runnable callback of class MyTask gives "class MyTask". Null parts go through the setters
	 * and are stored as empty strings.
	 */
	public static MessageData toData(Message message)
	{
  		MessageData data = null;

		if (message != null)
		{
			data = new MessageData();

			data.setArg1(message.arg1);
			data.setArg2(message.arg2);
			data.setWhat(message.what);

		    if (message.getCallback() != null)
		    {
		    	data.setCallback(message.getCallback().getClass().toString());
		    }
		    else
		    {
		    	data.setCallback(null);
		    }

		    if (message.getTarget() != null)
		    {
		    	data.setTarget(message.getTarget().getClass().toString());
		    }
		    else
		    {
		    	data.setTarget(null);
		    }

		    if (message.obj != null)
		    {
		    	data.setObject(message.obj.getClass().toString());
		    }
		    else
		    {
		    	data.setObject(null);
		    }
		}

		return data;
	}

	public final void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public final void setMessage(Message message)
	{
		this.message = message;
	}

	public final void setExtras(ArrayList list)
	{
		this.extras = list;
	}

	public final void setStackTrace(StackTraceElement[] trace)
	{
		this.stackTrace = trace;
	}

	public final void setPosted(boolean posted)
	{
		this.posted = posted;
	}

	/**
	 * Clears the message, the times and the stack trace, so a reused trace never carries another
	 * message's stack; extras and the posted flag stay until overwritten.
	 */
	public final void recycle()
	{
		synchronized(poolLock)
		{
			this.init(null, 0, 0, 0, 0);
			this.stackTrace = null;
			pool.push(this);
		}
	}

	public final void setQueueTime(long time)
	{
		this.queueTime = time;
	}

	public final long getStartTime()
	{
		return this.startTime;
	}

	public final void setDispatchTime(long time)
	{
		this.dispatchTime = time;
	}

	public final long getQueueTime()
	{
		return this.queueTime;
	}

	public final long getDispatchTime()
	{
		return this.dispatchTime;
	}

	public final Message getMessage()
	{
		return this.message;
	}
	
	public final MessageData getData()
	{
		// Builds a new MessageData on every call, or returns null once recycle has cleared the
		// message.
		return this.message == null ? null : MessageTrace.toData(this.message);
	}

	public final String getLabel()
	{
		return "";
	}

	public final String getSummary()
	{
		return null;
	}

	public final String getDetails()
	{
		return null;
	}

	public final ArrayList getExtras()
	{
		return this.extras;
	}

	public final StackTraceElement[] getStackTrace()
	{
		return this.stackTrace;
	}

	public final boolean isPosted()
	{
		return this.posted;
	}

	@Override
	public final Object clone()
	{
		// Draws from the pool, so it returns null when the pool is empty. Extras, stack trace and
		// posted are not carried over.
		return MessageTrace.obtain(this.startTime, this.queueTime, this.dispatchTime, this.endTime, this.message);
	}
}
