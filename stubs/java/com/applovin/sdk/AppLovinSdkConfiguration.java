// Stand-in for the AppLovin MAX SDK (an ad service no registry serves): the configuration handed to
// SdkInitializationListener; the app reads nothing from it.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
