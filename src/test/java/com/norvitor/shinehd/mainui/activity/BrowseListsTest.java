/*
 * Tests the two home headers that open full grids. Each test starts AdRateActivity, taps a header,
 * follows the grid it starts and waits until the shimmer is hidden. It then reads the title every
 * grid item binds. The expected order comes from TITLES in both tests: reversed for New Added, and
 * ranked by the server's current view counts for Most Watched.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import testsupport.Screens;

/** The home headers that open the full New Added and Most Watched grids. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {
    /**
     * Index i holds the movie with id i + 1, which is how the view counts are looked up below.
     */
    static final List<String> TITLES = Arrays.asList("Iron Harbor", "The Last Orchard", "Moonlit Caravan", "Seoul Night Shift",
            "Paper Giants", "Laugh Track", "Skyward Legion", "Han River Ghosts");

    @Test
    public void newAddedHeaderOpensNewestFirst() {
        Activity grid = open(R.id.newrelease);
        assertEquals(NewAddedActivity.class, grid.getClass());
        assertEquals("New Added", grid.getTitle().toString());
        List<String> newest = new ArrayList<>(TITLES);
        // The New Added grid must list TITLES in reverse order.
        java.util.Collections.reverse(newest);
        assertEquals(newest, titles(grid));
    }

    @Test
    public void mostViewHeaderOpensMostShownFirst() {
        Activity grid = open(R.id.mostview);
        assertEquals(MostWatchedActivity.class, grid.getClass());
        assertEquals("Most Watch", grid.getTitle().toString());
        // showings may grow while other tests play movies: order by the server's count now
        Map<String, Integer> views = StubServer.views();
        List<String> expected = new ArrayList<>(TITLES);
        // Titles are ranked by the count stored under id index + 1, highest first; List.sort is
        // stable, so ties keep their TITLES order.
        expected.sort(Comparator.comparingInt((String t) -> views.get(String.valueOf(TITLES.indexOf(t) + 1))).reversed());
        assertEquals(expected, titles(grid));
    }

    private static Activity open(int header) {
        Activity main = Screens.start(AdRateActivity.class, null).get();
        main.findViewById(header).performClick();
        Activity grid = Screens.follow(main);
        Screens.until(() -> grid.findViewById(R.id.shimmersearch).getVisibility() == View.GONE);
        // A hidden shimmer marks loading done, and the not-found layout must stay hidden, so an
        // empty result fails here.
        assertEquals(View.GONE, grid.findViewById(R.id.lyt_not_found).getVisibility());
        return grid;
    }

    /** The titles the grid shows, each item bound as the grid binds it. */
    private static List<String> titles(Activity activity) {
        return Screens.texts(activity.findViewById(R.id.vertical_courses_list), R.id.textName);
    }
}
