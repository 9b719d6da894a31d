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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.Screens;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Test
    public void homeGenreOpensItsMovies() {
        Activity main = Screens.start(AdRateActivity.class, null).get();
        RecyclerView genres = main.findViewById(R.id.rv_genre);
        Screens.until(() -> genres.getAdapter() != null);
        View fantasy = item(genres, 4);
        assertEquals("Fantasy", ((TextView) fantasy.findViewById(R.id.text)).getText().toString());
        fantasy.findViewById(R.id.card_view).performClick();

        Activity category = Screens.follow(main);
        Screens.until(() -> category.findViewById(R.id.shimmersearch).getVisibility() == View.GONE);
        assertEquals(CategoryActivity.class, category.getClass());
        assertEquals("Fantasy", category.getTitle().toString());
        assertEquals(Arrays.asList("Moonlit Caravan", "Skyward Legion", "Han River Ghosts"), titles(category.findViewById(R.id.vertical_courses_list)));
        assertEquals(View.GONE, category.findViewById(R.id.lyt_not_found).getVisibility());
    }

    /** Item i of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private static View item(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(((TextView) item(list, i).findViewById(R.id.textName)).getText().toString());
        }
        return out;
    }
}
