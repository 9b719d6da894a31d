// Stand-in for the AppLovin MAX SDK (an ad service no registry serves): a blank ad; the app reads
// nothing from it.
package com.applovin.mediation;

/**
 * A class here, whereas the SDK's MaxAd is an interface.
 */
public class MaxAd {
}
