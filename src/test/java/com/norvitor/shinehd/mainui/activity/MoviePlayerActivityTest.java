/*
 * Covers MoviePlayerActivity as reached from the detail screen's Play card. The first test checks
 * subtitle picking, the saved watch position, the Resume state on the detail screen, and the
 * Continue watching row on home. The second test checks the five-minute rule for keeping a
 * position. The third checks which ExoPlayer media source a link gets. Controllers are paused and
 * resumed by hand to mimic navigation, because the saving on pause and the refreshing on resume
 * are what the assertions read back.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.home;
import static testsupport.Screens.item;
import static testsupport.Screens.next;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecentAdapter;
import app.database.RecentWatchDatabaseHelper;
import app.model.MovieInfo;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class MoviePlayerActivityTest {
    /**
     * The watch link the service returns for Skyward Legion. It doubles as a link that must get a
     * progressive source.
     */
    private static final String WATCH = "https://stream.example/watch/skywardlegion.wav";

    /** Play on the detail screen, pick a subtitle, leave, see and remove the Continue watching row. */
    @Test
    public void playPicksSubtitleSavesPositionAndContinueWatchingFollows() {
        ActivityController<AdRateActivity> home = home(R.id.rv_action);
        item(home.get(), R.id.rv_action, 0).performClick();
        ActivityController<MovieDetailActivity> detail = next(home.get(), MovieDetailActivity.class);
        // Home is paused here so that the later home.resume() runs its resume path again and
        // reloads Continue watching.
        home.pause();
        ActivityController<MoviePlayerActivity> player = play(detail);
        // The Play tap asks the service about the movie's file key before the player starts.
        assertTrue(StubServer.hits().contains("GET https://service.example/apiroot/api/apigt59new.php?checkdomain=skywardlegion"));
        MoviePlayerActivity screen = player.get();
        assertEquals(WATCH, screen.streamUrl);

        // the "name-url~name-url" list is split into the picker; a pick merges the subtitle track
        Screens.until(() -> screen.player.getDuration() > 0);
        screen.subtitleMovieLayout.performClick();
        assertEquals(View.VISIBLE, screen.subtitleLayout.getVisibility());
        View english = item(screen, R.id.subview, 0);
        assertEquals("English", ((TextView) english.findViewById(R.id.textjudul)).getText().toString());
        assertEquals("Indonesian", ((TextView) item(screen, R.id.subview, 1).findViewById(R.id.textjudul)).getText().toString());
        english.findViewById(R.id.card_view).performClick();
        assertEquals(View.GONE, screen.subtitleLayout.getVisibility());
        assertEquals("Load English Subtitles", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // The test waits for a SubRip track among the current track groups, and for a duration
        // again, so that the seek below lands on prepared media.
        Screens.until(() -> hasTrack(screen, "application/x-subrip") && screen.player.getDuration() > 0);

        // leaving with more than five minutes left keeps the position and the stream link
        screen.player.seekTo(30000);
        player.pause();
        ArrayList<MovieInfo> saved = new RecentWatchDatabaseHelper(screen).getRecentWatches();
        assertEquals(1, saved.size());
        assertEquals("30000", saved.get(0).durationMovie);
        assertEquals("360000", saved.get(0).fullDurationMovie);
        assertEquals(WATCH, saved.get(0).url);

        // the detail screen turns to Resume with the time left
        detail.resume();
        // 330000 ms left is shown as "5m".
        assertEquals("Resume", detail.get().playStatusText.getText().toString());
        assertEquals("5m", detail.get().remainingText.getText().toString());
        assertEquals(View.VISIBLE, detail.get().progressLayout.getVisibility());
        // The detail screen is paused so the home resume below acts as the screen on top.
        detail.pause();

        home.resume();
        RecyclerView recent = home.get().findViewById(R.id.rv_recent);
        assertTrue(recent.isShown());
        assertEquals(1, recent.getAdapter().getItemCount());
        item(home.get(), R.id.rv_recent, 0);
        RecentAdapter.RecentViewHolder row = (RecentAdapter.RecentViewHolder) recent.findViewHolderForAdapterPosition(0);
        // The ring progress is 30000 / 360000 = 8.33%, shown as 8.
        assertEquals(8f, row.circularProgress.getProgress(), 0f);
        row.removeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pending main-looper work is run so that the adapter and the database reflect the
        // removal.
        Screens.idle();
        assertEquals(0, recent.getAdapter().getItemCount());
        assertEquals(View.GONE, home.get().findViewById(R.id.recent).getVisibility());
        assertTrue(new RecentWatchDatabaseHelper(screen).getRecentWatches().isEmpty());
    }

    /** Resume passes the saved position; leaving within the last five minutes drops the entry. */
    @Test
    public void resumeStartsAtSavedPositionAndFinishingClearsIt() {
        ActivityController<AdRateActivity> home = home(R.id.rv_action);
        item(home.get(), R.id.rv_action, 0).performClick();
        ActivityController<MovieDetailActivity> detail = next(home.get(), MovieDetailActivity.class);
        MovieDetailActivity screen = detail.get();
        ActivityController<MoviePlayerActivity> first = play(detail);
        Screens.until(() -> first.get().player.getDuration() > 0);
        // 360000 − 59000 = 301000 ms left, just over five minutes, so the entry is kept and the
        // next Play resumes from it.
        first.get().player.seekTo(59000);
        first.pause();
        detail.resume();
        assertEquals("Resume", screen.playStatusText.getText().toString());
        assertEquals("5m", screen.remainingText.getText().toString());

        ActivityController<MoviePlayerActivity> second = play(detail);
        // The second player receives the saved 59000 as its "duration" extra.
        assertEquals("59000", second.get().duration);
        Screens.until(() -> second.get().player.getDuration() > 0);
        // 360000 − 61000 = 299000 ms left, under five minutes, so the pause deletes the entry.
        second.get().player.seekTo(61000);
        second.pause();
        assertTrue(new RecentWatchDatabaseHelper(screen).getRecentWatches().isEmpty());
        detail.resume();
        assertEquals("Play", screen.playStatusText.getText().toString());
        assertEquals(View.GONE, screen.progressLayout.getVisibility());
        // With no entry left, the next Play passes "0".
        assertEquals("0", play(detail).get().duration);
    }

    /** The stream type follows the file name in the link's path. */
    @Test
    public void mediaSourceFollowsFileName() {
        assertEquals(DashMediaSource.class, source("https://stream.example/live/show.mpd"));
        // Matching ignores case and looks at the path's file name only, so ".mpd" in the query
        // does not make the link DASH.
        assertEquals(HlsMediaSource.class, source("https://stream.example/live/SHOW.M3U8?token=a.mpd"));
        assertEquals(SsMediaSource.class, source("https://stream.example/live/show.ism/Manifest"));
        assertEquals(ProgressiveMediaSource.class, source(WATCH));
    }

    /**
     * Starts the player directly with the minimum extras. The player is released so that playback
     * stops, and the class of the media source it built is returned.
     */
    private static Class<?> source(String url) {
        Intent intent = new Intent().putExtra("idmov", "7").putExtra("furl", url).putExtra("Duration", "0").putExtra("Title", "Skyward Legion");
        MoviePlayerActivity screen = Screens.start(MoviePlayerActivity.class, intent).get();
        screen.player.release();
        return screen.mediaSource.getClass();
    }

    /**
     * Clicks Play, waits for the started intent, then pauses the detail screen as leaving it
     * would, which lets the detail's resume path run later.
     */
    private static ActivityController<MoviePlayerActivity> play(ActivityController<MovieDetailActivity> detail) {
        detail.get().playCard.performClick();
        Screens.until(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        detail.pause();
        return player(detail.get());
    }

    /**
     * Takes the next intent the activity started, checks that it targets the player, and builds a
     * controller from it.
     */
    private static ActivityController<MoviePlayerActivity> player(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Screens.player(intent);
    }

    /**
     * Only the first format of each track group is compared with the MIME type.
     */
    private static boolean hasTrack(MoviePlayerActivity screen, String mimeType) {
        TrackGroupArray groups = screen.player.getCurrentTrackGroups();
        for (int i = 0; i < groups.length; i++) {
            if (mimeType.equals(groups.get(i).getFormat(0).sampleMimeType)) return true;
        }
        return false;
    }
}
