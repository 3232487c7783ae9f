/*
 * Wraps one MIDP record store, opened or created by name, whose records hold strings as bytes.
 * readRecords returns the record texts and fills recordIds in the same order, so callers pair each
 * text with its id by index. saveRecord also appends its new id to that list; appendRecord does
 * not. deleteStore closes and removes the store, so a fresh instance is needed afterwards.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class ScoreStore {
    private RecordStore recordStore;
    private String storeName;
    private Vector recordIds = new Vector();
    
    public ScoreStore(String name) {
        storeName = name;

        try {
            // The second argument creates the store when it is missing. If opening fails, the
            // error is printed and recordStore stays null.
            recordStore = RecordStore.openRecordStore(name, true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
     }

    public Vector getRecordIds() { return recordIds; }
    
    public Vector readRecords() {
        Vector v = new Vector();        
        // i is the next record id to try and last counts the records read; record ids start at 1.
        int i = 1, last = 0;

        try {
            if (recordStore.getNumRecords() == 0) {
                return v;
            }

            while (true) {
                // With ids 1, 3 and 4 present, reading id 2 throws and is skipped. The loop ends
                // once last reaches 3, the record count.
                if (last > recordStore.getNumRecords()) break;
                try {
                    byte[] data = recordStore.getRecord(i);

                    v.addElement(new String(data));
                    // recordIds is only ever appended to, so the index pairing holds for the first
                    // call on an instance.
                    recordIds.addElement(new Integer(i));

                    last++;
                    if (last == recordStore.getNumRecords()) break;
                    i++;
                }
                catch (RecordStoreFullException e) {
                    continue;
                }
                catch (NullPointerException e) { break; }
                catch (RecordStoreException e) {
                    // skip deleted or unreadable record ids
                    i++;
                    continue;
                }
            }
        }
        catch (RecordStoreNotOpenException e) { }
        return v;
    }

    public void deleteStore() {
        try {
            recordStore.closeRecordStore();
            // A record store has to be closed before it can be deleted; any failure here is
            // ignored.
            RecordStore.deleteRecordStore(storeName);
        }
        catch (Exception e) { }
    }

    public int appendRecord(String rec) {
        try {
            byte[] data = rec.getBytes();
            return recordStore.addRecord(data, 0, data.length);
        }
        catch (Exception e) { }
        // -1 means the record could not be added.
        return -1;
    }

    public void updateRecord(int recordId, String rec) {
        try {
            byte[] data = rec.getBytes();
            recordStore.setRecord(recordId, data, 0, data.length);
        }
        catch (Exception e) { }
    }    

    public int saveRecord(String rec) {
        int recId = -1;
        try {
            byte[] data = rec.getBytes();
            recId = recordStore.addRecord(data, 0, data.length);
            recordIds.addElement(new Integer(recId));
        }
        catch (Exception e) { e.printStackTrace();}
        return recId;
    }
}
