// Stand-in for the Facebook SDK's CallbackManager: login results reach the callback through LoginManager.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** No SDK activity runs here, so there is never a result of its own to handle. */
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
