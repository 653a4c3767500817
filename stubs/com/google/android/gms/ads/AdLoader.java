// Stand-in for Google Mobile Ads' AdLoader: loadAd always succeeds and hands a new
// NativeAppInstallAd (plain placeholder values) to the app-install listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

public class AdLoader {
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        appInstallListener = builder.appInstallListener;
        adListener = builder.adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        if (appInstallListener != null) {
            // Delivers a fixed ad at once, with no network request, unlike the real AdLoader,
            // which loads asynchronously and can fail.
            appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(
                    "Word Master", "Install", new ColorDrawable(Color.LTGRAY), 4.5));
        } else if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }

    public static class Builder {
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
