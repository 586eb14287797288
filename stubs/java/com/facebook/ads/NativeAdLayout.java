// Stand-in for Meta Audience Network (no registry serves it): ads never load here.
// The container a native ad is drawn into: an empty frame, since no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
