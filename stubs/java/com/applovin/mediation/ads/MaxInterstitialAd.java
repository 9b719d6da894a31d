// Stand-in for the AppLovin MAX SDK (an ad service no registry serves): a blank interstitial.
// loadAd() answers later on the main looper with onAdLoaded and never with a failure (several
// screens reload at once on failure); showAd() on a ready ad calls onAdDisplayed then onAdHidden.
// After destroy() the ad calls its listener no more.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (listener != null) {
                    listener.onAdLoaded(new MaxAd());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        MaxAd ad = new MaxAd();
        if (listener != null) {
            listener.onAdDisplayed(ad);
            // Both callbacks fire at once with nothing on screen, whereas the SDK calls onAdHidden
            // only after the user closes the ad.
            listener.onAdHidden(ad);
        }
    }
}
