/*
 * Taps rows of the recent-watch adapter and checks what reaches the subtitle database and which
 * activity starts. The test builds the adapter over two watched movies, binds one view holder to
 * the first, taps its root layout and reads the stored subtitles. It then rebinds the same holder
 * to the second movie and taps again. That second tap shows that binding replaces the earlier
 * row's data, that it leaves the subtitle table empty, and that it still starts AdsRecentPlay.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import app.database.SubtitleDatabaseHelper;
import app.model.MovieInfo;
import app.model.Tag;

import com.norvitor.shinehd.mainui.activity.AdsRecentPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecentAdapterTest {

    /**
     * Each movie is saved at 65000 of 360000 with the same stream url, so the two rows differ only
     * in their subtitle string.
     */
    static MovieInfo watched(String subtitle) {
        MovieInfo movie = new MovieInfo();
        movie.movieId = 1;
        movie.title = "Iron Harbor";
        movie.durationMovie = "65000";
        movie.fullDurationMovie = "360000";
        movie.url = "https://stream.example/watch/ironharbor.wav";
        movie.subtitle = subtitle;
        return movie;
    }

    /** A tap keeps hyphens in subtitle names and links, and a movie without subtitles still plays. */
    @Test
    public void tapStoresWholeSubtitleLinksAndPlaysWithoutSubtitles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first string holds two entries split by "~", each a name and a link joined by a
        // hyphen, and the name and links carry hyphens of their own; the second movie has an empty
        // string.
        RecentAdapter adapter = new RecentAdapter(activity, new ArrayList<>(Arrays.asList(
                watched("Pt-BR-https://subs.example/iron-harbor/pt-br.srt~English-https://subs.example/iron-harbor/en.srt"),
                watched(""))));
        SubtitleDatabaseHelper subtitles = new SubtitleDatabaseHelper(activity);

        // A FrameLayout serves as the parent, and viewType 0 is passed because positions are bound
        // directly below.
        RecentAdapter.RecentViewHolder row = (RecentAdapter.RecentViewHolder) adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, 0);
        row.rootLayout.performClick();
        List<Tag> tags = subtitles.getSubtitles();
        assertEquals(2, tags.size());
        // The key "Pt-BR" and the whole link as value show that each entry is cut where its link
        // starts, not at the first hyphen or at every hyphen.
        assertEquals("Pt-BR", tags.get(0).key);
        assertEquals("https://subs.example/iron-harbor/pt-br.srt", tags.get(0).value);
        assertEquals("https://subs.example/iron-harbor/en.srt", tags.get(1).value);

        adapter.bindViewHolder(row, 1);
        // This empties the started-activity queue, so the check below sees only what the second
        // tap starts.
        shadowOf(activity).clearNextStartedActivities();
        row.rootLayout.performClick();
        // An empty subtitle string stores nothing, yet the tap still starts the AdsRecentPlay
        // screen.
        assertEquals(0, subtitles.getCount());
        assertEquals(AdsRecentPlay.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
