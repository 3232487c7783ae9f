import java.util.Vector;

public class ScoreList {
    public String name;
    public Vector entries = new Vector();
    private ScoreStore store;

    public ScoreList(String storeName) {
        name = storeName;
        store = new ScoreStore(name);
        Vector v = store.readRecords(); 

        for(int i = 0; i < v.size(); i++) {                    
            ScoreEntry e = new ScoreEntry((String)v.elementAt(i));
            // Assumes record ids were collected in the same order as the record strings, one id
            // per string.
            e.recordId = ((Integer)store.getRecordIds().elementAt(i)).intValue();
            entries.addElement(e);
        }

        sort();
    }

    /**
     * Bubble sort, highest score first; on equal scores the entry with the larger recordId comes
     * first.
     */
    public void sort() {
        for (int k = 0; k <= entries.size(); k++)
            for (int j = 0; j < entries.size() - 1; j++) {
                ScoreEntry first = (ScoreEntry)entries.elementAt(j);
                ScoreEntry second = (ScoreEntry)entries.elementAt(j+1);
                if (second.score > first.score ||
                    (second.score == first.score && second.recordId > first.recordId)) {
                    entries.setElementAt(second, j);
                    entries.setElementAt(first, j+1);
                }
            }
    }

    public int insert(ScoreEntry e) {

        ScoreEntry currentElm;

        for (int i = 0; i < entries.size(); i++) {
            currentElm = (ScoreEntry)entries.elementAt(i);
            // New entry goes before the first one with an equal or lower score, so ties favour the
            // newcomer.
            if (currentElm.score <= e.score) {
                entries.insertElementAt(e, i);

                /* mantain top 10 */
                if (entries.size() > 10)
                    entries.removeElementAt(entries.size() - 1);

                /* remove the elements from RS that aren't in the best 10 */
                rewriteStore(entries);
                return i;
            }
        }

        /* if there were less than 10 elements then add a new one */
        if (entries.size() < 10) {
            entries.addElement(e);
            e.recordId = store.saveRecord(e.toString());
            // Returns the size after adding, one past the new index, unlike the index returned
            // above; -1 means not ranked.
            return entries.size();
        }
        return -1;
    }

    private void rewriteStore(Vector entries) {
        store.deleteStore();
        store = new ScoreStore(name);
        // Added from the bottom up, so that an entry gets a larger recordId than the equal scores
        // below it, and sort() reads them back in the same order.
        for(int i = entries.size() - 1; i >= 0; i--) {
            ScoreEntry e = (ScoreEntry)entries.elementAt(i);
            e.recordId = store.appendRecord(e.toString());
        }
    }
}
