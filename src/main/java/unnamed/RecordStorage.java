package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import multime.MultiME;

/**
 * Protocol.storage: each named record is a RecordStore of its own, named from the store name and
 * the record name, whose one record holds the saved bytes.
 */
public final class RecordStorage {
    static {
        MultiME.classLoaded("RecordStorage");
    }

    public final void save(String storeName, String recordName, byte[] data, int off, int len) throws IOException {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName + "/" + recordName, true);
            try {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, off, len);
                } else {
                    store.setRecord(1, data, off, len);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new IOException(e.toString());
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("RecordStorage");
    }

    public static void staticSuperCleaningRoutine() {}
}
