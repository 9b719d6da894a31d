/*
 * Two independent static helpers with no shared state. fetchData runs encode on the URL, opens a
 * default HttpURLConnection and passes its stream to read. It turns every failure into null.
 * Request also calls read for its own bodies. isNetworkAvailable is only a snapshot, so a fetch
 * can still fail after it returns true.
 */
package app.base.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Connectivity check and plain HTTP GET used by every screen that loads data.
 */
public class NetworkUtil {

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * GETs the URL and returns the body as text, or null on any failure.
     */
    public static String fetchData(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(encode(url)).openConnection();
            // For a 4xx or 5xx status getInputStream throws, so error statuses also end in null
            // and their body is discarded.
            return read(connection.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after read has already drained the stream and produced the return value.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * The whole stream as UTF-8 text; the stream is closed.
     */
    public static String read(InputStream in) throws IOException {
        Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        StringBuilder body = new StringBuilder();
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            body.append(buffer, 0, n);
        }
        reader.close();
        return body.toString();
    }

    /**
     * Callers append typed text to the query as is, so what a URL can't carry (spaces, other
     * controls, non-ASCII, a "%" that starts no escape) is percent-encoded. Escapes already in
     * the URL are kept, so nothing is encoded twice.
     */
    private static String encode(String url) {
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            // A "%" counts as an escape only when two hex digits follow it. In "a b%zz%41", the
            // space becomes %20, "%zz" becomes %25zz, and "%41" stays as it is.
            boolean escape = c == '%' && i + 2 < bytes.length
                    && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0;
            // Each byte of a multi-byte character is encoded on its own, so "é" becomes %C3%A9.
            // Structural characters such as "?", "&", "=" and "#" pass through unchanged.
            if (c <= ' ' || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0 || (c == '%' && !escape)) {
                sb.append(String.format("%%%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
