package unnamed;

import java.util.Hashtable;

import multime.MultiME;

/**
 * Protocol.scheduler. Its lock guards Protocol's stack while a request thread pushes onto it; it is
 * held by no thread in particular, so release() on a handle lets it go after writeResponse.
 */
public final class Scheduler {
    private boolean locked;
    // Percent done by handle, and the handles whose wait is over.
    public Hashtable percents = new Hashtable();
    public Hashtable released = new Hashtable();

    static {
        MultiME.classLoaded("Scheduler");
    }

    public final synchronized void lock() {
        while (locked) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
        locked = true;
    }

    public final synchronized void unlock() {
        locked = false;
        notifyAll();
    }

    public final synchronized void release(int handle) {
        released.put(new Integer(handle), Boolean.TRUE);
        unlock();
    }

    public final synchronized void progress(int handle, int percent) {
        percents.put(new Integer(handle), new Integer(percent));
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("Scheduler");
    }

    public static void staticSuperCleaningRoutine() {}
}
