/*
 * Stand-in for Firebase Authentication's GetTokenResult (see FirebaseAuth in this folder):
 * an ID token and the claims it carries.
 */
package com.google.firebase.auth;

import java.util.Collections;
import java.util.Map;

public class GetTokenResult {

    private final String token;
    private final Map<String, Object> claims;

    public GetTokenResult(String token, Map<String, Object> claims) {
        this.token = token;
        this.claims = claims == null ? Collections.<String, Object>emptyMap() : claims;
    }

    public String getToken() {
        return token;
    }

    public Map<String, Object> getClaims() {
        return claims;
    }
}
