/*
 * A single-argument dispatcher that pairs one stored target with the incoming value and passes
 * both to one of thirteen handlers spread across several screens. The kind chooses the handler and
 * also the casts applied to target and argument, so the target given at construction must match
 * the type the chosen branch expects, or invoke throws ClassCastException.
 */
package app.renridex;

import V2.c_2;

import app.renridex.core.NapsData;
import app.renridex.core.Sleep;
import app.renridex.home.ChartRow;
import app.renridex.home.Strip;
import app.renridex.home.TodayRow;

import p3.F_2;

public final class ChartInvoker implements c_2 {
    public final int kind;
    /**
     * Stored untyped and cast by each branch. For example, kind 7 needs a NapsData here and a
     * String argument.
     */
    public final Object target;

    /**
     * Unlike most of the other dispatchers, kind is the first parameter here.
     */
    public ChartInvoker(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                PatternsPanelContentKt.drawChartRow((ChartRow) this.target, (androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                return SettingsScreenKt$NavRow$1.drawIcon((IconKind) this.target, (a0.d_2) obj);
            case 2:
                return SettingsScreenKt$SettingsScreen$5$8.build((B3.e_2) this.target, (B3.B_2) obj);
            case 3:
                // The Long stays boxed, so a null value is passed through rather than failing on
                // unboxing.
                return SleepSheetKt$SleepSheet$2.onTimeValue((F.c0_2) this.target, (Long) obj);
            case 4:
                return DriveSync.handleResult((V2.f_2) this.target, (f2.b_2) obj);
            case 5:
                HomeKt.drawRowKindLine((TodayRow) this.target, (androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                HomeKt.drawNavIcon((androidx.compose.ui.graphics.drawscope.DrawScope) obj, (kotlin.jvm.functions.Function2) this.target);
                return kotlin.Unit.INSTANCE;
            case 7:
                return HomeKt.napsForKey((NapsData) this.target, (String) obj);
            case 8:
                HomeKt.drawStrip((androidx.compose.ui.graphics.drawscope.DrawScope) obj, (Strip) this.target);
                return kotlin.Unit.INSTANCE;
            case 9:
                return MainActivityKt.onQueryChange((F.Y0_2) this.target, (String) obj);
            case 10:
                return SettingsScreenKt.measure((o0.Q_2) this.target, (o0.P_2) obj);
            case 11:
                return ShareKt.describeSleep((F_2) this.target, (Sleep) obj);
            // Kind 12 and any unlisted value reach drawSound and need a SoundState target.
            default:
                return SoundsSheetKt.drawSound((SoundState) this.target, (a0.d_2) obj);
        }
    }
}
