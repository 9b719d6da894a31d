// Stand-in for Facebook Audience Network (an ad service no registry serves): initialize does
// nothing, as the app only calls it and shows no Audience Network ads itself.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
