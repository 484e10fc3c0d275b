package com.syrotor.lite.measurements.app.messages.hooks;

import android.os.Message;

import com.syrotor.lite.measurements.app.messages.EventItem;

/**
 * Turns a main-thread message into the event item it stands for, or null when it stands for none.
 */
public interface MessageParser
{
    EventItem parse(Message message);
}
