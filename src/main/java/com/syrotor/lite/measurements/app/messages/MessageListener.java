/*
 * Callbacks a consumer implements to receive raw messages, timed messages and finished
 * MessageTrace results, and to be switched on or off.
 */
package com.syrotor.lite.measurements.app.messages;

import android.os.Message;

public interface MessageListener
{
	public void onMessage(Message message);

	public void onTrace(MessageTrace message);

	public void onMessageAt(Message message, long time);

	public void setEnabled(boolean enabled);
}
