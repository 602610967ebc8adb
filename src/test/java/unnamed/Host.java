package unnamed;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the start MIDlet once in MicroEmulator, headless, for the tests that need the host.
 */
final class Host {
    static TreeView tree() throws InterruptedException {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.TreeMIDlet"});
        }
        for (int i = 0; i < 100 && display().getCurrent() == null; i++) {
            Thread.sleep(50);
        }
        return (TreeView) display().getCurrent();
    }

    private static Display display() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet());
    }

    /**
     * Runs the task on the host's event thread, where it delivers keys and paints, and waits.
     */
    static void onEventThread(final Runnable task) throws Throwable {
        final Throwable[] failure = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        display().callSerially(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.countDown();
        });
        done.await();
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
