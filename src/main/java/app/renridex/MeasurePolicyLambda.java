/*
 * A three-argument callback that picks its target by variant: 0 is the do-nothing default onLogFeed of
 * HomeCallbacks, while 1 and any other value pass a MeasureScope, Measurable and Constraints
 * to ReportsScreenKt.unboundedWidthPolicy; arguments of other types fail the casts.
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
