/*
 * Captures four objects and, on a no-argument invoke, passes them to one of ten handlers chosen by
 * kind. Five constructors fill the same four Object fields in different parameter orders. Each
 * order matches the argument order of the call that its kind makes, so field names do not line up
 * with argument positions. invoke casts every field back, so a field holding the wrong type for
 * its kind throws ClassCastException.
 */
package app.renridex;

import C.o1_2;

import F.d0_2;

import V2.c_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import app.renridex.core.Night;
import app.renridex.core.Parent;
import app.renridex.core.ReportDay;
import app.renridex.core.Sleep;

import g3.t_2;

import java.util.List;

import p3.F_2;

public final class NoArgCallLambda implements V2.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Always sets kind 0. fourth precedes third so that case 0 can pass them in that order.
     */
    public NoArgCallLambda(Context first, d0_2 second, F.b0_2 fourth, d0_2 third) {
        this.kind = 0;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    /**
     * For kinds that pass the d0_2 holder last, such as 2, 4 and 5. Parameters run first, third,
     * fourth, then second.
     */
    public NoArgCallLambda(Object first, Object third, Object fourth, d0_2 second, int kind) {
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
                return DriveSyncUiKt$DriveRows$10.onDriveRowClick((Context) this.first, (d0_2) this.second, (F.b0_2) this.fourth, (d0_2) this.third);
            case 1:
                DeleteSleepContentKt.deleteSleep((Sleep) this.first, (d0_2) this.second, (d0_2) this.third, (d0_2) this.fourth);
                return kotlin.Unit.INSTANCE;
            case 2:
                RequestNotifyPermissionKt.requestNotifyPermission((Context) this.first, (c.i_2) this.third, (SharedPreferences) this.fourth, (d0_2) this.second);
                return kotlin.Unit.INSTANCE;
            case 3:
                return ReportsScreenKt$NightChart$2.showNightTip((c_2) this.first, (Night) this.second, (ReportDay) this.third, (F_2) this.fourth);
            case 4:
                return SettingsScreenKt$Parents$1.saveNameOnFocusLost((Parent) this.first, (c_2) this.third, (List) this.fourth, (d0_2) this.second);
            case 5:
                return SettingsScreenKt$SettingsScreen$5$22.checkOrOpenUpdate((Context) this.first, (t_2) this.third, (F.Y0_2) this.fourth, (d0_2) this.second);
            case 6:
                // fourth must be a BroadcastReceiver.PendingResult from the Android broadcast API.
                // It is handed to fireAlert together with the context and two strings.
                return AlertReceiver.fireAlert((Context) this.first, (String) this.second, (String) this.third, (BroadcastReceiver.PendingResult) this.fourth);
            case 7:
                return MainActivityKt.storePrefsAction((SharedPreferences) this.first, (d0_2) this.second, (d0_2) this.third, (d0_2) this.fourth);
            case 8:
                // Reads second before first, matching the kind-8 constructor, which takes the
                // String first and stores it in fourth.
                return MainActivityKt.submitTextAction((d0_2) this.second, (F.Y0_2) this.first, (String) this.fourth, (d0_2) this.third);
            default:
                // Kind 9, and any kind not matched above, reaches onSheetAction.
                return SoundsSheetKt.onSheetAction((t_2) this.first, (V2.a_2) this.third, (d0_2) this.second, (o1_2) this.fourth);
        }
    }

    /**
     * Always sets kind 9. Its parameter order equals the onSheetAction argument order.
     */
    public NoArgCallLambda(t_2 first, V2.a_2 third, d0_2 second, o1_2 fourth) {
        this.kind = 9;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }

    public NoArgCallLambda(String fourth, d0_2 second, d0_2 first, d0_2 third) {
        this.kind = 8;
        this.second = second;
        this.first = first;
        this.fourth = fourth;
        this.third = third;
    }
}
