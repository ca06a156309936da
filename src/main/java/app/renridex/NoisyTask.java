/*
 * Runs one of three SoundService steps as a postable Runnable that holds only the service: kind 0
 * finishes playback, 1 closes a service that is still paused, and any other value pauses.
 */
package app.renridex;

/** Service tasks posted as runnables; {@code kind} selects the action. */
public final class NoisyTask implements Runnable {
    public final int kind;
    public final SoundService service;

    public NoisyTask(SoundService service, int kind) {
        this.kind = kind;
        this.service = service;
    }

    public void run() {
        switch (kind) {
            case 0:
                service.finish();
                return;
            case 1:
                if (service.getPaused()) service.close();
                return;
            default:
                service.pause();
                return;
        }
    }
}
