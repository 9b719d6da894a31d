/*
 * Binds a list of MovieInfo entries to poster rows in a RecyclerView. Each row shows the poster
 * loaded through Glide along with the title and year. A tap packs the movie's fields into string
 * extras and opens MovieDetailActivity. The adapter keeps a reference to the caller's list and
 * reads it on every bind, so callers must notify the adapter after changing that list.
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
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MovieDetailActivity;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class MovieAdapter3 extends RecyclerView.Adapter {
    public ArrayList<MovieInfo> items;
    public Context context;

    /**
     * Looks up the row's views once per inflated layout, so later binds reuse them instead of
     * searching the view tree again.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {
        public ImageView poster;
        public TextView nameText,yearText;
        public LinearLayout rootLayout;

        public MovieViewHolder(View view) {
            super(view);
            poster=view.findViewById(R.id.image);
            rootLayout=view.findViewById(R.id.rootLayout);
            nameText=view.findViewById(R.id.textName);
            yearText=view.findViewById(R.id.textYear);
        }
    }


    public MovieAdapter3(Context context, ArrayList<MovieInfo> items) {
        this.items=items;
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies, parent, false);
        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieViewHolder myViewHolder=(MovieViewHolder) holder;
        // position must be a valid index into items, which getItemCount keeps within range.
        final MovieInfo movie=items.get(position);
        RequestManager requestManager= Glide.with(context);
        // DiskCacheStrategy.ALL caches both the fetched and the resized image, so rebinding a row
        // doesn't fetch it again. The placeholder shows while the poster loads.
        requestManager.load("http://image.tmdb.org/t/p/w154/" + movie.imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg).into(myViewHolder.poster);
        myViewHolder.nameText.setText(movie.title);
        myViewHolder.yearText.setText(movie.year);
        // The listener captures this bind's movie, so a recycled row gets a fresh listener for its
        // new movie on its next bind.
        myViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context,MovieDetailActivity.class);
                // Each value goes through String.valueOf, so a null field arrives as the text
                // "null" rather than as a missing extra.
                i.putExtra("Id",String.valueOf(movie.movieId));
                i.putExtra("Title",String.valueOf(movie.title));
                i.putExtra("Quality",String.valueOf(movie.quality));
                i.putExtra("Year",String.valueOf(movie.year));
                // Image always carries the literal text "null"; the poster path travels in
                // ImageTMDB instead.
                i.putExtra("Image","null");
                i.putExtra("IMDBRating",String.valueOf(movie.imdbRating));
                i.putExtra("Rated",String.valueOf(movie.rated));
                i.putExtra("Runtime",String.valueOf(movie.runtime));
                i.putExtra("Actors",String.valueOf(movie.actors));
                i.putExtra("ImageTMDB",String.valueOf(movie.imageTmdb));
                i.putExtra("Trailer",String.valueOf(movie.trailer));
                i.putExtra("BgTMDB",String.valueOf(movie.bgTmdb));
                i.putExtra("Urlfile",String.valueOf(movie.urlFile));
                i.putExtra("Director",String.valueOf(movie.director));
                i.putExtra("Writer",String.valueOf(movie.writer));
                i.putExtra("EmbedURL",String.valueOf(movie.embedUrl));
                i.putExtra("URL",String.valueOf(movie.url));
                i.putExtra("Subtitle",String.valueOf(movie.subtitle));
                i.putExtra("Genre",String.valueOf(movie.genre));
                i.putExtra("Download",String.valueOf(movie.download));
                i.putExtra("Description",String.valueOf(movie.description));
                i.putExtra("Country",String.valueOf(movie.country));
                // Embed repeats embedUrl, the same value already sent as EmbedURL.
                i.putExtra("Embed",String.valueOf(movie.embedUrl));
                i.putExtra("Cat_Id",String.valueOf(movie.catId));
                // The launch goes through the static helper below, which logs before starting the
                // activity.
                safeStartActivity(context, i);
            }
        });

    }

    // Logs the call, then starts the activity unless the intent is null.
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind runs and items.get is never reached.
        return (items != null) ? items.size() : 0;
    }
}
