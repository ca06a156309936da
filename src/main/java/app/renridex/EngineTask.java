/*
 * Runs one of two SoundService.Engine steps as a postable Runnable that captures both the service
 * and the engine: kind 0 marks the service finished and then hands the engine to engineDone, any
 * other kind only hands it to engineDone.
 */
package app.renridex;

/** Engine tasks posted as runnables; {@code kind} selects the action. */
public final class EngineTask implements Runnable {
    public final int kind;
    public final SoundService service;
    public final SoundService.Engine engine;

    public EngineTask(SoundService service, SoundService.Engine engine, int kind) {
        this.kind = kind;
        this.service = service;
        this.engine = engine;
    }

    public void run() {
        switch (kind) {
            case 0:
                service.setFinished(true);
                service.engineDone(engine);
                return;
            default:
                service.engineDone(engine);
                return;
        }
    }
}
