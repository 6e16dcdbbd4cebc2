package com.dalnezo.online;

import android.app.Application;

/**
 * The app's Application; gives code without a context (such as AreaRunnable) the app context.
 */
public class GymApplication extends Application {
    private static GymApplication instance;

    /**
     * Null until onCreate has run; after that, the process's one Application.
     */
    public static GymApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
