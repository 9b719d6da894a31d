/*
 * Tests the settings screen opened from the main screen's settings button. The public helpers are
 * shared with other tests. settings opens the fragment, and click scrolls the preference list one
 * row at a time until a title matches and taps it. open combines both and follows the activity the
 * tap started. One test walks every entry and checks its intent; the other checks cache size
 * arithmetic, the size text and the two delete helpers on files it writes itself.
 */
package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.AdRateActivity;
import com.norvitor.shinehd.mainui.activity.PrivacyPolicyActivity;
import com.norvitor.shinehd.mainui.activity.RequestActivity;
import com.norvitor.shinehd.mainui.activity.SupportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /** The main screen with the settings its settings button opened. */
    public static SettingsFragment settings() {
        AdRateActivity main = Screens.start(AdRateActivity.class, new Intent()).get();
        main.findViewById(R.id.btn_settings).performClick();
        // The looper is idled so the fragment transaction from the tap commits before the
        // container is queried.
        Screens.idle();
        return (SettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the settings row with this title. */
    public static void click(SettingsFragment settings, String title) {
        RecyclerView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView creates holders only for rows in view, so each position is scrolled
            // to and idled first; otherwise findViewHolderForAdapterPosition returns null for
            // off-screen rows.
            list.scrollToPosition(i);
            Screens.idle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A match needs the exact text of the android.R.id.title view the preference row
            // inflates.
            if (((TextView) row.itemView.findViewById(android.R.id.title)).getText().toString().equals(title)) {
                row.itemView.performClick();
                Screens.idle();
                return;
            }
        }
        // If no row matches, the test fails and the message names the missing title.
        throw new AssertionError("no settings row " + title);
    }

    /** The screen the settings row with this title opens, started. */
    public static Activity open(String title) {
        SettingsFragment settings = settings();
        click(settings, title);
        // The started activity is followed from the fragment's host activity, the one that fired
        // the intent.
        return Screens.follow(settings.getActivity());
    }

    static String summary(SettingsFragment settings, int key) {
        // Looks the preference up by the key held in the string resource, then reads its summary.
        return settings.findPreference(settings.getString(key)).getSummary().toString();
    }

    static void write(File file, int bytes) throws IOException {
        // Parent folders are made first so nested paths such as glide/a.bin or a/b/c.bin can be
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes exactly the given number of bytes; only the file size matters to these tests.
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void settingsButtonShowsSummariesWipesCacheAndOpensEachEntry() throws IOException {
        SettingsFragment settings = settings();
        Activity main = settings.getActivity();
        assertEquals("3.0-PRODUCTION", summary(settings, R.string.version_name));
        // The cache summary is checked only by its prefix, since its size depends on what was
        // cached at start.
        assertTrue(summary(settings, R.string.cache_wipe_key).startsWith("Remove all cached data. Cache size : "));

        write(new File(main.getCacheDir(), "glide/a.bin"), 2048);
        File saved = new File(main.getFilesDir(), "saved.bin");
        // There are 2048 bytes under the cache dir and 16 under the files dir, so the test can
        // show that clearing touches only the cache.
        write(saved, 16);
        click(settings, "Clear cache");
        assertFalse(new File(main.getCacheDir(), "glide/a.bin").exists());
        // only the cache goes: saved files stay
        assertTrue(saved.exists());
        // After clearing, the summary is refreshed to 0 Bytes and a toast confirms the delete.
        assertEquals("Remove all cached data. Cache size : 0 Bytes", summary(settings, R.string.cache_wipe_key));
        assertEquals("All cached data deleted", ShadowToast.getTextOfLatestToast());

        // getNextStartedActivity consumes each intent, so every check sees only the activity the
        // latest tap started.
        click(settings, "Privacy policy");
        assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(settings, "Report a bug");
        assertEquals(SupportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(settings, "Request a movie");
        assertEquals(RequestActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(settings, "Rate this app");
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate entry opens the store page over http, while the shared text ends with the https
        // link.
        assertEquals("http://play.google.com/store/apps/details?id=com.norvitor.shinehd", rate.getDataString());
        click(settings, "Tell a friend");
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.norvitor.shinehd"));
    }

    @Test
    public void cacheSizeTextAndDeleteHelpers() throws IOException {
        SettingsFragment settings = settings();
        File cache = settings.getContext().getCacheDir();
        // Both cache dirs are emptied first so sizes count only the files written here;
        // getExternalCacheDir can return null, hence the check.
        SettingsFragment.deleteAll(cache);
        File external = settings.getContext().getExternalCacheDir();
        if (external != null) SettingsFragment.deleteAll(external);

        // sizes count nested files; the text uses 1024-based units
        write(new File(cache, "a/b/c.bin"), 1024);
        write(new File(cache, "d.bin"), 512);
        // 1024 bytes two folders down plus 512 at the top give 1536, so calculateSize walks
        // subfolders, and null sizes to 0.
        assertEquals(1536, settings.calculateSize(cache));
        assertEquals(0, settings.calculateSize(null));
        settings.updateCacheSize();
        // 1536 / 1024 = 1.5, so the text reads 1.5 kB.
        assertEquals("Remove all cached data. Cache size : 1.5 kB", summary(settings, R.string.cache_wipe_key));
        // Topping the cache up to 1572864 bytes, which is 1.5 × 1024 × 1024, moves the text to 1.5
        // MB.
        write(new File(cache, "e.bin"), 1572864 - 1536);
        settings.updateCacheSize();
        assertEquals("Remove all cached data. Cache size : 1.5 MB", summary(settings, R.string.cache_wipe_key));

        // deleteAll keeps the folders, deleteRecursive removes them too; a missing path is a failure
        assertTrue(SettingsFragment.deleteAll(cache));
        // deleteAll returns true and keeps the a/b folder, yet the cache then sizes 0 because only
        // files went.
        assertTrue(new File(cache, "a/b").isDirectory());
        assertEquals(0, settings.calculateSize(cache));
        File tree = new File(cache, "a");
        assertTrue(SettingsFragment.deleteRecursive(tree));
        assertFalse(tree.exists());
        // A second call on the removed tree, and one on null, return false instead of throwing.
        assertFalse(SettingsFragment.deleteRecursive(tree));
        assertFalse(SettingsFragment.deleteRecursive(null));
    }
}
