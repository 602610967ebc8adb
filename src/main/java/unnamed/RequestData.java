package unnamed;

import multime.MultiME;

/**
 * One request for PacketSender: type 4 sets the key to value, or clears it when cleared is set;
 * type 5 sends key and value.
 */
public final class RequestData {
    public int type;
    private String key;
    public String value;
    public boolean cleared;

    static {
        MultiME.classLoaded("RequestData");
    }

    public RequestData(int type, String key, String value, boolean cleared) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.cleared = cleared;
    }

    public final String getKey() {
        return key;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("RequestData");
    }

    public static void staticSuperCleaningRoutine() {}
}
