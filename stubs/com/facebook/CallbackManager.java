// Stand-in for the Facebook SDK's CallbackManager: the Facebook app hands no result back to the stand-in.
package com.facebook;

public interface CallbackManager {
    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {};
        }
    }
}
