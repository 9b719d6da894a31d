/*
 * Shows an interstitial ad before playback, then forwards the playback extras it received to
 * MoviePlayerActivity and finishes. onCreate copies the extras into fields and starts loading the
 * ad, and the listener callbacks decide when openPlayer runs: after the ad is closed, or straight
 * away if loading fails.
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

public class AdsRecentPlay extends AppCompatActivity implements MaxAdListener {

    public MaxInterstitialAd interstitialAd;


    public String movieId;
    public String subtitle;
    public String duration;
    public String streamUrl;
    public String imageUrl;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_ads);

        Intent i = getIntent();
        movieId = i.getStringExtra("idmov");
        subtitle = i.getStringExtra("Subtitle");
        duration = i.getStringExtra("Duration");
        streamUrl = i.getStringExtra("furl");
        imageUrl = i.getStringExtra("ImageTMDB");
        title = i.getStringExtra("Title");

        // The ad unit ID comes from a string resource. The listener is set before loadAd so the
        // load callbacks below reach this activity.
        interstitialAd = new MaxInterstitialAd(getResources().getString(R.string.adsapplovin), this );
        interstitialAd.setListener(this);
        interstitialAd.loadAd();

    }

    /**
     * Copies the six values back under the same keys they were read from, so the player gets what
     * this activity received. finish removes this screen from the back stack.
     */
    public final void openPlayer(){
        Intent in = new Intent(getApplicationContext(), MoviePlayerActivity.class);
        in.putExtra("idmov", movieId);
        in.putExtra("Title", title);
        in.putExtra("Duration", duration);
        in.putExtra("furl", streamUrl);
        in.putExtra("Subtitle", subtitle);
        in.putExtra("ImageTMDB", imageUrl);
        startActivitySafely(this, in);
        finish();

    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        openPlayer();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        openPlayer();
        // Interstitial ad failed to load
    }

    /**
     * Reloading leads back to onAdLoaded, which tries to show the ad again; openPlayer is not
     * called on this path.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        interstitialAd.loadAd();
    }

    /**
     * Logs a fixed message, then starts the intent from the given activity. A null intent is
     * ignored without starting anything.
     */
    public static void startActivitySafely(Activity activity, Intent i) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (i == null) {
            return;
        }
        activity.startActivity(i);
    }
}
