// Stand-in for the VK SDK's VKSdk: no VK service here. login() answers at once by delivering
// an OK result for VK_REQUEST_CODE to the activity's onActivityResult; onActivityResult() then
// claims that code, stores a token (logged in) and calls the callback's onResult with it.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKError;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class VKSdk {
    /** Request code of the stand-in login "activity result". */
    public static final int VK_REQUEST_CODE = 0x564B;

    private static VKAccessToken token;

    private VKSdk() {}

    /** A fresh app run starts logged out (nothing is persisted). */
    public static void initialize(Context context) {
        token = null;
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    public static void login(Activity activity, String... scopes) {
        Log.d("VKSdk", "stand-in login, scopes " + Arrays.toString(scopes));
        // The activity receives the login result as it would from the VK login screen.
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            m.invoke(activity, VK_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot deliver the VK login result", e);
        }
    }

    /** Returns true only for VK_REQUEST_CODE, after reporting the login to the callback. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            token = new VKAccessToken();
            if (callback != null) callback.onResult(token);
        } else if (callback != null) {
            callback.onError(new VKError("login canceled"));
        }
        return true;
    }
}
