/*
 * Binds MovieInfo items to most-watched rows showing a small poster, the title, the year and a
 * top-ten badge. Tapping anywhere on a row opens MovieDetailActivity with the movie's fields
 * passed as string extras. Unlike HomeMovieAdapter2 it has no favourite toggle and never reads or
 * changes ApiConfig.counter, so these taps never lead to the ad screen.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MovieInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.MovieDetailActivity;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class MostWatchedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Used for the Glide loads and to start the detail screen from the row listener.
    public Context context;
    // Null is allowed; getItemCount then returns zero, which keeps the unchecked movies.get in
    // onBindViewHolder from being reached.
    @Nullable public ArrayList<MovieInfo> movies;

    public MostWatchedAdapter(Context context, ArrayList<MovieInfo> movies) {
        this.movies = movies;
        this.context = context;
    }

    // Holds the item_movies_mostwatch child views for one inflated row, looked up once when the
    // row is created.
    public class MostWatchedViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public TextView year;
        public ImageView topTenBadge;
        public LinearLayout root;

        public MostWatchedViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.image);
            root = view.findViewById(R.id.rootLayout);
            title = view.findViewById(R.id.textName);
            year = view.findViewById(R.id.textYear);
            topTenBadge  = view.findViewById(R.id.topten);
        }
    }

    // Every row uses the same layout and holder type whatever viewType is passed, which the cast
    // in onBindViewHolder relies on.
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_movies_mostwatch, parent, false);
        return new MostWatchedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // This cast holds because onCreateViewHolder returns only MostWatchedViewHolder instances.
        final MostWatchedViewHolder viewHolder = (MostWatchedViewHolder) holder;
        // The context must be an Activity, since the detail screen is started without
        // FLAG_ACTIVITY_NEW_TASK.
        final MovieInfo movie = movies.get(position);

        // Uses the smaller w154 poster size; for imageTmdb "abc.jpg" the request is
        // ".../t/p/w154/abc.jpg". Glide shows R.drawable.bg until the image arrives and keeps it
        // in its disk cache.
        String output = "http://image.tmdb.org/t/p/w154/" + movie.imageTmdb;
        Glide.with(context)
                .load(output)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg)
                .into(viewHolder.cover);
        // Nothing in this adapter hides the badge, so every bound row shows it.
        viewHolder.topTenBadge.setVisibility(View.VISIBLE);

        viewHolder.title.setText(movie.title);
        viewHolder.year.setText(movie.year);


        // The listener is on the root layout, so a tap on the poster or the text opens the detail
        // screen. The extras use the same keys as the home adapter's detail intents, each passed
        // through String.valueOf.
        viewHolder.root.setOnClickListener(view -> {
            Intent intent = new Intent(context, MovieDetailActivity.class);
            intent.putExtra("Id",String.valueOf(movie.movieId));
            intent.putExtra("Title",String.valueOf(movie.title));
            intent.putExtra("Quality",String.valueOf(movie.quality));
            intent.putExtra("Year",String.valueOf(movie.year));
            intent.putExtra("Image","null");
            intent.putExtra("IMDBRating",String.valueOf(movie.imdbRating));
            intent.putExtra("Rated",String.valueOf(movie.rated));
            intent.putExtra("Runtime",String.valueOf(movie.runtime));
            intent.putExtra("Actors",String.valueOf(movie.actors));
            intent.putExtra("ImageTMDB",String.valueOf(movie.imageTmdb));
            intent.putExtra("Trailer",String.valueOf(movie.trailer));
            intent.putExtra("BgTMDB",String.valueOf(movie.bgTmdb));
            intent.putExtra("Urlfile",String.valueOf(movie.urlFile));
            intent.putExtra("Director",String.valueOf(movie.director));
            intent.putExtra("Writer",String.valueOf(movie.writer));
            intent.putExtra("EmbedURL",String.valueOf(movie.embedUrl));
            intent.putExtra("URL",String.valueOf(movie.url));
            intent.putExtra("Subtitle",String.valueOf(movie.subtitle));
            intent.putExtra("Genre",String.valueOf(movie.genre));
            intent.putExtra("Download",String.valueOf(movie.download));
            intent.putExtra("Description",String.valueOf(movie.description));
            intent.putExtra("Country",String.valueOf(movie.country));
            intent.putExtra("Embed",String.valueOf(movie.embedUrl));
            intent.putExtra("Cat_Id",String.valueOf(movie.catId));
            // Opens the detail screen directly on every tap, with no ad counter check.
            context.startActivity(intent);
        });

    }

    // A null list reports zero rows instead of throwing.
    @Override
    public int getItemCount() {
        if (movies != null) {
            return movies.size();
        }
        return 0;
    }
}
