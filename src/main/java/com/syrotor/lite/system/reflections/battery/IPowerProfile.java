package com.syrotor.lite.system.reflections.battery;

/**
 * The members of the platform's internal PowerProfile that are read through ReflectionProxy.
 */
public interface IPowerProfile {

    double getAveragePower(String type);

    double getAveragePower(String type, int level);

    Integer getNumSpeedSteps();
}
