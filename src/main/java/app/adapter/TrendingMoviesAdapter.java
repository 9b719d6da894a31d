package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MovieInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MovieDetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

/**
 * Shows trending movies as a row of wide backdrop images and opens MovieDetailActivity for the
 * tapped one. RecyclerView sizes the list with getItemCount, inflates item_movies_trending rows in
 * onCreateViewHolder and, in onBindViewHolder, loads each MovieInfo's homeBackdrop. The bound
 * click listener passes the movie's fields as string extras to safeStartActivity.
 */
public class TrendingMoviesAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<MovieInfo> items;

    /**
     * Only an image and a click target are held, since these rows show no title or year; both ids
     * must exist in item_movies_trending.
     */
    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public RelativeLayout rootLayout;

        public TrendingViewHolder(View view) {
            super(view);
            this.poster = view.findViewById(R.id.image);
            this.rootLayout = view.findViewById(R.id.rootLayout);
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits show only after the caller
     * notifies the adapter.
     */
    public TrendingMoviesAdapter(Context context, ArrayList<MovieInfo> items) {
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
        // A null list counts as empty, so no rows are bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the parent's layout params and leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies_trending, parent, false);
        return new TrendingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder returns only TrendingViewHolder.
        TrendingViewHolder holderItem = (TrendingViewHolder) holder;
        final MovieInfo item = this.items.get(pos);
        // homeBackdrop is appended with no separator, so it must begin with a slash: "/p.jpg" gives
        // ".../t/p/w780/p.jpg".
        Glide.with(context).load("http://image.tmdb.org/t/p/w780" + item.homeBackdrop).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(holderItem.poster);
        // Writes the backdrop path to the debug log under the tag "image" on every bind, including
        // rebinds of recycled rows.
        Log.d("image", item.homeBackdrop);
        // The listener is replaced on each bind and captures item, so a recycled row opens the
        // movie it currently shows.
        holderItem.rootLayout.setOnClickListener(v -> {
            // Each value is converted with String.valueOf so every key carries text; the key set
            // and names match the other movie adapters, so the detail screen gets the same extras
            // from any of them.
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
            intent.putExtra("BgTMDB", String.valueOf(item.bgTmdb));
            intent.putExtra("Urlfile", String.valueOf(item.urlFile));
            intent.putExtra("Director", String.valueOf(item.director));
            intent.putExtra("Writer", String.valueOf(item.writer));
            intent.putExtra("EmbedURL", String.valueOf(item.embedUrl));
            intent.putExtra("URL", String.valueOf(item.url));
            intent.putExtra("Subtitle", String.valueOf(item.subtitle));
            intent.putExtra("Genre", String.valueOf(item.genre));
            intent.putExtra("Download", String.valueOf(item.download));
        intent.putExtra("Trailer", String.valueOf(item.trailer));
            intent.putExtra("Description", String.valueOf(item.description));
            intent.putExtra("Country", String.valueOf(item.country));
            intent.putExtra("Embed", String.valueOf(item.embedUrl));
            intent.putExtra("Cat_Id", String.valueOf(item.catId));
            // Started without FLAG_ACTIVITY_NEW_TASK, so context must be able to start activities
            // directly, normally an Activity.
            safeStartActivity(context, intent);
        });
    }
}
