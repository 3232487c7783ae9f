import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point; the constructor also registers itself in Globals so other screens can switch
 * the display through it.
 */
public class  Start extends MIDlet
{
    public Display display;
    public Start()
    {
        // Strings must be filled before any screen or Command reads its labels.
        Strings.init();
        display = Display.getDisplay(this);
        Globals.midlet = this;
        // Record 1 of the user store keeps the last name entered; an empty store gets the default
        // name there, so that ResultForm has a record to update.
        Vector names = Globals.userStore.readRecords();
        if (names.size() > 0) Globals.defaultName = (String)names.elementAt(0);
        else Globals.userStore.saveRecord(Globals.defaultName);
    }

    protected void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }

    protected void pauseApp() {
        notifyPaused();
    }

    protected void startApp() {
        display.setCurrent(new TitleCanvas());
    }
    
    public void exitApp() {
        destroyApp(false);
    }

}
