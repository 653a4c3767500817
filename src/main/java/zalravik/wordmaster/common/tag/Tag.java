package zalravik.wordmaster.common.tag;

import zalravik.wordmaster.common.crosspromo.CrossPromo;
import zalravik.wordmaster.common.nativeaction.NativeAction;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Remote tags: the AdMob share of native ads, the native actions and the cross promos.
 * Parsed from {@link TagManager#getTags()} with a NativeActionAdapter registered for NativeAction.
 */
public class Tag {
    @SerializedName("admob_native_ad_percent")
    private int mAdmobNativeAdPercent = 50;    // same default as PackFragment without tags
    @SerializedName("native_actions")
    private List<NativeAction> mNativeActions;
    @SerializedName("cross_promos")
    private List<CrossPromo> mCrossPromos;

    public Tag() {}

    /**
     * Chance (0 to 100) that the native ad row asks AdMob.
     */
    public int getAdmobNativeAdPercent() {
        return mAdmobNativeAdPercent;
    }

    /**
     * Null when the tags have no "native_actions".
     */
    public List<NativeAction> getNativeActions() {
        return mNativeActions;
    }

    /**
     * Null when the tags have no "cross_promos".
     */
    public List<CrossPromo> getCrossPromos() {
        return mCrossPromos;
    }
}
