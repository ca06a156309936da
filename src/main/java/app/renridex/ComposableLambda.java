/*
 * A no-argument callback with four untyped slots whose meaning depends on which handler will run:
 * feedChoice, onSyncNowClick, renderSummaryRow or startKeySubmit. Each constructor fixes the slot
 * types for its handler, and invoke casts the slots back before calling it, always passing
 * busyState as well.
 */
package app.renridex;

import android.content.Context;

import callbacks.Callback0;
import callbacks.Callback2;

import prefs.PrefsHolder;

import runtime.StateCell;
import runtime.StateRef;

public final class ComposableLambda implements Callback0 {
    public final int variant;
    public final StateCell busyState;
    public final Object field1;
    public final Object field2;
    public final Object field3;
    public final Object field4;

    /**
     * Variant 0: field1 and field2 are Strings, field3 a HomeCallbacks and field4 a Quad.
     */
    public ComposableLambda(String field1, HomeCallbacks field3, Quad field4, String field2, StateCell busyState) {
        variant = 0;
        this.field1 = field1;
        this.field3 = field3;
        this.field4 = field4;
        this.field2 = field2;
        this.busyState = busyState;
    }

    /**
     * The caller supplies the variant; field3 and field4 are StateCells, and with variant 2 field1
     * and field2 must be Strings, while with values above 2 they must be a PrefsHolder and a
     * Callback2.
     */
    public ComposableLambda(Object field1, StateCell busyState, Object field2, StateCell field3, StateCell field4, int variant) {
        this.variant = variant;
        this.field1 = field1;
        this.busyState = busyState;
        this.field2 = field2;
        this.field3 = field3;
        this.field4 = field4;
    }

    /**
     * Variant 1: field1 is a Context, field2 a PrefsHolder, field3 a StateCell and field4 a
     * StateRef.
     */
    public ComposableLambda(StateCell busyState, Context field1, PrefsHolder field2, StateCell field3, StateRef field4) {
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
                HomeKt.dockSubmit((String) field1, (HomeCallbacks) field3, (Quad) field4, (String) field2, busyState);
                return kotlin.Unit.INSTANCE;
            case 1:
                return DriveSyncUiKt.onSyncNowClick(busyState, (Context) field1, (PrefsHolder) field2, (StateCell) field3, (StateRef) field4);
            case 2:
                return ReportsScreenKt.renderSummaryRow(busyState, (String) field1, (StateCell) field3, (StateCell) field4, (String) field2);
            default:
                return UnlockSheetKt.startKeySubmit((PrefsHolder) field1, busyState, (Callback2) field2, (StateCell) field3, (StateCell) field4);
        }
    }
}
