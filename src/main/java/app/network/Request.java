/*
 * A Builder fixes the URL, method and extra headers. run sends them on the shared executor with
 * the ConfigDefaults timeouts and User-Agent. Through mainHandler, the worker posts exactly one
 * callback: onResponse with the 2xx body, or onError. Fill the Builder's headers before calling
 * run, because the worker reads them later on its own thread.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import app.base.net.util.NetworkUtil;
import app.network.error.RequestError;
import app.network.listener.ResponseListener;
import core.config.ConfigDefaults;
import core.config.ConfigRegistry;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request built from a Get or Post builder. run() performs it on the ConfigRegistry executor
 * and hands the body, or a RequestError, to the listener on the main thread. ConfigHelper must
 * have been created first, since it sets up the executor and the defaults.
 */
public class Request {
    /**
     * Bound to the main looper, so every posted callback runs on the UI thread, whichever thread
     * ran the request.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class Builder {
        public final String url;
        public final String method;
        /**
         * Header name to values. These are sent after the defaults and replace a default of the
         * same name.
         */
        public final Map<String, List<String>> headers = new HashMap<>();

        public Builder(String url, String method) {
            this.url = url;
            this.method = method;
        }
    }

    public static class Get extends Builder {
        public Get(String url) {
            super(url, "GET");
        }
    }

    /**
     * A POST with an empty body.
     */
    public static class Post extends Builder {
        public Post(String url) {
            super(url, "POST");
        }
    }

    /**
     * Held by reference, and run reads it on the worker thread.
     */
    public final Builder builder;

    public Request(Builder builder) {
        this.builder = builder;
    }

    public void run(final ResponseListener listener) {
        // Throws NullPointerException here if ConfigRegistry.init has not run, since executor is
        // still null.
        ConfigRegistry.executor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                // The URL is used as given. Unlike in NetworkUtil.fetchData, it is not
                // percent-encoded.
                connection = (HttpURLConnection) new URL(builder.url).openConnection();
                connection.setRequestMethod(builder.method);
                connection.setConnectTimeout(ConfigDefaults.connectTimeout);
                connection.setReadTimeout(ConfigDefaults.readTimeout);
                connection.setRequestProperty("User-Agent", ConfigDefaults.userAgent);
                for (Map.Entry<String, List<String>> header : builder.headers.entrySet()) {
                    List<String> values = header.getValue();
                    // The first value replaces any earlier one of that name, including the default
                    // User-Agent, and the rest are added. So ["a","b"] sends both values, and an
                    // empty list sends nothing.
                    for (int i = 0; i < values.size(); i++) {
                        if (i == 0) connection.setRequestProperty(header.getKey(), values.get(i));
                        else connection.addRequestProperty(header.getKey(), values.get(i));
                    }
                }
                if (builder.method.equals("POST")) {
                    // setDoOutput must come before getOutputStream. Closing the stream unwritten
                    // finishes the body before the status is read.
                    connection.setDoOutput(true);
                    connection.getOutputStream().close();
                }
                int code = connection.getResponseCode();
                // Any status outside 200 to 299, such as 404, ends here with a null cause and no
                // body read.
                if (code < 200 || code >= 300) {
                    final RequestError error = new RequestError("HTTP " + code + " from " + builder.url, null);
                    mainHandler.post(() -> listener.onError(error));
                    return;
                }
                final String result = NetworkUtil.read(connection.getInputStream());
                mainHandler.post(() -> listener.onResponse(result));
            } catch (Exception e) {
                // Connection, timeout and read failures land here, with the exception kept as the
                // cause.
                final RequestError error = new RequestError(e.toString(), e);
                mainHandler.post(() -> listener.onError(error));
            } finally {
                if (connection != null) connection.disconnect();
            }
        });
    }
}
