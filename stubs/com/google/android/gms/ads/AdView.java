// Stand-in for Google Mobile Ads' AdView: a plain banner view (usable in XML layouts) whose
// loadAd always succeeds and reports onAdLoaded to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) adListener.onAdLoaded();
    }
}
