/*
 * Stand-in for the Facebook SDK's callback manager, a sign-in service this build cannot have. The
 * stand-in's log-in answers through the main looper, so no activity result is left to pass on.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Always false here; the SDK's manager gives true when a registered callback
                    // took the result.
                    return false;
                }
            };
        }
    }
}
