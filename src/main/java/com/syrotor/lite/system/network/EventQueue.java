package com.syrotor.lite.system.network;

import com.syrotor.lite.system.logging.LogLevel;
import com.syrotor.lite.system.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Appends each queued event as one JSON line to the SDK's events file at once, so that an event
 * written while the process dies is kept.
 */
public final class EventQueue {
    private final File file;
    private final Logger logger;

    public EventQueue(File file, Logger logger) {
        this.file = file;
        this.logger = logger;
    }

    public synchronized void enqueue(QueuedEvent event) {
        try {
            JSONObject line = new JSONObject();
            line.put("type", event.getEventType());
            line.put("payload", event.buildPayload(false));
            file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file, true)) {
                writer.write(line.toString() + "\n");
            }
        } catch (JSONException | IOException e) {
            logger.logException("EventQueue", LogLevel.Basic, "Failed to queue " + event.getEventType(), e);
        }
    }
}
