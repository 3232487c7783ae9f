/*
 * Saves a name and score, restarts the MIDlet without the system class loader so its classes load
 * afresh, then reads the name and the list through the new loader and compares them with those
 * from before the restart.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 7 and 8 across a restart: the last name and the list come back from RMS. */
public class RestartTest {

    /**
     * Reads a static field of Globals as loaded by the given loader, because after the restart the
     * test's own Globals class is a different one.
     */
    static Object staticField(ClassLoader loader, String name) throws Exception {
        Field f = loader.loadClass("Globals").getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void nameAndListSurviveARestart() throws Exception {
        ResultForm form = ResultsTest.resultForm(640);
        form.nameField.setString("Zoe");
        Phone.press("ОК");
        Phone.waitFor(TitleCanvas.class);
        String list = Globals.highScores.entries.toString();

        Phone.launch(false);
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() {
                Object shown = Phone.display().getCurrent();
                return shown != null && shown.getClass().getName().equals("TitleCanvas");
            }
        });
        // A different loader from the test's Start proves the classes really were reloaded rather
        // than kept in memory.
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        assertNotSame(Start.class.getClassLoader(), loader);
        // A ResultForm from the new classes shows which name was stored; its score of 0 is not
        // read by this test.
        Object newForm = loader.loadClass("ResultForm").getConstructor(new Class[] {int.class}).newInstance(new Object[] {new Integer(0)});
        assertEquals("Zoe", ((TextField) Phone.get(newForm, "nameField")).getString());
        assertEquals(list, Phone.get(staticField(loader, "highScores"), "entries").toString());
    }
}
