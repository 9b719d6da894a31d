/*
 * Handles the Yes button of the remove dialog. It deletes the movie from the recent-watch database
 * and drops it from the adapter's list with a remove animation. Once the table is empty, it hides
 * the home screen's recent section. It relies on the adapter's recentDb having been created during
 * an earlier bind.
 */
package app.adapter;

import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;

import app.home.ui.HomeFragment;
import app.model.MovieInfo;

public class RemoveClickListener implements DialogInterface.OnClickListener {
    public final MovieInfo movie;
    public final int position;
    public final RecentAdapter adapter;

    public RemoveClickListener(RecentAdapter recentAdapter, MovieInfo movieInfo, int position) {
        movie=movieInfo;
        adapter=recentAdapter;
        this.position=position;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        adapter.recentDb.removeRecentWatch(String.valueOf(movie.movieId));
        // The bound position goes stale after earlier removals, so look the item up again.
        int index=adapter.items.indexOf(movie);
        if(index>=0){
            adapter.items.remove(index);
            adapter.notifyItemRemoved(index);
        }
        // Counts the whole table rather than the list, so the section hides only when the database
        // itself holds no rows.
        Cursor cursor= adapter.recentDb.getReadableDatabase().rawQuery("SELECT  * FROM recentwatch", null);
        int count= cursor.getCount();
        cursor.close();
        if(count<=0){
            HomeFragment.recentLayout.setVisibility(View.GONE);
        }
    }
}
