/*
 * Holds a context so that a purchase result and a purchase list can later be passed, together with
 * it, to Unlock.checkPurchases.
 */
package app.renridex;

import android.content.Context;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public final class UnlockHelper {
    public final Context context;

    public UnlockHelper(Context context) {
        this.context = context;
    }

    public void unlock(BillingResult result, List purchases) {
        Unlock.checkPurchases(this.context, result, purchases);
    }
}
