/*
 * Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth in this folder).
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {

    /** The user's ID token (with its claims), fetched again when forceRefresh is true. */
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
