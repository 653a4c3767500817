package zalravik.wordmaster.common.profile;

import android.content.res.Resources;

import zalravik.wordmaster.AppController;
import zalravik.wordmaster.R;

/**
 * Reward and ad settings of the player profile, read from res/values/profile_settings.xml.
 * Needs the Application to be created (AppController.getInstance()).
 */
public class ProfileSettings {

    private static Resources getResources() {
        return AppController.getInstance().getResources();
    }

    /**
     * Hints a new player starts with.
     */
    public static int getInitialIndications() {
        return getResources().getInteger(R.integer.profile_initial_hints);
    }

    /**
     * Hints granted when a pack is completed.
     */
    public static int getRewardedIndicationsPerCompletedPack() {
        return getResources().getInteger(R.integer.profile_hints_per_completed_pack);
    }

    /**
     * Hints granted per rewarded share of a completed pack.
     */
    public static int getRewardedIndicationsPerShareCompletedPack() {
        return getResources().getInteger(R.integer.profile_hints_per_share_completed_pack);
    }

    /**
     * Hints granted for rating the app; 0 hides the reward line of the rate dialog.
     */
    public static int getRewardedIndicationsRatePopup() {
        return getResources().getInteger(R.integer.profile_hints_per_rate);
    }

    /**
     * Number of shares that are rewarded.
     */
    public static int getRewardedShareThreshold() {
        return getResources().getInteger(R.integer.profile_rewarded_share_threshold);
    }

    public static boolean isNativeAdAvailable() {
        return getResources().getBoolean(R.bool.profile_native_ad_available);
    }

    public static boolean isProfileSelected() {
        return getResources().getBoolean(R.bool.profile_selected);
    }
}
