// Stand-in for Google sign-in (a sign-in service); see README.md.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    /** The sign-in screen; it returns the account as the extras GoogleSignIn.EXTRA_ID and EXTRA_DISPLAY_NAME. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    public Task<Void> signOut() {
        // Already complete, and clears nothing.
        return new Task<>(null, null);
    }
}
