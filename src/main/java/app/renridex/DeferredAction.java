/*
 * A no-argument callback holding a label and three state cells, which on invoke passes them
 * unchanged to deleteFeed for variant 0 or to shareDocAction for any other variant.
 */
package app.renridex;

import callbacks.Callback0;

import runtime.StateCell;

public final class DeferredAction implements Callback0 {
    /**
     * Given by the caller; only 0 is singled out, and every other value selects the share action.
     */
    public final int variant;
    public final String label;
    public final StateCell showExport;
    public final StateCell exportId;
    public final StateCell formatState;

    public DeferredAction(int variant, StateCell showExport, StateCell exportId, String label, StateCell formatState) {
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
                return MainActivityKt.shareDocAction(label, showExport, exportId, formatState);
        }
    }
}
