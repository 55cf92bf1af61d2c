/*
 * Stand-in for the crash-reporting service's client (a Google service, not rebuilt): keeps the
 * keys that a crash report would carry, in memory.
 */
package com.crashlytics.android;

import java.util.HashMap;
import java.util.Map;

public class Crashlytics {

    private static final Map<String, Object> KEYS = new HashMap<>();

    public static synchronized void setString(String key, String value) {
        KEYS.put(key, value);
    }

    public static synchronized void setBool(String key, boolean value) {
        KEYS.put(key, value);
    }
}
