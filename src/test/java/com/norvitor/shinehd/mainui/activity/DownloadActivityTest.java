/*
 * Covers the download screen reached from a movie's detail screen. One test checks the quality
 * rows built from the "Embed" host links, the subtitle rows built from the "Subtitle" extra, and
 * how taps turn into storage-permission requests or DownloadManager entries. A second test checks
 * how the "Subtitle" extra is split and stored through SubtitleDatabaseHelper, where each start
 * replaces the rows of the previous one. The ironHarbor intent is also reused by
 * MovieDetailActivityTest.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.SubtitleDatabaseHelper;
import app.model.Tag;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    /**
     * Three host links joined by "~". The same string is passed as both "EmbedURL" and "Embed".
     */
    static final String EMBED = "https://www.mediafire.com/file/q8w3e7r2t5y1u9i/Iron_Harbor_2021.mp4/file"
            + "~https://www.fembed.com/v/ir0nh4rb0r21k~https://vudeo.net/x4ir0nharb21.html";
    /**
     * Two "name-link" entries joined by "~". They give the English and Indonesian subtitle rows.
     */
    static final String SUBTITLE = "English-https://subs.example/gtsub21/ironharbor/english.srt"
            + "~Indonesian-https://subs.example/gtsub21/ironharbor/indonesian.srt";

    /** Movie 1 as the lists open it. */
    static Intent ironHarbor() {
        // Other tests override single extras on this intent with putExtra, because a later put of
        // the same key replaces the earlier value.
        return new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class)
                .putExtra("Id", "1").putExtra("Title", "Iron Harbor").putExtra("Year", "2021")
                .putExtra("Urlfile", "ironharbor").putExtra("URL", "https://stream.example/direct/ironharbor.wav")
                .putExtra("EmbedURL", EMBED).putExtra("Embed", EMBED).putExtra("Subtitle", SUBTITLE)
                .putExtra("Actors", "Marcus Vale, Lena Okafor, Omar Haddad").putExtra("Trailer", "Qm4vT8xR2pL")
                .putExtra("Description", "A dock inspector finds a container.").putExtra("Genre", "Action,Thriller")
                .putExtra("Cat_Id", "1,7").putExtra("ImageTMDB", "/ironharbor_poster.jpg").putExtra("BgTMDB", "/ironharbor_backdrop.jpg")
                .putExtra("Rated", "R").putExtra("Runtime", "118 min").putExtra("IMDBRating", "7.2");
    }

    /**
     * Builds one string per laid-out child by joining the text of each given view id with single
     * spaces. For example, "1080p" and "7.6 MB" become "1080p 7.6 MB". The strings are sorted so
     * the assertions don't depend on adapter order. Only children counted by getChildCount are
     * read, so rows scrolled off screen are not included.
     */
    static List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) row.append(row.length() == 0 ? "" : " ").append(((TextView) list.getChildAt(i).findViewById(id)).getText());
            rows.add(row.toString());
        }
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void downloadButtonListsEachHostsQualitiesAndSubtitlesAndQueuesATap() {
        MovieDetailActivity detail = Screens.start(MovieDetailActivity.class, ironHarbor()).get();
        detail.findViewById(R.id.imgdownload).performClick();
        DownloadActivity activity = (DownloadActivity) Screens.follow(detail);
        assertEquals("Iron Harbor", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        // mediafire and vudeo give one link each (shown as 720p), fembed its four qualities; each row then shows its size
        RecyclerView list = activity.findViewById(R.id.recycleView);
        // Sorting is lexicographic, so "1080p" comes before "360p". The three "720p" rows are one
        // from each single-link host plus the 720p entry of the four-quality host.
        List<String> expected = Arrays.asList("1080p 7.6 MB", "360p 2.7 MB", "480p 3.8 MB", "720p 5.5 MB", "720p 5.5 MB", "720p 5.5 MB");
        // The test waits until the whole joined and sorted list matches, since the size texts may
        // not be filled in when the rows first appear.
        Screens.until(() -> rows(list, R.id.textjudul, R.id.textnameserver).equals(expected));

        RecyclerView subtitles = activity.findViewById(R.id.recycleView2);
        assertEquals(View.VISIBLE, subtitles.getVisibility());
        assertEquals(Arrays.asList("English", "Indonesian"), rows(subtitles, R.id.textjudul));

        // without storage permission a tap asks for it and queues nothing
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        // This tap happens before any permission is granted. It must only request both storage
        // permissions and leave the download queue empty.
        list.getChildAt(0).findViewById(R.id.card_view).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                asked.requestedPermissions);
        assertEquals(0, downloads.getRequestCount());

        // with it, a tap queues the row's file, and a subtitle tap its .srt
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The adapter position of the "1080p" item is looked up in activity.items because the list
        // order is not fixed. If no item has that title, the loop runs past the end and get
        // throws.
        int row = 0;
        while (!activity.items.get(row).title.equals("1080p")) row++;
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.card_view).performClick();
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The queued URI is the file link for the 1080p quality, not any of the embed links from
        // the intent.
        assertEquals("https://files.example/fembed/ir0nh4rb0r21k/1080p.wav", request.getUri().toString());
        assertEquals("Iron Harbor", request.getTitle().toString());
        // Per this assertion, the destination file name is the title with its space turned into an
        // underscore, followed by ".mp4".
        assertEquals("Iron_Harbor.mp4", request.getDestination().getLastPathSegment());

        // Subtitle position 0 is English. Its tap adds a second request whose URI is the English
        // .srt link taken unchanged from the extra.
        subtitles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        assertEquals(2, downloads.getRequestCount());
        assertEquals("https://subs.example/gtsub21/ironharbor/english.srt", shadowOf(downloads.getRequest(1)).getUri().toString());
    }

    /** "Subtitle" splits on "~" into rows, each on "-" into title and link; a new title's rows replace the last one's. */
    @Test
    public void subtitleExtraIsSplitIntoRowsThatReplaceTheLastTitles() {
        // A separate helper on the application context reads the same rows the activity writes.
        SubtitleDatabaseHelper database = new SubtitleDatabaseHelper(RuntimeEnvironment.getApplication());
        // The activity is only started, never held. Storing the subtitles is enough for the count
        // check that follows.
        Screens.start(DownloadActivity.class, new Intent().putExtra("Title", "A").putExtra("Embed", "none")
                .putExtra("Subtitle", "English-https://s.example/a.srt~French-https://s.example/b.srt~Korean-https://s.example/c.srt"));
        assertEquals(3, database.getCount());

        DownloadActivity second = Screens.start(DownloadActivity.class, new Intent().putExtra("Title", "B")
                .putExtra("Embed", "none").putExtra("Subtitle", "Indonesian-https://s.example/d.srt~Korean-https://s.example/e.srt")).get();
        // After the second start only its two rows remain, not five. Its Korean row carries the
        // new link, so nothing from the first start survives.
        List<Tag> tags = database.getSubtitles();
        assertEquals(2, tags.size());
        assertEquals("Indonesian", tags.get(0).key);
        assertEquals("https://s.example/d.srt", tags.get(0).value);
        assertEquals("Korean", tags.get(1).key);
        assertEquals("https://s.example/e.srt", tags.get(1).value);
        assertEquals(2, second.subtitleItems.size());

        // hyphens stay in titles and links; an empty extra stores no row
        Screens.start(DownloadActivity.class, new Intent().putExtra("Title", "C").putExtra("Embed", "none")
                .putExtra("Subtitle", "Pt-BR-https://s.example/pt-br/c.srt"));
        // Splitting keeps "Pt-BR" whole as the title and keeps the hyphens inside the link, so the
        // split is not made at the first hyphen.
        assertEquals("Pt-BR", database.getSubtitles().get(0).key);
        assertEquals("https://s.example/pt-br/c.srt", database.getSubtitles().get(0).value);
        // An empty "Subtitle" extra stores nothing and also clears the row left by the "C" start,
        // which brings the count to 0.
        Screens.start(DownloadActivity.class, new Intent().putExtra("Title", "D").putExtra("Embed", "none").putExtra("Subtitle", ""));
        assertEquals(0, database.getCount());
    }
}
