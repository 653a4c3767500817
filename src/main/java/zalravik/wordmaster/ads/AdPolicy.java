/*
 * Ads show only when the user has not paid and profile settings report native ads as available.
 */
package zalravik.wordmaster.ads;

import zalravik.wordmaster.common.profile.ProfileSettings;
import zalravik.wordmaster.manager.InAppBillingManager;

public class AdPolicy {
	// Should show ads
	public static boolean shouldShowAds() {
		return !InAppBillingManager.isPaidUser() && ProfileSettings.isNativeAdAvailable();
	}

}
