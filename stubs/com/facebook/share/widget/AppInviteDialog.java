// Stand-in for the Facebook SDK's AppInviteDialog: hands the app link to the system share
// intent (ACTION_SEND, text/plain) through the activity.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private AppInviteDialog() {}

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            Log.w("AppInviteDialog", "no app to share the invite with", e);
        }
    }
}
