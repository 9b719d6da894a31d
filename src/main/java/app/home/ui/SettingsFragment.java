/*
 * Builds the settings screen from an XML preference resource and attaches its behaviour. onCreate
 * hooks click handlers for rating, privacy policy, support, cache wipe, movie request and sharing.
 * onViewCreated fills in the build label and the current cache size, which is the total bytes in
 * the internal and external cache directories. The cache-wipe handler deletes files and then
 * recomputes that summary. Activities are opened through safeStartActivity, which skips a null
 * intent.
 */
package app.home.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.PrivacyPolicyActivity;
import com.norvitor.shinehd.mainui.activity.SupportActivity;
import com.norvitor.shinehd.mainui.activity.RequestActivity;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.text.DecimalFormat;

public class SettingsFragment extends PreferenceFragmentCompat {

    public final void updateCacheSize() {

        final File cacheDir = getContext().getCacheDir();
        final File externalCacheDir = getContext().getExternalCacheDir();
        final long cacheSize = calculateSize(cacheDir) + calculateSize(externalCacheDir);
        // The unit index is floor(log base 1024 of the size). For 1536 bytes it is 1, giving
        // 1536/1024 = 1.5 and the text "1.5 kB". A size of 0 or less is shown as "0 Bytes", which
        // also keeps log10 away from zero.
        findPreference(getString(R.string.cache_wipe_key)).setSummary("Remove all cached data. Cache size : " + (  cacheSize <= 0 ? "0 Bytes" : new DecimalFormat ( "#,##0.#" ) .format ( cacheSize / Math.pow ( 1024, ( int ) ( Math.log10 ( cacheSize ) / Math.log10 ( 1024 ) ) ) ) + " " + new String[] { "Bytes","kB", "MB", "GB", "TB" }  [ ( int ) ( Math.log10 ( cacheSize ) / Math.log10 ( 1024 ) ) ] ));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDivider(null);
        // FLAG_DEBUGGABLE is set only for debuggable builds, and it selects the DEBUG suffix.
        final boolean isDebuggable = (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        findPreference(getString(R.string.version_name)).setSummary("3.0-" + (isDebuggable ? "DEBUG" : "PRODUCTION"));
        // Computed each time the view is created, so reopening the screen shows the current size.
        updateCacheSize();

    }

    /**
     * Deletes a file, or a directory after all of its contents, depth first. It stops at the first
     * child that fails and returns false. Null, or a path that is neither a file nor a directory,
     * also returns false.
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i=0; i<children.length; i++) {
                boolean isDeleted = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!isDeleted) return false;
            }
        }

        else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        }
        else return false;
        return fileOrDirectory.delete();
    }

    // Directories themselves are kept; only the files inside them are deleted
    public static boolean deleteAll(File fileOrDirectory) {
        // Starts as true, so a null argument or an empty directory reports success.
        boolean isDeleted = true;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                String[] children = fileOrDirectory.list();
                for (int i=0; i<children.length; i++) {
                    // The recursive call sits before && so every child is still attempted after an
                    // earlier failure; the result is true only if all deletions succeeded.
                    isDeleted = deleteAll(new File(fileOrDirectory, children[i])) && isDeleted;
                }
            } else isDeleted = fileOrDirectory.delete();
        }
        return isDeleted;
    }

    /**
     * Sums the lengths of regular files and descends into subdirectories; a null directory, or one
     * that cannot be listed, counts as 0.
     */
    public long calculateSize(File directory) {
        long length = 0;
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) return length;
        for (File file : files) {
            if (file != null && file.isDirectory())
                length += calculateSize(file);
            else if (file != null && file.isFile())
                length += file.length();
        }
        return length;
    }


    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        // super.onCreate runs onCreatePreferences first, so the findPreference calls below find
        // the inflated preferences.
        super.onCreate ( savedInstanceState );

        PreferenceManager.getDefaultSharedPreferences ( getContext() );
        findPreference ( getString ( R.string.rate_me_now ) ).setOnPreferenceClickListener ( preference1 -> {
            // Opens the store listing for this app's own package name.
            safeStartActivity ( this, new Intent ( Intent.ACTION_VIEW, Uri.parse ( "http://play.google.com/store/apps/details?id=" + getActivity().getPackageName() ) ) );
            return true;
        } );

        findPreference ( getString ( R.string.privacy_policy ) ).setOnPreferenceClickListener ( preference2 -> {
            safeStartActivity ( this, new Intent ( getActivity(), PrivacyPolicyActivity.class ) );
            return true;
        } );

        findPreference ( getString ( R.string.bug ) ).setOnPreferenceClickListener ( preference3 -> {
            safeStartActivity ( this, new Intent ( getActivity(), SupportActivity.class ) );
            return true;
        } );

        findPreference ( getString ( R.string.cache_wipe_key ) ).setOnPreferenceClickListener (  preference4 -> {
            try {

            	Context context = getContext();
                try {
					// Wrapped on its own so a failure here does not skip the data-directory pass
					// below.
					deleteRecursive(context.getCacheDir());
				} catch (Exception e) {
				}
                File dir = getActivity().getCacheDir();
                // The parent of the cache directory is the app's data directory. Its two cache
                // entries, "cache" and "code_cache", have their files removed, while their
                // directories are kept; preferences, databases and files stay.
                File parent = new File(dir.getParent());
                if(parent.exists()){
                for (String s : parent.list()) {
                   if(s.equals("cache") || s.equals("code_cache"))
                   deleteAll(new File(parent,s));
                }
                }
                // Recomputed after deletion so the summary shows what remains. Any exception jumps
                // to the empty catch, which skips the toast, but the handler still returns true.
                updateCacheSize();
                Toast.makeText(getContext(),"All cached data deleted",Toast.LENGTH_SHORT).show();
            }

            catch ( Exception e ) {}

            return true;
        } );

        findPreference ( getString ( R.string.request_movie ) ).setOnPreferenceClickListener (  preference4 -> {

            safeStartActivity ( this
                    , new Intent ( getActivity(), RequestActivity.class) );

            return true;
        } );

        findPreference ( getString ( R.string.tell_your_friend ) ).setOnPreferenceClickListener (  preference4 -> {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Plain-text ACTION_SEND carrying a store link for this app's package.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Watch movies free, no register require. Install on Play Store now \n https://play.google.com/store/apps/details?id=" +
                    getActivity().getPackageName());
            sendIntent.setType("text/plain");
            safeStartActivity(this, sendIntent);
            return true;
        } );
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        addPreferencesFromResource(R.xml.setting_app);
    }


    /**
     * Logs the call for SafeDK and starts the activity unless the intent is null.
     */
    public static void safeStartActivity(Fragment fragment,Intent intent)
        {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
            if(intent == null){
              return;
            }
            fragment.startActivity(intent);
        }
}
