/*
 * Stands in for com.google.android.gms.auth.api.identity.AuthorizationResult of Google Play
 * services auth (not served by the registry): what Google hands back, an access token for the
 * signed-in account and the Drive file the user chose on Google's screen, or an intent for the
 * consent screen when the user must agree first.
 */
package com.google.android.gms.auth.api.identity;

import android.app.PendingIntent;

public final class AuthorizationResult {
    private final String accessToken;
    private final String pickedFileId;
    private final PendingIntent pendingIntent;

    AuthorizationResult(String accessToken, String pickedFileId, PendingIntent pendingIntent) {
        this.accessToken = accessToken;
        this.pickedFileId = pickedFileId;
        this.pendingIntent = pendingIntent;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPickedFileId() {
        return pickedFileId;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public boolean hasResolution() {
        return pendingIntent != null;
    }
}
