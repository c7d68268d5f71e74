/*
 * Stand-in for the Firebase Authentication sign-in result, which is not served: gives the user
 * that was signed in.
 */
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
