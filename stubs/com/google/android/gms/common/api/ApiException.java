// Stand-in for Google sign-in (a sign-in service); see README.md.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * Message only, no status code.
     */
    public ApiException(String message) {
        super(message);
    }
}
