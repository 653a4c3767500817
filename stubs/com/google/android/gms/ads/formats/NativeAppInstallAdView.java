// Stand-in for Google Mobile Ads' NativeAppInstallAdView: a FrameLayout (usable in XML layouts)
// that only remembers its asset views and ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAppInstallAdView extends FrameLayout {
    private View headlineView;
    private View callToActionView;
    private View iconView;
    private View starRatingView;
    private NativeAd nativeAd;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
