/*
 * Checks the title screen by working it through Phone as a user would: a launch shows TitleCanvas
 * with its image and four commands in a fixed order, help is an Alert that stays until dismissed
 * and then returns to the same title canvas, and exit ends the MIDlet.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 2 and 11: the MIDlet starts on the title screen, shows its help, and exits. */
public class MenuTest {

    @Test
    public void launchShowsTitleWithItsCommands() throws Exception {
        TitleCanvas title = Phone.title();
        assertNotNull(Phone.get(title, "titleImage"));
        Vector commands = Phone.commands(title);
        String labels = "";
        for (int i = 0; i < commands.size(); i++) labels += ((Command) commands.elementAt(i)).getLabel() + " ";
        // Labels are joined in the order the Displayable holds them, each followed by a space, so
        // order matters.
        assertEquals("Выход Справка Начать Результаты ", labels);
    }

    @Test
    public void helpShowsUntilDismissed() throws Exception {
        Phone.title();
        Phone.press("Справка");
        Alert help = (Alert) Phone.waitFor(Alert.class);
        assertEquals(Strings.helpText, help.getString());
        assertEquals(Alert.FOREVER, help.getTimeout());
        Phone.press(help, Alert.DISMISS_COMMAND.getLabel());
        assertSame(Globals.menuScreen, Phone.waitFor(TitleCanvas.class));
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        Phone.title();
        final MIDlet midlet = Globals.midlet;
        Phone.press("Выход");
        // Exit is not immediate, so the test polls until the current MIDlet has changed before
        // asking for the old one's context.
        Phone.waitUntil(new Phone.Condition() {
            public boolean holds() { return MIDletBridge.getCurrentMIDlet() != midlet; }
        });
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
