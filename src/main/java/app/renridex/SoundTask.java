/*
 * Packs three sound service actions into one Runnable so they can be posted: kind 0 stops
 * playback, 1 hands the store's data to the service, and any other value refreshes the state.
 */
package app.renridex;

/** Sound service tasks posted as runnables; {@code kind} selects the action. */
public final class SoundTask implements Runnable {
    public final int kind;

    public SoundTask(int kind) {
        this.kind = kind;
    }

    public void run() {
        switch (kind) {
            case 0:
                SoundService.Companion.stop();
                return;
            case 1:
                SoundService.Companion.onData();
                return;
            default:
                SoundService.Companion.get_state().setValue(SoundService.Companion.snapshot());
                return;
        }
    }
}
