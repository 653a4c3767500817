// Stand-in for Google Mobile Ads' NativeAppInstallAd: an app-install ad with plain values.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeAppInstallAd extends NativeAd {
    private final CharSequence headline;
    private final CharSequence callToAction;
    private final Image icon;
    private final Double starRating;

    /**
     * Built directly here; in the SDK, NativeAppInstallAd is abstract and only the SDK creates
     * instances.
     */
    public NativeAppInstallAd(CharSequence headline, CharSequence callToAction, Drawable icon, Double starRating) {
        this.headline = headline;
        this.callToAction = callToAction;
        this.icon = new Image(icon);
        this.starRating = starRating;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public Double getStarRating() {
        return starRating;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
