/*
 * Drives a running game through the headless Phone helper: each test starts a game with newGame,
 * reads and overrides the canvas's private fields by reflection, and feeds key events straight to
 * the canvas. Effects made by the game thread, such as formation steps, bullet flight and scoring,
 * are polled with Phone.waitUntil rather than asserted at once, because that thread changes state
 * on its own ticks. freeze and fireAt line a shot up with an alien. clearLevel forces the
 * cleared-level overlay and confirms it, which is how tests reach later levels and other alien
 * kinds.
 */
import static org.junit.Assert.*;

import java.lang.management.ManagementFactory;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Jobs 3, 9 and 10, and the rules of play they rest on: hits, the gun's edges, the bullet pool. */
public class GameTest {

    /**
     * The same canvas instance comes back on each start (inGameCommandsStartAFreshGame asserts
     * this), so tests rely on the start command, not on a new object, to reset score, lives and
     * level.
     */
    static GameCanvas newGame() throws Exception {
        Phone.title();
        Phone.press("Начать");
        return (GameCanvas) Phone.waitFor(GameCanvas.class);
    }

    /** Presses and releases one key. */
    static void press(GameCanvas game, int keyCode) {
        // Releasing at once matters because held keys repeat on the game thread: a lone press of 4
        // or LEFT moves the gun by exactly one step of 3 pixels.
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /** Stops the formation's sideways moves, so that a test can aim at it. */
    static void freeze(GameCanvas game) throws Exception {
        // With no sideways speed the alien placed by fireAt stays under the gun until the game
        // thread checks the hit.
        Phone.set(game, "formationSpeedX", new Integer(0));
    }

    /** Moves an alien straight above the gun, and fires at it with 5. */
    static void fireAt(GameCanvas game, Alien alien) throws Exception {
        // Equal x puts the alien over the gun, in the path of a shot fired straight up; the hit is
        // resolved on the game thread, so callers must wait for its effect.
        alien.setPosX(Phone.getInt(game, "gunX"));
        alien.setPosY(100);
        press(game, Canvas.KEY_NUM5);
    }

    /** Makes the overlay of a cleared level show, as the game does, and confirms it with 5. */
    static void clearLevel(GameCanvas game, int level) throws Exception {
        // endState 2 with overlayShown set mimics a cleared level, so 5 takes the next-level path:
        // passing n leaves the game on level n + 1, for example 1 becomes 2.
        Phone.set(game, "level", new Integer(level));
        Phone.set(game, "endState", new Integer(2));
        game.overlayShown = true;
        press(game, Canvas.KEY_NUM5);
    }

    static int score(GameCanvas game) throws Exception {
        return Phone.getInt(game, "score");
    }

    @Test
    public void playMovesTheFormationAndTheGunAndScoresAHit() throws Exception {
        final GameCanvas game = newGame();
        assertEquals(0, score(game));
        assertEquals(3, Phone.getInt(game, "lives"));
        assertEquals(1, Phone.getInt(game, "level"));
        final Vector aliens = (Vector) Phone.get(game, "aliens");
        assertEquals(4, aliens.size());
        final Alien alien = (Alien) aliens.elementAt(0);
        // Both a sideways and a downward step must be seen before any key is used, which shows the
        // game thread is running.
        final int x = alien.getPosX(), y = alien.getPosY();
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return alien.getPosX() != x; } });
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return alien.getPosY() > y; } });

        final int gunX = Phone.getInt(game, "gunX");
        press(game, game.getKeyCode(Canvas.LEFT));
        assertEquals(gunX - 3, Phone.getInt(game, "gunX"));
        // Holding 6 without a release must carry the gun at least two steps of 3, to gunX + 6,
        // which a single press could not do.
        game.keyPressed(Canvas.KEY_NUM6);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() throws Exception { return Phone.getInt(game, "gunX") >= gunX + 6; }
        });
        game.keyReleased(Canvas.KEY_NUM6);

        freeze(game);
        fireAt(game, alien);
        // Score goes from 0 to 50 for the kill, and the dead alien is removed from the Vector, so
        // 4 aliens become 3.
        Phone.waitUntil(new Phone.Condition() { public boolean holds() throws Exception { return score(game) == 50; } });
        assertEquals(3, aliens.size());
        assertFalse(aliens.contains(alien));
    }

    @Test
    public void inGameCommandsStartAFreshGame() throws Exception {
        // Covers both in-game commands: "Выход" then "Начать" restores score 0 and 3 lives, and
        // "Заново" after a cleared level takes level 2 back to 1, score 500 to 0, hides the
        // overlay and keeps the canvas current.
        GameCanvas game = newGame();
        Phone.set(game, "score", new Integer(500));
        Phone.set(game, "lives", new Integer(1));
        Phone.press("Выход");
        Phone.waitFor(TitleCanvas.class);
        Phone.press("Начать");
        assertSame(game, Phone.waitFor(GameCanvas.class));
        assertEquals(0, score(game));
        assertEquals(3, Phone.getInt(game, "lives"));

        Phone.set(game, "score", new Integer(500));
        clearLevel(game, 1);
        assertEquals(2, Phone.getInt(game, "level"));
        Phone.press("Заново");
        assertEquals(0, score(game));
        assertEquals(1, Phone.getInt(game, "level"));
        assertFalse(game.overlayShown);
        assertSame(game, Phone.display().getCurrent());
    }

    @Test
    public void hiddenGameWaitsAndGoesOnWhenShown() throws Exception {
        final GameCanvas game = newGame();
        final Thread thread = (Thread) Phone.get(Globals.menuScreen, "gameThread");
        Phone.press("Выход");
        // Hiding the canvas must park the game thread in WAITING rather than let it keep ticking.
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return thread.getState() == Thread.State.WAITING; } });
        Phone.press("Начать");
        final Alien alien = (Alien) ((Vector) Phone.get(game, "aliens")).elementAt(0);
        final int x = alien.getPosX();
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return alien.getPosX() != x; } });

        // Shown again after the game thread saw hidden, before it waits: it must not sleep on.
        final Object pauseLock = Phone.get(game, "pauseLock");
        // Holding pauseLock makes the game thread block when it tries to enter the lock; the
        // MXBean check waits until that thread is blocked on a lock owned by this test thread, so
        // showNotify lands between its hidden check and its wait.
        synchronized (pauseLock) {
            game.hideNotify();
            Phone.waitUntil(new Phone.Condition() { public boolean holds() {
                return ManagementFactory.getThreadMXBean().getThreadInfo(thread.getId()).getLockOwnerId() == Thread.currentThread().getId();
            } });
            game.showNotify();
        }
        final int x2 = alien.getPosX();
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return alien.getPosX() != x2; } });
    }

    @Test
    public void kind3AlienSurvivesTheFirstHitAndDiesOnTheSecond() throws Exception {
        final GameCanvas game = newGame();
        // Level 2 cleared loads level 3, whose first alien is kind 3.
        clearLevel(game, 2);
        freeze(game);
        final Alien alien = (Alien) ((Vector) Phone.get(game, "aliens")).elementAt(0);
        assertEquals(3, alien.getKind());
        final Bullet[] bullets = (Bullet[]) Phone.get(game, "playerBullets");
        fireAt(game, alien);
        // The first bullet dying without killing the alien shows the hit was taken but not fatal;
        // the total after the second hit is 60.
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return !bullets[0].isAlive(); } });
        assertFalse(alien.isDead());
        fireAt(game, alien);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return alien.isDead(); } });
        Phone.waitUntil(new Phone.Condition() { public boolean holds() throws Exception { return score(game) == 60; } });
    }

    @Test
    public void gunStopsAtBothEdges() throws Exception {
        GameCanvas game = newGame();
        int width = ((javax.microedition.lcdui.Image) Phone.get(game, "gunImage")).getWidth();
        // A hundred presses at 3 pixels each overshoot either edge, so the asserts show clamping:
        // the left gap stays in 0 to 2, and the gun's right edge sits at most 3 pixels inside the
        // screen.
        for (int i = 0; i < 100; i++) press(game, Canvas.KEY_NUM4);
        int x = Phone.getInt(game, "gunX");
        assertTrue("left " + x, x >= 0 && x < 3);
        for (int i = 0; i < 100; i++) press(game, Canvas.KEY_NUM6);
        x = Phone.getInt(game, "gunX");
        assertTrue("right " + x, x + width <= game.getWidth() && x + width > game.getWidth() - 3);
    }

    @Test
    public void aBulletIsFiredAgainOnlyAfterItsTicks() throws Exception {
        final GameCanvas game = newGame();
        final Bullet[] bullets = (Bullet[]) Phone.get(game, "playerBullets");
        final int gunY = Phone.getInt(game, "gunY");
        // Five presses fill player bullet slots 0 to 4; the wait ends once the fifth is above the
        // gun.
        for (int i = 0; i < 5; i++) press(game, Canvas.KEY_NUM5);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return bullets[4].getPosY() < gunY; } });
        press(game, Canvas.KEY_NUM5);
        // The sixth press came while all five were out, and none was pulled back to the gun for a
        // new shot.
        for (int i = 0; i < 5; i++) assertTrue(bullets[i].getPosY() < gunY);
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return !bullets[0].isInFlight(); } });
        // Only after slot 0 has finished its flight does a press reuse it.
        press(game, Canvas.KEY_NUM5);
        assertTrue(bullets[0].isInFlight() && bullets[0].isAlive());
    }

    @Test
    public void kind2AlienFiresAndBulletsThatMeetBothVanish() throws Exception {
        final GameCanvas game = newGame();
        // Level 1 cleared loads level 2, whose first alien is kind 2 and can fire.
        clearLevel(game, 1);
        freeze(game);
        Phone.set(game, "gunX", new Integer(150));
        Alien alien = (Alien) ((Vector) Phone.get(game, "aliens")).elementAt(0);
        assertEquals(2, alien.getKind());
        alien.setPosX(150);
        alien.setPosY(40);
        final Vector enemyBullets = (Vector) Phone.get(game, "enemyBullets");
        // A chance of 100 makes a shot come quickly; setting 3 right after keeps further shots
        // from crowding the Vector.
        Phone.set(game, "shootChance", new Integer(100));
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return rightOf(enemyBullets, 140) != null; } });
        Phone.set(game, "shootChance", new Integer(3));
        final Bullet shot = rightOf(enemyBullets, 140);
        // Moves the gun so its own shot rises in the enemy bullet's column.
        Phone.set(game, "gunX", new Integer(shot.getPosX() - 8));
        press(game, Canvas.KEY_NUM5);
        final Bullet[] bullets = (Bullet[]) Phone.get(game, "playerBullets");
        Phone.waitUntil(new Phone.Condition() { public boolean holds() { return !enemyBullets.contains(shot); } });
        assertFalse(bullets[0].isAlive());
        // The meeting removed both bullets, so neither the alien nor the gun was hit and no
        // overlay shows.
        assertFalse(alien.isDead());
        assertFalse(game.overlayShown);
    }

    /** The first enemy bullet right of x: one from the alien moved there, the others fire further left. */
    static Bullet rightOf(Vector bullets, int x) {
        // Scans in Vector order and returns null when none matches, which keeps the waitUntil
        // above polling.
        for (int i = 0; i < bullets.size(); i++) {
            Bullet b = (Bullet) bullets.elementAt(i);
            if (b.getPosX() > x) return b;
        }
        return null;
    }
}
