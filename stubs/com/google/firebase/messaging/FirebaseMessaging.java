// Stand-in for Firebase (an analytics service); see README.md.
package com.google.firebase.messaging;

/** No messages come here, so there is nothing to start. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * No effect here.
     */
    public void setAutoInitEnabled(boolean enabled) {
    }
}
