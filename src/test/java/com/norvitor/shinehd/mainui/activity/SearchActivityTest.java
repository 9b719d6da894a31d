/*
 * Drives the home screen's search bar through to SearchActivity. A query is typed on
 * AdRateActivity and sent by the button or by Enter. The test waits for the new screen's shimmer
 * to hide before reading its grid. Three searches in turn check a match, a miss that shows the
 * not-found layout, and how a query with & and # reaches StubServer.
 */
package com.norvitor.shinehd.mainui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norvitor.shinehd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;
import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void homeSearchBarOpensMatchesOrNotFound() {
        Activity main = Screens.start(AdRateActivity.class, null).get();
        TextView bar = main.findViewById(R.id.et_search_bar);

        // typed text with a space reaches the server as one query
        bar.setText("Iron Harbor");
        main.findViewById(R.id.btn_search).performClick();
        // follow starts the screen the home screen launched last, and loaded waits until that
        // screen's result has arrived before anything reads the grid.
        Activity found = loaded(Screens.follow(main));
        assertEquals(SearchActivity.class, found.getClass());
        assertEquals("Iron Harbor", found.getTitle().toString());
        assertEquals(Arrays.asList("Iron Harbor"), titles(found));
        assertEquals(View.GONE, found.findViewById(R.id.lyt_not_found).getVisibility());

        bar.setText("Nothing like it");
        // Only the key-down event is sent, so the bar must start the search on ACTION_DOWN alone.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Activity none = loaded(Screens.follow(main));
        assertEquals(SearchActivity.class, none.getClass());
        assertEquals(Collections.emptyList(), titles(none));
        assertEquals(View.VISIBLE, none.findViewById(R.id.lyt_not_found).getVisibility());

        // "&" and "#" stay part of the query
        bar.setText("Tom & Jerry #2");
        main.findViewById(R.id.btn_search).performClick();
        loaded(Screens.follow(main));
        // hits() records the raw request line, so a space must appear as %20, & as %26 and # as
        // %23; an unencoded & would split the parameter, and an unencoded # would end it.
        assertTrue(StubServer.hits().contains("GET https://service.example/apiroot/api/apigt59new.php?search=Tom%20%26%20Jerry%20%232"));
    }

    private static Activity loaded(Activity activity) {
        Screens.until(() -> activity.findViewById(R.id.shimmersearch).getVisibility() == View.GONE);
        return activity;
    }

    /** The titles the grid shows, each item bound as the grid binds it. */
    private static List<String> titles(Activity activity) {
        // Items are bound one by one, so titles are read even for items the grid has not laid out.
        return Screens.texts(activity.findViewById(R.id.vertical_courses_list), R.id.textName);
    }
}
