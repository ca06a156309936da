/*
 * A single-argument dispatcher that pairs one stored target with the incoming value and passes
 * both to one of thirteen handlers spread across several screens. The kind chooses the handler and
 * also the casts applied to target and argument, so the target given at construction must match
 * the type the chosen branch expects, or invoke throws ClassCastException.
 */
package app.renridex;

import kotlin.jvm.functions.Function1;

import app.renridex.core.NapsData;
import app.renridex.core.Sleep;
import app.renridex.home.ChartRow;
import app.renridex.home.Strip;
import app.renridex.home.TodayRow;

import kotlinx.datetime.TimeZone;

public final class ChartInvoker implements Function1 {
    public final int kind;
    /**
     * Stored untyped and cast by each branch. For example, kind 7 needs a NapsData here and a
     * String argument.
     */
    public final Object target;

    /**
     * Unlike most of the other dispatchers, kind is the first parameter here.
     */
    public ChartInvoker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                PatternsPanelContentKt.drawChartRow((ChartRow) this.target, (androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                SettingsScreenKt.drawIcon((Ic) this.target, (androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 2:
                ((kotlinx.serialization.json.JsonObjectBuilder) obj).put("parents", (kotlinx.serialization.json.JsonElement) this.target);
                return kotlin.Unit.INSTANCE;
            case 3:
                // The Long stays boxed, so a null value is passed through rather than failing on
                // unboxing.
                ((androidx.compose.runtime.MutableState) this.target).setValue((Long) obj);
                return kotlin.Unit.INSTANCE;
            case 4:
                DriveSync.handleResult((kotlin.jvm.functions.Function3) this.target, (com.google.android.gms.auth.api.identity.AuthorizationResult) obj);
                return kotlin.Unit.INSTANCE;
            case 5:
                HomeKt.drawRowKindLine((TodayRow) this.target, (androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
            case 6:
                HomeKt.drawNavIcon((androidx.compose.ui.graphics.drawscope.DrawScope) obj, (kotlin.jvm.functions.Function2) this.target);
                return kotlin.Unit.INSTANCE;
            case 7:
                return HomeKt.parentName((NapsData) this.target, (String) obj);
            case 8:
                HomeKt.drawStrip((androidx.compose.ui.graphics.drawscope.DrawScope) obj, (Strip) this.target);
                return kotlin.Unit.INSTANCE;
            case 9:
                return MainActivityKt.loggedByName((androidx.compose.runtime.State) this.target, (String) obj);
            case 10:
                SettingsScreenKt.placeAtOrigin((androidx.compose.ui.layout.Placeable) this.target, (androidx.compose.ui.layout.Placeable.PlacementScope) obj);
                return kotlin.Unit.INSTANCE;
            case 11:
                return ShareKt.summaryNoteItem((TimeZone) this.target, (Sleep) obj);
            // Kind 12 and any unlisted value reach drawPlayStop and need a SoundState target.
            default:
                SoundsSheetKt.drawPlayStop((SoundState) this.target, (androidx.compose.ui.graphics.drawscope.DrawScope) obj);
                return kotlin.Unit.INSTANCE;
        }
    }
}
