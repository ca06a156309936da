/*
 * Stands in for com.google.android.gms.auth.api.identity.AuthorizationClient of Google Play
 * services auth (not served by the registry). Google's account and consent screens become this
 * phone's settings: the preference "account" in the "identity" file names the signed-in Google
 * account, and "picked" the Drive file chosen on Google's picker. Access is granted at once to
 * that account, with a token that names it (the Drive stand-in reads the account from it); with no
 * account signed in, the task fails as Google's does.
 */
package com.google.android.gms.auth.api.identity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class AuthorizationClient {
    private final Context context;

    AuthorizationClient(Context context) {
        this.context = context;
    }

    public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
        try {
            return Tasks.forResult(grant());
        } catch (ApiException e) {
            return Tasks.forException(e);
        }
    }

    public AuthorizationResult getAuthorizationResultFromIntent(Intent data) throws ApiException {
        if (data == null) throw new ApiException(new Status(CommonStatusCodes.CANCELED, "Cancelled"));
        return grant();
    }

    private AuthorizationResult grant() throws ApiException {
        SharedPreferences p = context.getSharedPreferences("identity", Context.MODE_PRIVATE);
        String account = p.getString("account", null);
        if (account == null) throw new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "No Google account on this phone"));
        return new AuthorizationResult("stand-in." + account, p.getString("picked", null), null);
    }
}
