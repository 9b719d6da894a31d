/*
 * Helpers the UI tests share to run screens in the order the app opens them. start brings up
 * StubServer and an activity, and follow and next launch whatever a screen has started. idle and
 * until pump the main looper. RecyclerView items are read either by waiting for a laid-out holder
 * or by binding a fresh holder per position. player builds MoviePlayerActivity step by step, so
 * its track selector can be changed between create and start.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.norvitor.shinehd.mainui.activity.AdRateActivity;
import com.norvitor.shinehd.mainui.activity.MoviePlayerActivity;
import com.norvitor.shinehd.mainui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs screens as the app joins them: background loads run on real threads against the
 * stand-in server, their results arrive on the main looper, which these helpers idle.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * The server is started first because setup runs the whole lifecycle up to resume, and a
     * screen may send requests at once. The single idle afterwards runs only work already queued;
     * loads that finish later need until.
     */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        StubServer.start();
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** Starts the screen that the given one started last, as the system would. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each call moves on to the
        // next started screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        // An intent with no component names no class to start, so it counts as no screen.
        if (next == null || next.getComponent() == null) {
            fail("no screen started from " + from.getClass().getSimpleName());
        }
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, next).get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen, reached from the splash as the app reaches it, once the given home row is bound. */
    public static ActivityController<AdRateActivity> home(int row) {
        Activity splash = start(SplashActivity.class, new Intent()).get();
        // peek keeps the intent queued, so next can take it afterwards.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<AdRateActivity> home = next(splash, AdRateActivity.class);
        RecyclerView list = home.get().findViewById(row);
        // Only a non-null adapter is awaited, so a row bound with no items also passes.
        until(() -> list.getAdapter() != null);
        return home;
    }

    /** Starts the screen that the given one started, checking that it is of the given type. */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // With no screen started, intent is null and this line throws before the assertion is
        // checked.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The item view at the position of a list on the screen, once laid out. */
    public static View item(Activity screen, int list, int position) {
        RecyclerView rv = screen.findViewById(list);
        // A holder exists only once the list has laid out that position, so an item that is never
        // laid out ends in failure after 20 s.
        until(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Starts the player on the intent. Robolectric's AudioTrack takes any amount of sound at
     * once, so playback would run far ahead of the test clock; the player is kept without audio
     * output and its position follows the test clock.
     */
    public static ActivityController<MoviePlayerActivity> player(Intent intent) {
        StubServer.start();
        // Only create runs here, so the track parameters are set before start and the later
        // lifecycle steps.
        ActivityController<MoviePlayerActivity> player = Robolectric.buildActivity(MoviePlayerActivity.class, intent).create();
        MoviePlayerActivity screen = player.get();
        DefaultTrackSelector.ParametersBuilder parameters = screen.trackSelector.buildUponParameters();
        for (int i = 0; i < screen.player.getRendererCount(); i++) {
            // Every renderer is set explicitly, audio disabled and all others enabled, so no
            // earlier setting can leave a non-audio renderer off.
            parameters.setRendererDisabled(i, screen.player.getRendererType(i) == C.TRACK_TYPE_AUDIO);
        }
        screen.trackSelector.setParameters(parameters);
        // These are the steps setup() runs after create.
        player.start().postCreate(null).resume().visible();
        idle();
        return player;
    }

    /** Item i of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    public static View bound(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A new holder is created and bound on each call, so the item can be read even when the
        // list has not laid it out; the view returned is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The text each item of the list shows in the given view; none while it has no adapter. */
    public static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a list with no adapter gives an empty result.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) bound(list, i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void until(BooleanSupplier condition) {
        // The limit uses wall-clock time, not the looper's clock, because the awaited work runs on
        // real threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 20 s");
            try {
                // The pause gives background threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
