// Stand-in for the Facebook SDK's LoginManager: a login succeeds at once; it sets the current
// AccessToken and calls the registered callback's onSuccess with that token.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {}

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "stand-in login, permissions " + permissions);
        AccessToken token = new AccessToken();
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }
}
