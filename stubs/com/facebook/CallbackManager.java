// Stand-in for the Facebook SDK's CallbackManager: the stand-in login and share dialogs report
// at once, so no activity result is ever pending for it.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns true when the result belonged to a pending Facebook request (never, here). */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
