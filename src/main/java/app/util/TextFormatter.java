package app.util;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Small string and view helpers shared by the adapters, ApiConfig and SettingsFragment.
 */
public class TextFormatter {

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attach) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attach);
    }

    public static StringBuilder builderOf(String start) {
        return new StringBuilder(start);
    }

    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /**
     * Appends the image path to the base URL and starts loading it.
     */
    public static RequestBuilder<Drawable> appendAndLoad(StringBuilder url, String path, RequestManager requestManager) {
        return requestManager.load(url.append(path).toString());
    }
}
