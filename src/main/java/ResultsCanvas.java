/*
 * Shows a ScoreList as a scrollable table under a blue title bar, with an OK command that returns
 * to the menu screen. Each paint draws rows from scrollOffset downward until the height bound. It
 * then records whether more rows lie above or below and draws an arrow for each. keyPressed reads
 * those flags, so scrolling follows what the last paint showed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultsCanvas extends Canvas implements CommandListener {
    private static int shadeHigh1 = 200;
    private static int shadeHigh2 = 200;
    private static int shadeHigh3 = 200;
    private static int shadeLow1 = 140;
    private static int shadeLow2 = 140;
    private static int shadeLow3 = 140;
    /**
     * The label comes from Strings.okLabel, so Strings.init must run before this canvas is built;
     * otherwise the label is still null.
     */
    private Command backCommand = new Command(Strings.okLabel, Command.OK, 1);
    /**
     * Index of the first entry drawn; entries before it are scrolled out of view.
     */
    private int scrollOffset = 0;
    private Image upImage, downImage;
    private boolean canScrollDown = false, canScrollUp = false;
    private ScoreList scores;
    private String title;
    /**
     * height is supplied by the caller and bounds how far down rows are drawn, independent of the
     * canvas size the device reports.
     */
    private int rowHeight, height;
    private Font font;
    
    public ResultsCanvas(ScoreList scores, int rowHeight, String title, int height) {
        this.scores = scores;
        this.title = title;
        this.rowHeight = rowHeight;
        this.height = height;
        setCommandListener(this);
        // Globals.resultsCanvas always points to the most recently built instance.
        Globals.resultsCanvas = this;
        // A failed image load is only printed. The OK command is still added, because addCommand
        // runs before the images are created.
        try {            
            loadImages();
        } catch(Exception e) { e.printStackTrace(); }
    }

    private void loadImages() throws Exception {        
        addCommand(backCommand);
        upImage = Image.createImage("/up.png");
        downImage = Image.createImage("/down.png");
    }

    public void commandAction(Command cmd, Displayable displ) {
        if (cmd == backCommand) Globals.midlet.display.setCurrent(Globals.menuScreen);
    }    

    protected void paint(Graphics g) {

        if (font != null) g.setFont(font);
        
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        
        g.setColor(0, 0, 255);
        g.fillRect(0, 0, g.getClipWidth(), rowHeight);
        g.setColor(255, 255, 255);
        g.drawString(title, g.getClipWidth() / 2, 1, Graphics.HCENTER | Graphics.TOP);
        
        // Rows start just below the title band. With rowHeight 20 and height 200, rows are drawn
        // at y 21, 41, … 161; y then reaches 181, which is more than 180, so the loop stops after
        // eight rows.
        int y = rowHeight + 1;
        ScoreEntry entry;

        int i = 0;
        for (i = scrollOffset; i < scores.entries.size(); i++) {
            entry = (ScoreEntry)scores.entries.elementAt(i);
            g.setColor(0,0,0);

            entry.draw(g, y - 2, i);
            y += rowHeight;
            if (y > height - rowHeight) break;
        }
        
        if (scrollOffset > 0) {
            g.drawImage(upImage, g.getClipWidth() - 7, g.getClipHeight() / 2 - 10, Graphics.TOP | Graphics.LEFT);
            canScrollUp = true;
        }
        else canScrollUp = false;

        // After a break, i is the last drawn index, so a larger size means hidden rows remain. If
        // the loop ran out instead, i equals size and no down arrow is drawn.
        if (scores.entries.size() > i+1) {
            g.drawImage(downImage, g.getClipWidth() - 7, g.getClipHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
            canScrollDown = true;
        }
        else canScrollDown = false;
    }

    public void keyPressed(int keyCode) {
        // Mapping through game actions lets any key the device assigns to UP or DOWN scroll the
        // list.
        int action = getGameAction(keyCode);

        switch(action) {
        case Canvas.UP:
            if (canScrollUp && scrollOffset > 0) {
                scrollOffset--;
                repaint();
            }
            break;
        case Canvas.DOWN:
            if (canScrollDown && scrollOffset < scores.entries.size()) {
                scrollOffset++;
                repaint();
            }
            break;
        }    
    }
    
}
