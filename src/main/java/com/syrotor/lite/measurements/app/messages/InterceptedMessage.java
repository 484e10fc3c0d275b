/*
 * Pooled record of one event seen on a message loop: an optional Android Message, a MessageType, a
 * timestamp, a message hash and a thread id. obtain pops a record from a static singly linked free
 * list guarded by poolLock, or allocates one when the list is empty. recycle clears the record and
 * pushes it back. Once recycled, a record must not be used, because a later obtain may hand the
 * same object to another caller.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public final class InterceptedMessage 
{
    private static final Object poolLock = new Object();
	private static InterceptedMessage pool;
	/**
	 * Count of records on the free list. recycle keeps it at 500 or fewer; a record recycled while
	 * the pool is full is neither cleared nor pooled and is left to the garbage collector.
	 */
	private static int poolSize = 0;

	private InterceptedMessage next;
	private Message message;
	private MessageType type = MessageType.NONE;
	private long time = 0;
	private int messageHash = 0;
	private long threadId = 0;
     
	public static InterceptedMessage obtain(Message message, MessageType type, long uncaughtTime, 
											long time, int messageHash, long threadId, 
											String throwableMessage, String throwableCause, String stackTrace) 
    {
		synchronized (poolLock) 
		{
			if (pool != null) 
			{
				InterceptedMessage obtained = pool;

				// Pops the head of the free list. Clearing next stops the returned record from
				// still pointing into the pooled chain.
				pool = obtained.next;
				obtained.next = null;

				poolSize--;

				// Reset the variables
				obtained.setValues(message, type, 0, time, messageHash, threadId, null, null, null);
				return obtained;
			}
		}

    	return new InterceptedMessage(message, type, 0, time, messageHash, threadId, null, null, null);
    }
     
	private InterceptedMessage(Message message, MessageType type, long uncaughtTime, 
			long time, int messageHash, long threadId, 
			String throwableMessage, String throwableCause, String stackTrace) 
    {
		this.setValues(message, type, uncaughtTime, time, messageHash, threadId, throwableMessage, throwableCause, stackTrace);
    }
     
	/**
	 * Stores only the message, type, time, hash and thread id; the other parameters are not kept
	 * in any field.
	 */
	private void setValues(Message message, MessageType type, long uncaughtTime, 
			long time, int messageHash, long threadId, 
			String throwableMessage, String throwableCause, String stackTrace) 
    {
		this.message = message;
		this.type = type;
		this.time = time;
		this.messageHash = messageHash;
		this.threadId = threadId;
	}

	public final void recycle() 
	{
		synchronized (poolLock)
		{
			if (poolSize < 500) 
			{
				// Reset references
				this.setValues(null, MessageType.NONE, 0, 0, 0, 0, null, null, null);

				// Pushes onto the head of the list, so the record recycled last is the first one
				// obtain hands out.
				this.next = pool;
				pool = this;
				poolSize++;
			}
		}
	}

	public final Message getMessage() 
	{
		return this.message;
	}

	public final long getTime() 
	{
		return this.time;
	}
	
	public final MessageType getType()
	{
		return this.type;
	}
	
	public final int getMessageHash()
	{
		return this.messageHash;
	}

	public final long getThreadId() 
	{
		return this.threadId;
	}
}
