/*
 * onCreate reads the name, sets up the grid and ads, and starts LoadItemsTask only when a network
 * is up. The task wraps NetworkUtil.fetchData in setLoading calls. It parses the "GTEMPAT" array
 * into the shared items list, then attaches a MovieAdapter and shows the empty view when nothing
 * was added. Beside this, initAds creates and loads an AppLovin interstitial, retries it on
 * failure, and onDestroy destroys it.
 */
package com.norvitor.shinehd.mainui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.net.util.NetworkUtil;
import app.data.ApiConfig;
import app.model.MovieInfo;
import app.model.SpacingItemDecoration;
import app.adapter.MovieAdapter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.norvitor.shinehd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid screen of the movies for the name passed in the "name" extra. The name is appended to the
 * actor-movies endpoint, and the JSON reply fills a three-column grid.
 */
public class CastActivity extends AppCompatActivity {

    /**
     * Created empty in onCreate and only appended to by LoadItemsTask before the adapter is built
     * on it.
     */
    public ArrayList<MovieInfo> items;
    public String title;
    public LinearLayout emptyLayout;
    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView recyclerView;
    public MovieAdapter adapter;
    /**
     * Replaced on each initAds call. The retry lambdas read this field when they run, so they
     * reload the current ad.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * Counts failed loads. Nothing resets it, so once it passes six every retry waits the 64 s
     * cap.
     */
    public int adRetryCount;

