/*
 * Reports device information by starting a daemon thread running DeviceInfoTask as soon as the
 * sensor is constructed. The thread reads this sensor's context and data provider. The
 * package-level static strings are the preference keys, stored values and log tag that the task
 * uses.
 */
package com.syrotor.lite.deviceinfo;

import com.syrotor.lite.measurements.sources.DataProvider;
import com.syrotor.lite.sensors.Sensor;
import com.syrotor.lite.system.SystemContext;

public class DeviceInfoSensor implements Sensor {
    DataProvider dataSource;
    SystemContext context;

    static String sentDeviceInfoKey = "sent_device_info";
    static String lastSentDeviceInfoKey = "last_sent_device_info";
    static String grIdChangedKey = "grId_has_changed";
    static String falseValue = "false";
    static String emptyValue = "";
    static String trueValue = "true";
    static String falseLabel = "false";
    static String sensorTag = "DeviceInfoSensor";

    public DeviceInfoSensor(final SystemContext context,
                            final DataProvider dataSource) {
        this.dataSource = dataSource;
        this.context = context;
        // Both fields are assigned before the thread starts so the task can read them. Making it a
        // daemon lets the process exit without waiting for it.
        Thread t = new Thread(new DeviceInfoTask(this));
        t.setDaemon(true);
        t.start();
    }
}
