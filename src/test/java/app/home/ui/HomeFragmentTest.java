/*
 * Tests the home screen. The first test seeds one recent watch and one favourite and starts the
 * app at SplashActivity. It follows the splash to the main screen, waits for loading and reads the
 * title each item of every row binds. The update banner reads static fields on SplashActivity. So
 * the second test sets them and starts AdRateActivity directly, and clearSettings resets them
 * after each test so values cannot carry into the next one.
 */
package app.home.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.AdRateActivity;
import com.norvitor.shinehd.mainui.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.adapter.HomeMovieAdapter2;
import app.database.FavouriteDatabaseHelper;
import app.database.RecentWatchDatabaseHelper;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void clearSettings() {
        // The statics live for the whole JVM, so both chained assignments put every banner field
        // back to an empty string after each test.
        SplashActivity.updateTitle = SplashActivity.playStatus = SplashActivity.cancelButtonText = "";
        SplashActivity.textMessage = SplashActivity.buttonMessage = SplashActivity.linkMessage = "";
    }

    @Test
    public void rowsFillFromServerAndDatabaseBannerFollowsSettings() {
        Context context = RuntimeEnvironment.getApplication();
        ContentValues recent = new ContentValues();
        recent.put("idmovie", 3);
        recent.put("title", "Moonlit Caravan");
        recent.put("durationmovie", "600000");
        recent.put("fulldurationmovie", "7440000");
        recent.put("image", "/moonlitcaravan_poster.jpg");
        // There is one recent row at 600000 of 7440000, so the Continue watching list should end
        // with exactly one item.
        new RecentWatchDatabaseHelper(context).getWritableDatabase().insert("recentwatch", null, recent);
        ContentValues favourite = new ContentValues();
        favourite.put("id", "2");
        favourite.put("title", "The Last Orchard");
        favourite.put("year", "2019");
        // A favourite with only id, title and year is enough for it to appear in My list.
        new FavouriteDatabaseHelper(context).getWritableDatabase().insert("favourite", null, favourite);

        Activity splash = Screens.start(SplashActivity.class, null).get();
        // The test waits until the splash has queued its next activity, then follows it to get the
        // running main screen.
        Screens.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = Screens.follow(splash);
        // HomeFragment is hosted in R.id.container of the main activity.
        HomeFragment home = (HomeFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        // Rows are read only once the genre list has an adapter, the point the test takes as
        // loading finished.
        Screens.until(() -> home.genreRecycler.getAdapter() != null);

        View root = home.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.datafragment).getVisibility());
        // The top row binds its title into title_video, while the other movie rows below use
        // textName.
        assertEquals(Arrays.asList("Skyward Legion", "Moonlit Caravan", "Iron Harbor", "Seoul Night Shift", "The Last Orchard"),
                texts(root, R.id.rv_home, R.id.title_video));
        assertEquals(Arrays.asList("Han River Ghosts", "Skyward Legion", "Laugh Track", "Paper Giants", "Seoul Night Shift",
                "Moonlit Caravan", "The Last Orchard", "Iron Harbor"), texts(root, R.id.rv_latest, R.id.textName));
        assertEquals(Arrays.asList("Iron Harbor", "Skyward Legion", "Moonlit Caravan", "Seoul Night Shift", "Laugh Track",
                "The Last Orchard", "Han River Ghosts", "Paper Giants"), texts(root, R.id.rv_topten, R.id.textName));
        // For the most-viewed row only the item count is checked, not the order.
        assertEquals(8, texts(root, R.id.rv_mostview, R.id.textName).size());
        assertEquals(Arrays.asList("Skyward Legion", "Iron Harbor"), texts(root, R.id.rv_action, R.id.textName));
        assertEquals(Arrays.asList("Seoul Night Shift", "Han River Ghosts"), texts(root, R.id.rv_dcmov, R.id.textName));
        assertEquals(Arrays.asList("Iron Harbor", "Skyward Legion", "Seoul Night Shift"), texts(root, R.id.rv_homeaction, R.id.textName));
        assertEquals(Arrays.asList("Moonlit Caravan", "Skyward Legion", "Han River Ghosts"), texts(root, R.id.rv_homecomedy, R.id.textName));
        assertEquals(Arrays.asList("Paper Giants", "The Last Orchard"), texts(root, R.id.rv_storytrue, R.id.textName));
        // The trending and true-story rows are checked by item count only.
        assertEquals(3, count(root, R.id.rv_trending));
        assertEquals(3, count(root, R.id.rv_truestory));
        assertEquals(Arrays.asList("Action", "Comedy", "Drama", "Adventure", "Fantasy", "Biography", "Thriller"),
                texts(root, R.id.rv_genre, R.id.text));

        // a top row recycled from three genres (Skyward Legion) to two (Iron Harbor) hides the third and its dot
        RecyclerView top = root.findViewById(R.id.rv_home);
        HomeMovieAdapter2 adapter = (HomeMovieAdapter2) top.getAdapter();
        // One holder is bound to position 0, a movie with three genres, and then rebound to
        // position 2, which has two, to see that rebinding resets the genre views.
        RecyclerView.ViewHolder row = adapter.createViewHolder(top, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.gen3).getVisibility());
        adapter.bindViewHolder(row, 2);
        // With two genres, Thriller fills the second slot, and the third slot and the dot before
        // it are hidden rather than left over from the first bind.
        assertEquals("Thriller", ((TextView) row.itemView.findViewById(R.id.gen2)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.gen3).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.dot2).getVisibility());

        // updatedepan "tidak": no banner
        assertEquals(View.GONE, root.findViewById(R.id.update).getVisibility());
        // The Continue watching and My list sections show because each table has a row.
        assertEquals(View.VISIBLE, root.findViewById(R.id.recent).getVisibility());
        assertEquals(1, count(root, R.id.rv_recent));
        assertEquals(View.VISIBLE, root.findViewById(R.id.mylist).getVisibility());
        assertEquals(Arrays.asList("The Last Orchard"), texts(root, R.id.rv_my_list, R.id.textName));
    }

    @Test
    public void updateBannerShowsWhenSettingsSayAda() {
        // as the splash leaves them when the server's updatedepan is "ada"
        SplashActivity.updateTitle = SplashActivity.cancelButtonText = SplashActivity.playStatus = "ada";
        SplashActivity.textMessage = "Version 4 is out";
        SplashActivity.buttonMessage = "Update now";
        SplashActivity.linkMessage = "https://play.google.com/store/apps/details?id=com.norvitor.shinehd";
        // AdRateActivity starts without the splash, so it reads the statics exactly as set above.
        Activity main = Screens.start(AdRateActivity.class, null).get();
        View banner = main.findViewById(R.id.update);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Version 4 is out", ((TextView) main.findViewById(R.id.textsatu)).getText().toString());
        assertEquals("Update now", ((TextView) main.findViewById(R.id.buttonupdate)).getText().toString());
        // no watch history: the Continue watching row stays hidden
        assertEquals(View.GONE, main.findViewById(R.id.recent).getVisibility());

        // The update button sends ACTION_VIEW with linkMessage as its data.
        main.findViewById(R.id.buttonupdate).performClick();
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals(SplashActivity.linkMessage, update.getDataString());
        main.findViewById(R.id.textlater).performClick();
        // Tapping the later text hides the banner; the check accepts either GONE or INVISIBLE.
        assertTrue(banner.getVisibility() != View.VISIBLE);
    }

    /**
     * Returns the item count of the list's adapter; it throws a NullPointerException if the list
     * has no adapter yet.
     */
    private static int count(View root, int listId) {
        return ((RecyclerView) root.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The text each item of the list shows, each item bound as the list binds it. */
    private static List<String> texts(View root, int listId, int textId) {
        return Screens.texts(root.findViewById(listId), textId);
    }
}
