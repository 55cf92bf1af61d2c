/*
 * Sets up app-wide configuration when the process starts and keeps a few mutable values that any
 * component can read or change through the Application object. These are a root flag, a debug flag
 * and a selected text, along with a static getter for the context.
 */
package com.renvovik.waenabler;

import android.content.Context;
import android.support.v7.app.AppCompatDelegate;

import com.library.config.AppConfig;

public class WATweaksApplication extends AppConfig.ConfigApplication {
    private String selectedText;
    /**
     * Starts as true until setRootMode changes it; nothing here checks the device.
     */
    private boolean rooted = true;
    private boolean debugMode = false;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.configure(8);
        AppConfig.configure(false);
        appContext = getApplicationContext();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // The stored context ends as this Application object. getAppContext returns null until
        // onCreate has run.
        appContext = this;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public boolean isRooted() {
        return this.rooted;
    }

    public void setRootMode(boolean z) {
        this.rooted = z;
    }

    public void setDebugMode(boolean z) {
        this.debugMode = z;
    }

    public boolean isDebugMode() {
        return this.debugMode;
    }

    public void setSelectedText(String str) {
        this.selectedText = str;
    }

    public String getSelectedText() {
        return this.selectedText;
    }
}
