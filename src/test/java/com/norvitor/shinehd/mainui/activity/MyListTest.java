/*
 * Checks the favourite toggles on the home top row and on the detail screen against the stored My
 * List. Each toggle shows a toast and switches its icon between the check and add drawables. After
 * every change, myList pauses and resumes home so that the My List section is rebuilt from storage
 * and then checked.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screens.home;
import static testsupport.Screens.item;
import static testsupport.Screens.next;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyListTest {

    /** The toggles on the home top row and on the detail screen add and remove; My List follows. */
    @Test
    public void favouriteTogglesAddAndRemoveAndMyListFollows() {
        ActivityController<AdRateActivity> home = home(R.id.rv_home);
        // My List is hidden while it is empty.
        assertEquals(View.GONE, home.get().findViewById(R.id.mylist).getVisibility());
        ImageView topRow = item(home.get(), R.id.rv_home, 0).findViewById(R.id.imagefavo);
        topRow.performClick();
        assertEquals("Added to My List", ShadowToast.getTextOfLatestToast());
        // Icons are compared by the resource id the drawable was created from. See icon.
        assertEquals(R.drawable.ic_baseline_check_24, icon(topRow));
        // One entry, whose first row is the movie just added.
        assertEquals("Skyward Legion", myList(home, 1));

        // the row opens the movie, whose toggle starts from the stored state
        item(home.get(), R.id.rv_my_list, 0).performClick();
        MovieDetailActivity detail = next(home.get(), MovieDetailActivity.class).get();
        assertEquals("Skyward Legion", detail.titleText.getText().toString());
        // The detail toggle starts from the stored state, shown by the check icon, not from a
        // default.
        assertEquals(R.drawable.ic_baseline_check_24, icon(detail.favoriteImage));
        detail.favoriteImage.performClick();
        assertEquals("Removed from My List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_add_24, icon(detail.favoriteImage));
        assertEquals(null, myList(home, 0));
        detail.favoriteImage.performClick();
        assertEquals("Added to My List", ShadowToast.getTextOfLatestToast());
        assertEquals("Skyward Legion", myList(home, 1));

        // the home toggle reads the stored state again on each tap
        topRow.performClick();
        assertEquals("Removed from My List", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_baseline_add_24, icon(topRow));
        assertEquals(null, myList(home, 0));
    }

    /** Returns to the home screen and gives the title of the first My List row, if shown. */
    private static String myList(ActivityController<AdRateActivity> home, int size) {
        // Pausing and resuming home reloads My List. size 0 means the section must be hidden and
        // null is returned. Otherwise the row count must equal size.
        home.pause().resume();
        RecyclerView list = home.get().findViewById(R.id.rv_my_list);
        assertEquals(size > 0, home.get().findViewById(R.id.mylist).isShown());
        if (size == 0) return null;
        assertEquals(size, list.getAdapter().getItemCount());
        return ((TextView) item(home.get(), R.id.rv_my_list, 0).findViewById(R.id.textName)).getText().toString();
    }

    /**
     * Returns the drawable resource id Robolectric recorded for the view's current image.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
