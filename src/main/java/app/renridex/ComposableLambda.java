/*
 * A no-argument callback with four untyped slots whose meaning depends on which handler will run:
 * dockSubmit, onSyncNowClick, go (a report tab) or startKeySubmit. Each constructor fixes the slot
 * types for its handler, and invoke casts the slots back before calling it, always passing
 * busyState as well.
 */
package app.renridex;

import android.content.Context;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ComposableLambda implements Function0 {
    public final int variant;
    public final MutableState busyState;
    public final Object field1;
    public final Object field2;
    public final Object field3;
    public final Object field4;

    /**
     * Variant 0: field1 and field2 are Strings, field3 a HomeCallbacks and field4 a DockOption.
     */
    public ComposableLambda(String field1, HomeCallbacks field3, DockOption field4, String field2, MutableState busyState) {
        variant = 0;
        this.field1 = field1;
        this.field3 = field3;
        this.field4 = field4;
        this.field2 = field2;
        this.busyState = busyState;
    }

    /**
     * The caller supplies the variant; field3 and field4 are MutableStates, and with variant 2 field1
     * and field2 must be Strings, while with values above 2 they must be a CoroutineScope and a
     * Function2.
     */
    public ComposableLambda(Object field1, MutableState busyState, Object field2, MutableState field3, MutableState field4, int variant) {
        this.variant = variant;
        this.field1 = field1;
        this.busyState = busyState;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }

    /**
     * Variant 1: field1 is a Context, field2 a CoroutineScope, field3 a MutableState and field4 a
     * MutableIntState.
     */
    public ComposableLambda(MutableState busyState, Context field1, CoroutineScope field2, MutableState field3, MutableIntState field4) {
        variant = 1;
        this.busyState = busyState;
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }

    @Override
    public final Object invoke() {
        // The meaning of field1..field4 depends on the variant chosen by the constructor.
        switch (variant) {
            case 0:
                HomeKt.dockSubmit((String) field1, (HomeCallbacks) field3, (DockOption) field4, (String) field2, busyState);
                return kotlin.Unit.INSTANCE;
            case 1:
                DriveSyncUiKt.onSyncNowClick(busyState, (Context) field1, (CoroutineScope) field2, (MutableState) field3, (MutableIntState) field4);
                return kotlin.Unit.INSTANCE;
            case 2:
                ReportsScreenKt.go(busyState, (String) field1, (MutableState) field3, (MutableState) field4, (String) field2, null);
                return kotlin.Unit.INSTANCE;
            default:
                UnlockSheetKt.startKeySubmit((CoroutineScope) field1, busyState, (Function2) field2, (MutableState) field3, (MutableState) field4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
