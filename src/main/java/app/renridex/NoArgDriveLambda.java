/*
 * Captures up to eight values and, on a no-argument invoke, hands them either to a DriveSyncUiKt
 * click handler or to a feed draft save. The first constructor fills the fields for the Drive
 * kinds with a Context, an ActivityResultLauncher, a CoroutineScope and a MutableIntState. The second always sets kind 2 and reuses the
 * same fields for a callback, a FeedDraft, an Integer, a Long and a MutableLongState. invoke casts each
 * field back according to kind.
 */
package app.renridex;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CoroutineScope;

public final class NoArgDriveLambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final MutableState first;
    public final Object second;
    public final MutableState third;
    public final MutableState fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final MutableState eighth;

    /**
     * Meant for kinds 0 and 1. Passing 2 or more sends the Context through the FeedDraft cast in
     * the default branch, which throws ClassCastException.
     */
    public NoArgDriveLambda(MutableState first, Context second, MutableState third, MutableState fourth, ActivityResultLauncher fifth, MutableState sixth, CoroutineScope seventh, MutableIntState eighth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
    }

    /**
     * Parameter order mirrors the saveDraft argument order, not the field declaration order.
     */
    public NoArgDriveLambda(Function1 sixth, FeedDraft second, Integer fifth, Long seventh, MutableLongState eighth, MutableState first, MutableState third, MutableState fourth) {
        this.kind = 2;
        this.sixth = sixth;
        this.second = second;
        this.fifth = fifth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 take identical arguments and differ only in the handler called.
        switch (this.kind) {
            case 0:
                DriveSyncUiKt.onTurnOnClick(this.first, (Context) this.second, this.third, this.fourth, (ActivityResultLauncher) this.fifth, (MutableState) this.sixth, (CoroutineScope) this.seventh, (MutableIntState) this.eighth);
                return kotlin.Unit.INSTANCE;
            case 1:
                DriveSyncUiKt.onPickFileClick(this.first, (Context) this.second, this.third, this.fourth, (ActivityResultLauncher) this.fifth, (MutableState) this.sixth, (CoroutineScope) this.seventh, (MutableIntState) this.eighth);
                return kotlin.Unit.INSTANCE;
            default:
                // The save button: the draft from the sheet's fields, for onSave.
                ((Function1) this.sixth).invoke(new FeedDraft(((FeedDraft) this.second).getId(), ((MutableLongState) this.eighth).getLongValue(),
                        (String) this.first.getValue(), (String) this.third.getValue(), (Integer) this.fifth, (Long) this.seventh, (String) this.fourth.getValue()));
                return kotlin.Unit.INSTANCE;
        }
    }
}
