/*
 * Binds a list of MovieInfo items to home-screen rows, each with a Glide-loaded poster, the title,
 * up to three genre labels, a favourite toggle and a detail button. The favourite toggle asks
 * FavouriteDatabaseHelper at tap time whether the movie is stored, then either deletes it or
 * inserts a full copy of its fields into the "favourite" table. The detail button shares the
 * static ApiConfig.counter with HomeFragment.adThreshold. Below the threshold it opens
 * MovieDetailActivity and counts up; at or above it, it goes through AdInterstitialActivity and
 * resets the counter.
 */
package app.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ApiConfig;
import app.database.FavouriteDatabaseHelper;
import app.home.ui.HomeFragment;
import app.model.MovieInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.norvitor.shinehd.R;
import com.norvitor.shinehd.mainui.activity.AdInterstitialActivity;
import com.norvitor.shinehd.mainui.activity.MovieDetailActivity;

import java.util.ArrayList;

@SuppressWarnings({"unchecked", "WeakerAccess"})
public class HomeMovieAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Used by every bind for Glide, the database helper, the toasts and both startActivity calls.
    public Context context;
    // May be null, and getItemCount then reports zero. onBindViewHolder reads it by position with
    // no null check, so it relies on RecyclerView binding only positions below that count.
    public ArrayList<MovieInfo> movies;
    // Not set by the constructor. Each onBindViewHolder replaces it with a new helper, and the
    // favourite listener reads this field when tapped, so a tap uses whichever helper the latest
    // bind created.
    public FavouriteDatabaseHelper favoritesDb;

    public HomeMovieAdapter2(Context context, ArrayList<MovieInfo> movies) {
        this.movies = movies;
        this.context = context;
    }

    // Looks up the item_home child views once per inflated row, so later binds of a recycled row
    // reuse these references instead of calling findViewById again.
    public class HomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;
        public ImageView favoriteIcon;
        public ImageView detailIcon;
        public TextView genre1;
        public TextView genre2;
        public TextView genre3;
        public ImageView dot1;
        public ImageView dot2;

        public HomeViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.image_cover);
            title = view.findViewById(R.id.title_video);
            genre1 = view.findViewById(R.id.gen1);
            genre2 = view.findViewById(R.id.gen2);
            genre3 = view.findViewById(R.id.gen3);
            dot1 = view.findViewById(R.id.dot1);
            dot2 = view.findViewById(R.id.dot2);
            favoriteIcon = view.findViewById(R.id.imagefavo);
            detailIcon = view.findViewById(R.id.detailMovie);
        }
    }

    // viewType is ignored, so every row gets item_home and a HomeViewHolder, which the cast in
    // onBindViewHolder depends on. attachToRoot is false because RecyclerView attaches the row
    // itself.
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, parent, false);
        return new HomeViewHolder(view);
    }

    // The context must be an Activity, since MovieDetailActivity is started without
    // FLAG_ACTIVITY_NEW_TASK.
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // This cast holds because onCreateViewHolder returns only HomeViewHolder instances.
        final HomeViewHolder viewHolder = (HomeViewHolder) holder;
        final MovieInfo movie = movies.get(position);
        favoritesDb = new FavouriteDatabaseHelper(context);
        // The poster URL is the fixed w500 size path followed by imageTmdb, so "abc.jpg" loads
        // ".../t/p/w500/abc.jpg". DiskCacheStrategy.ALL keeps the downloaded image on disk for
        // later binds, and R.drawable.bg shows until the load finishes.
        String output = "http://image.tmdb.org/t/p/w500/" + movie.imageTmdb;
        Glide.with(context)
                .load(output)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg)
                .into(viewHolder.cover);

        viewHolder.title.setText(movie.title);

        String[] genres;
        // genre must be non-null. split drops trailing empty entries, so "Action,Drama," gives two
        // labels. Spaces after commas are kept, so "Action, Drama" shows " Drama" second.
        genres = movie.genre.split(",");

        // With two or more entries only the first three are shown, and a dot appears only before a
        // shown second or third label. An empty genre string splits to one empty entry, so genre1
        // is shown blank. A recycled row first hides the labels and dots its last movie showed.
        viewHolder.genre2.setVisibility(View.GONE);
        viewHolder.genre3.setVisibility(View.GONE);
        viewHolder.dot1.setVisibility(View.GONE);
        viewHolder.dot2.setVisibility(View.GONE);
        // For example, "Action,Drama" splits into two entries: k 0 fills genre1, k 1 shows genre2
        // and dot1, and genre3 and dot2 stay hidden from the resets above. For five entries, k 3
        // and k 4 match no branch and are skipped.
        if (genres.length > 1) {
            for (int k = 0; k < genres.length; k++) {
                if (k == 0) {
                    viewHolder.genre1.setVisibility(View.VISIBLE);
                    viewHolder.genre1.setText(genres[0]);
                }
                if (k == 1) {
                    viewHolder.genre2.setVisibility(View.VISIBLE);
                    viewHolder.dot1.setVisibility(View.VISIBLE);
                    viewHolder.genre2.setText(genres[1]);
                }
                if (k == 2) {
                    viewHolder.genre3.setVisibility(View.VISIBLE);
                    viewHolder.dot2.setVisibility(View.VISIBLE);
                    viewHolder.genre3.setText(genres[2]);
                }
            }
        } else {
            // With no comma, split returns the whole string as the single entry, so genre1 shows
            // it unchanged.
            viewHolder.genre1.setVisibility(View.VISIBLE);
            viewHolder.genre1.setText(genres[0]);
        }

        // Runs movieId through Integer so this key has the same form as the Integer written to the
        // "id" column in the insert below. The same string is used for the icon check and for both
        // branches of the tap.
        final String movieId = Integer.toString(Integer.valueOf(movie.movieId));
        // The icon is set on every bind, so a recycled row never keeps the previous movie's check
        // or plus icon.
        if (favoritesDb.isFavourite(movieId)) {
            viewHolder.favoriteIcon.setImageResource(R.drawable.ic_baseline_check_24);
        } else {
            viewHolder.favoriteIcon.setImageResource(R.drawable.ic_baseline_add_24);
        }

        // Favourite state is read from the database again on each tap rather than taken from bind
        // time. Successive taps on the same row therefore alternate between remove and add, and
        // the icon and toast follow whichever branch runs.
        viewHolder.favoriteIcon.setOnClickListener(view -> {
            ContentValues movieValues = new ContentValues();
            if (favoritesDb.isFavourite(movieId)) {
                favoritesDb.removeFavourite(movieId);
                viewHolder.favoriteIcon.setImageResource(R.drawable.ic_baseline_add_24);
                Toast.makeText(context, R.string.mylist_remove, Toast.LENGTH_SHORT).show();
            } else {
                // These keys are written as column names of the "favourite" table, so they have to
                // match the columns FavouriteDatabaseHelper defines. Only some MovieInfo fields
                // are stored: quality, bgTmdb, download and trailer are not among them.
                movieValues.put("id", Integer.valueOf(movie.movieId));
                movieValues.put("title", movie.title);
                movieValues.put("year", movie.year);
                movieValues.put("actors", movie.actors);
                movieValues.put("rating", movie.imdbRating);
                movieValues.put("rated", movie.rated);
                movieValues.put("country", movie.country);
                movieValues.put("writer", movie.writer);
                movieValues.put("url", movie.url);
                movieValues.put("imagetmdb", movie.imageTmdb);
                movieValues.put("urlfile", movie.urlFile);
                movieValues.put("embed", movie.embedUrl);
                movieValues.put("runtime", movie.runtime);
                movieValues.put("subtitle", movie.subtitle);
                movieValues.put("genre", movie.genre);
                movieValues.put("director", movie.director);
                movieValues.put("description", movie.description);
                movieValues.put("cat_id", movie.catId);
                movieValues.put("subtitlelist", movie.subtitleList);

                // The null nullColumnHack argument applies only when ContentValues is empty, and
                // this branch always fills all nineteen keys first.
                favoritesDb.getWritableDatabase().insert("favourite", null, movieValues);
                viewHolder.favoriteIcon.setImageResource(R.drawable.ic_baseline_check_24);
                Toast.makeText(context, R.string.mylist_add, Toast.LENGTH_SHORT).show();
            }
        });

        // Both branches send the same extras; their order has no effect. The first goes through
        // AdInterstitialActivity, which forwards them to MovieDetailActivity, and resets
        // ApiConfig.counter; the second opens the detail screen directly and counts up. Every
        // value goes through String.valueOf, so null fields arrive as "null", and Image is always
        // the literal "null".
        viewHolder.detailIcon.setOnClickListener(view -> {
            Intent intent;
            // Once the counter reaches the threshold it starts over from zero
            if (ApiConfig.counter >= HomeFragment.adThreshold) {
                // Extras go to the ad screen here, and it passes them on, so the detail screen
                // gets the same keys whichever branch ran.
                intent = new Intent(context, AdInterstitialActivity.class);
                intent.putExtra("Id", String.valueOf(movie.movieId));
                intent.putExtra("Title", String.valueOf(movie.title));
                intent.putExtra("Quality", String.valueOf(movie.quality));
                intent.putExtra("Year", String.valueOf(movie.year));
                intent.putExtra("Image", "null");
                intent.putExtra("IMDBRating", String.valueOf(movie.imdbRating));
                intent.putExtra("Rated", String.valueOf(movie.rated));
                intent.putExtra("Runtime", String.valueOf(movie.runtime));
                intent.putExtra("Actors", String.valueOf(movie.actors));
                intent.putExtra("ImageTMDB", String.valueOf(movie.imageTmdb));
                intent.putExtra("BgTMDB", String.valueOf(movie.bgTmdb));
                intent.putExtra("Urlfile", String.valueOf(movie.urlFile));
                intent.putExtra("Director", String.valueOf(movie.director));
                intent.putExtra("Writer", String.valueOf(movie.writer));
                intent.putExtra("EmbedURL", String.valueOf(movie.embedUrl));
                intent.putExtra("URL", String.valueOf(movie.url));
                intent.putExtra("Subtitle", String.valueOf(movie.subtitle));
                intent.putExtra("Genre", String.valueOf(movie.genre));
                intent.putExtra("Download", String.valueOf(movie.download));
                intent.putExtra("Trailer", String.valueOf(movie.trailer));
                intent.putExtra("Description", String.valueOf(movie.description));
                intent.putExtra("Country", String.valueOf(movie.country));
                intent.putExtra("Embed", String.valueOf(movie.embedUrl));
                intent.putExtra("Cat_Id", String.valueOf(movie.catId));
                context.startActivity(intent);
                // Reset only after the activity is started. For example, with adThreshold 3,
                // starting from 0, the first three taps raise the counter to 3 and the fourth
                // takes this branch and returns it to 0.
                ApiConfig.counter = 0;

            } else {
                // Same extras as the ad branch above, so MovieDetailActivity can read one key set
                // regardless of route.
                intent = new Intent(context, MovieDetailActivity.class);
                intent.putExtra("Id", String.valueOf(movie.movieId));
                intent.putExtra("Title", String.valueOf(movie.title));
                intent.putExtra("Quality", String.valueOf(movie.quality));
                intent.putExtra("Year", String.valueOf(movie.year));
                intent.putExtra("IMDBRating", String.valueOf(movie.imdbRating));
                intent.putExtra("Rated", String.valueOf(movie.rated));
                intent.putExtra("Runtime", String.valueOf(movie.runtime));
                intent.putExtra("Urlfile", String.valueOf(movie.urlFile));
                intent.putExtra("ImageTMDB", String.valueOf(movie.imageTmdb));
                intent.putExtra("BgTMDB", String.valueOf(movie.bgTmdb));
                intent.putExtra("Image", "null");
                intent.putExtra("EmbedURL", String.valueOf(movie.embedUrl));
                intent.putExtra("URL", String.valueOf(movie.url));
                intent.putExtra("Subtitle", String.valueOf(movie.subtitle));
                intent.putExtra("Actors", String.valueOf(movie.actors));
                intent.putExtra("Director", String.valueOf(movie.director));
                intent.putExtra("Writer", String.valueOf(movie.writer));
                intent.putExtra("Genre", String.valueOf(movie.genre));
                intent.putExtra("Download", String.valueOf(movie.download));
                intent.putExtra("Trailer", String.valueOf(movie.trailer));
                intent.putExtra("Description", String.valueOf(movie.description));
                intent.putExtra("Country", String.valueOf(movie.country));
                intent.putExtra("Embed", String.valueOf(movie.embedUrl));
                intent.putExtra("Cat_Id", String.valueOf(movie.catId));
                context.startActivity(intent);
                // Incremented only after the activity is started. In this file the counter changes
                // only here and in the reset of the ad branch.
                ApiConfig.counter += 1;
            }
        });

    }

    // A null list counts as zero rows, so an adapter built before the data arrives shows nothing
    // and never reaches the unchecked movies.get in bind.
    @Override
    public int getItemCount() {
        if (movies != null) {
            return movies.size();
        }
        return 0;
    }


}
