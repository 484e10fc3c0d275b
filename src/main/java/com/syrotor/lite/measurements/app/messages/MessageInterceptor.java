/*
 * Holds the static NextHook and forwards fakeNext to it, passing its own receiver. setListener
 * must have run first, or fakeNext dereferences null.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public class MessageInterceptor 
{
	private static NextHook sListener;
	
	public static void setListener(NextHook listener)
	{
		sListener = listener;
	}

	Message fakeNext()
	{
		return sListener.nextMessage(this);
	}
}
