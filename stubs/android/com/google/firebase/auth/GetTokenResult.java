/*
 * Stand-in for the Firebase Authentication token result, which is not served: holds the token the
 * sign-in stand-in made up.
 */
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
