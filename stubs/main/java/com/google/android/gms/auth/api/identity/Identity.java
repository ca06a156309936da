/*
 * Stands in for com.google.android.gms.auth.api.identity.Identity of Google Play services auth
 * (play-services-auth, which the registry does not serve): the way in to Google's authorization.
 */
package com.google.android.gms.auth.api.identity;

import android.content.Context;

public final class Identity {
    private Identity() {}

    public static AuthorizationClient getAuthorizationClient(Context context) {
        return new AuthorizationClient(context);
    }
}
