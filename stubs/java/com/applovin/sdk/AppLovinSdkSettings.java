// Stand-in for the AppLovin MAX SDK (an ad service no registry serves): the settings object; the
// test device list is accepted and not used.
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkSettings {

    public void setTestDeviceAdvertisingIds(List<String> advertisingIds) {
    }
}
