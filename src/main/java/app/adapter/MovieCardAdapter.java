/*
 * Shows movies as cards with a poster, title and year, and opens MovieDetailActivity for the
 * tapped movie. RecyclerView sizes the list with getItemCount, inflates item_movies rows in
 * onCreateViewHolder and fills them in onBindViewHolder. The click listener copies the movie's
 * fields into string extras under fixed keys and starts the detail screen through
 * safeStartActivity.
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

public class MovieCardAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList<MovieInfo> items;

    /**
     * Looks up the card's views once per inflated row; the ids must exist in item_movies or
     * binding fails on a null field.
     */
    public class MovieCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public LinearLayout rootLayout;
        public TextView titleView;
        public TextView yearView;

        public MovieCardViewHolder(View view) {
            super(view);
            this.poster = view.findViewById(R.id.image);
            this.rootLayout = view.findViewById(R.id.rootLayout);
            this.titleView = view.findViewById(R.id.textName);
            this.yearView = view.findViewById(R.id.textYear);
        }
    }

    /**
     * Uses the caller's list directly, and edits show after a notify call.
     */
    public MovieCardAdapter(Context context, ArrayList<MovieInfo> items) {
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
        // A null list counts as empty, so no cards are bound.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params while
        // RecyclerView does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies, parent, false);
        return new MovieCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Safe to cast because onCreateViewHolder ignores viewType and returns only this holder
        // type.
        MovieCardViewHolder holderItem = (MovieCardViewHolder) holder;
        final MovieInfo item = this.items.get(pos);
        // The base path already ends in a slash, so imageTmdb is expected without one: "abc.jpg"
        // gives ".../w154/abc.jpg". Glide cancels the recycled view's previous request and shows
        // bg while loading.
        Glide.with(context).load("http://image.tmdb.org/t/p/w154/" + item.imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(holderItem.poster);
        holderItem.titleView.setText(item.title);
        holderItem.yearView.setText(item.year);
        // Rebinding replaces the listener, so a recycled card always opens the movie captured in
        // item for its current position.
        holderItem.rootLayout.setOnClickListener(v -> {
            // Every value goes through String.valueOf, so each key holds text whatever the field's
            // type. The detail screen reads these extras by name, so a key changed here changes
            // what it receives.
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
            // Started without FLAG_ACTIVITY_NEW_TASK, so context has to be one that can start
            // activities itself, normally an Activity.
            safeStartActivity(context, intent);
        });
    }
}
