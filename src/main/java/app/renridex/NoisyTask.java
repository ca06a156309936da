/*
 * Runs one of three SoundService steps as a postable Runnable that holds only the service: kind 0
 * starts the engine, 1 refreshes the service, and any other value calls
 * SoundService$noisy$1.onNoisy.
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
                SoundService.Engine.startEngine(service);
                return;
            case 1:
                SoundService.refresh(service);
                return;
            default:
                SoundService$noisy$1.onNoisy(service);
                return;
        }
    }
}
