// Stand-in for the Facebook SDK's ShareDialog: hands the link to the system share intent
// (ACTION_SEND, text/plain) through the activity, then reports onSuccess to the callback.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(ShareLinkContent content) {
        return content != null && content.getContentUrl() != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("No app to share with", e));
            return;
        }
        // Reports success as soon as the share intent starts, unlike the SDK's ShareDialog, which
        // reports through the CallbackManager once the share is done.
        if (callback != null) callback.onSuccess(new Sharer.Result());
    }
}
