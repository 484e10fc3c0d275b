package com.syrotor.lite.system.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the EventQueue takes: an event type and the payload that is stored for it.
 */
public interface QueuedEvent {
    String getEventType();

    JSONObject buildPayload(boolean newFormat) throws JSONException;
}
