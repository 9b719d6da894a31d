/*
 * Filled by init. Request reads the three static fields on every run.
 */
package core.config;

import android.os.Build;

/**
 * The defaults every request starts from: its User-Agent (a header of the request replaces it)
 * and its timeouts in milliseconds.
 */
public class ConfigDefaults {
    public static String userAgent;
    public static int connectTimeout;
    public static int readTimeout;

    /**
     * AppContextHolder.init must run first, since the User-Agent takes the package name from its
     * context. 15000 ms is 15 s.
     */
    public static void init() {
        userAgent = AppContextHolder.context.getPackageName() + " (Linux; Android " + Build.VERSION.RELEASE + ")";
        connectTimeout = 15000;
        readTimeout = 15000;
    }
}
