/*
 * Tests two home taps that pass through an ad activity before the real target. Each test peeks at
 * the intent the home screen sent, starts it as the ad screen and checks that the ad screen
 * finishes itself. It then compares the intent the ad screen forwards with the sent one, key by
 * key, so extras must survive the hop. The second test also starts the player from the forwarded
 * intent and checks its stream, start position and subtitles.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.home;
import static testsupport.Screens.item;
import static testsupport.Screens.next;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;

import app.data.ApiConfig;
import app.database.RecentWatchDatabaseHelper;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    /** The top row's detail button shows the interstitial, then the detail screen with the same extras. */
    @Test
    public void topRowDetailPassesThroughInterstitial() {
        ActivityController<AdRateActivity> home = home(R.id.rv_home);
        // Taps the detail button inside the first item of the top row.
        item(home.get(), R.id.rv_home, 0).findViewById(R.id.detailMovie).performClick();
        assertEquals(0, ApiConfig.counter);
        // Peeking leaves the intent in the started-activity queue, unlike getNextStartedActivity.
        Intent sent = shadowOf(home.get()).peekNextStartedActivity();
        AdInterstitialActivity ad = next(home.get(), AdInterstitialActivity.class).get();
        // The ad screen has finished by now, so it does not remain behind the screen it forwards
        // to.
        assertTrue(ad.isFinishing());
        Intent forwarded = shadowOf(ad).peekNextStartedActivity();
        // Every string extra but Embed must arrive unchanged; a dropped string extra would read as
        // null and fail.
        for (String key : sent.getExtras().keySet()) {
            // the detail screen reads the embed link from EmbedURL only
            if (!key.equals("Embed")) assertEquals(key, sent.getStringExtra(key), forwarded.getStringExtra(key));
        }
        MovieDetailActivity detail = next(ad, MovieDetailActivity.class).get();
        // The detail screen opened from the forwarded intent shows the first top-row movie,
        // Skyward Legion.
        assertEquals("Skyward Legion", detail.titleText.getText().toString());
    }

    /** A Continue watching row shows the ad screen, then the player 5 s before the saved position. */
    @Test
    public void continueWatchingRowPassesThroughAdToPlayer() {
        // Two subtitle entries are joined by "~", each a name, a hyphen and a link.
        String subtitle = "English-https://subs.example/gtsub21/ironharbor/english.srt~Indonesian-https://subs.example/gtsub21/ironharbor/indonesian.srt";
        ContentValues row = new ContentValues();
        row.put("idmovie", 1);
        row.put("title", "Iron Harbor");
        row.put("durationmovie", "65000");
        row.put("fulldurationmovie", "360000");
        row.put("image", "/ironharbor_poster.jpg");
        row.put("url", "https://stream.example/watch/ironharbor.wav");
        // The row is saved at 65000 of 360000 ms, with a stream url and the subtitles above.
        row.put("subtitle", subtitle);
        RecentWatchDatabaseHelper recent = new RecentWatchDatabaseHelper(RuntimeEnvironment.getApplication());
        recent.getWritableDatabase().insert("recentwatch", null, row);
        recent.close();

        ActivityController<AdRateActivity> home = home(R.id.rv_home);
        assertTrue(home.get().findViewById(R.id.rv_recent).isShown());
        item(home.get(), R.id.rv_recent, 0).performClick();
        // The tap shows a ProgressDialog before the ad screen starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Intent sent = shadowOf(home.get()).peekNextStartedActivity();
        // 65000 saved becomes 60000 sent: 65000 − 5000, so playback resumes 5 s early.
        assertEquals("60000", sent.getStringExtra("Duration"));
        AdsRecentPlay ad = next(home.get(), AdsRecentPlay.class).get();
        assertTrue(ad.isFinishing());
        Intent forwarded = shadowOf(ad).getNextStartedActivity();
        assertEquals(MoviePlayerActivity.class.getName(), forwarded.getComponent().getClassName());
        // Here every extra, Duration included, must be forwarded unchanged.
        for (String key : sent.getExtras().keySet()) {
            assertEquals(key, sent.getStringExtra(key), forwarded.getStringExtra(key));
        }

        MoviePlayerActivity screen = Screens.player(forwarded).get();
        // The test waits until the player knows the media length before it reads the position.
        Screens.until(() -> screen.player.getDuration() > 0);
        assertEquals("https://stream.example/watch/ironharbor.wav", screen.streamUrl);
        // The position must lie within 1000 ms of 60000.
        assertEquals(60000, screen.player.getCurrentPosition(), 1000);
        // the row wrote the movie's subtitles for the player's picker
        assertEquals(2, screen.subtitles.size());
        assertEquals("Indonesian", screen.subtitles.get(1).key);
        assertEquals("https://subs.example/gtsub21/ironharbor/indonesian.srt", screen.subtitles.get(1).value);
    }
}
