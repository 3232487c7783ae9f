/*
 * Shows the title screen with a centered logo and sends soft-key commands to exit, a help alert, a
 * new game or the high-score results. On start, one GameCanvas is created lazily, reset and shown.
 * Its run loop is launched on a single Thread only the first time, so later starts reuse that
 * thread. The constructor stores this canvas in Globals.menuScreen.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 ** Game title screen.
 */
public class TitleCanvas extends Canvas implements CommandListener {
  private Command exitCommand, aboutCommand, startCommand, resultsCommand;
  private Alert infoAlert;
  private GameCanvas gameScreen;
  private Thread gameThread;
  private Image titleImage;

  public TitleCanvas() {
    try {
      // If loading fails, titleImage stays null and paint draws a text message instead of the
      // image.
      this.titleImage = Image.createImage("/Title.png");
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }


    this.infoAlert = new Alert(Strings.helpLabel);
    // Alert.FOREVER keeps the help alert on screen until the user dismisses it.
    this.infoAlert.setTimeout(Alert.FOREVER);
    this.infoAlert.setString(Strings.helpText);

    exitCommand = new Command(Strings.exitLabel, Command.EXIT, 1);
    aboutCommand = new Command(Strings.helpLabel, Command.HELP, 1);
    startCommand = new Command(Strings.startLabel, Command.SCREEN, 1);
    resultsCommand = new Command(Strings.resultsLabel, Command.SCREEN, 1);

    addCommand(exitCommand);
    addCommand(aboutCommand);
    addCommand(startCommand);
    addCommand(resultsCommand);

    // All four commands are dispatched to commandAction on this same object.
    setCommandListener(this);
    Globals.menuScreen = this;
  }

  /**
   * Canvas paint method.
   */
  protected void paint(Graphics g) {
    int xPos = 0, yPos = 0;
    if (this.titleImage != null) {
      // The image is centered only when the screen is larger than it; otherwise the offset stays 0
      // and drawing starts at the top-left corner. For example, screen width 176 and image width
      // 128 give xPos (176-128)/2 = 24.
      if (getWidth() > this.titleImage.getWidth())  xPos = (getWidth() - this.titleImage.getWidth())/2;
      if (getHeight() > this.titleImage.getHeight())  yPos = (getHeight() - this.titleImage.getHeight())/2;
      g.drawImage(this.titleImage, xPos, yPos, Graphics.TOP | Graphics.LEFT);
    }
    else {
      g.setColor(0x00000000);
      // The fallback text is centered horizontally using the default font's string width and
      // starts at half the screen height.
      g.drawString("\u0418\u0437\u0432\u0438\u043d\u0438\u0442\u0435, \u043b\u043e\u0433\u043e\u0442\u0438\u043f \u043d\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u043f\u043e \u043f\u0440\u0438\u0447\u0438\u043d\u0435 \u043d\u0435\u0441\u043e\u0432\u043f\u0430\u0434\u0435\u043d\u0438\u044f \u0435\u0433\u043e \u0440\u0430\u0437\u043c\u0435\u0440\u043e\u0432 \u0441 \u0440\u0430\u0437\u043c\u0435\u0440\u0430\u043c\u0438 \u044d\u043a\u0440\u0430\u043d\u0430 \u0432\u0430\u0448\u0435\u0433\u043e \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430.", (getWidth() - Font.getDefaultFont().stringWidth("\u0418\u0437\u0432\u0438\u043d\u0438\u0442\u0435, \u043b\u043e\u0433\u043e\u0442\u0438\u043f \u043d\u0435 \u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d \u043f\u043e \u043f\u0440\u0438\u0447\u0438\u043d\u0435 \u043d\u0435\u0441\u043e\u0432\u043f\u0430\u0434\u0435\u043d\u0438\u044f \u0435\u0433\u043e \u0440\u0430\u0437\u043c\u0435\u0440\u043e\u0432 \u0441 \u0440\u0430\u0437\u043c\u0435\u0440\u0430\u043c\u0438 \u044d\u043a\u0440\u0430\u043d\u0430 \u0432\u0430\u0448\u0435\u0433\u043e \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0430."))/2, getHeight()/2, Graphics.TOP | Graphics.LEFT);
    }
  }



  /**
   * Event handling.
   */
  public void commandAction(Command c, Displayable d) {
    if (c == exitCommand) Globals.midlet.exitApp();
    else if (c == aboutCommand) Globals.midlet.display.setCurrent(this.infoAlert);
    else if (c == startCommand) {
      // The game screen is built once and reused, so overlayShown is cleared and resetGame is
      // called to begin each game fresh.
      if (this.gameScreen == null)  this.gameScreen = new GameCanvas();
      gameScreen.overlayShown = false;
      gameScreen.resetGame();
      Globals.midlet.display.setCurrent(this.gameScreen);
      // The thread is started only on the first start; later starts rely on that same thread still
      // running the game loop.
      if (this.gameThread == null) {
        this.gameThread = new Thread(this.gameScreen);
        this.gameThread.start();
      }
    }
    else if (c == resultsCommand) {
      // A new results screen is built on each request from the current Globals.highScores.
      ResultsCanvas resultsScreen = new ResultsCanvas(Globals.highScores,
          18, Strings.recordsTitle, 91);
      Globals.midlet.display.setCurrent(resultsScreen);
    }
  }
}
