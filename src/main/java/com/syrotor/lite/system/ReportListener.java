package com.syrotor.lite.system;

/**
 * Called by the scheduler when the time it was scheduled for has come.
 */
public interface ReportListener {
    void onTimer();
}
