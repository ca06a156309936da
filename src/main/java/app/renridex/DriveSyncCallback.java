/*
 * Adapts one function target to two callback shapes: onSuccess forwards a result to DriveSync.invokeCallback,
 * and onFailure forwards an exception to DriveSync.onSignInFailure. Each casts the target to a different
 * type.
 */
package app.renridex;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import kotlin.Function;

public final class DriveSyncCallback implements OnSuccessListener, OnFailureListener {
    public final Function target;

    public DriveSyncCallback(Function target) {
        this.target = target;
    }

    @Override
    public void onSuccess(Object result) {
        DriveSync.invokeCallback((ChartInvoker) this.target, result);
    }

    @Override
    public void onFailure(Exception e) {
        DriveSync.onSignInFailure((kotlin.jvm.functions.Function3) this.target, e);
    }
}
