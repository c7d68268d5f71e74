/*
 * Stand-in for the Firebase Authentication user, which is not served: an account of the in-memory
 * sign-in stand-in FirebaseAuth, answering through real Tasks.
 */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {
    private final String uid = UUID.randomUUID().toString();
    private final String email;
    private String displayName;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null: the stand-in has no photos.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * Answers at once; the app only waits for the result.
     */
    public Task<GetTokenResult> getToken(boolean forceRefresh) {
        // Holds no token, while Firebase's GetTokenResult gives the ID token through getToken().
        return Tasks.forResult(new GetTokenResult());
    }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) {
            displayName = request.getDisplayName();
        }
        return Tasks.forResult(null);
    }
}
