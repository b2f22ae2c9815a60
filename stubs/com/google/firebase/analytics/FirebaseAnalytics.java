// Stand-in for Firebase (an analytics service); see README.md.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Writes each event's name to the log under the tag FirebaseAnalytics. */
public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private boolean mEnabled = true;

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void logEvent(String name, Bundle params) {
        if (mEnabled) {
            // The params are dropped and nothing is uploaded.
            Log.i("FirebaseAnalytics", name);
        }
    }
}
