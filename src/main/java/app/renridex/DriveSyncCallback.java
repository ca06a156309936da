/*
 * Adapts one e_2 target to two callback shapes: h forwards a result to DriveSync.invokeCallback,
 * and i forwards an exception to DriveSync.onSignInFailure. Each casts the target to a different
 * type.
 */
package app.renridex;

import A2.c_2;

import H2.e_2;

public final class DriveSyncCallback implements A2.d_2, c_2 {
    public final e_2 target;

    public DriveSyncCallback(e_2 target) {
        this.target = target;
    }

    @Override
    public void h(Object result) {
        DriveSync.invokeCallback((ChartInvoker) this.target, result);
    }

    @Override
    public void i(Exception e) {
        DriveSync.onSignInFailure((V2.f_2) this.target, e);
    }
}
