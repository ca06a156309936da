/*
 * Captures four objects and, on a no-argument invoke, passes them to one of ten handlers chosen by
 * kind. Five constructors fill the same four Object fields in different parameter orders. Each
 * order matches the argument order of the call that its kind makes, so field names do not line up
 * with argument positions. invoke casts every field back, so a field holding the wrong type for
 * its kind throws ClassCastException.
 */
package app.renridex;

import androidx.compose.material3.SheetState;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.State;
import androidx.compose.runtime.MutableIntState;
import androidx.activity.result.ActivityResultLauncher;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import app.renridex.core.Night;
import app.renridex.core.Parent;
import app.renridex.core.ReportDay;
import app.renridex.core.Sleep;

import kotlinx.coroutines.CoroutineScope;

import java.util.List;

public final class NoArgCallLambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Always sets kind 0. fourth precedes third so that case 0 can pass them in that order.
     */
    public NoArgCallLambda(Context first, MutableState second, MutableIntState fourth, MutableState third) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    /**
     * For kinds that pass the MutableState holder last, such as 2, 4 and 5. Parameters run first, third,
     * fourth, then second.
     */
    public NoArgCallLambda(Object first, Object third, Object fourth, MutableState second, int kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.fourth = fourth;
        this.second = second;
    }

    /**
     * Plain order, used by kinds such as 1, 3, 6 and 7, whose calls read the fields first to
     * fourth.
     */
    public NoArgCallLambda(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((MutableState) this.second).setValue(false);
                DriveSync.INSTANCE.turnOff((Context) this.first);
                ((MutableIntState) this.fourth).setIntValue(((MutableIntState) this.fourth).getIntValue() + 1);
                ((MutableState) this.third).setValue("Sync is off.");
                return kotlin.Unit.INSTANCE;
            case 1:
                DeleteSleepKt.deleteSleep((Sleep) this.first, (MutableState) this.second, (MutableState) this.third, (MutableState) this.fourth);
                return kotlin.Unit.INSTANCE;
            case 2:
                RequestNotifyPermissionKt.requestNotifyPermission((Context) this.first, (ActivityResultLauncher) this.third, (SharedPreferences) this.fourth, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 3:
                return ((Function1) this.first).invoke(((ReportDay) this.third).getDate());
            case 4:
                ParentsRowKt.saveNameOnFocusLost((Parent) this.first, (Function1) this.third, (List) this.fourth, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 5:
                AboutContentKt.checkOrOpenUpdate((Updates.Release) ((State) this.fourth).getValue(), (MutableState) this.second, (CoroutineScope) this.third, (Context) this.first);
                return kotlin.Unit.INSTANCE;
            case 6:
                // fourth must be a BroadcastReceiver.PendingResult from the Android broadcast API.
                // It is handed to receiveAlert together with the context and two strings.
                AlertReceiver.receiveAlert((Context) this.first, (String) this.second, (String) this.third, (BroadcastReceiver.PendingResult) this.fourth);
                return kotlin.Unit.INSTANCE;
            case 7:
                MainActivityKt.showTogetherAction((SharedPreferences) this.first, (MutableState) this.second, (MutableState) this.third);
                return kotlin.Unit.INSTANCE;
            case 8:
                // Reads second before first, matching the kind-8 constructor, which takes the
                // String first and stores it in fourth.
                MainActivityKt.askDeleteSleep((MutableState) this.second, (State) this.first, (String) this.fourth, (MutableState) this.third);
                return kotlin.Unit.INSTANCE;
            default:
                // Kind 9, and any kind not matched above, reaches onSheetDismiss.
                SoundsSheetKt.onSheetDismiss((CoroutineScope) this.first, (Function0) this.third, (MutableState) this.second, (SheetState) this.fourth);
                return kotlin.Unit.INSTANCE;
        }
    }

    /**
     * Always sets kind 9. Its parameter order equals the onSheetDismiss argument order.
     */
    public NoArgCallLambda(CoroutineScope first, Function0 third, MutableState second, SheetState fourth) {
        this.kind = 9;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }

    public NoArgCallLambda(String fourth, MutableState second, MutableState first, MutableState third) {
        this.kind = 8;
        this.second = second;
        this.first = first;
        this.fourth = fourth;
        this.third = third;
    }
}
