/*
 * Shows one movie's detail screen, built from values passed in the launching Intent, and lets the
 * user play, download, share or bookmark it. onCreate copies every extra into fields, binds the
 * views and wires the click handlers. It then starts up to three background fetches whose
 * onPostExecute methods fill the actor, trailer and related lists on the main thread. Playback
 * either starts the player directly, or first runs WatchUrlTask, which stores a link in the static
 * watchUrl and then calls startPlayer. Resume progress comes from the watch-history store in both
 * onCreate and onResume, so returning from the player refreshes it.
 */
package com.norvitor.shinehd.mainui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ApiConfig;
import app.database.FavouriteDatabaseHelper;
import app.database.RecentWatchDatabaseHelper;
import app.database.SubtitleDatabaseHelper;
import app.model.Header;
import app.model.MovieInfo;
import app.model.StringPair;
import app.adapter.CastAdapter;
import app.adapter.TrailerAdapter;
import app.home.ui.RelatedFragment;

import app.base.net.util.NetworkUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.daasuu.ahp.AnimateHorizontalProgressBar;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvitor.shinehd.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public, so the static helpers startPlayer and shareMovie, as well as the inner
 * task classes, read and write them directly.
 */
public class MovieDetailActivity extends AppCompatActivity {

    public ImageView backgroundImage, coverImage, moreTextButton, lessTextButton, shareImage, downloadImage, favoriteImage, trailerImage;
    public TextView descriptionText, playStatusText, titleText, remainingText, runtimeText, ratedText, yearText, imdbText, firstGenreView, secondGenreView, thirdGenreView;
    /**
     * resumePosition holds a watched position as a decimal string. The progress code treats it as
     * milliseconds. It stays "0" until the history store has an entry, and startPlayer sends it on
     * as "Duration".
     */
    public String title, pageUrl, subtitle, resumePosition = "0";

    public RecyclerView actorsRecycler, trailerRecycler;
    public SubtitleDatabaseHelper subtitleDb;
    public ShimmerFrameLayout actorsShimmer, moreShimmer, trailerShimmer;

    public AnimateHorizontalProgressBar progressBar;
    public CardView playCard;

    /**
     * Each pair holds an actor's name (first) and picture URL (second), as parsed by CastTask.
     */
    public ArrayList<StringPair> actorList;
    /**
     * Each entry holds a trailer's name and its YouTube video key, as parsed by TrailerTask.
     */
    public ArrayList<Header> trailerList;

    public RecentWatchDatabaseHelper historyDb;
    public FavouriteDatabaseHelper favoriteDb;
    /**
     * Static, so one value is shared by all instances. WatchUrlTask sets it just before
     * startPlayer reads it as the "furl" extra.
     */
    public static String watchUrl = "";
    /**
     * The "" given to urlFile here is replaced in onCreate by the "Urlfile" extra.
     */
    public String embedUrl, description, movieId, trailerId, urlFile = "";

    public RelativeLayout progressLayout;
    public CastAdapter actorAdapter;
    public TrailerAdapter trailerAdapter;
    /**
     * Movie metadata taken from the Intent and passed on unchanged to the player, the favourites
     * row and the download screen.
     */
    public String imageTmdb, backdropTmdb, year, imdbRating, rated, runtime, genre, categoryId, director, writer, country, fullDuration, actors;
    public MaxInterstitialAd interstitialAd;
    /**
     * Goes up by one on each failed ad load and sets the exponent of the retry delay.
     */
    public int adRetryCount;
    public FragmentManager fragmentManager;
    /**
     * Collects related movies from RelatedTask. The list is handed to RelatedFragment through its
     * static relatedItems field.
     */
    public ArrayList<MovieInfo> relatedList;

