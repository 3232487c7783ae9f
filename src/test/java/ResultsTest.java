/*
 * Tests the result form and the high-score list: the form's OK and cancel commands, a double OK,
 * the ordering and scrolling of the results screen, and ScoreList and ScoreEntry directly. Each
 * test starts from the title screen with the in-memory list emptied by the @Before method. Counts
 * are read from Globals.highScores.entries, and stored names through a ScoreStore opened on
 * "bg-user1".
 */
import static org.junit.Assert.*;


import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 7 and 8: results saved from the result form, the top-10 list and its screen. */
public class ResultsTest {

    /** Each test starts from the title screen with an empty list. */
    @Before
    public void emptyList() throws Exception {
        Phone.title();
        // Only the in-memory list is emptied here, so counts start from zero in each test.
        Globals.highScores.entries.removeAllElements();
    }

    /** Shows the result form as the game does at its end. */
    static ResultForm resultForm(int score) throws Exception {
        Phone.title();
        Globals.midlet.display.setCurrent(new ResultForm(score));
        return (ResultForm) Phone.waitFor(ResultForm.class);
    }

    /**
     * Counts entries with this exact score, so a double save would show as 2.
     */
    static int count(int score) {
        int n = 0;
        for (int i = 0; i < Globals.highScores.entries.size(); i++)
            if (((ScoreEntry) Globals.highScores.entries.elementAt(i)).score == score) n++;
        return n;
    }

    @Test
    public void okSavesTheScoreAndKeepsTheNameWhileCancelSavesNothing() throws Exception {
        ResultForm form = resultForm(430);
        assertEquals(Globals.defaultName, form.nameField.getString());
        // The name field allows at most 7 characters.
        assertEquals(7, form.nameField.getMaxSize());
        form.nameField.setString("Ivan");
        Phone.press("ОК");
        Phone.waitFor(TitleCanvas.class);
        assertEquals(1, count(430));
        // OK saves the name as the first record of "bg-user1".
        assertEquals("Ivan", new ScoreStore("bg-user1").readRecords().elementAt(0));

        form = resultForm(431);
        // The next form starts with the last saved name.
        assertEquals("Ivan", form.nameField.getString());
        form.nameField.setString("Petr");
        Phone.press("Отменить");
        Phone.waitFor(TitleCanvas.class);
        assertEquals(0, count(431));
        // Cancel neither adds the score nor changes the stored name.
        assertEquals("Ivan", new ScoreStore("bg-user1").readRecords().elementAt(0));
    }

    @Test
    public void okPressedTwiceSavesOnce() throws Exception {
        ResultForm form = resultForm(777);
        Phone.press(form, "ОК");
        Phone.press(form, "ОК");
        assertEquals(1, count(777));
    }

    @Test
    public void highScoresShowHighestAndNewestFirstThenOkReturns() throws Exception {
        // Equal scores list newest first: Dan, inserted after Bob at 9300, is shown above him.
        Globals.highScores.insert(new ScoreEntry(9100, "Ann"));
        Globals.highScores.insert(new ScoreEntry(9300, "Bob"));
        Globals.highScores.insert(new ScoreEntry(9200, "Cid"));
        Globals.highScores.insert(new ScoreEntry(9300, "Dan"));
        Phone.press("Результаты");
        Phone.waitFor(ResultsCanvas.class);
        assertEquals("[Рекорды, 1: Dan (9300), 2: Bob (9300), 3: Cid (9200), 4: Ann (9100)]", Phone.texts().toString());
        Phone.press("ОК");
        assertSame(Globals.menuScreen, Phone.waitFor(TitleCanvas.class));
    }

    @Test
    public void scrollingStopsAtBothEnds() throws Exception {
        // With 10 entries and 4 rows shown, ten presses of DOWN stop at rows 7 to 10 and ten of UP
        // stop at rows 1 to 4; each press is followed by a repaint through texts.
        for (int i = 1; i <= 10; i++) Globals.highScores.insert(new ScoreEntry(8000 + i, "p" + i));
        Phone.press("Результаты");
        ResultsCanvas results = (ResultsCanvas) Phone.waitFor(ResultsCanvas.class);
        assertEquals("[Рекорды, 1: p10 (8010), 2: p9 (8009), 3: p8 (8008), 4: p7 (8007)]", Phone.texts().toString());
        for (int i = 0; i < 10; i++) {
            results.keyPressed(results.getKeyCode(Canvas.DOWN));
            Phone.texts();
        }
        assertEquals("[Рекорды, 7: p4 (8004), 8: p3 (8003), 9: p2 (8002), 10: p1 (8001)]", Phone.texts().toString());
        for (int i = 0; i < 10; i++) {
            results.keyPressed(results.getKeyCode(Canvas.UP));
            Phone.texts();
        }
        assertEquals("[Рекорды, 1: p10 (8010), 2: p9 (8009), 3: p8 (8008), 4: p7 (8007)]", Phone.texts().toString());
    }

    @Test
    public void scoreListKeepsTheTopTenInOrderAndReadsItBackTheSame() throws Exception {
        // Deleting the store first means the list starts empty.
        new ScoreStore("bg-rules").deleteStore();
        ScoreList list = new ScoreList("bg-rules");
        for (int i = 1; i <= 10; i++) list.insert(new ScoreEntry(i * 10, "p" + i));
        // insert returns the new entry's index: 50 ties p5 and goes ahead of it at index 5, and p1
        // falls off the end.
        assertEquals(5, list.insert(new ScoreEntry(50, "new")));
        // A score below the tenth entry is refused with -1 and the list stays at 10.
        assertEquals(-1, list.insert(new ScoreEntry(5, "low")));
        String order = "[p10;100;, p9;90;, p8;80;, p7;70;, p6;60;, new;50;, p5;50;, p4;40;, p3;30;, p2;20;]";
        assertEquals(order, list.entries.toString());
        // A new ScoreList on the same store reads back the same order.
        assertEquals(order, new ScoreList("bg-rules").entries.toString());
    }

    @Test
    public void scoreEntryParsesItsRecord() {
        ScoreEntry e = new ScoreEntry(new ScoreEntry(430, "Ivan").toString());
        assertEquals("Ivan", e.name);
        assertEquals(430, e.score);
        // A score field that is not a number parses as 0.
        assertEquals(0, new ScoreEntry("Ivan;x;").score);
    }
}
