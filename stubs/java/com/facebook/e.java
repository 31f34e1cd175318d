/*
 * Stand-in for the Facebook SDK's callback manager, a sign-in service this build cannot have. The
 * stand-in's log-in answers through the main looper, so no activity result is left to pass on.
 */
package com.facebook;

import android.content.Intent;

public interface e {

    boolean a(int requestCode, int resultCode, Intent data);

    class a_2 {

        public static e a() {
            return new e() {
                @Override
                public boolean a(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
