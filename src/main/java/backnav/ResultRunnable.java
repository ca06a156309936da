/*
 * Runs one of three result-delivery steps for a request code, with kind choosing the step and
 * target and payload cast to what that step needs. Kind 0 delivers a stored result to a registry
 * callback, and kind 1 reports a failed intent-sender launch. Other kinds forward the payload to a
 * request handler.
 */
package backnav;

import android.content.Intent;
import android.content.IntentSender;

import java.io.Serializable;

import handlers.RequestHandler;

import holders.ResultHolder;

import owners.RequestOwner;

import results.CallbackEntry;
import results.ResultCallback;
import results.ResultRegistry;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final int requestCode;
    public final Object target;
    public final Object payload;

    public ResultRunnable(int requestCode, int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.requestCode = requestCode;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ResultRegistry registry = (HostResultRegistry) this.target;
                Serializable value = (Serializable) ((ResultHolder) this.payload).value;
                // A request code with no registered key is dropped without any delivery.
                String key = (String) registry.keysByCode.get(this.requestCode);
                if (key != null) {
                    CallbackEntry entry = (CallbackEntry) registry.callbacksByKey.get(key);
                    // Without a registered callback the result is kept as pending.
                    if ((entry != null ? entry.callback : null) == null) {
                        // Any parsed result under this key is removed, so the raw value stored
                        // next is the only one kept for it.
                        registry.parsedResults.remove(key);
                        registry.pendingResults.put(key, value);
                        return;
                    }
                    ResultCallback callback = entry.callback;
                    // The callback runs only if the key was still marked as launched. Because
                    // remove clears that mark, a second run for the same key delivers nothing.
                    if (registry.launchedKeys.remove(key)) {
                        callback.onResult(value);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ResultRegistry resultRegistry = (HostResultRegistry) this.target;
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) this.payload;
                // The exception travels inside an otherwise empty intent under the intent-sender
                // request action and extra. It is dispatched with result code 0, which is the
                // platform's cancelled result code.
                Intent intent = new Intent();
                intent.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                intent.putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", sendIntentException);
                resultRegistry.dispatchResult(this.requestCode, 0, intent);
                return;
            default:
                ((RequestHandler) ((RequestOwner) this.target).handler).deliver(this.requestCode, this.payload);
                return;
        }
    }
}
