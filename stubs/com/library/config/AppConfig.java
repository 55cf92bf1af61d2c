/*
 * Stand-in for the outside app-configuration library (not served by any registry): holds the
 * values the application configures at start-up.
 */
package com.library.config;

import android.app.Application;

public class AppConfig {

    private static int level;
    private static boolean enabled;

    public static void configure(int value) {
        level = value;
    }

    public static void configure(boolean value) {
        enabled = value;
    }

    public static class ConfigApplication extends Application {
    }
}
