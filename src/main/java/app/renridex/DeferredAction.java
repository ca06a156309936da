/*
 * A no-argument callback holding a label and three state cells, which on invoke passes them
 * unchanged to deleteFeed for variant 0 or to removeViewedKid for any other variant.
 */
package app.renridex;

import kotlin.jvm.functions.Function0;

import androidx.compose.runtime.MutableState;

public final class DeferredAction implements Function0 {
    /**
     * Given by the caller; only 0 is singled out, and every other value selects the share action.
     */
    public final int variant;
    public final String label;
    public final MutableState showExport;
    public final MutableState exportId;
    public final MutableState formatState;

    public DeferredAction(int variant, MutableState showExport, MutableState exportId, String label, MutableState formatState) {
        this.variant = variant;
        this.label = label;
        this.showExport = showExport;
        this.exportId = exportId;
        this.formatState = formatState;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                DeleteFeedButtonKt.deleteFeed(label, showExport, exportId, formatState);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivityKt.removeViewedKid(label, showExport, exportId, formatState);
                return kotlin.Unit.INSTANCE;
        }
    }
}
