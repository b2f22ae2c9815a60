// Stand-in for Google sign-in (a sign-in service); see README.md.
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
}
