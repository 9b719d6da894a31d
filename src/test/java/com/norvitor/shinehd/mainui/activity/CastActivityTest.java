/*
 * Walks from the newest-movies grid to one movie's detail screen and then to a cast member's
 * screen, checking each screen's list along the way. Each step clicks a bound row and then follows
 * the activity that click started. A step therefore only works once the previous screen's list has
 * its adapter, which is why the test waits for it before reading rows.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class CastActivityTest {

    @Test
    public void castMemberOpensTheirMovies() {
        Activity grid = Screens.start(NewAddedActivity.class, null).get();
        RecyclerView newest = grid.findViewById(R.id.vertical_courses_list);
        Screens.until(() -> newest.getAdapter() != null);
        // The name check pins grid position 7 to Iron Harbor. If the grid order changes, the test
        // fails here instead of on a later screen with a confusing list.
        View ironHarbor = Screens.bound(newest, 7);
        assertEquals("Iron Harbor", ((TextView) ironHarbor.findViewById(R.id.textName)).getText().toString());
        ironHarbor.findViewById(R.id.rootLayout).performClick();

        Activity detail = Screens.follow(grid);
        RecyclerView cast = detail.findViewById(R.id.rv_artis);
        Screens.until(() -> cast.getAdapter() != null);
        assertEquals(Arrays.asList("Marcus Vale", "Lena Okafor", "Omar Haddad"), Screens.texts(cast, R.id.txtname));
        Screens.bound(cast, 0).findViewById(R.id.rootLayout).performClick();

        Activity actor = Screens.follow(detail);
        // The shimmer placeholder turning GONE is used as the sign that the cast screen has
        // loaded. Only after that are the title and the movie rows read. The three titles are the
        // movies of the first cast member clicked.
        Screens.until(() -> actor.findViewById(R.id.shimmersearch).getVisibility() == View.GONE);
        assertEquals(CastActivity.class, actor.getClass());
        assertEquals("Marcus Vale", actor.getTitle().toString());
        assertEquals(Arrays.asList("Iron Harbor", "Laugh Track", "Skyward Legion"), Screens.texts(actor.findViewById(R.id.vertical_courses_list), R.id.textName));
        assertEquals(View.GONE, actor.findViewById(R.id.lyt_not_found).getVisibility());
    }

}
