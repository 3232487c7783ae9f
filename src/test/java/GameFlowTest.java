import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 4, 5 and 6: the overlay after a cleared level, a lost life and the game's end. */
public class GameFlowTest {

    /** Reads the overlay for three of the game's ticks, as a player does, then presses 5. */
    /** Reads the overlay for three of the game's ticks, as a player does, then presses 5. */
    static void pressFire(GameCanvas game) throws Exception {
        // 3 × 120 ms is 360 ms of wall time, so the game thread has run those ticks with the
        // overlay up before the key arrives.
        Thread.sleep(3 * 120);
        GameTest.press(game, Canvas.KEY_NUM5);
    }

    /**
     * The game's own Vector, read by reflection, so its size changes here as the game thread
     * removes dead aliens.
     */
    static Vector aliens(GameCanvas game) throws Exception {
        return (Vector) Phone.get(game, "aliens");
    }

    /** Lets the first alien reach the ground on the formation's next step down. */
    static void reachGround(final GameCanvas game) throws Exception {
        ((Alien) aliens(game).elementAt(0)).setPosY(140);
        // Sets the counter so the next step down comes at once; from y 140 that step reaches the
        // ground.
        Phone.set(game, "stepCounter", new Integer(20));
        waitForOverlay(game);
    }

    /** Hits every alien as often as it takes to kill it. */
    static void killAll(GameCanvas game) throws Exception {
        Vector aliens = aliens(game);
        for (int i = 0; i < aliens.size(); i++) {
            Alien a = (Alien) aliens.elementAt(i);
            while (!a.isDead()) a.takeHit();
        }
        // The hits come from this thread; the game thread still has to see the empty formation and
        // raise the overlay.
        waitForOverlay(game);
    }

    static void waitForOverlay(final GameCanvas game) throws Exception {
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return game.overlayShown; } });
    }

    /** Waits until the game thread moves the formation again. */
    static void waitForPlay(GameCanvas game) throws Exception {
        final Alien alien = (Alien) aliens(game).elementAt(0);
        // Any change of x in either direction counts as a move.
        final int x = alien.getPosX();
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return alien.getPosX() != x; } });
    }

    /** Waits for the result form, shown once the game thread has parked behind it. */
    static ResultForm waitForResultForm() throws Exception {
        Phone.waitFor(ResultForm.class);
        final Thread thread = (Thread) Phone.get(Globals.menuScreen, "gameThread");
        // The second wait returns the form only after the game thread has parked behind it.
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return thread.getState() == Thread.State.WAITING; } });
        return (ResultForm) Phone.waitFor(ResultForm.class);
    }

    @Test
    public void lostLifeThenFireGoesOnWithTheSameLevel() throws Exception {
        GameCanvas game = GameTest.newGame();
        Phone.set(game, "score", new Integer(120));
        reachGround(game);
        assertEquals("[У вас осталось, 2 Попытки, нажмите 5]", Phone.texts().toString());
        pressFire(game);
        assertEquals(2, Phone.getInt(game, "lives"));
        assertEquals(120, Phone.getInt(game, "score"));
        assertEquals(1, Phone.getInt(game, "level"));
        // The formation starts again from the top at y 5 on the same level, with score and level
        // kept.
        assertEquals(5, ((Alien) aliens(game).elementAt(0)).getPosY());
        waitForPlay(game);
    }

    @Test
    public void clearedLevelThenFireLoadsTheNextLevel() throws Exception {
        GameCanvas game = GameTest.newGame();
        killAll(game);
        // Level 1 has 4 aliens at 50 points each: 4 × 50 = 200.
        assertEquals(200, Phone.getInt(game, "score"));
        assertEquals("[Уровень 2, нажмите 5]", Phone.texts().toString());
        pressFire(game);
        assertEquals(2, Phone.getInt(game, "level"));
        assertEquals(200, Phone.getInt(game, "score"));
        assertEquals(3, Phone.getInt(game, "lives"));
        assertEquals(2, ((Alien) aliens(game).elementAt(0)).getKind());
        waitForPlay(game);
    }

    @Test
    public void noLivesLeftEndsTheGameWithTheResultForm() throws Exception {
        GameCanvas game = GameTest.newGame();
        Phone.set(game, "score", new Integer(120));
        // With no lives left, one more loss ends the game instead of showing the lives overlay.
        Phone.set(game, "lives", new Integer(0));
        reachGround(game);
        assertEquals("[Конец, Вы проиграли!]", Phone.texts().toString());
        assertEquals(120, waitForResultForm().score);
    }

    @Test
    public void lastLevelClearedWinsTheGame() throws Exception {
        GameCanvas game = GameTest.newGame();
        // Confirming a cleared level 6 loads level 7, whose 9 aliens are checked next.
        GameTest.clearLevel(game, 6);
        assertEquals(9, aliens(game).size());
        killAll(game);
        assertEquals("[Конец, Вы победили!]", Phone.texts().toString());
        // The score starts at 0 and clearLevel adds none, so all 530 points come from this level's
        // kills.
        assertEquals(530, waitForResultForm().score);
    }
}
