/*
 * Opens the home screen, taps the fifth genre card and checks that the category screen it starts
 * is titled after that genre and lists that genre's movies.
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
public class CategoryActivityTest {

    @Test
    public void homeGenreOpensItsMovies() {
        Activity main = Screens.start(AdRateActivity.class, null).get();
        RecyclerView genres = main.findViewById(R.id.rv_genre);
        Screens.until(() -> genres.getAdapter() != null);
        // Position 4 is asserted to be Fantasy before the click, so a reordered genre list fails
        // at this point rather than on the category screen.
        View fantasy = Screens.bound(genres, 4);
        assertEquals("Fantasy", ((TextView) fantasy.findViewById(R.id.text)).getText().toString());
        fantasy.findViewById(R.id.card_view).performClick();

        Activity category = Screens.follow(main);
        // The category list is read only after its shimmer is GONE. The empty-result layout must
        // also stay GONE, because the genre has three movies.
        Screens.until(() -> category.findViewById(R.id.shimmersearch).getVisibility() == View.GONE);
        assertEquals(CategoryActivity.class, category.getClass());
        assertEquals("Fantasy", category.getTitle().toString());
        assertEquals(Arrays.asList("Moonlit Caravan", "Skyward Legion", "Han River Ghosts"), Screens.texts(category.findViewById(R.id.vertical_courses_list), R.id.textName));
        assertEquals(View.GONE, category.findViewById(R.id.lyt_not_found).getVisibility());
    }

}
