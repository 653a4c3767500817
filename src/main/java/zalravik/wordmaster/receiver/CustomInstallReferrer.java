package zalravik.wordmaster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.localytics.android.ReferralReceiver;

/**
 * Forwards the install referrer broadcast to both the Google Analytics and the Localytics receivers.
 */
public class CustomInstallReferrer extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Each receiver gets the same intent from a fresh instance, so one broadcast feeds both
		// analytics services.
		new CampaignTrackingReceiver().onReceive(context, intent);
		new ReferralReceiver().onReceive(context, intent);
	}
}
