/*
 * Stand-in for the Firebase Authentication token result, which is not served: the app only waits for
 * it, so it holds nothing.
 */
package com.google.firebase.auth;

public class GetTokenResult {
}
