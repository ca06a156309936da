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
    public final MutableState note;
    public final MutableState toast;
    public final MutableState removing;

    public DeferredAction(int variant, MutableState note, MutableState toast, String label, MutableState removing) {
        this.variant = variant;
        this.label = label;
        this.note = note;
        this.toast = toast;
        this.removing = removing;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                DeleteFeedButtonKt.deleteFeed(label, note, toast, removing);
                return kotlin.Unit.INSTANCE;
            default:
                MainActivityKt.removeViewedKid(label, note, toast, removing);
                return kotlin.Unit.INSTANCE;
        }
    }
}
