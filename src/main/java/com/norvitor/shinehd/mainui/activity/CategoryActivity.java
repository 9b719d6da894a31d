/*
 * Shows the movies of one category in a three-column grid: onCreate reads the category id and name
 * from the launching intent, sets up the list and, when a network is available, runs LoadItemsTask
 * against the category URL for that id. The task fetches the reply off the main thread, turns each
 * entry of its "GTEMPAT" array into a MovieInfo in items, and hands the list to a
 * MovieListAdapter. setLoading and the offline branch choose which of the shimmer placeholder, the
 * grid and the not-found view is visible. Alongside, initAds builds an AppLovin MAX interstitial
 * on creation and again on each resume, and reloads it after failures.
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

import app.model.MovieInfo;
import app.model.SpacingItemDecoration;
import app.adapter.MovieListAdapter;
import app.data.ApiConfig;

import app.base.net.util.NetworkUtil;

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
 * Views and the item list are fields so the inner task and the static setLoading can reach them
 * after onCreate has looked them up.
 */
public class CategoryActivity extends AppCompatActivity {

    public String categoryId, categoryName;
    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView recyclerView;
    public MovieListAdapter adapter;
    public LinearLayout notFoundLayout;
    /**
     * Filled only by LoadItemsTask.onPostExecute and then passed to the adapter.
     */
    public ArrayList<MovieInfo> items;

