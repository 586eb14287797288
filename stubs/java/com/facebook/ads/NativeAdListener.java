// Stand-in for Meta Audience Network (no registry serves it): ads never load here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
