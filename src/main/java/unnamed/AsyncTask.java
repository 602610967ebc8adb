package unnamed;

import multime.MultiME;

/**
 * A task that sends one packet from its own thread: new Thread(task).start() runs sendPacket.
 */
public abstract class AsyncTask implements Runnable {
    static {
        MultiME.classLoaded("AsyncTask");
    }

    // A subclass answers both again through isRepeatable and isRequired.
    public AsyncTask(boolean repeatable, boolean required) {
    }

    protected abstract boolean shouldRetry(IncomingPacket reply);

    protected abstract void sendPacket();

    public abstract boolean isRequired();

    public abstract boolean isRepeatable();

    public void run() {
        sendPacket();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("AsyncTask");
    }

    public static void staticSuperCleaningRoutine() {}
}
