/*
 * Runs a movie search for the "search" extra and shows the matches in a three-column grid.
 * onCreate sets up the views and ads and, when a network is available, starts SearchTask with the
 * encoded query. The task fetches the response off the main thread, then parses the "GTEMPAT"
 * array into MovieInfo objects for MovieAdapter2. setLoadingState swaps the shimmer and the list
 * around the fetch, and the not-found view covers the offline, empty-response and zero-result
 * cases. An interstitial is created and loaded on every initAds call, with its own retry rules.
 */
package com.norvitor.shinehd.mainui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.ApiConfig;
import app.model.MovieInfo;
import app.model.SpacingItemDecoration;
import app.adapter.MovieAdapter2;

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

public class SearchActivity extends AppCompatActivity {

    public ArrayList<MovieInfo> results;
    public MovieAdapter2 adapter;
    public String searchQuery;
    public RecyclerView resultsList;
    public ShimmerFrameLayout shimmerLayout;
    public LinearLayout notFoundLayout;
    /**
     * Each initAds call replaces it, and onDestroy destroys the last one.
     */
    public MaxInterstitialAd interstitialAd;
    /**
     * Counts load failures for the retry delay. It is a field that is never reset here, so delays
     * keep growing across every ad object initAds creates.
     */
    public int adRetryCount;

    /**
     * While loading, the shimmer is shown and both the list and the not-found view are hidden.
     * Afterwards the not-found view is left alone for the caller to set.
     */
    public static void setLoadingState(SearchActivity activity, boolean isLoading) {
        if (isLoading) {
            activity.shimmerLayout.setVisibility(View.VISIBLE);
            activity.resultsList.setVisibility(View.GONE);
            activity.notFoundLayout.setVisibility(View.GONE);

        } else {
            activity.shimmerLayout.setVisibility(View.GONE);
            activity.resultsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs from both onCreate and onResume, so a first start creates and loads two ad objects in
     * turn. A load failure loads again after a growing delay, a display failure right away.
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
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.adsapplovin), this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {

            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // Retries wait 2, 4, ... and at most 64 s, as on the detail screen.
                adRetryCount++;
                // The lambda reads the interstitialAd field when it runs, so if initAds has
                // replaced the ad in the meantime, the newer object is the one reloaded. For
                // example, a third failure sets the count to 3 and waits 2^3 = 8 s.
                new Handler().postDelayed(() -> interstitialAd.loadAd(), TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, adRetryCount))));
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A display failure reloads at once and leaves adRetryCount unchanged.
                interstitialAd.loadAd();

            }
        });
        // Load an interstitial ad
        interstitialAd.loadAd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_gen);

        // The raw query becomes the screen title and, once encoded, the search term.
        searchQuery = getIntent().getStringExtra("search");
        setTitle(searchQuery);
        // Requires a theme that provides a support action bar, since the result is used without a
        // null check.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        results = new ArrayList<>();
        notFoundLayout = findViewById(R.id.lyt_not_found);
        shimmerLayout = findViewById(R.id.shimmersearch);
        resultsList = findViewById(R.id.vertical_courses_list);
        // The shimmer runs from here until SearchTask or the offline branch hides it.
        shimmerLayout.startShimmer();

        final int maxColumnCount = 3;
        resultsList.setHasFixedSize(true);
        resultsList.setLayoutManager(new GridLayoutManager(this, maxColumnCount));
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(this, R.dimen.item_offset);
        resultsList.addItemDecoration(itemDecoration);

        initAds(this);
        if (NetworkUtil.isNetworkAvailable(this)) {
            // The query is percent-encoded, so "&", "#" or "+" in it stay part of the search.
            new SearchTask().execute(ApiConfig.searchUrl + Uri.encode(searchQuery));
        } else {
            // When offline no task runs, so the not-found view replaces the shimmer here.
            shimmerLayout.setVisibility(View.GONE);
            notFoundLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The home id belongs to the up arrow enabled in onCreate, and pressing it behaves like
        // the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs initAds again, so each resume destroys the current ad and loads a new one.
        initAds(this);
    }

    @Override
    public void onDestroy() {
        // initAds always runs in onCreate, so interstitialAd is set by this point and the most
        // recent ad is destroyed here.
        interstitialAd.destroy();
        super.onDestroy();
    }

    public class SearchTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(final String[] strArr) {
            // Runs on a background thread with the single URL given to execute, and its return
            // value goes to onPostExecute on the main thread.
            return NetworkUtil.fetchData(strArr[0]);
        }

        @Override
        public void onPostExecute(final String result) {
            super.onPostExecute(result);
            // Hides the shimmer and shows the list before the result is checked; a null or empty
            // response then turns on the not-found view and skips parsing.
            setLoadingState(SearchActivity.this, false);
            if (result == null || result.length() == 0) {
                shimmerLayout.setVisibility(View.GONE);
                notFoundLayout.setVisibility(View.VISIBLE);
                return;
            }
            shimmerLayout.setVisibility(View.GONE);
            try {
                // Each element must carry every key read below, with "id" as an integer; getInt
                // and getString throw JSONException for a missing key.
                JSONArray jSONArray = new JSONObject(result).getJSONArray("GTEMPAT");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    MovieInfo videoData = new MovieInfo();
                    videoData.movieId = jSONObject.getInt("id");
                    videoData.title = jSONObject.getString("channel_title");
                    videoData.quality = jSONObject.getString("channel_quality");
                    videoData.url = jSONObject.getString("channel_url");
                    videoData.urlFile = jSONObject.getString("linkfile");
                    videoData.subtitle = jSONObject.getString("channel_subtitle");
                    videoData.description = jSONObject.getString("channel_desc");
                    videoData.trailer = jSONObject.getString("trailer");
                    videoData.year = jSONObject.getString("year");
                    videoData.embedUrl = jSONObject.getString("channel_urlembed");
                    videoData.imdbRating = jSONObject.getString("imdbrating");
                    videoData.imageTmdb = jSONObject.getString("image_tmdb");
                    videoData.bgTmdb = jSONObject.getString("image_backdrop");
                    videoData.rated = jSONObject.getString("rated");
                    videoData.runtime = jSONObject.getString("runtime");
                    videoData.director = jSONObject.getString("director");
                    // Several keys differ from their fields: "stars" fills actors, "category_name"
                    // fills genre and "image_backdrop" fills bgTmdb.
                    videoData.actors = jSONObject.getString("stars");
                    videoData.writer = jSONObject.getString("writer");
                    videoData.country = jSONObject.getString("country");
                    videoData.genre = jSONObject.getString("category_name");
                    videoData.catId = jSONObject.getString("cat_id");
                    results.add(videoData);
                }
            } catch (JSONException e) {
                // A parse error ends the loop, but movies added before it stay. If the third
                // element lacks "trailer", the first two are still shown.
                e.printStackTrace();
            }
            // The adapter is built even after a parse error, over whatever results holds at that
            // point.
            adapter = new MovieAdapter2(SearchActivity.this, results);
            resultsList.setAdapter(adapter);
            // Zero items, for example from an empty "GTEMPAT" array or a failure on the first
            // element, show the not-found view over the empty grid.
            notFoundLayout.setVisibility(adapter.getItemCount() != 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the fetch starts, putting the screen into its loading
            // state.
            setLoadingState(SearchActivity.this, true);
        }
    }
}
