/*
 * Checks the movie detail screen opened from a home row. It verifies the header fields, the actor,
 * trailer and related lists, and the share and trailer intents. It also checks that the Play card
 * stores the subtitles and hands the player the watch link. The second test starts a movie with
 * empty extras right after one with full extras, to prove that nothing carries over from the
 * earlier movie into the player intent or the subtitle rows.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.home;
import static testsupport.Screens.item;
import static testsupport.Screens.next;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.SubtitleDatabaseHelper;
import app.home.ui.RelatedFragment;
import app.model.Tag;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailActivityTest {

    /** A home row opens the detail screen of its movie, with its lists, share and trailers. */
    @Test
    public void homeRowOpensDetailWithItsListsShareAndTrailers() {
        // home opens the home screen with the rv_action list ready. Its row 0 is Skyward Legion.
        ActivityController<AdRateActivity> home = home(R.id.rv_action);
        item(home.get(), R.id.rv_action, 0).performClick();
        MovieDetailActivity detail = next(home.get(), MovieDetailActivity.class).get();
        assertEquals("Skyward Legion", detail.titleText.getText().toString());
        // "139 min" in the data
        assertEquals("2h 19min", detail.runtimeText.getText().toString());
        assertEquals("Action", detail.firstGenreView.getText().toString());
        assertEquals("Adventure", detail.secondGenreView.getText().toString());
        assertEquals("Fantasy", detail.thirdGenreView.getText().toString());
        assertEquals(View.VISIBLE, detail.thirdGenreView.getVisibility());

        // Actors, trailers and the related fragment arrive separately, so the test waits until all
        // three are present. count returns 0 while an adapter is still missing, which lets the
        // condition be polled early.
        Screens.until(() -> count(detail.actorsRecycler) == 3 && count(detail.trailerRecycler) == 2
                && detail.fragmentManager.findFragmentById(R.id.Container) instanceof RelatedFragment);
        assertEquals("Lena Okafor", ((TextView) item(detail, R.id.rv_artis, 0).findViewById(R.id.txtname)).getText().toString());
        assertEquals(View.GONE, detail.actorsShimmer.getVisibility());
        RelatedFragment related = (RelatedFragment) detail.fragmentManager.findFragmentById(R.id.Container);
        assertEquals(3, count(related.recyclerView));

        detail.shareImage.performClick();
        // The share tap starts an ACTION_SEND chooser-free intent from the activity itself, so it
        // is read from the activity's shadow.
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Watch Skyward Legion in ShineHD"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.norvitor.shinehd"));

        item(detail, R.id.rv_trailer, 1).performClick();
        // The trailer row's view intent is read from the application's shadow, not the activity's.
        // This means that row starts it on the application context.
        Intent teaser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, teaser.getAction());
        assertEquals("https://www.youtube.com/watch?v=Nq1xS9dJ3bV", teaser.getDataString());

        // a related row opens that movie, whose trailer button plays its own trailer
        related.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        MovieDetailActivity other = next(detail, MovieDetailActivity.class).get();
        assertEquals("Iron Harbor", other.titleText.getText().toString());
        // 118 minutes is 1 × 60 + 58. Its "Action,Thriller" genre gives only two genres, so the
        // third genre view is hidden.
        assertEquals("1h 58min", other.runtimeText.getText().toString());
        assertEquals(View.GONE, other.thirdGenreView.getVisibility());
        other.trailerImage.performClick();
        Intent trailer = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        assertEquals("https://www.youtube.com/watch?v=Qm4vT8xR2pL", trailer.getDataString());
    }

    /** Play keeps hyphens in subtitle links; a movie without subtitles, runtime or watch link never gets the last one's link. */
    @Test
    public void playKeepsSubtitleLinksWholeAndNeverReusesTheLastMoviesLink() {
        MovieDetailActivity first = Screens.start(MovieDetailActivity.class, DownloadActivityTest.ironHarbor()
                .putExtra("Subtitle", "Pt-BR-https://subs.example/iron-harbor/pt-br.srt~English-https://subs.example/en.srt")).get();
        // The tap stores the subtitles at once, before the player intent appears, which is why
        // they can be read right after the click.
        first.playCard.performClick();
        List<Tag> tags = new SubtitleDatabaseHelper(first).getSubtitles();
        assertEquals("Pt-BR", tags.get(0).key);
        assertEquals("https://subs.example/iron-harbor/pt-br.srt", tags.get(0).value);
        Screens.until(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The player gets the watch link, not the "URL" extra. The player is started
        // asynchronously, so the test waits for it above.
        assertEquals("https://stream.example/watch/ironharbor.wav", shadowOf(first).getNextStartedActivity().getStringExtra("furl"));

        // Same movie, but with the "nolink" file key, no subtitles and no runtime. An empty
        // runtime must show as empty text.
        MovieDetailActivity other = Screens.start(MovieDetailActivity.class, DownloadActivityTest.ironHarbor()
                .putExtra("Urlfile", "nolink").putExtra("Subtitle", "").putExtra("Runtime", "")).get();
        assertEquals("", other.runtimeText.getText().toString());
        other.playCard.performClick();
        // The Play tap with an empty extra leaves no subtitle rows, so the rows stored by the
        // first movie are gone as well.
        assertEquals(0, new SubtitleDatabaseHelper(other).getCount());
        Screens.until(() -> shadowOf(other).peekNextStartedActivity() != null);
        // "furl" is empty rather than the first movie's watch link.
        assertEquals("", shadowOf(other).getNextStartedActivity().getStringExtra("furl"));
    }

    /**
     * Returns 0 while the list has no adapter yet.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
