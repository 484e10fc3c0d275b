package com.syrotor.lite.sensors;

/**
 * Marks an object a SensorFactory builds; nothing is called on it.
 */
public interface Sensor {
}
