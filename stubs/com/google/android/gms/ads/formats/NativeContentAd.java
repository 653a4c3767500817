// Stand-in for Google Mobile Ads' NativeContentAd: the other native ad format (PackListAdapter's
// view type 1). Nothing loads one here; it is a sibling of NativeAppInstallAd, not its parent.
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
}
