/*
 * Stores a kind and two untyped values. On a no-argument invoke it casts them to the types the
 * chosen routine needs and forwards them, covering report taps, sleep joins, home screen actions,
 * import and restore dialogs, audio level recording, summary printing and trim reset. Because both
 * slots are Object, a kind that does not match the stored values fails only at invoke time, with
 * ClassCastException.
 */
package app.renridex;

import androidx.compose.runtime.State;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.media.AudioRecord;

import app.renridex.core.Comfort;
import app.renridex.core.Feed;
import app.renridex.core.Parent;
import app.renridex.core.Sleep;
import app.renridex.core.Status;
import app.renridex.home.DockButton;
import app.renridex.home.Joinable;
import app.renridex.home.Kid;

import kotlinx.coroutines.CoroutineScope;

public final class MultiLambda implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * This overload fixes kind to 13 and stores the callback in first and the AudioRecord in
     * second, matching the order in which case 13 reads them back.
     */
    public MultiLambda(AudioRecord audioRecord, Function1 callback) {
        this.kind = 13;
        this.second = audioRecord;
        this.first = callback;
    }

    @Override
    public final Object invoke() {
        // Kinds 3, 4 and 6 to 10 all expect first to be a HomeCallbacks, so one callbacks object
        // can be reused with different second values across those kinds.
        switch (this.kind) {
            case 0:
                return ((Function1) this.first).invoke(((SleepBlock) this.second).getS());
            case 1:
                return ((Function1) this.first).invoke((Sleep) this.second);
            case 2:
                return ((Function1) this.first).invoke(((Joinable) this.second).getId());
            case 3:
                HomeKt.rowClick((HomeCallbacks) this.first, (Sleep) this.second);
                return kotlin.Unit.INSTANCE;
            case 4:
                HomeKt.dockButtonPress((HomeCallbacks) this.first, (DockButton) this.second);
                return kotlin.Unit.INSTANCE;
            case 5:
                HomeKt.showStagePanel((kotlinx.coroutines.CoroutineScope) this.first, (androidx.compose.foundation.relocation.BringIntoViewRequester) this.second);
                return kotlin.Unit.INSTANCE;
            case 6:
                HomeKt.addFeedAction((HomeCallbacks) this.first, (Status) this.second);
                return kotlin.Unit.INSTANCE;
            case 7:
                return ((HomeCallbacks) this.first).getOnKid().invoke(((Kid) this.second).getId());
            case 8:
                HomeKt.pickParent((HomeCallbacks) this.first, (Parent) this.second);
                return kotlin.Unit.INSTANCE;
            case 9:
                return ((HomeCallbacks) this.first).getOnKindThanks().invoke(((Comfort) this.second).getKey());
            case 10:
                HomeKt.feedSheetClick((HomeCallbacks) this.first, (Feed) this.second);
                return kotlin.Unit.INSTANCE;
            case 11:
                MainActivityKt.dismissImportDialog((Function1) this.first, (MutableState) this.second);
                return kotlin.Unit.INSTANCE;
            case 12:
                MainActivityKt.installRelease((State) this.first, (Context) this.second);
                return kotlin.Unit.INSTANCE;
            case 13:
                Meter.recordLevels((AudioRecord) this.second, (Function1) this.first);
                return kotlin.Unit.INSTANCE;
            case 14:
                ShareKt.printSummary((MutableState) this.first, (Context) this.second);
                return kotlin.Unit.INSTANCE;
            // Every kind of 15 or more, and every kind below 0, calls SoundsMeterKt.resetTrim with
            // first cast to Context.
            default:
                SoundsMeterKt.resetTrim((Context) this.first, (Function0) this.second);
                return kotlin.Unit.INSTANCE;
        }
    }
}
