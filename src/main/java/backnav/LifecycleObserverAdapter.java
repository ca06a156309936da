/*
 * Observes lifecycle events for two unrelated jobs chosen by kind, with first and second holding
 * the objects each job needs. Kind 0 wires a back dispatcher to an activity once that activity is
 * created. Other kinds remove a registry entry when its owner is destroyed.
 */
package backnav;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import compat.BackInvokers;

import registry.EntryRegistry;
import registry.RegistryEntry;

public final class LifecycleObserverAdapter implements LifecycleEventObserver {
    public final int kind;
    public final Object first;
    public final Object second;

    public LifecycleObserverAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // androidx.lifecycle.LifecycleEventObserver
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.kind) {
            case 0:
                BackDispatcher dispatcher = (BackDispatcher) this.first;
                HostActivity activity = (HostActivity) this.second;
                // Once the activity is created, hand its invoker to the dispatcher.
                if (event == Lifecycle.Event.ON_CREATE) {
                    dispatcher.invoker = BackInvokers.of(activity);
                    // Re-applies the dispatcher's current enabled flag now that an invoker has
                    // been set.
                    dispatcher.refresh(dispatcher.enabled);
                    return;
                }
                return;
            default:
                // The casts assume first and second were supplied in this order. The wrong kind or
                // order fails with a ClassCastException on the first event received.
                EntryRegistry entryRegistry = (EntryRegistry) this.first;
                RegistryEntry entry = (RegistryEntry) this.second;
                // Only ON_DESTROY removes the entry; every other event leaves the registry
                // unchanged.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    entryRegistry.remove(entry);
                    return;
                } else {
                    entryRegistry.getClass();
                    return;
                }
        }
    }
}
