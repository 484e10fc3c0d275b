/*
 * Carries one flush's summed traffic counts: StatsSensor builds it in flush, and its JSON adds
 * "tx" and "rx" to the fields the base event writes.
 */
package com.syrotor.lite.stats.network;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.events.base.SensorEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's network traffic, bytes sent (tx) and received (rx), collected since the last flush.
 */
final class NetworkUsageEvent extends SensorEvent {
    /**
     * Bytes sent, the sum of the snapshot differences that each collect added since the last
     * flush; flush skips building the event when both sums are zero.
     */
    private final long tx;
    private final long rx;

    NetworkUsageEvent(AppContext appContext, DataProvider dataProvider, long tx, long rx) {
        super(appContext, dataProvider);
        this.tx = tx;
        this.rx = rx;
    }

    @Override
    public JSONObject toJson(boolean newFormat) throws JSONException {
        JSONObject json = super.toJson(newFormat);
        json.put("tx", tx);
        json.put("rx", rx);
        return json;
    }

    @Override
    public String getEventType() {
        return "network_usage";
    }
}
