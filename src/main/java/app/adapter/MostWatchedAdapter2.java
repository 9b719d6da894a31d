/*
 * Feeds a RecyclerView with one poster row per MovieInfo in the list it was given.
 * onCreateViewHolder inflates item_movies_mostwatch and caches its views in MostWatchedViewHolder.
 * onBindViewHolder loads the poster through Glide, sets title and year, and installs a click
 * listener. That listener copies the row's movie into string extras and passes the intent to
 * safeStartActivity. The context and the list are shared with the caller and read on every bind.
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

/**
 * Binds MovieInfo rows to a poster with title and year. A tap opens MovieDetailActivity with every
 * field as a string extra.
 */
public class MostWatchedAdapter2 extends RecyclerView.Adapter {
    /**
     * Glide.with ties each poster load to this context's lifecycle, and the detail intent is built
     * from it too.
     */
    public Context context;
    /**
     * Read on every count and bind. It may be null, which getItemCount treats as an empty list.
     */
    public ArrayList<MovieInfo> items;

    /**
     * Looks up the four views once per inflated row, so each bind only sets data on them.
     */
    public class MostWatchedViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public LinearLayout rootLayout;
        public TextView titleView;
        public TextView yearView;

        public MostWatchedViewHolder(View view) {
            super(view);
            this.poster = view.findViewById(R.id.image);
            this.rootLayout = view.findViewById(R.id.rootLayout);
            this.titleView = view.findViewById(R.id.textName);
            this.yearView = view.findViewById(R.id.textYear);
        }
    }

    /**
     * Stores the caller's list by reference, so edits reach the screen only after a notify call.
     */
    public MostWatchedAdapter2(Context context, ArrayList<MovieInfo> items) {
        this.items = items;
        this.context = context;
    }

    // Logs the call through SafeDK, then starts the activity if there is an intent.
    public static void safeStartActivity(Context context, Intent intent) {
        // Logs even when intent is null. context itself must not be null, or startActivity throws.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // No FLAG_ACTIVITY_NEW_TASK is added to the intent, so this start succeeds only when
        // context is an Activity.
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // No list means zero rows, so onBindViewHolder is never called with a null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies_mostwatch, parent, false);
        return new MostWatchedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // This cast holds because onCreateViewHolder makes nothing but MostWatchedViewHolder.
        MostWatchedViewHolder holderItem = (MostWatchedViewHolder) holder;
        // pos comes from RecyclerView and stays below getItemCount, which is items.size() whenever
        // items is non-null.
        final MovieInfo item = this.items.get(pos);
        // imageTmdb goes after the size segment's slash: "p.jpg" gives ".../t/p/w154/p.jpg", and a
        // leading slash would double it.
        Glide.with(context).load("http://image.tmdb.org/t/p/w154/" + item.imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(holderItem.poster);
        // title and year are Strings, and a null one leaves its TextView blank.
        holderItem.titleView.setText(item.title);
        holderItem.yearView.setText(item.year);
        // Replaced on each bind, so a reused view opens the movie bound to it now.
        holderItem.rootLayout.setOnClickListener(v -> {
            Intent intent = new Intent(context, MovieDetailActivity.class);
            // movieId is an int, so this is its decimal text; for example 42 gives "42".
            intent.putExtra("Id", String.valueOf(item.movieId));
            intent.putExtra("Title", String.valueOf(item.title));
            intent.putExtra("Quality", String.valueOf(item.quality));
            intent.putExtra("Year", String.valueOf(item.year));
            // Image is fixed to the text "null". Null reference fields below also arrive as "null"
            // via String.valueOf.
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
            // Embed and EmbedURL both carry embedUrl.
            intent.putExtra("Embed", String.valueOf(item.embedUrl));
            intent.putExtra("Cat_Id", String.valueOf(item.catId));
            // item is captured per bind, so a click sends the movie the row shows at that moment,
            // never one it showed before recycling.
            safeStartActivity(context, intent);
        });
    }
}
