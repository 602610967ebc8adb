/*
 * Checked exception that carries only a message and adds no fields or behaviour to Exception.
 */
package unnamed;

import multime.MultiME;

public final class ProtocolException extends Exception {
    static {
        MultiME.classLoaded("fq");
    }

    public ProtocolException(String message) {
        super(message);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("fq");
    }

    public static void staticSuperCleaningRoutine() {}
}
