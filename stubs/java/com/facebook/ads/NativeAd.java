// Stand-in for Meta Audience Network (no registry serves it): ads never load here.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
    }
}
