// Stand-in for the AppLovin MAX SDK (no registry serves it): ads never load here.
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkSettings {
    public void setTestDeviceAdvertisingIds(List<String> ids) {
    }
}
