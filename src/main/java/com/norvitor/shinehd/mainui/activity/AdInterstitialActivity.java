/*
 * Receives a movie's fields as string extras, loads an interstitial ad, and then passes the same
 * extras on to MovieDetailActivity before closing itself. onCreate copies each extra into a field
 * and starts the load, and the ad callbacks decide what happens next. A loaded ad that is ready is
 * shown at once. Closing the ad or a failed load opens the detail screen, while a failed display
 * starts a fresh load that goes through the same callbacks again.
 */
package com.norvitor.shinehd.mainui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.norvitor.shinehd.R;
import com.safedk.android.utils.Logger;

/**
 * Shows one interstitial before opening MovieDetailActivity. Every outcome that reaches the detail
 * screen goes through startDetailActivity.
 */
public class AdInterstitialActivity extends AppCompatActivity implements MaxAdListener {

    /**
     * One field per extra, filled in onCreate and read back in startDetailActivity; an extra
     * absent from the incoming intent stays null and is passed on as null.
     */
    public String id, title, image, url, urlFile, subtitle, trailer, description, embedUrl, imdbRating, runtime, quality, rated, year, genre;
    public String download, categoryId, director, writer, actors, country, imageTmdb, backgroundTmdb;
    /**
     * Created in onCreate with this activity as its listener, so every ad event lands in the
     * overrides below.
     */
    public MaxInterstitialAd interstitialAd;

    // Logs the call and starts the activity unless the intent is null
    public static void startActivityLogged(Activity activity, Intent intent) {
        // The log line is written before the null check, so it appears even when no activity is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ads);

        Intent intent = getIntent();
        // These keys must match the ones startDetailActivity writes, including the exact casing of
        // "Urlfile", "Cat_Id" and "BgTMDB", or the detail screen receives null for that field.
        id = intent.getStringExtra("Id");
        title = intent.getStringExtra("Title");
        image = intent.getStringExtra("Image");
        url = intent.getStringExtra("URL");
        urlFile = intent.getStringExtra("Urlfile");
        subtitle = intent.getStringExtra("Subtitle");
        trailer = intent.getStringExtra("Trailer");
        description = intent.getStringExtra("Description");
        embedUrl = intent.getStringExtra("EmbedURL");
        imdbRating = intent.getStringExtra("IMDBRating");
        rated = intent.getStringExtra("Rated");
        runtime = intent.getStringExtra("Runtime");
        quality = intent.getStringExtra("Quality");
        year = intent.getStringExtra("Year");
        genre = intent.getStringExtra("Genre");
        download = intent.getStringExtra("Download");
        categoryId = intent.getStringExtra("Cat_Id");
        director = intent.getStringExtra("Director");
        writer = intent.getStringExtra("Writer");
        actors = intent.getStringExtra("Actors");
        country = intent.getStringExtra("Country");
        imageTmdb = intent.getStringExtra("ImageTMDB");
        backgroundTmdb = intent.getStringExtra("BgTMDB");

        // Create a new interstitial ad object and set its listener to this activity
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.adsapplovin), this);
        // The listener is attached before loadAd is called, so the outcome of this load is
        // delivered to this activity.
        interstitialAd.setListener(this);

        // Load an interstitial ad
        interstitialAd.loadAd();
    }

    // Opens the detail screen with the movie this screen was given
    public final void startDetailActivity() {
        // The intent is built only from the fields, so it carries the values read in onCreate
        // unchanged; the order of the putExtra calls does not matter.
        Intent detailIntent = new Intent(getApplicationContext(), MovieDetailActivity.class);
        detailIntent.putExtra("Id", id);
        detailIntent.putExtra("Title", title);
        detailIntent.putExtra("Image", image);
        detailIntent.putExtra("URL", url);
        detailIntent.putExtra("Subtitle", subtitle);
        detailIntent.putExtra("IMDBRating", imdbRating);
        detailIntent.putExtra("Urlfile", urlFile);
        detailIntent.putExtra("Rated", rated);
        detailIntent.putExtra("Runtime", runtime);
        detailIntent.putExtra("Trailer", trailer);
        detailIntent.putExtra("Description", description);
        detailIntent.putExtra("BgTMDB", backgroundTmdb);
        detailIntent.putExtra("EmbedURL", embedUrl);
        detailIntent.putExtra("Quality", quality);
        detailIntent.putExtra("Year", year);
        detailIntent.putExtra("Genre", genre);
        detailIntent.putExtra("ImageTMDB", imageTmdb);
        detailIntent.putExtra("Director", director);
        detailIntent.putExtra("Writer", writer);
        detailIntent.putExtra("Actors", actors);
        detailIntent.putExtra("Country", country);
        detailIntent.putExtra("Download", download);
        detailIntent.putExtra("Cat_Id", categoryId);
        startActivityLogged(this, detailIntent);
        // Finishing removes this ad screen, so leaving the detail screen does not return to it.
        finish();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Show the ad as soon as it is ready
        if (interstitialAd.isReady()) {
            // When isReady is false nothing is shown, and this callback opens no screen.
            interstitialAd.showAd();

        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // Open the detail screen after the ad is closed
        startDetailActivity();

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Open the detail screen after the ad fails to load
        startDetailActivity();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
         // The new load leads back either to onAdLoaded, which tries to show the ad again, or to
         // onAdLoadFailed, which opens the detail screen.
         interstitialAd.loadAd();
    }
}
