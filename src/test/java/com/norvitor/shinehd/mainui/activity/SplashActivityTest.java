/*
 * Checks the launch screen three ways. The manifest's launcher intent must resolve to
 * SplashActivity, whose layout holds the Lottie view. With no active network, a Connection Problem
 * dialog appears after a one-second delay, and its positive button finishes the screen. With a
 * network, SplashActivity's static fields are filled from StubServer's settings answer, and the
 * app then opens AdRateActivity with HomeFragment in its container.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.home.ui.HomeFragment;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherIntentStartsSplashWithItsLayout() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) throws IndexOutOfBoundsException if nothing in this package is registered for
        // MAIN with the LAUNCHER category.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);

        // The activity gets the same launcher intent a home-screen launch would give it.
        Activity activity = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        LottieAnimationView animation = activity.findViewById(R.id.animation_view);
        assertNotNull(animation);
    }

    @Test
    public void noNetworkShowsConnectionProblemAfterOneSecond() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // A null active network is how ConnectivityManager reports no connection; it is set before
        // the activity is built, so the splash never sees a connection.
        shadowOf((ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Built directly rather than through Screens.start, so this test does not start StubServer
        // itself.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // the splash animation's frames already move the clock while the screen shows; idle past the 1 s delay in any case
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // AppCompat's AlertDialog keeps its title in the alertTitle view, so this reads the title
        // actually shown.
        assertEquals("Connection Problem", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // peek leaves the started-activity queue untouched; null means the splash opened no screen
        // while offline.
        assertNull(shadowOf(activity).peekNextStartedActivity());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog runs a button's listener through a message on the main looper, so the looper
        // is idled before checking isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNetworkLoadsSettingsAndOpensMainScreen() {
        Activity splash = Screens.start(SplashActivity.class, null).get();
        // Settings arrive from a background thread, so the looper is idled repeatedly until the
        // splash starts its next screen.
        Screens.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // These values are kept in static fields of SplashActivity, so they can be read after the
        // splash has moved on.
        assertEquals("ada", SplashActivity.playStatus);
        assertEquals("tidak", SplashActivity.updateTitle);
        assertEquals("ada", SplashActivity.cancelButtonText);
        assertEquals("Update now", SplashActivity.buttonMessage);
        assertEquals("https://play.google.com/store/apps/details?id=com.norvitor.shinehd", SplashActivity.linkMessage);
        assertTrue(SplashActivity.textMessage.startsWith("ShineHD 3.1 is out"));

        Activity main = Screens.follow(splash);
        assertEquals(AdRateActivity.class, main.getClass());
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }
}
