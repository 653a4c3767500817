// Stand-in for the Facebook SDK's FacebookSdk: no Facebook service here; initialising starts
// every app run logged out (nothing is persisted).
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        AccessToken.setCurrentAccessToken(null);
    }
}
