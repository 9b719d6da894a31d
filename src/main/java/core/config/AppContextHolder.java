/*
 * Static slot set by init and read by ConfigDefaults.init for the package name.
 */
package core.config;

import android.content.Context;

/**
 * Keeps the application context for the request layer.
 */
public class AppContextHolder {
    public static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }
}
