/*
 * A ReadyListener that reacts to an activity becoming ready, with kind choosing between two
 * behaviours. Kind 0 passes both the stored owner and the ready activity to
 * HostActivity.onContextReady.
 */
package backnav;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import hosting.HostCallbacks;

import listeners.ReadyListener;

public final class CallbackAdapter implements ReadyListener {
    public final int kind;
    public final HostActivity owner;

    public CallbackAdapter(HostActivity hostActivity, int kind) {
        this.kind = kind;
        this.owner = hostActivity;
    }

    @Override // listeners.ReadyListener
    public final void onReady(HostActivity activity) {
        switch (this.kind) {
            case 0:
                HostActivity.onContextReady(this.owner, activity);
                return;
            default:
                // Any other kind requires the stored owner to be a SignInHubActivity, or the cast
                // throws. It attaches the HostCallbacks reached through d.e to its own manager and
                // ignores the activity argument.
                HostCallbacks host = (HostCallbacks) ((SignInHubActivity) this.owner).d.e;
                host.manager.attach(host, host, null);
                return;
        }
    }
}