    /**
     * Each initAds call replaces it, and the listeners reload the current field value. onDestroy
     * destroys the last one.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * Counts load failures across every ad this activity creates; nothing here resets it, so after
     * six failures each later retry waits the full 64 s.
     */
    public int adRetryCount;
    /**
     * Sets MAX as the mediation provider, starts SDK initialization with an empty callback,
     * registers the test device list, then creates and loads the interstitial for the ad unit in
     * R.string.adsapplovin. It is called from both onCreate and onResume, so a first launch runs
     * it twice in a row.
     */
    public final void initAds(Context context) {
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
            }
        });
        AppLovinSdk.getInstance(context).getSettings().setTestDeviceAdvertisingIds(Arrays.asList("TEST_DEVICE_ADVERTISING_ID"));

        // The ad from an earlier call is destroyed before it is replaced.
        if (interstitialAd != null) interstitialAd.destroy();
        interstitialAd = new MaxInterstitialAd (getResources().getString(R.string.adsapplovin), this );
        interstitialAd.setListener(new MaxAdListener() {

            @Override public void onAdLoaded(MaxAd ad) {
            }

            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Retries wait 2, 4, ... and at most 64 s, as on the detail screen.
                adRetryCount++;
                // Worked example: on the third failure adRetryCount is 3, min(6, 3) = 3 and 2^3 =
                // 8, so the reload is posted 8000 ms later on the current thread's looper.
                new Handler().postDelayed(() -> interstitialAd.loadAd(), TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adRetryCount))));
            }

            @Override public void onAdDisplayed(MaxAd ad) {}

            @Override public void onAdHidden(MaxAd ad) {}

            @Override public void onAdClicked(MaxAd ad) {}

            @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed show reloads at once, with no delay and no change to adRetryCount.
                interstitialAd.loadAd();
            }
        });
        // onAdLoaded does nothing and no code here calls showAd, so a loaded ad is only held by
        // this class.
        interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_gen);

        // Either extra may be absent; getStringExtra then returns null and the title is null.
        Intent intent = getIntent();
        categoryId = intent.getStringExtra("Id");
        categoryName = intent.getStringExtra("name");
        setTitle(categoryName);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        items = new ArrayList<>();
        notFoundLayout = findViewById(R.id.lyt_not_found);
        shimmerLayout = findViewById(R.id.shimmersearch);
        recyclerView = findViewById(R.id.vertical_courses_list);
        shimmerLayout.startShimmer();
        initAds(this);

        recyclerView.setHasFixedSize(true);
        // Three columns per row; setHasFixedSize tells RecyclerView that item changes will not
        // alter its own size.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);

        if (NetworkUtil.isNetworkAvailable(this)) {
            // The category id is appended straight to the base URL, e.g. a categoryId of "12"
            // requests categoryUrl followed by 12.
            new LoadItemsTask().execute(ApiConfig.categoryUrl + categoryId);
        } else {
            // When offline no task runs, so the not-found view replaces the shimmer here.
            shimmerLayout.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a fresh interstitial on every return to the screen; initAds destroys the previous
        // one first.
        initAds(this);
    }

    @Override
    public void onDestroy() {
        // Non-null here, since onCreate calls initAds.
        interstitialAd.destroy();
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so it reads and writes the activity's fields directly and holds
     * a reference to the activity until it completes.
     */
    public class LoadItemsTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the request: shows the shimmer and hides both the
            // grid and the not-found view.
            setLoading(CategoryActivity.this, true);
        }

        @Override
        public String doInBackground(String... params) {
            // Runs on a background thread; the reply body is returned unparsed, and null or empty
            // is handled in onPostExecute.
            return NetworkUtil.fetchData(params[0]);
        }

        @Override
        public void onPostExecute(String output) {
            super.onPostExecute(output);
            setLoading(CategoryActivity.this, false);
            // No reply: the grid is visible but has no adapter, and the not-found view is shown.
            if (output == null || output.length() == 0) {
                shimmerLayout.setVisibility(View.GONE);
                notFoundLayout.setVisibility(View.VISIBLE);
                return;
            }

            shimmerLayout.setVisibility(View.GONE);
            try {
                JSONObject jsonRootObject = new JSONObject(output);
                // Items come from the "GTEMPAT" array of the root object; a missing key or a
                // non-object entry throws JSONException.
                JSONArray jsonArray = jsonRootObject.getJSONArray("GTEMPAT");
                // Every field is required: getString or getInt throws on a missing key, which ends
                // the loop, so entries before the bad one stay in items and are still shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    MovieInfo info = new MovieInfo();
                    info.movieId = jsonObject.getInt("id");
                    info.title = jsonObject.getString("channel_title");
                    info.url = jsonObject.getString("channel_url");
                    info.urlFile = jsonObject.getString("linkfile");
                    info.subtitle = jsonObject.getString("channel_subtitle");
                    info.description = jsonObject.getString("channel_desc");
                    info.trailer = jsonObject.getString("trailer");
                    info.year = jsonObject.getString("year");
                    info.embedUrl = jsonObject.getString("channel_urlembed");
                    info.imdbRating = jsonObject.getString("imdbrating");
                    info.imageTmdb = jsonObject.getString("image_tmdb");
                    info.bgTmdb = jsonObject.getString("image_backdrop");
                    jsonObject.getString("id_imdb");
                    info.rated = jsonObject.getString("rated");
                    info.runtime = jsonObject.getString("runtime");
                    info.director = jsonObject.getString("director");
                    info.actors = jsonObject.getString("stars");
                    info.writer = jsonObject.getString("writer");
                    info.country = jsonObject.getString("country");
                    info.genre = jsonObject.getString("category_name");
                    info.catId = jsonObject.getString("cat_id");
                    items.add(info);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a parse error, so a partly parsed or empty list still reaches the
            // adapter.
            adapter = new MovieListAdapter(CategoryActivity.this, items);
            recyclerView.setAdapter(adapter);

            int count = adapter.getItemCount();
            // An empty result, e.g. an empty "GTEMPAT" array or an error on the first entry, shows
            // the not-found view; any items hide it.
            notFoundLayout.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only toggles the three views of the given activity. Finishing leaves the not-found view
     * untouched, for onPostExecute to decide.
     */
    public static void setLoading(CategoryActivity activity, boolean isLoading) {
        if (isLoading) {
            activity.shimmerLayout.setVisibility(View.VISIBLE);
            activity.recyclerView.setVisibility(View.GONE);
            activity.notFoundLayout.setVisibility(View.GONE);
        } else {
            activity.shimmerLayout.setVisibility(View.GONE);
            activity.recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
