// Stand-in for the Facebook SDK's AccessToken: the current token is null until a stand-in
// login (LoginManager.logInWithReadPermissions) succeeds.
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
