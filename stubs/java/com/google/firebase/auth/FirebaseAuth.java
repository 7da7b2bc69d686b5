/*
 * Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth is not
 * served by the registry). This app signs nobody in through Firebase, so there is never a user.
 */
package com.google.firebase.auth;

/**
 * getCurrentUser always gives null, unlike Firebase, which returns any signed-in user.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** No user is signed in. */
    public FirebaseUser getCurrentUser() {
        return null;
    }
}
