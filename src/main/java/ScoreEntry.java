/*
 * One high-score row: a score, a name and the record id it was stored under. It converts to and
 * from the record text name;score; and draws itself as one numbered line.
 */
import javax.microedition.lcdui.Graphics;

public class ScoreEntry {
    public long score = 0;
    public String name = Strings.defaultName;
    public int recordId = 0;
    
    public ScoreEntry(long score, String name) {
        this.score = score;
        this.name = name;
    }

    public ScoreEntry(String rec) {
        long sc = 0;
        String s = "";
        int last = 0;

        // record format: name;score;
        last = rec.indexOf(";");
        // The name is the text before the first ';' and the score the text up to the next ';'. So
        // "bob;42;" gives bob and 42, and a non-numeric score becomes 0.
        String n = rec.substring(0, last);
        s = rec.substring(last+1, rec.length());
        s = s.substring(0, s.indexOf(";"));

        try {
           sc = Long.parseLong(s);
        }
        catch (NumberFormatException e) { }
        score = sc;
        name = n;
    }

    public String toString() {
        return name + ";" + score + ";";
    }

    public void draw(Graphics g, int y, int rowNo) {
        // rowNo is zero-based, so row 0 prints as "1: bob (42)".
        g.drawString(rowNo + 1 + ": " + name + " (" + score + ")", 0, y + 4, Graphics.TOP | Graphics.LEFT);
    }
}
