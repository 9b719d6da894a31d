/*
 * Fills a RecyclerView list of movies, each row showing a poster, a title and a year, and opens
 * MovieDetailActivity when a row is tapped. RecyclerView sizes the list with getItemCount,
 * inflates item_movies rows in onCreateViewHolder and binds one MovieInfo per row in
 * onBindViewHolder. The bound click listener packs the movie's fields into string extras and
 * passes the intent to safeStartActivity.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MovieInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MovieDetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class MovieListAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<MovieInfo> items;

    /**
     * Holds the row's poster, root, title and year views, found once in item_movies; a missing id
     * leaves a null field that fails on bind.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public LinearLayout rootLayout;
        public TextView titleView;
        public TextView yearView;

        public MovieViewHolder(View view) {
            super(view);
            this.poster = view.findViewById(R.id.image);
            this.rootLayout = view.findViewById(R.id.rootLayout);
            this.titleView = view.findViewById(R.id.textName);
            this.yearView = view.findViewById(R.id.textYear);
        }
    }

    /**
     * Holds the caller's list, not a copy, and changes appear after the caller notifies.
     */
    public MovieListAdapter(Context context, ArrayList<MovieInfo> items) {
        this.items = items;
        this.context = context;
    }

    // Logs the call through SafeDK, then starts the activity if there is an intent.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so the RecyclerView stays empty instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params; attachToRoot is false because RecyclerView adds the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // onCreateViewHolder creates only MovieViewHolder, so this cast cannot fail for rows of
        // this adapter.
        MovieViewHolder holderItem = (MovieViewHolder) holder;
        final MovieInfo item = this.items.get(pos);
        // imageTmdb is appended directly after "w154/", so it should carry no leading slash, as in
        // "x.jpg" becoming ".../w154/x.jpg". Glide drops the old request on the reused view first.
        Glide.with(context).load("http://image.tmdb.org/t/p/w154/" + item.imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(holderItem.poster);
        holderItem.titleView.setText(item.title);
        holderItem.yearView.setText(item.year);
        // The listener is reset on each bind and captures item, so a reused row opens the movie
        // now shown in it.
        holderItem.rootLayout.setOnClickListener(v -> {
            // The extras are all strings made by String.valueOf, sent under the key names the
            // detail screen looks up; renaming a key here changes what that screen gets.
            Intent intent = new Intent(context, MovieDetailActivity.class);
            intent.putExtra("Id", String.valueOf(item.movieId));
            intent.putExtra("Title", String.valueOf(item.title));
            intent.putExtra("Quality", String.valueOf(item.quality));
            intent.putExtra("Year", String.valueOf(item.year));
            intent.putExtra("Image", "null");
            intent.putExtra("IMDBRating", String.valueOf(item.imdbRating));
            intent.putExtra("Rated", String.valueOf(item.rated));
            intent.putExtra("Runtime", String.valueOf(item.runtime));
            intent.putExtra("Actors", String.valueOf(item.actors));
            intent.putExtra("ImageTMDB", String.valueOf(item.imageTmdb));
        intent.putExtra("Trailer", String.valueOf(item.trailer));
            intent.putExtra("BgTMDB", String.valueOf(item.bgTmdb));
            intent.putExtra("Urlfile", String.valueOf(item.urlFile));
            intent.putExtra("Director", String.valueOf(item.director));
            intent.putExtra("Writer", String.valueOf(item.writer));
            intent.putExtra("EmbedURL", String.valueOf(item.embedUrl));
            intent.putExtra("URL", String.valueOf(item.url));
            intent.putExtra("Subtitle", String.valueOf(item.subtitle));
            intent.putExtra("Genre", String.valueOf(item.genre));
            intent.putExtra("Download", String.valueOf(item.download));
            intent.putExtra("Description", String.valueOf(item.description));
            intent.putExtra("Country", String.valueOf(item.country));
            intent.putExtra("Embed", String.valueOf(item.embedUrl));
            intent.putExtra("Cat_Id", String.valueOf(item.catId));
            // No FLAG_ACTIVITY_NEW_TASK is set, so context should be an Activity or another
            // context that can start activities without it.
            safeStartActivity(context, intent);
        });
    }
}
