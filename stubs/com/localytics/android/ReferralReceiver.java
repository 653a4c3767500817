// Stand-in for Localytics' ReferralReceiver: only logs the install referrer.
package com.localytics.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferralReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("LocalyticsReferral", "referrer: " + (intent == null ? null : intent.getStringExtra("referrer")));
    }
}
