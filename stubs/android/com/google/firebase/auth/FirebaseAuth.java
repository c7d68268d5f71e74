/*
 * Stand-in for the Firebase Authentication SDK, which is not served: a sign-in service whose
 * accounts are those created in this process, held in memory. It answers through real Tasks from
 * com.google.android.gms.tasks; their listeners run on the main thread.
 */
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

/**
 * Accounts are keyed by email. Creating an account signs it in, as does signing in with the
 * password it was created with; any other password, or an unknown email, gives a failed Task.
 * A password reset mail is only logged, and succeeds for a known email.
 */
public class FirebaseAuth {
    private static final String TAG = "FirebaseAuth";
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Held only in memory, so accounts and the signed-in user vanish with the process, while
     * Firebase keeps users signed in across restarts.
     */
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            // A plain FirebaseException here; Firebase fails with
            // FirebaseAuthUserCollisionException, and also rejects passwords under six characters.
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(email);
        passwords.put(email, password);
        users.put(email, user);
        Log.d(TAG, "created " + email);
        return signedIn(user);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new FirebaseException("There is no user record for this email."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new FirebaseException("The password is invalid."));
        }
        return signedIn(users.get(email));
    }

    public Task<Void> sendPasswordResetEmail(String email) {
        if (!users.containsKey(email)) {
            return Tasks.forException(new FirebaseException("There is no user record for this email."));
        }
        Log.d(TAG, "password reset mail requested for " + email);
        return Tasks.forResult(null);
    }

    public void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signedIn(final FirebaseUser user) {
        currentUser = user;
        AuthResult result = new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
        return Tasks.forResult(result);
    }
}
