// Stand-in for Meta Audience Network (no registry serves it): ads never load here.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