    /**
     * Switches between the shimmer placeholder and the grid. Turning loading on also hides the
     * empty view. Turning it off leaves the empty view as it was, so the caller decides whether it
     * shows.
     */
    public static void setLoading(CastActivity activity, boolean state) {
        // Called from LoadItemsTask on the UI thread: with true in onPreExecute and with false in
        // onPostExecute.
        if (state) {
            activity.shimmerLayout.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.GONE);
        } else {
            activity.shimmerLayout.setVisibility(View.GONE);
            activity.recyclerView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets up the AppLovin SDK and creates a new interstitial bound to this activity, replacing
     * the one held in the field. It runs from both onCreate and onResume; onDestroy destroys the
     * last one.
     */
    public final void initAds(final Context context) {
        AppLovinSdk.getInstance( context ).setMediationProvider( "max" );
        // The init callback is empty, so the interstitial below is created and loaded without
        // waiting for initialization to finish.
        AppLovinSdk.initializeSdk( context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        } );
        AppLovinSdk.getInstance( context ).getSettings().setTestDeviceAdvertisingIds( Arrays.asList("YOUR_TEST_DEVICE_ADVERTISING_ID") );
        // The ad from an earlier call is destroyed before it is replaced.
        if (interstitialAd != null) interstitialAd.destroy();
        // The ad unit id comes from the adsapplovin string resource, and the ad is bound to this
        // activity.
        interstitialAd = new MaxInterstitialAd( getResources().getString(R.string.adsapplovin), this );
        interstitialAd.setListener( new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) { }
            @Override
            public void onAdDisplayed(final MaxAd ad) { }
            @Override
            public void onAdHidden(final MaxAd ad) { }
            @Override
            public void onAdClicked(final MaxAd ad) { }
            // A failed load requests another load after a growing delay, a failed display right
            // away.
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error ) {
                // Retries wait 2, 4, ... and at most 64 s, as on the detail screen.
                adRetryCount++;
                // On the third failure adRetryCount is 3, so the delay is 2^3 = 8 s = 8000 ms.
                // From the sixth failure on, min(6, n) is 6, giving 64000 ms. new Handler() uses
                // the looper of the thread running this callback.
                new Handler().postDelayed(() -> interstitialAd.loadAd(), TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adRetryCount))));
            }
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // Reloads at once without touching adRetryCount, so display failures do not
                // lengthen later load delays.
                interstitialAd.loadAd();
            }
        });
        // The first load starts immediately, and the listener's retries take over from here.
        interstitialAd.loadAd();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_gen);
        Intent mIntent = getIntent();
        // The title is both the screen title and the last part of the request URL, appended
        // exactly as received.
        title = mIntent.getStringExtra("name");
        setTitle(title);
        // Both calls assume the theme provides an action bar, because getSupportActionBar returns
        // null otherwise.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        items = new ArrayList<>();
        emptyLayout = findViewById(R.id.lyt_not_found);
        shimmerLayout = findViewById(R.id.shimmersearch);
        recyclerView = findViewById(R.id.vertical_courses_list);
        // The shimmer animates from here on, and setLoading only changes its visibility.
        shimmerLayout.startShimmer();
        initAds(this);

        // A fixed size lets RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        // Three equal columns, with each movie taking one cell.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        // With no network no task starts, so the empty view replaces the shimmer here.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // execute runs the task on AsyncTask's serial executor. The URL is the base plus the
            // raw name, so a space in the name is sent as typed and later becomes %20 in
            // NetworkUtil's encode.
            new LoadItemsTask().execute(ApiConfig.actorMoviesUrl+title);
        } else {
            shimmerLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back key, finishing this screen the same
                // way.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the URL given to execute() on a background thread, then builds the grid from the
     * reply on the UI thread.
     */
    public class LoadItemsTask extends AsyncTask<String, String, String> {
        public LoadItemsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            setLoading(CastActivity.this, true);
        }

        @Override
        public String doInBackground(String... strings) {
            // strings[0] is the URL given to execute. fetchData returns null on any failure, which
            // onPostExecute treats like an empty reply.
            return NetworkUtil.fetchData(strings[0]);
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // Loading is cleared before parsing, so the grid becomes visible whatever the outcome.
            setLoading(CastActivity.this, false);
            // A null or empty body shows the empty view without building an adapter, so the grid
            // stays blank.
            if (result != null && result.length() != 0) {
                // Every listed key is required. getInt and getString throw on a missing key, which
                // ends the loop, so entries parsed before the bad one are kept and the rest are
                // dropped.
                try {
                    MovieInfo item;
                    JSONObject jsonRootObject = new JSONObject(result);
                    // The root must hold an array under "GTEMPAT". Otherwise the exception leaves
                    // items empty and the empty view shows.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("GTEMPAT");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        item = new MovieInfo();
                        // getInt also accepts a numeric string such as "7".
                        item.movieId = jsonObject.getInt("id");
                        item.title = jsonObject.getString("channel_title");
                        item.quality = jsonObject.getString("channel_quality");
                        item.url = jsonObject.getString("channel_url");
                        item.urlFile = jsonObject.getString("linkfile");
                        item.subtitle = jsonObject.getString("channel_subtitle");
                        item.description = jsonObject.getString("channel_desc");
                        item.trailer = jsonObject.getString("trailer");
                        item.imageTmdb = jsonObject.getString("image_tmdb");
                        item.bgTmdb = jsonObject.getString("image_backdrop");
                        item.year = jsonObject.getString("year");
                        item.imdbRating = jsonObject.getString("imdbrating");
                        item.embedUrl = jsonObject.getString("channel_urlembed");
                        item.rated = jsonObject.getString("rated");
                        item.runtime = jsonObject.getString("runtime");
                        item.director = jsonObject.getString("director");
                        // Key names differ from field names: stars fills actors, category_name
                        // fills genre and image_backdrop fills bgTmdb.
                        item.actors = jsonObject.getString("stars");
                        item.writer = jsonObject.getString("writer");
                        item.country = jsonObject.getString("country");
                        item.genre = jsonObject.getString("category_name");
                        item.catId = jsonObject.getString("cat_id");
                        // Entries are added in array order, which becomes the grid order.
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter is built even after a parse error, so count covers only the entries
                // added before the error.
                adapter = new MovieAdapter(CastActivity.this, items);
                recyclerView.setAdapter(adapter);
                int count = adapter.getItemCount();
                // count of 0 covers both an empty GTEMPAT array and a first entry that failed to
                // parse.
                emptyLayout.setVisibility(count==0?View.VISIBLE:View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        // This also runs right after onCreate, so each resume creates another interstitial and
        // starts a new load.
        super.onResume();initAds(this);
    }

    @Override
    public void onDestroy() {
        // Non-null here, because onCreate runs initAds before the activity can be destroyed.
        interstitialAd.destroy();
        super.onDestroy();
    }

}
