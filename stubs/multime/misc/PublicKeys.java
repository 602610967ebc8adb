/*
 * Stand-in for the MultiME runtime's key interface: the public key entry points that the runtime
 * calls on a canvas after its global key handlers.
 */
package multime.misc;

public interface PublicKeys {
    void __keyPressed(int keyCode);

    void __keyRepeated(int keyCode);

    void __keyReleased(int keyCode);
}
