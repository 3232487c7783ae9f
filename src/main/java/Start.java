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
