// Stand-in for the Facebook SDK's AccessToken: no signed-in user until a login result is handed in.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final Set<String> permissions;

    /** For tests: a token carrying the given permissions. */
    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = permissions == null ? new HashSet<String>() : new HashSet<String>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
