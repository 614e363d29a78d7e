/*
 * Runs once when the process starts, before any activity. xUtils is set up first, then the crash
 * handler gets the application context.
 */
package com.jalvemex.callshow;

import android.app.Application;

import com.jalvemex.callshow.ui.modules.base.CrashHandler;

import org.xutils.x;

/**
 * The application: starts xUtils (every x.http() and x.view() needs it) and installs the crash handler.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        CrashHandler.getInstance().init(this);
    }
}
