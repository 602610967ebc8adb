/*
 * Stand-in for the MultiME runtime, the host program that loads this application's classes. It is
 * not the real runtime: it keeps only the members the application calls, records nothing when a
 * class is loaded and hands the raw key events straight on to the canvas that received them.
 */
package multime;

import java.io.PrintStream;

import multime.misc.PublicKeys;

public final class MultiME {
    public static PrintStream out = System.out;

    // The real runtime registers the class for its restart hooks; the stand-in has nothing to do.
    public static void classLoaded(String name) {
    }

    public static void globalKeyPressed(PublicKeys target, int keyCode) {
        target.__keyPressed(keyCode);
    }

    public static void globalKeyRepeated(PublicKeys target, int keyCode) {
        target.__keyRepeated(keyCode);
    }

    public static void globalKeyReleased(PublicKeys target, int keyCode) {
        target.__keyReleased(keyCode);
    }
}
