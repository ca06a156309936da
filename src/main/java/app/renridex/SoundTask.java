/*
 * Packs three sound service actions into one Runnable so they can be posted: kind 0 stops
 * playback, 1 resumes, and any other value halts.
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
                SoundService.stopPlayback();
                return;
            case 1:
                SoundService.Companion.resume();
                return;
            default:
                SoundService.Companion.halt();
                return;
        }
    }
}
