import java.awt.Graphics2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDisplayGraphics;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test helper: runs the MIDlet Start in MicroEmulator's headless host, its file RMS under the
 * user.home that the build sets, and works the screens as a user of the phone would.
 */
class Phone {
    /**
     * Set on the first launch; a later call launches again when the running MIDlet is not
     * Globals.midlet.
     */
    private static boolean started;

    /** Starts the MIDlet if it does not run, and shows the title screen. */
    static TitleCanvas title() throws Exception {
        if (!started || MIDletBridge.getCurrentMIDlet() != Globals.midlet) {
            started = true;
            launch(true);
        } else {
            Globals.midlet.display.setCurrent(Globals.menuScreen);
        }
        return (TitleCanvas) waitFor(TitleCanvas.class);
    }

    /** Starts the MIDlet anew; without the system class loader it gets fresh classes, as after a restart. */
    static void launch(boolean systemClassLoader) {
        // With the system class loader the MIDlet shares classes with the tests, so Globals here
        // is the game's own.
        Headless.main(systemClassLoader ? new String[] {"--usesystemclassloader", "--rms", "file", "Start"}
                : new String[] {"--rms", "file", "Start"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable waitFor(final Class type) throws Exception {
        waitUntil(new Condition() { public boolean holds() { return type.isInstance(display().getCurrent()); } });
        return display().getCurrent();
    }

    static Vector commands(Displayable d) throws Exception {
        // getCommands is not public on Displayable, so it is called by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        return (Vector) m.invoke(d);
    }

    /** Chooses the command with this label on the screen shown now, as its soft key does. */
    static void press(String label) throws Exception {
        press(display().getCurrent(), label);
    }

    static void press(Displayable d, String label) throws Exception {
        Vector commands = commands(d);
        for (int i = 0; i < commands.size(); i++) {
            Command c = (Command) commands.elementAt(i);
            if (c.getLabel().equals(label)) {
                // Sent through the display, as the host sends a soft key's command.
                display().commandAction(c, d);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Paints the screen shown now as the host does, and returns the strings drawn, in order. */
    static Vector texts() {
        Displayable d = display().getCurrent();
        // Paints into an image of the screen's size, clipped to it, so nothing reaches a real
        // window.
        J2SEMutableImage image = new J2SEMutableImage(d.getWidth(), d.getHeight());
        final Vector texts = new Vector();
        Graphics2D awt = (Graphics2D) image.getImage().getGraphics();
        awt.setClip(0, 0, d.getWidth(), d.getHeight());
        display().paint(new J2SEDisplayGraphics(awt, image) {
            // Each string is recorded in the order it is drawn, then drawn as usual.
            public void drawString(String s, int x, int y, int anchor) {
                texts.addElement(s);
                super.drawString(s, x, y, anchor);
            }
        });
        return texts;
    }

    static Object get(Object o, String name) throws Exception {
        return field(o, name).get(o);
    }

    static int getInt(Object o, String name) throws Exception {
        return field(o, name).getInt(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        field(o, name).set(o, value);
    }

    private static Field field(Object o, String name) throws Exception {
        // Only fields declared on the object's own class are found, not those of a superclass.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits, for up to 20 s of the game's own ticks, until the condition holds. */
    static void waitUntil(Condition c) throws Exception {
        // 2000 polls of 10 ms give 20 s; the condition is checked once more after the loop, so a
        // late change still counts.
        for (int i = 0; i < 2000 && !c.holds(); i++) Thread.sleep(10);
        if (!c.holds()) throw new AssertionError("timed out waiting");
    }
}
