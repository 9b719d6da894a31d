// Stand-in for the AppLovin MAX SDK (an ad service no registry serves): the error type in the
// failure callbacks; the stand-in never fails, so none is ever made.
package com.applovin.mediation;

/**
 * A class here, whereas the SDK's MaxError is an interface.
 */
public class MaxError {
}