    /**
     * Runs the whole screen setup in one pass. The ad setup comes first, then the Intent extras,
     * view binding, metadata display, the play, favourite, share and download handlers, and
     * finally the background fetches.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_detail);

        // The initialization callback is empty, and the ad is created and loaded right after this
        // call without waiting for it.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {

            }
        });
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // The interstitial's ad unit id comes from a string resource.
        interstitialAd = new MaxInterstitialAd( getString(R.string.adsapplovin), this );
        interstitialAd.loadAd();

        // onAdLoaded shows the ad as soon as isReady reports true, so the interstitial appears
        // whenever a load finishes, including after a delayed retry.
        interstitialAd.setListener( new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd)
            {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'

                if (interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdDisplayed(final MaxAd maxAd) { }

            @Override
            public void onAdHidden(final MaxAd maxAd)
            {
            }

            @Override
            public void onAdClicked(final MaxAd maxAd) { }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // Interstitial ad failed to load
                // Retry with exponentially higher delays up to a maximum delay of 64 seconds

                adRetryCount++;
                // The exponent is capped at 6. With adRetryCount at 1, 3 and 9 the delays are 2, 8
                // and 64 seconds.
                long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, adRetryCount ) ) );

                // The no-argument Handler uses the looper of the thread that delivered the failure
                // callback.
                new Handler().postDelayed( new Runnable() {
                    @Override
                    public void run()
                    {
                        interstitialAd.loadAd();
                    }
                }, delayMillis );
            }

            // A display failure reloads at once, with no delay and without changing adRetryCount.
            @Override
            public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error)
            {
                // Interstitial ad failed to display; load the next ad.
                interstitialAd.loadAd();
            }
        });
        // This shows the ad directly, in addition to the show call made from onAdLoaded.
        interstitialAd.showAd();

        // Lets the layout extend behind the status bar while keeping its insets stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // getStringExtra returns null for an absent key. Later code calls methods on runtime,
        // genre, categoryId, backdropTmdb, urlFile, embedUrl, pageUrl and subtitle, so the
        // launching Intent must supply all of these.
        Intent intent = getIntent();
        movieId = intent.getStringExtra("Id");
        title = intent.getStringExtra("Title");
        pageUrl = intent.getStringExtra("URL");
        subtitle = intent.getStringExtra("Subtitle");
        embedUrl = intent.getStringExtra("EmbedURL");
        trailerId = intent.getStringExtra("Trailer");
        description = intent.getStringExtra("Description");
        imageTmdb = intent.getStringExtra("ImageTMDB");
        year = intent.getStringExtra("Year");
        urlFile = intent.getStringExtra("Urlfile");
        imdbRating = intent.getStringExtra("IMDBRating");
        rated = intent.getStringExtra("Rated");
        runtime = intent.getStringExtra("Runtime");
        genre = intent.getStringExtra("Genre");
        categoryId = intent.getStringExtra("Cat_Id");
        director = intent.getStringExtra("Director");
        writer = intent.getStringExtra("Writer");
        actors = intent.getStringExtra("Actors");
        country = intent.getStringExtra("Country");
        backdropTmdb = intent.getStringExtra("BgTMDB");
        // The three store helpers are built on the application context, not on the activity.
        subtitleDb = new SubtitleDatabaseHelper(getApplicationContext());
        favoriteDb = new FavouriteDatabaseHelper(getApplicationContext());
        historyDb = new RecentWatchDatabaseHelper(getApplicationContext());
        backgroundImage = findViewById(R.id.bgimage);
        coverImage = findViewById(R.id.coverimage);
        descriptionText = findViewById(R.id.description);
        moreTextButton = findViewById(R.id.moretext);
        lessTextButton = findViewById(R.id.lesstext);
        actorsRecycler = findViewById(R.id.rv_artis);
        actorsShimmer = findViewById(R.id.shimeractor);
        trailerShimmer = findViewById(R.id.shimertrailer);
        moreShimmer = findViewById(R.id.shimermore);
        titleText = findViewById(R.id.titlevideo);
        playCard = findViewById(R.id.playcard);
        favoriteImage = findViewById(R.id.imgfavorite);
        playStatusText = findViewById(R.id.playstatuscard);
        remainingText = findViewById(R.id.textremain);
        progressBar = findViewById(R.id.animate_progress_bar);
        progressLayout = findViewById(R.id.progressmovies);
        trailerImage = findViewById(R.id.imageTrailer);
        runtimeText = findViewById(R.id.runtime);
        ratedText = findViewById(R.id.rated);
        yearText = findViewById(R.id.year);
        imdbText = findViewById(R.id.imdbrated);
        downloadImage = findViewById(R.id.imgdownload);
        firstGenreView = findViewById(R.id.gen1);
        secondGenreView = findViewById(R.id.gen2);
        thirdGenreView = findViewById(R.id.gen3);
        shareImage = findViewById(R.id.share);
        trailerRecycler = findViewById(R.id.rv_trailer);

        // Each shimmer runs until the matching task's onPostExecute hides it. Without a network,
        // or with an empty response, it keeps running.
        actorsShimmer.startShimmer();
        moreShimmer.startShimmer();
        trailerShimmer.startShimmer();

        // Kept so that RelatedTask can replace the related-movies container later.
        fragmentManager= getSupportFragmentManager();
        relatedList = new ArrayList<>();

        actorList = new ArrayList<StringPair>();
        trailerList = new ArrayList<Header>();

        titleText.setText(title);

        descriptionText.setText(description);
        descriptionText.setMaxLines(3);
        // Only descriptions longer than 200 characters get more/less handlers. These swap the two
        // buttons' visibility and toggle the line limit between 3 and unlimited.
        if (descriptionText != null && descriptionText.getText().length() > 200) {
            moreTextButton.setOnClickListener(v -> {
                moreTextButton.setVisibility(View.GONE);
                lessTextButton.setVisibility(View.VISIBLE);
                descriptionText.setMaxLines(Integer.MAX_VALUE);
            });
            lessTextButton.setOnClickListener(v -> {
                moreTextButton.setVisibility(View.VISIBLE);
                lessTextButton.setVisibility(View.GONE);
                descriptionText.setMaxLines(3);
            });

        } else {
            // Shorter text has nothing to expand, so the more button is hidden.
            moreTextButton.setVisibility(View.GONE);
        }

        // A runtime without digits, such as "N/A" or "", is shown as is and never parsed.
        if (runtime.replaceAll("[^0-9]","").isEmpty()) {
            runtimeText.setText(runtime);
        } else {
            // Every non-digit is stripped before parsing, so "135 min" becomes 135 and shows "2h
            // 15min".
            int mins = Integer.parseInt(runtime.replaceAll("[^0-9]",""));
            // All digits are joined before parsing, so "1h 30m" is read as 130 minutes and shown
            // as "2h 10min".
            int hours = mins / 60;
            int remain = mins % 60;
            runtimeText.setText(hours+"h "+remain+"min");
        }

        ratedText.setText(rated);
        yearText.setText(year);
        imdbText.setText(imdbRating);

        // Genres and category ids are paired by position in the two comma-split lists, with no
        // trimming. For example, "Action,Drama" with "3,7" shows two chips, and tapping Drama
        // opens CategoryActivity with Id "7" and name "Drama".
        String[] genreList = genre.split(",");
        String[] categoryIdList = categoryId.split(",");
        // Only the first three genres get a chip; the rest are ignored. A string without a comma,
        // including "", goes to the else branch and fills just the first chip, because splitting
        // "" gives a one-element array.
        if (genreList.length > 1) {
            for (int i = 0; i < genreList.length; i++) {
                if (i == 0) {
                    firstGenreView.setVisibility(View.VISIBLE);
                    firstGenreView.setText(genreList[0]);
                    firstGenreView.setOnClickListener(v -> {
                        Intent intent1 = new Intent(this, CategoryActivity.class);
                        intent1.putExtra("Id", categoryIdList[0]);
                        intent1.putExtra("name", genreList[0]);
                        startActivity(intent1);
                    });
                }
                if (i == 1) {
                    secondGenreView.setVisibility(View.VISIBLE);
                    secondGenreView.setText(genreList[1]);
                    secondGenreView.setOnClickListener(v -> {
                        Intent intent2 = new Intent(this, CategoryActivity.class);
                        intent2.putExtra("Id", categoryIdList[1]);
                        intent2.putExtra("name", genreList[1]);
                        startActivity(intent2);
                    });
                }
                if (i == 2) {
                    thirdGenreView.setVisibility(View.VISIBLE);
                    thirdGenreView.setText(genreList[2]);
                    thirdGenreView.setOnClickListener(v -> {
                        Intent intent3 = new Intent(this, CategoryActivity.class);
                        intent3.putExtra("Id", categoryIdList[2]);
                        intent3.putExtra("name", genreList[2]);
                        startActivity(intent3);
                    });
                }
            }
        } else {
            firstGenreView.setVisibility(View.VISIBLE);
            firstGenreView.setText(genreList[0]);
            firstGenreView.setOnClickListener(v -> {
                Intent intent1 = new Intent(this, CategoryActivity.class);
                intent1.putExtra("Id", categoryIdList[0]);
                intent1.putExtra("name", genreList[0]);
                startActivity(intent1);
            });
        }

        // A null duration means the movie has no watch-history entry. Otherwise progress is
        // watched*100/full; for example, 1500000 of 6000000 ms gives 25 percent and a remaining
        // time of 75m.
        if (historyDb.getDurationMovie(movieId) == null) {
            playStatusText.setText("Play");
            progressLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            playStatusText.setText("Resume");
            // The store is queried again here for the same value used in the null test above.
            resumePosition = historyDb.getDurationMovie(movieId);
            fullDuration = historyDb.getFullDurationMovie(movieId);
            int full = Integer.parseInt(fullDuration);
            int watchDur = Integer.parseInt(resumePosition);
            int result = watchDur * 100 / full;
            String remainOut = TimeUnit.MILLISECONDS.toMinutes(full - watchDur) + "m";
            remainingText.setText(remainOut);
            progressBar.setProgressWithAnim(result);
            progressBar.setMax(100);
        }

        // Sharing goes through the static shareMovie, which reads the title from this activity.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMovie(MovieDetailActivity.this);
            }
        });

        // Opens the YouTube watch page for trailerId with ACTION_VIEW, so the system picks which
        // app handles it.
        trailerImage.setOnClickListener(view1 -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://www.youtube.com/watch?v="+trailerId))));

        // The background falls back to the poster when there is no backdrop
        if (backdropTmdb.isEmpty()) {
            // The poster path uses the w500 size and the backdrop path uses w780, both appended to
            // the same image host.
            Glide.with(this).load("http://image.tmdb.org/t/p/w500" + imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(backgroundImage);
        } else {
            Glide.with(this).load("http://image.tmdb.org/t/p/w780" + backdropTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(backgroundImage);
        }

        // Both lists scroll horizontally with nested scrolling turned off.
        actorsRecycler.setHasFixedSize(false);
        actorsRecycler.setNestedScrollingEnabled(false);
        actorsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        trailerRecycler.setHasFixedSize(false);
        trailerRecycler.setNestedScrollingEnabled(false);
        trailerRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Visibility changes happen only when SplashActivity.playStatus is "ada". In any other
        // case, the play card and download icon keep their layout visibility. In this mode, an
        // empty urlFile hides playback and an empty embedUrl hides downloading.
        if (SplashActivity.playStatus.equals("ada")) {
            if (urlFile.equals("")) {
                playCard.setVisibility(View.GONE);
            } else {
                playCard.setVisibility(View.VISIBLE);
            }
            if (embedUrl.equals("")) {
                downloadImage.setVisibility(View.GONE);
            } else {
                downloadImage.setVisibility(View.VISIBLE);
            }
        }
        // An empty urlFile opens the player at once with the page or embed link. Otherwise the
        // subtitle table is rebuilt, and WatchUrlTask resolves a link before startPlayer opens the
        // player with the saved resume position.
        playCard.setOnClickListener(v -> {
            if (urlFile.equals("")) {
                Intent playerIntent;
                // Without a page URL the player gets no "furl" and no "Duration". With one,
                // "Duration" is "0", so this path never sends resumePosition.
                if (pageUrl.equals("")) {
                    playerIntent = new Intent(this, MoviePlayerActivity.class);
                    playerIntent.putExtra("idmov", movieId);
                    playerIntent.putExtra("Embed", embedUrl);
                    playerIntent.putExtra("Title", title);
                    playerIntent.putExtra("ImageTMDB", imageTmdb);
                    playerIntent.putExtra("IMDBRating", imdbRating);
                    playerIntent.putExtra("Subtitle", subtitle);
                } else {
                    playerIntent = new Intent(this, MoviePlayerActivity.class);
                    playerIntent.putExtra("idmov", movieId);
                    playerIntent.putExtra("furl", pageUrl);
                    playerIntent.putExtra("Embed", embedUrl);
                    playerIntent.putExtra("Title", title);
                    playerIntent.putExtra("ImageTMDB", imageTmdb);
                    playerIntent.putExtra("IMDBRating", imdbRating);
                    playerIntent.putExtra("Subtitle", subtitle);
                    playerIntent.putExtra("Duration", "0");
                }
                playerIntent.putExtra("Rated", rated);
                playerIntent.putExtra("Year", year);
                startActivity(playerIntent);
            } else {
                // Clearing first leaves only this movie's subtitles in the table, with ids
                // restarting at 0 on every tap.
                if (subtitleDb.getCount() >= 1) {
                    subtitleDb.clearSubtitles();
                }
                // Subtitles arrive as "name-url" pairs joined by "~", the url starting at the "-"
                // before "http". For example, "English-https://s/a.srt~Pt-BR-https://s/b-c.srt"
                // becomes rows (0, English, https://s/a.srt) and (1, Pt-BR, https://s/b-c.srt). An
                // empty string, or an entry without such a "-", adds no row.
                String[] subtitles = subtitle.split("~");

                for (int i = 0; i < subtitles.length; i++) {
                    String subTitle = subtitles[i];
                    String[] subTitles = subTitle.split("-(?=http)", 2);
                    if (subTitles.length < 2) continue;
                    String name = subTitles[0];
                    String value = subTitles[1];

                    ContentValues contentValues = new ContentValues();
                    // The id is the entry's index in the "~" split, so skipped entries leave gaps,
                    // such as ids 0 and 2 with nothing at 1.
                    contentValues.put("id", i);
                    contentValues.put("title", name);
                    contentValues.put("url", value);

                    // Rows go straight into the "subtitle" table through the helper's writable
                    // database.
                    subtitleDb.getWritableDatabase().insert("subtitle", null, contentValues);
                }

                // Offline, the tap stops after writing the subtitle rows, and no player opens.
                if (NetworkUtil.isNetworkAvailable(MovieDetailActivity.this)) {
                    // urlFile is appended to the base URL as is, with no encoding.
                    new WatchUrlTask().execute(ApiConfig.domainCheckUrl + urlFile);
                }
            }
        });

        // The small cover uses the w154 image size.
        Glide.with(this).load("http://image.tmdb.org/t/p/w154" + imageTmdb).diskCacheStrategy(DiskCacheStrategy.ALL).into(coverImage);

        // The three fetches are each gated on the network separately. Cast is keyed by the actors
        // string, trailers by urlFile and related movies by movieId.
        if (NetworkUtil.isNetworkAvailable(MovieDetailActivity.this)) {
            new CastTask().execute(ApiConfig.actorUrl + actors);
        }

        if (NetworkUtil.isNetworkAvailable(this)) {
            new TrailerTask().execute(ApiConfig.trailerUrl + urlFile);
        }

        if (NetworkUtil.isNetworkAvailable(MovieDetailActivity.this)) {
            new RelatedTask().execute(ApiConfig.channelUrl + movieId);
        }

        // The icon starts as a check for a saved favourite and a plus otherwise.
        if (favoriteDb.isFavourite(movieId)) {
            favoriteImage.setImageResource(R.drawable.ic_baseline_check_24);
        } else {
            favoriteImage.setImageResource(R.drawable.ic_baseline_add_24);
        }

        // Each tap asks the store again, so the icon and toast follow what is stored, not a cached
        // flag.
        favoriteImage.setOnClickListener(v -> {

            ContentValues contentValues = new ContentValues();
            if (favoriteDb.isFavourite(movieId)) {
                favoriteDb.removeFavourite(movieId);
                favoriteImage.setImageResource(R.drawable.ic_baseline_add_24);
                Toast.makeText(this, getString(R.string.mylist_remove), Toast.LENGTH_SHORT).show();
            } else {
                contentValues.put("id", movieId);
                contentValues.put("title", title);
                contentValues.put("year", year);
                contentValues.put("actors", actors);
                contentValues.put("rating", imdbRating);
                contentValues.put("rated", rated);
                contentValues.put("country", country);
                contentValues.put("writer", writer);
                contentValues.put("url", pageUrl);
                contentValues.put("imagetmdb", imageTmdb);
                contentValues.put("bgtmdb", backdropTmdb);
                contentValues.put("urlfile", urlFile);
                contentValues.put("embed", embedUrl);
                contentValues.put("runtime", runtime);
                contentValues.put("subtitle", subtitle);
                contentValues.put("genre", genre);
                contentValues.put("director", director);
                contentValues.put("description", description);
                contentValues.put("cat_id", categoryId);
                // The subtitlelist column is written as an explicit null.
                contentValues.put("subtitlelist", (String) null);
                // The insert's return value is not checked; the icon and toast switch to the added
                // state either way.
                favoriteDb.getWritableDatabase().insert("favourite", null, contentValues);
                favoriteImage.setImageResource(R.drawable.ic_baseline_check_24);
                Toast.makeText(this, getString(R.string.mylist_add), Toast.LENGTH_SHORT).show();
            }

        });

        // The download screen gets only the id, embed link, title and subtitle string.
        downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent1 = new Intent(MovieDetailActivity.this, DownloadActivity.class);
                intent1.putExtra("idmov", movieId);
                intent1.putExtra("Embed", embedUrl);
                intent1.putExtra("Title", title);
                intent1.putExtra("Subtitle", subtitle);
                startActivity(intent1);

            }
        });

    }

    /**
     * Fetches the cast JSON off the main thread, then parses it in onPostExecute on the main
     * thread. Each item of the "GTEMPAT" array becomes a name/picture pair.
     */
    public class CastTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... arg0) {
            return NetworkUtil.fetchData(arg0[0]);
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            // A null or empty response leaves the shimmer running and sets no adapter.
            if (json != null && json.length() != 0) {
                actorsShimmer.setVisibility(View.GONE);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray posts = jsonObj.getJSONArray("GTEMPAT");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject c = posts.getJSONObject(i);
                        StringPair temp = new StringPair();
                        // The result is discarded, but a missing or non-integer "idact" throws and
                        // ends the loop. Actors parsed before that point stay in the list.
                        c.getInt("idact");
                        temp.first = c.getString("nameact");
                        temp.second = c.getString("urlpict");

                        actorList.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is set even after a parse error, showing whatever was added before
                // it.
                actorAdapter = new CastAdapter(getApplicationContext(), actorList);
                actorsRecycler.setAdapter(actorAdapter);
            }

        }
    }

    /**
     * Same pattern as CastTask, except that each item supplies a trailer name and a YouTube key.
     */
    public class TrailerTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... arg0) {
            return NetworkUtil.fetchData(arg0[0]);
        }

        @Override
        public void onPostExecute(String json) {
            super.onPostExecute(json);
            // A null or empty response leaves the trailer shimmer running and sets no adapter.
            if (json != null && json.length() != 0) {
                trailerShimmer.setVisibility(View.GONE);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray posts = jsonObj.getJSONArray("GTEMPAT");
                    for (int i = 0; i < posts.length(); i++) {
                        JSONObject c = posts.getJSONObject(i);
                        Header temp = new Header();
                        temp.name = c.getString("name_trailer");
                        temp.value = c.getString("key_yt");

                        trailerList.add(temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As with the cast list, a parse error still shows the trailers read before it.
                trailerAdapter = new TrailerAdapter(getApplicationContext(), trailerList);
                trailerRecycler.setAdapter(trailerAdapter);
            }

        }
    }

    /**
     * Runs after onCreate and again on every return to the screen, such as after the player
     * closes, so progress reflects the latest history. This also resets resumePosition to "0" when
     * the history entry is gone.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (historyDb.getDurationMovie(movieId) == null) {
            playStatusText.setText("Play");
            progressLayout.setVisibility(View.GONE);
            resumePosition = "0";
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            playStatusText.setText("Resume");
            resumePosition = historyDb.getDurationMovie(movieId);
            fullDuration = historyDb.getFullDurationMovie(movieId);
            int full = Integer.parseInt(fullDuration);
            int watchDur = Integer.parseInt(resumePosition);
            int result = watchDur * 100 / full;
            String remainOut = TimeUnit.MILLISECONDS.toMinutes(full - watchDur) + "m";
            remainingText.setText(remainOut);
            progressBar.setProgressWithAnim(result);
            progressBar.setMax(100);
        }

    }

    /**
     * Runs when the screen is destroyed and destroys the interstitial ad before the superclass
     * teardown.
     */
    @Override
    public void onDestroy() {
        // A destroyed ad neither shows nor reloads, so pending retries end with the screen.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * Each "GTEMPAT" item carries its own "related" array, and all of them are merged into
     * relatedList. A missing key throws and ends parsing, but movies added before that point stay
     * in the list.
     */
    public class RelatedTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... arg0) {
            return NetworkUtil.fetchData(arg0[0]);
        }

        @Override
        public void onPostExecute(final String response) {
            super.onPostExecute(response);
            // Returning early here leaves the related shimmer running.
            if (response == null || response.length() == 0) return;
            moreShimmer.setVisibility(View.GONE);
            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONArray posts = jsonObj.getJSONArray("GTEMPAT");
                for (int i = 0; i < posts.length(); i++) {
                    JSONObject jsonObject = posts.getJSONObject(i);
                    JSONArray jsonArray = jsonObject.getJSONArray("related");
                    if (jsonArray.length() != 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject channel = jsonArray.getJSONObject(j);
                            MovieInfo movieInfo = new MovieInfo();
                            movieInfo.movieId = channel.getInt("id");
                            movieInfo.title = channel.getString("channel_title");
                            movieInfo.year = channel.getString("year");
                            movieInfo.imdbRating = channel.getString("imdbrating");
                            movieInfo.urlFile = channel.getString("linkfile");
                            movieInfo.rated = channel.getString("rated");
                            movieInfo.runtime = channel.getString("runtime");
                            movieInfo.quality = channel.getString("channel_quality");
                            movieInfo.actors = channel.getString("stars");
                            movieInfo.director = channel.getString("director");
                            movieInfo.imageTmdb = channel.getString("image_tmdb");
                            movieInfo.bgTmdb = channel.getString("image_backdrop");
                            movieInfo.writer = channel.getString("writer");
                            movieInfo.url = channel.getString("channel_url");
                            movieInfo.subtitle = channel.getString("channel_subtitle");
                            movieInfo.description = channel.getString("channel_desc");
                            movieInfo.embedUrl = channel.getString("channel_urlembed");
                            movieInfo.download = channel.getString("download");
                            movieInfo.trailer = channel.getString("trailer");
                            movieInfo.country = channel.getString("country");
                            movieInfo.genre = channel.getString("category_name");
                            movieInfo.catId = channel.getString("cat_id");
                            relatedList.add(movieInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The fragment is added only when at least one movie was parsed. Its list is set
            // through the static field before the transaction. commitAllowingStateLoss lets the
            // commit go ahead even if the activity has already saved its state by the time the
            // fetch finishes.
            if (!relatedList.isEmpty()) {
                RelatedFragment relatedFragment = new RelatedFragment();
                RelatedFragment.relatedItems = relatedList;
                fragmentManager.beginTransaction().replace(R.id.Container, relatedFragment).commitAllowingStateLoss();
            }

        }
    }

    /**
     * Opens the player with the link from watchUrl and resumePosition as "Duration", so playback
     * can resume where the history left off.
     */
    public static void startPlayer(final MovieDetailActivity activity)
    {
        Intent movieplayer = new Intent(activity, MoviePlayerActivity.class);
        movieplayer.putExtra("idmov", activity.movieId);
        movieplayer.putExtra("furl", watchUrl);
        movieplayer.putExtra("Title", activity.title);
        movieplayer.putExtra("ImageTMDB", activity.imageTmdb);
        movieplayer.putExtra("IMDBRating", activity.imdbRating);
        movieplayer.putExtra("Duration", activity.resumePosition);
        movieplayer.putExtra("Subtitle", activity.subtitle);
        movieplayer.putExtra("Rated", activity.rated);
        movieplayer.putExtra("Year", activity.year);
        activity.startActivity(movieplayer);
    }

    /**
     * Sends a plain-text share containing the title, the app name and a store link built from this
     * package's name. The system resolves the receiving app.
     */
    public static void shareMovie(final MovieDetailActivity activity)
    {
        Intent msg = new Intent();
        msg.setAction(Intent.ACTION_SEND);
        msg.putExtra(Intent.EXTRA_TEXT, "Watch "+activity.title+" in "+activity.getResources().getString(R.string.app_name)+" with . Install on Play Store now \n https://play.google.com/store/apps/details?id="+activity.getPackageName());
        msg.setType("text/plain");
        activity.startActivity(msg);
    }

    /**
     * Resolves the watch link for the urlFile path and hands it to startPlayer through the static
     * watchUrl.
     */
    public class WatchUrlTask extends AsyncTask<String ,String, String>{
        @Override
        public String doInBackground(String... url) {
            return NetworkUtil.fetchData(url[0]);
        }
        @Override
        public void onPostExecute(String result) {
            // A null or empty response launches no player.
            if (result == null || result.length() == 0) return;
            try {
                JSONObject root = new JSONObject(result);
                JSONArray resource = root.getJSONArray("GTEMPAT");
                // If several entries arrive, the last "urlwatch" wins. With an empty array
                // watchUrl is empty, so no link left from another movie is played.
                watchUrl = "";
                for (int i = 0; i < resource.length(); i++) {
                    JSONObject object = resource.getJSONObject(i);
                    watchUrl = object.getString("urlwatch");
                }
                // The player opens even when the array was empty, with an empty "furl". An entry
                // without "urlwatch" throws before this line, so no player opens in that case.
                startPlayer(MovieDetailActivity.this);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
