/*
 * Times each message handled on the main thread by replacing MessageQueue.next() with a hook that
 * calls the original through reflection. On the main thread, nextMessage first enqueues a DONE
 * record closing the previous message. It then calls the original next(), notifies listeners and
 * enqueues a NEXT record holding a copy of the returned message; calls from other threads pass
 * straight through. A worker thread running WorkerLoop consumes the records, with pendingCount
 * under countLock counting what waits. queueLock guards the queue reference and lastMessage,
 * hashLock guards currentHash, and drainQueue or resetQueue detach the queue and recycle
 * everything still pending.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.syrotor.lite.common.ListenerCall;
import com.syrotor.lite.common.EventProducer;
import com.syrotor.lite.common.EventDispatcher;
import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.system.ConfigListener;
import com.syrotor.lite.system.SystemContext;
import com.syrotor.lite.system.interception.MethodHooker;
import com.syrotor.lite.system.logging.LogLevel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageMonitor extends EventDispatcher implements EventProducer, NextHook, ConfigListener
{
	static final String TAG = MessageMonitor.class.getName();
	/**
	 * Lock for currentHash, which nextMessage reads and writes on the main thread and drainQueue
	 * resets from the worker.
	 */
	private static Object hashLock = new Object();
	/**
	 * Static lock held while the queue reference is swapped and while nextMessage reads
	 * lastMessage and enqueues records.
	 */
	private static Object queueLock = new Object();

	/**
	 * Copy of the message last returned by next(), made with Message.obtain(msg), so it stays
	 * valid after the looper recycles the original. It is handed to the sync notifier on the
	 * following call.
	 */
	private Message lastMessage;
    boolean notifiedSync;
	boolean traceRequested;
	StackTraceElement[] mainTrace;
	StackTraceElement[] altTrace;
	boolean posted;
	
	/**
	 * Records waiting for the worker. It is null until construction reaches its creation and while
	 * drainQueue has it detached; nextMessage enqueues nothing while it is null.
	 */
	ConcurrentLinkedQueue queue;
	MessageTrace current;
	/**
	 * Hash of the message last returned on the main thread, or -1 when no message is in flight.
	 */
	private int currentHash;
	private Method nextMethod;
	boolean messagesSeen;
	boolean active;
	/**
	 * Lock the worker waits on. Every producer adds to the queue first, then increments
	 * pendingCount and notifies under this lock, so each count the worker claims matches a record
	 * already added.
	 */
	Object countLock;
	int pendingCount;
	private long mainThreadId;
	private boolean hooked;
	/**
	 * Empty argument array for the reflective call to the original next(), which takes no
	 * parameters.
	 */
	private Object[] nextArgs;
	long sampleIntervalMs;
	boolean stackPolling;
	private Thread samplerThread;
	Thread mainThread;
	private Thread workerThread;
	private final FlagSetter notifyOff;
	private final FlagSetter notifyOn;
	/**
	 * Per-thread listener-call objects, so each message reuses the calling thread's setter instead
	 * of allocating a new one.
	 */
	private ThreadLocal syncNotifierLocal;
	private ThreadLocal preNextLocal;
	ThreadLocal processedLocal;
	ArrayList extras;
	
	SystemContext core;
	AppContext appContext;

	public MessageMonitor(SystemContext core, AppContext appContext)
	{
		this.queue = null;
		this.current = null;
		this.currentHash = -1;
		this.nextMethod = null;
		this.messagesSeen = false;
		this.active = true;
		this.countLock = new Object();
		this.pendingCount = 0;
		this.mainThreadId = -1;
		this.hooked = false;
		this.nextArgs = new Object[0];
		this.sampleIntervalMs = 100;
		this.stackPolling = false;
		// Both threads are created here but started only after a successful hook.
		this.samplerThread = new Thread(new StackSampler(this, (byte) 0));
		this.mainThread = null;
		this.workerThread = new Thread(new WorkerLoop(this));
		this.notifyOff = new FlagSetter(this, false);
		this.notifyOn = new FlagSetter(this, true);
		this.syncNotifierLocal = new SyncNotifierLocal(this);
		this.preNextLocal = new PreNextLocal(this);
		this.processedLocal = new ProcessedLocal(this);
		this.extras = new ArrayList();
    	
		this.core = core;
		this.appContext = appContext;
    	
        // When the hooker is not supported, nothing below runs: the queue stays null and no thread
        // starts.
        if (core.getHooker().isSupported()) 
        {
        	core.getLogger().log(MessageMonitor.TAG, LogLevel.Debug, "Created MessagesSource");

            try 
            {
                this.mainThread = Looper.getMainLooper().getThread();
            	this.mainThreadId = appContext.getMainThreadId();
            	MessageInterceptor.setListener(this);
            	
            	// The pool is filled before the worker can ask for traces, because
            	// MessageTrace.obtain returns null when the pool is empty.
            	MessageTrace.prefill();

    			// On a failed hook the constructor returns before either thread starts or the
    			// queue exists.
    			this.hooked = this.hookNext();

    			if (this.hooked == false)
        		{
        			core.reportEvent("Interception", "Init failed");
        			return;
        		}
    			
    			this.stackPolling = core.config().isEnabled("activate_stacktrace_polling");

    			this.samplerThread.setName("Stack Sampler");
    			this.samplerThread.start();

    			// Until this line, hooked calls still pass messages through but enqueue nothing,
    			// because the queue is null.
    			this.queue = new ConcurrentLinkedQueue();
    			
    			this.workerThread.setName("MessageQueue Handler");
    			this.workerThread.start();

                // Checks after 60 seconds whether any message has passed through the hook.
                core.scheduler().schedule(new InterceptionCheck(this), 60);

 				// Posts one message to the main looper, so at least one message goes through the
 				// hooked next() soon after init, before the 60-second interception check runs.
 				Message message = new Message();

				message.what = 50;
				message.obj = "init";
				message.arg1 = 7;

	    		new Handler(Looper.getMainLooper()).sendMessage(message);

	            // Later changes to the polling key arrive through onConfigChanged.
	            core.config().addListener("activate_stacktrace_polling", this);
            } 
            catch (Throwable e)
            {
            	// Any failure here is only reported; a hook already installed and threads already
            	// started stay in place.
            	core.reportError("MessagesSource - construction failed", e);
            }

        	core.getLogger().log(MessageMonitor.TAG, LogLevel.Functionality, "Init main thread");
        }
	}

	/**
	 * Called from the worker. countLock is replaced together with the queue, and the worker
	 * synchronizes on the new lock on its next pass through the loop.
	 */
	void resetQueue(InterceptedMessage current) 
	{
        // Replace the queue and reset count
		this.drainQueue(current);

        final ConcurrentLinkedQueue newQueue = new ConcurrentLinkedQueue();

        synchronized (queueLock)
        {
            this.queue = newQueue;
            this.pendingCount = 0;
            this.countLock = new Object();
        }
    }

	void fireState(boolean on)
	{
		this.fire(on ? this.notifyOn : this.notifyOff);
	}

	/**
	 * Detaching under queueLock makes producers see null and stop enqueueing. Every pending record
	 * is then recycled together with its Message, as are the passed record and the in-progress
	 * trace's message.
	 */
	void drainQueue(InterceptedMessage current)
	{
   		ConcurrentLinkedQueue clone;

        synchronized (queueLock) {

    		// Detach the queue
    		clone = this.queue;
    		this.queue = null;
        }

   		for (Object message: clone.toArray()) 
   		{
   			// recycle all items in the queue

   			if (((InterceptedMessage)message).getMessage() != null)
   			{
   				((InterceptedMessage)message).getMessage().recycle();
   			}
   			
			((InterceptedMessage)message).recycle();
   		} 

   		if (current != null)
   		{
   			current.recycle();
   		}
   		
   		// Refill the pool
		MessageTrace.prefill();

		// With currentHash back at -1, the next main-thread call to next() does not enqueue a DONE
		// for a message whose NEXT was dropped.
		synchronized (MessageMonitor.hashLock)
		{
    		this.currentHash = -1;
		}

		if (this.current != null) 
		{
			// Recycle the message of the trace in progress
			if (this.current.getMessage() != null)
			{
				this.current.getMessage().recycle();
			}
			
			this.current = null;
		}
	}

	/**
	 * Redirects MessageQueue.next() to MessageInterceptor.fakeNext() and keeps the original method.
	 */
    private boolean hookNext()
    {
    	String model = Build.MODEL;
    	String manufacturer = Build.MANUFACTURER;
    	
    	// Don't use interceptor on problematic devices
    	if ( model.equals("R8111") && manufacturer.equals("alps") )
    	{
			this.core.getLogger().warn(TAG, LogLevel.Basic, "not hooking next() because of OPPO R8111");
			return false;
    	}
    	
		try
		{
			MethodHooker hooker = this.core.getHooker();

			// Looper is prepared only when the hooker reports it can prepare classes.
			if (hooker.canPrepareClasses())
			{
				hooker.prepareClass(Looper.class);
			}

    		// The original is looked up before the replacement, so nextMethod still reaches the
    		// real next(), which the hook then calls reflectively.
    		this.nextMethod = hooker.findOriginal(MessageQueue.class, "next", MessageInterceptor.class, "fakeNext");
    		hooker.replaceMethod(MessageQueue.class, "next", MessageInterceptor.class, "fakeNext");

 			this.nextMethod.setAccessible(true);
		}
		catch (Exception e)
		{
			this.core.getLogger().logException(TAG, LogLevel.Basic, "Failed to switch next().", e);
			return false;
		}

		return true;
    }
    
    /**
     * Collects data around the original call to next()
     */
    @Override
    public final Message nextMessage(Object messageQueue)
    {
        // Taken before the original next() blocks, so a DONE record carries the uptime at which
        // the previous message's handling returned to the loop, not the arrival time of the next
        // message.
        final long start = SystemClock.uptimeMillis();
        final long thread = Thread.currentThread().getId();
        Message msg = null;

        if (thread != this.mainThreadId)
		{
			// Only process main thread calls
			try
			{
				// On a reflection failure the error is reported and msg stays null.
				msg = (Message)this.nextMethod.invoke(messageQueue);
			}
			catch (Throwable e)
			{
				this.core.reportError("Interception Unable to invoke next", e);
			}
		}
		else 
		{
        	int currentHash;
        	
            synchronized (hashLock) 
            {
                // Copied under hashLock so the check below works on one consistent value.
                currentHash = this.currentHash;
            }

            // This is just notification for the previous message in Queue (no data to collect)

            if (currentHash != -1) 
			{
                // Reaching here means an earlier call enqueued a NEXT. Holding queueLock stops
                // drainQueue from swapping the queue or lastMessage while the DONE is recorded.
                synchronized (queueLock) 
				{
                	if (this.lastMessage != null)
                	{
						Message callbackMsg = this.lastMessage;
						
						// Set before the sync notification fires, and cleared again once the next
						// message has been returned.
						this.notifiedSync = true;
						
                		try
                		{
                			((MessageSetter)this.syncNotifierLocal.get()).setMessage(callbackMsg); 
                			this.fire((ListenerCall)this.syncNotifierLocal.get());
                		}
                		catch (Throwable postThrowable) 
                		{
                			this.core.reportError("Failed to notify postMessageSync", postThrowable);
                		}
                	}

                	// if the queue is not null then add the message to the queue
					if (this.queue != null)
					{
						// A DONE carries no Message, only the start time and the hash of the
						// message it closes. WorkerLoop accepts a null message only for this type.
						InterceptedMessage record = InterceptedMessage.obtain(null, MessageType.DONE, 0, start, currentHash, thread, null, null, null);
		                this.queue.add(record);

		                synchronized (this.countLock)
		                {
			                this.pendingCount++;
			                this.countLock.notify();
		                }
					}
                }
            }

        	try 
			{
				// Each of the three reflection failures below is logged, and the still-null msg is
				// returned.
				msg = (Message)this.nextMethod.invoke(messageQueue, this.nextArgs);
			} 
			catch (IllegalArgumentException e) 
			{
				this.core.getLogger().warn(TAG, LogLevel.Basic, "Failed to call original next");
				return msg;
			} 
			catch (IllegalAccessException e) 
			{
				this.core.getLogger().warn(TAG, LogLevel.Basic, "Failed to call original next");
				return msg;
			}
			catch (InvocationTargetException e) 
			{
				this.core.getLogger().warn(TAG, LogLevel.Basic, "Failed to call original next");
				return msg;
			}
			
			if (msg == null) 
			{
				// Reset the current hash if a null message is returned

				this.core.getLogger().warn(TAG, LogLevel.Basic, "original MessageQueue.next() returned null. what the fuck?");

            	synchronized (MessageMonitor.hashLock)
            	{
	                this.currentHash = -1;
            	}

				return null;
			}
			else 
			{
                // Wall-clock time, unlike the uptime values stored in records; only the
                // pre-dispatch listeners receive it.
                final long topEnd = System.currentTimeMillis();

                this.notifiedSync = false;

                // Notify listener that a message was detected.
                // Will be called for every message, regardless of collection!
           		try
           		{
           			((MessageTimeSetter)this.preNextLocal.get()).setMessageAndTime(msg, topEnd); 
           			this.fire((ListenerCall)this.preNextLocal.get());
           		}
           		catch (Throwable postThrowable) 
           		{
           			this.core.reportError("Failed to notify preMessageSync", postThrowable);
           		}

                // Creating a trace record for the incoming message
				this.messagesSeen = true;
				
                synchronized (queueLock)
                {
					if (this.queue != null)
					{
		                // Add the message to the queue
						this.lastMessage = Message.obtain(msg);

		                // The record holds the copy, which the worker later recycles. The
		                // original's hash becomes currentHash, so the following call knows a
		                // message is in flight.
		                InterceptedMessage record = InterceptedMessage.obtain(this.lastMessage, MessageType.NEXT, 0, SystemClock.uptimeMillis(), msg.hashCode(), thread, null, null, null);

		                this.queue.add(record);

		                synchronized (hashLock)
		                {
			                this.currentHash = msg.hashCode();
		                }

		                // The count is incremented after the add, so the worker never claims a
		                // record before it is in the queue.
		                synchronized (this.countLock)
		                {
		                	this.pendingCount++;
		                    this.countLock.notify();
		                }
					}
                }
			}
		}

    	return msg;
    }

	@Override
	public final void onConfigChanged(Object config)
	{
		// The value is cast to String and parsed. Anything other than a case-insensitive "true",
		// including null, turns stack polling off.
		this.stackPolling = Boolean.parseBoolean((String)config);
	}
}
