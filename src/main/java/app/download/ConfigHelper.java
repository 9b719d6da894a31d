/*
 * Sets up shared configuration from the application context when constructed. It also offers a
 * case-insensitive regex test and a callback type for reporting a list of video links or a
 * failure.
 */
package app.download;

import android.content.Context;

import androidx.annotation.NonNull;

import app.video.model.VideoLink;
import core.config.AppContextHolder;
import core.config.ConfigDefaults;
import core.config.ConfigRegistry;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class ConfigHelper {
    public ConfigHelper(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        AppContextHolder.init(appContext);
        ConfigRegistry.init();
        ConfigDefaults.init();
    }
    public interface Callback {
        void onResult(ArrayList<VideoLink> videoLinks, boolean wholeList);

        void onFailure();
    }
    public Callback callback;
    public final boolean matches(final String regex, final String input) {
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // find() accepts a match anywhere in input, so matches("mp4", "clip.MP4") is true; the
        // pattern is compiled again on every call.
        return pattern.matcher(input).find();
    }
}
