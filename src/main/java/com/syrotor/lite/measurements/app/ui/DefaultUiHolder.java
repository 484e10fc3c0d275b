/*
 * Implements the empty UiHolder interface by keeping its owner, system context and Android
 * context; nothing in this class reads them.
 */
package com.syrotor.lite.measurements.app.ui;

import android.content.Context;

import com.syrotor.lite.measurements.app.AppContext;
import com.syrotor.lite.system.SystemContext;

/**
 * The UiHolder that the app context gives out.
 */
public final class DefaultUiHolder implements UiHolder {
    private final AppContext owner;
    private final SystemContext system;
    private final Context context;

    public DefaultUiHolder(AppContext owner, SystemContext system, Context context) {
        this.owner = owner;
        this.system = system;
        this.context = context;
    }
}
