/*
 * Writes ints and refs onto Protocol's shared stack and registers strings and string arrays in
 * Protocol.objects, giving back each one's index as its ref; beginArray, then addString calls,
 * then Protocol.endArray build an array together.
 */
package unnamed;

import multime.MultiME;

/**
 * Protocol.vm: pushes values onto Protocol's stack and makes the objects its refs address.
 */
public final class VirtualMachine {
    static {
        MultiME.classLoaded("VirtualMachine");
    }

    public final void pushInt(int value) {
        Protocol.stack[Protocol.stackTop++] = value;
    }

    public final void push(int ref) {
        Protocol.stack[Protocol.stackTop++] = ref;
    }

    /**
     * Lays the elements out from stackTop on, leaving stackTop where it is.
     */
    public final void unpackArray(int ref) {
        int[] array = (int[]) Protocol.objects.elementAt(ref);
        System.arraycopy(array, 0, Protocol.stack, Protocol.stackTop, array.length);
    }

    public final int newString(String text) {
        Protocol.objects.addElement(text);
        // Element 0 is the null ref, so after a fresh start the first string gets ref 1.
        return Protocol.objects.size() - 1;
    }

    public final String toText(int ref) {
        return (String) Protocol.objects.elementAt(ref);
    }

    public final void beginArray(int length) {
        Protocol.building = new int[length];
        Protocol.buildCount = 0;
    }

    public final void addString(String text) {
        // Each string gets its own ref first; calling this more times than beginArray's length
        // throws.
        Protocol.building[Protocol.buildCount++] = newString(text);
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("VirtualMachine");
    }

    public static void staticSuperCleaningRoutine() {}
}
