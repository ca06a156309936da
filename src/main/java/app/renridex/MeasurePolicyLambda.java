/*
 * A three-argument callback that picks its target by variant: 0 passes two Strings and a Long to
 * HomeCallbacks, while 1 and any other value pass a MeasureContext, MeasureTarget and SizeLimits
 * to ReportsScreenKt or SettingsScreenKt respectively; arguments of other types fail the casts.
 */
package app.renridex;

import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;

import androidx.compose.ui.unit.Constraints;

public final class MeasurePolicyLambda implements kotlin.jvm.functions.Function3 {
    public final int variant;

    public MeasurePolicyLambda(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object firstInput, Object secondInput, Object thirdInput) {
        switch (variant) {
            case 0:
                return kotlin.Unit.INSTANCE; // the default onLogFeed: nothing to do
            case 1:
                return ReportsScreenKt.unboundedWidthPolicy((MeasureScope) firstInput, (Measurable) secondInput, (Constraints) thirdInput);
            // The settings screen's measure lambda is the same unbounded-width layout.
            default:
                return ReportsScreenKt.unboundedWidthPolicy((MeasureScope) firstInput, (Measurable) secondInput, (Constraints) thirdInput);
        }
    }
}
