package com.syrotor.lite.sensors;

/**
 * Builds one kind of sensor and says whether it can and should run.
 */
public interface SensorFactory {

    boolean isSupported();

    boolean isEnabled();

    Sensor createSensor();

    String getSensorClassName();
}
