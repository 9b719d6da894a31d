/*
 * Binds a list of movies into poster, title and year rows inflated from item_movies, and opens the
 * detail activity when a row is tapped. Posters come through Glide from a fixed base URL joined
 * with each movie's image path, with full disk caching and a placeholder. On a tap, every detail
 * field becomes a string extra, so the receiving screen gets only text, the numeric id included.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.model.MovieInfo;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MovieDetailActivity;

import java.util.ArrayList;

public class MovieAdapter extends RecyclerView.Adapter {

    /**
     * The same list reference the caller passed; null counts as zero rows.
     */
    public ArrayList<MovieInfo> movies;
    /**
     * Needed for the Glide requests and for starting MovieDetailActivity.
     */
    public Context context;

    public MovieAdapter(Context context, ArrayList<MovieInfo> movies) {
        this.context = context;

        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_movies, parent, false);

        return new MovieViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MovieViewHolder myViewHolder = (MovieViewHolder) holder;
        final MovieInfo movie = movies.get(position);
        // Joined by plain string concatenation, so a null image path yields a URL ending in
        // "null".
        String BASE_URL_IMAGE_TMDB = "http://image.tmdb.org/t/p/w154/";
        RequestManager requestManager = Glide.with(context);
        // Glide drops any earlier load bound to this ImageView, so rows reused while scrolling do
        // not show a stale poster from their previous movie.
        requestManager.load(BASE_URL_IMAGE_TMDB + movie.imageTmdb)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg)
                .into(myViewHolder.poster);

        myViewHolder.titleView.setText(movie.title);
        // Uses the text overload of setText, since year is a String and not an int resource id.
        myViewHolder.yearView.setText(movie.year);

        myViewHolder.rootLayout.setOnClickListener(view -> {

            Intent intent = new Intent(context, MovieDetailActivity.class);
            // String.valueOf writes the int id as decimal, so 42 becomes "42", and it maps a null
            // field to the text "null".
            intent.putExtra("Id", String.valueOf(movie.movieId));
            intent.putExtra("Title", String.valueOf(movie.title));
            intent.putExtra("Quality", String.valueOf(movie.quality));
            intent.putExtra("Year", String.valueOf(movie.year));
            // A fixed literal "null", independent of the movie.
            intent.putExtra("Image", "null");
            intent.putExtra("IMDBRating", String.valueOf(movie.imdbRating));
            intent.putExtra("Rated", String.valueOf(movie.rated));
            intent.putExtra("Runtime", String.valueOf(movie.runtime));
            intent.putExtra("Actors", String.valueOf(movie.actors));
            intent.putExtra("ImageTMDB", String.valueOf(movie.imageTmdb));
            intent.putExtra("Trailer", String.valueOf(movie.trailer));
            intent.putExtra("BgTMDB", String.valueOf(movie.bgTmdb));
            intent.putExtra("Urlfile", String.valueOf(movie.urlFile));
            intent.putExtra("Director", String.valueOf(movie.director));
            intent.putExtra("Writer", String.valueOf(movie.writer));
            intent.putExtra("EmbedURL", String.valueOf(movie.embedUrl));
            intent.putExtra("URL", String.valueOf(movie.url));
            intent.putExtra("Subtitle", String.valueOf(movie.subtitle));
            intent.putExtra("Genre", String.valueOf(movie.genre));
            intent.putExtra("Download", String.valueOf(movie.download));
            intent.putExtra("Description", String.valueOf(movie.description));
            intent.putExtra("Country", String.valueOf(movie.country));
            intent.putExtra("Embed", String.valueOf(movie.embedUrl));
            intent.putExtra("Cat_Id", String.valueOf(movie.catId));
            // Without FLAG_ACTIVITY_NEW_TASK, this start needs context to be an Activity.
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        if (movies != null) {
            return movies.size();
        }
        return 0;
    }

    /**
     * Looks up the four row views once, when the row is inflated.
     */
    public class MovieViewHolder extends RecyclerView.ViewHolder {

        public ImageView poster;
        public LinearLayout rootLayout;
        public TextView titleView, yearView;

        public MovieViewHolder(View itemView) {
            super(itemView);

            poster = itemView.findViewById(R.id.image);
            rootLayout = itemView.findViewById(R.id.rootLayout);
            titleView = itemView.findViewById(R.id.textName);
            yearView = itemView.findViewById(R.id.textYear);
        }
    }
}
