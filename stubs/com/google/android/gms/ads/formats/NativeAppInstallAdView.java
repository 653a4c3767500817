// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a FrameLayout (usable in XML layouts)
// that takes its asset views and ad and does nothing with them.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setIconView(View view) {
    }

    public void setStarRatingView(View view) {
    }

    public void setNativeAd(NativeAd ad) {
    }
}
