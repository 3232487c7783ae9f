/*
 * Runs one shooter game on a single canvas, tick by tick. The constructor loads images, builds the
 * player's bullet pool and the first level. While overlayShown is false, each pass of run() moves
 * the gun for a held key, advances player bullets, enemy bullets, aliens and background stars,
 * then repaints. Outcomes go into endState and overlayShown. paint() reads them to draw a status
 * overlay, and keyPressed reads them to let FIRE start the next level or attempt through
 * resetGame. After the final win or the last loss, run() hands the score to ResultForm.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Canvas for one game of the shooter. A worker thread runs the loop in run(), and the event thread
 * handles keys and commands. The play tick and resetGame hold the canvas's lock, key presses
 * take none; overlayShown is volatile, so the game thread sees each change the event thread makes
 * to it.
 */
public class GameCanvas 
            extends Canvas 
    implements CommandListener, Runnable
{
    private String winText = Strings.winText;
    private String press5Text = Strings.press5Text;
    private String remainingText = Strings.remainingText;
    private String attemptsTitle = Strings.attemptsTitle;
    private String endLabel = Strings.endLabel;
    private Command menuCommand;
    private Command restartCommand;
    private int screenWidth;
    private int screenHeight;
    private int leftLimit; 
    /**
     * One row per level, read as triples of x, y and alien kind, and row level-1 is loaded. Kinds
     * 1 and 2 die from one hit and kind 3 from two. For example, the first row puts four kind-1
     * aliens at y 5 and x 10, 30, 50 and 70.
     */
    private int[][] levelData = new int[][]{
            {10, 5, 1, 30, 5, 1, 50, 5, 1, 70, 5, 1},
            {10, 5, 2, 30, 5, 2, 50, 5, 2, 70, 5, 2},
            {10, 5, 3, 30, 5, 3, 50, 5, 3, 70, 5, 3},
            {10, 5, 1, 30, 5, 1, 50, 5, 1, 70, 5, 1, 20, 25, 1, 40, 25, 1, 60, 25, 1},
            {10, 5, 2, 30, 5, 2, 50, 5, 2, 70, 5, 2, 20, 25, 2, 40, 25, 2, 60, 25, 2},
            {10, 5, 3, 30, 5, 3, 50, 5, 3, 70, 5, 3, 20, 25, 3, 40, 25, 3, 60, 25, 3},
            {10, 5, 1, 30, 5, 1, 50, 5, 1, 70, 5, 1, 20, 25, 3, 40, 25, 3, 60, 25, 3, 30, 45, 2, 50, 45, 2}
        };
    private Vector aliens;
    private Bullet[] playerBullets;
    private boolean movingLeft;
    private boolean movingRight;   
    /**
     * Signed sideways step per tick for every marching alien. Its sign is set again from
     * movingRight and movingLeft before each alien moves, so 4 becomes -4 on the first tick
     * because movingLeft starts true.
     */
    private int formationSpeedX = 4; 
    private int dropStep = 5;  
    /**
     * When stepCounter reaches this, one tick drops every alien by dropStep and moves none
     * sideways. stepCounter is -1 during that tick and 0 after it, so with 20 the formation drops
     * once every 21 ticks.
     */
    private int dropThreshold = 20; 
    private int stepCounter = 0; 
    private Image gunImage;
    private Image alienImage;
    private Image alienHitImage;
    private Image bulletImage;
    private Image alien2Image;
    private Image alienBulletImage;
    private Image alien3Image;
    private Image alienHit1Image;
    private int gunX, gunY;
    private int gunCooldown;
    private int groundY;
    /**
     * While true, an overlay replaces the play field and run() skips the game tick. It starts
     * true, so nothing moves until resetGame clears it.
     */
    public volatile boolean overlayShown = true;
    // 0 - игра идет, 1 - проигрыш, 2 - победа
    private int endState = 0;
    private int level = 1;
    private int gunSpeed = 3;
    /**
     * While this is false, run() repeats the held key's LEFT or RIGHT move once per tick.
     * Releasing any key sets it true.
     */
    private boolean noKeyHeld = true;
    private int lastKeyCode;
    private int lives = 3;
    private Vector enemyBullets;
    /**
     * Percent odds per tick that an armed kind-2 alien fires: randomInt(100) gives 0..99, and 3 of
     * those values are below 3.
     */
    private int shootChance = 3;
    private Object pauseLock = new Object();
    private boolean hidden = false;
    private int endDelay = 0;
    private int score = 0;
    /**
     * At most this many player shots can be out at once, since a slot is reused only after its
     * inFlight flag clears.
     */
    private int bulletCount = 5;
    private Image[] backgroundImages = new Image[10];
    /**
     * Row 0 holds x and row 1 holds y for each background image, one column per entry of
     * backgroundImages. paint() indexes both with the same i.
     */
    private int[][] starPositions = new int[2][10];
    private static final Random random = new Random();
    
    public GameCanvas() {
        Globals.gameScreen = this;
      
        menuCommand = new Command(Strings.exitLabel, Command.EXIT, 1);
        this.addCommand(menuCommand);
        restartCommand = new Command(Strings.restartLabel, Command.HELP, 1);
        this.addCommand(restartCommand);
        
        this.setCommandListener(this);
      
       
      screenWidth = this.getWidth();
      screenHeight = this.getHeight();
      aliens = new Vector();
        try{
         alienHit1Image = Image.createImage("/AlienHit1.png");
         alienImage = Image.createImage("/Alien.png");
         bulletImage = Image.createImage("/Bullet.png");
         gunImage = Image.createImage("/Gun.png");
         alienHitImage = Image.createImage("/AlienHit.png");
         alien2Image = Image.createImage("/Alien2.png");
         alienBulletImage = Image.createImage("/AlienBull.png");
         alien3Image = Image.createImage("/Alien3.png");
         // Indices 0 to 5 load st1 to st6, and 6 to 9 alternate st1 and st2 through
         // backgroundIndex % 2 + 1. For example, 7 gives st2.
         for(int backgroundIndex = 0; backgroundIndex < backgroundImages.length; backgroundIndex++) {
            if(backgroundIndex > 5) {
                backgroundImages[backgroundIndex] = Image.createImage("/st" + ((backgroundIndex % 2) + 1) + ".png");
            } else {
                backgroundImages[backgroundIndex] = Image.createImage("/st" + (backgroundIndex + 1) + ".png");
            }
         }
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
       groundY = screenHeight - gunImage.getHeight();
       playerBullets = new Bullet[bulletCount];
       for(int si=0; si<playerBullets.length; si++)
       {
           playerBullets[si] = new Bullet(this, screenWidth / 2 - gunImage.getWidth() / 4, groundY, bulletImage, 5);
       }
       leftLimit = 0;
       gunX = screenWidth / 2 - gunImage.getWidth() / 2;
       gunY=groundY;
       movingLeft=true;
       movingRight=false;
       gunCooldown=6;
       enemyBullets=new Vector();
       // loadLevel clears aliens and enemyBullets, so both vectors must exist before it runs.
       this.loadLevel();
    }
    
    /**
     * @inheritDoc()
     */
    public void showNotify() {
        // The flag is cleared before notifyAll so the woken run() leaves its wait loop instead of
        // waiting again.
        this.hidden = false;
        synchronized(this.pauseLock) {
            this.pauseLock.notifyAll();
        }
    }
    
    /**
     * @inheritDoc()
     */
    public void hideNotify() {
        super.hideNotify();       
        // run() sees this at the top of its next pass and waits on pauseLock until showNotify.
        this.hidden = true;
    }
    
    protected void paint(Graphics gm)
    {
        gm.setColor(0x000000);
        gm.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The play field is drawn in layers, with stars first and the gun, aliens and both bullet
        // kinds on top. With the overlay up and endState 0, as at construction, only the black
        // fill shows.
        if (overlayShown==false)
        {            
            for(int i=0; i<backgroundImages.length; i=i+1) {
                gm.drawImage(backgroundImages[i], starPositions[0][i], starPositions[1][i], Graphics.TOP|Graphics.LEFT);
            }
            drawGun(gm);
            drawAliens(gm);
            drawPlayerBullets(gm);
            drawEnemyBullets(gm);
        } else {
             // Проигрыш
            if(endState == 1) {
                // Shows lives - 1 because the FIRE press that starts the next attempt spends one
                // life. With lives 1 it shows 0, and after that press the next loss ends the game.
                if(lives > 0) {
                gm.setColor(255, 12, 12);
                Font screenFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
                gm.setFont(screenFont);
                gm.drawString(remainingText, (screenWidth - screenFont.stringWidth(remainingText)) / 2, screenHeight / 3, Graphics.TOP|Graphics.LEFT);
                gm.drawString((lives - 1) + " " + attemptsTitle, (screenWidth - screenFont.stringWidth((lives - 1) + " " + attemptsTitle)) / 2, screenHeight / 3 + screenFont.getHeight() + 3, Graphics.TOP|Graphics.LEFT);
                gm.drawString(press5Text, (screenWidth - screenFont.stringWidth(press5Text)) / 2, screenHeight / 3 + 2 *(screenFont.getHeight() + 2), Graphics.TOP|Graphics.LEFT);
                } else {
                gm.setColor(255, 12, 12);
                Font screenFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
                gm.setFont(screenFont);
                gm.drawString(endLabel, (screenWidth - screenFont.stringWidth(endLabel)) / 2, screenHeight / 2, Graphics.TOP|Graphics.LEFT);
                gm.drawString(Strings.loseText, (screenWidth - screenFont.stringWidth(Strings.loseText)) / 2, screenHeight / 2 + screenFont.getHeight() + 3, Graphics.TOP|Graphics.LEFT);
                }
            } else if(endState == 2) {
                // Победа
                if(level < levelData.length) {
                // Announces level + 1, the row that FIRE will load next.
                gm.setColor(255, 12, 12);
                Font screenFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
                gm.setFont(screenFont);
                gm.drawString(Strings.levelLabel + " " + (level + 1), (screenWidth - screenFont.stringWidth(Strings.levelLabel + " " + (level + 1))) / 2, screenHeight / 2, Graphics.TOP|Graphics.LEFT);
                gm.drawString(press5Text, (screenWidth - screenFont.stringWidth(press5Text)) / 2, screenHeight / 2 + screenFont.getHeight() + 2, Graphics.TOP|Graphics.LEFT);
                } else {
                gm.setColor(255, 12, 12);
                Font screenFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
                gm.setFont(screenFont);
                gm.drawString(endLabel, (screenWidth - screenFont.stringWidth(endLabel)) / 2, screenHeight / 2, Graphics.TOP|Graphics.LEFT);
                gm.drawString(winText, (screenWidth - screenFont.stringWidth(winText)) / 2, screenHeight / 2 + screenFont.getHeight() + 3, Graphics.TOP|Graphics.LEFT);
                } 
            }  
            
        }
    }
    
    private void drawAliens(Graphics g)
    {
        for(int i=0; i<aliens.size(); i++)
        {
            Alien alien = (Alien)aliens.elementAt(i);
            g.drawImage(alien.getFrameImage(), alien.getPosX(), alien.getPosY(), Graphics.TOP|Graphics.LEFT);
        }
    }
    
    private void drawGun(Graphics g)
    {
    g.drawImage(gunImage, gunX, gunY, Graphics.TOP|Graphics.LEFT);
    }
    private void drawPlayerBullets(Graphics g)
    {
       for(int i=0; i<playerBullets.length; i++) {
           if(playerBullets[i].isAlive()) {
                   g.drawImage(playerBullets[i].getImage(), playerBullets[i].getPosX(), playerBullets[i].getPosY(), Graphics.TOP|Graphics.LEFT);
           }
        }
    }
    
    private void drawEnemyBullets(Graphics g)
    {
        for(int i=0; i<enemyBullets.size(); i++)
        {
            Bullet b = (Bullet) enemyBullets.elementAt(i);
            g.drawImage(b.getImage(), b.getPosX(), b.getPosY(), Graphics.TOP|Graphics.LEFT);
        }
    }    
    
    /**
     * Applies one step at once; while the key stays down, run() repeats the move each tick from
     * lastKeyCode and noKeyHeld.
     */
    public void keyPressed(int keyCode) {
        this.lastKeyCode = keyCode;
        this.noKeyHeld = false;
        // Action 0 means the key maps to no game action.
        switch(this.getGameAction(keyCode)) {
        case 0:
            switch (keyCode)
                {
                case (Canvas.KEY_NUM2):
                this.repaint();
                break;

                // A host that maps no game action to 4, 6 and 5 gets its joystick's keys instead.
                case (Canvas.KEY_NUM4):
                this.keyPressed(this.getKeyCode(Canvas.LEFT));
                break;

                case (Canvas.KEY_NUM6):
                this.keyPressed(this.getKeyCode(Canvas.RIGHT));
                break;

                case (Canvas.KEY_NUM5):
                this.keyPressed(this.getKeyCode(Canvas.FIRE));
                break;

                case (Canvas.KEY_NUM8):
                 this.repaint();
                 break;
                }       
         break;
        case Canvas.LEFT:
         // The gun moves only if the new x stays above leftLimit. With gunSpeed 3, a gun at x 3
         // stays put because 0 is not above 0.
         if (gunX-gunSpeed>leftLimit)gunX=gunX-gunSpeed;
         break;
        case Canvas.RIGHT:
         if (gunX+gunSpeed+gunImage.getWidth()<screenWidth)gunX=gunX+gunSpeed;
          break;
        case Canvas.FIRE:
         // With the overlay up, FIRE acts on the outcome instead of shooting. A win with rows left
         // moves to the next level, a loss with lives left spends one, and anything else does
         // nothing.
         if (overlayShown == true)
               {
            if(this.endState == 2) {
                if(level < levelData.length) {
                   
                   // переход на новый уровень
                   level++;
                   if (level == 9)
                   {
                       int[] lev = levelData[level - 1];
                       for(int i=2; i<lev.length; i+=3)
                       {
                           lev[i] = randomInt(4);
                           if (lev[i] == 0)
                           {
                               lev[i] = 1;
                           }
                           if (lev[i] == 4)
                           {
                               lev[i] = 3;
                           }
                       }
                       
                   }
                   // overlayShown is still true here, so resetGame keeps score, lives and level.
                   this.resetGame();
                }                
            } else if(endState == 1 && this.lives > 0) {
                // The life is spent before the reset. endState is still 1, so resetGame keeps the
                // bullet pool and only disarms it.
                this.lives = this.lives - 1;
                 this.resetGame();
            } 
                } else {
                   // Fires from the first slot that is not inFlight, at the gun's horizontal
                   // centre, and returns so one press fires one bullet. With all slots in flight
                   // the press does nothing.
                   for(int i=0; i<playerBullets.length; i++) {
                        if(playerBullets[i].isInFlight() == false) {
                            playerBullets[i].setPosX(gunX + gunImage.getWidth() / 2);
                            playerBullets[i].setPosY(gunY);
                            playerBullets[i].setAlive(true);
                            return;
                        }
                    }
                }
        }
    } 
    public void keyReleased(int keyCode) {
        this.noKeyHeld = true;
    }
    
    /**
     * Rebuilds the alien list from row level-1, three ints per alien, and drops enemy bullets left
     * from the last round. A kind other than 1, 2 or 3 adds no alien, and every alien gets
     * alienHitImage as its death image.
     */
    private void loadLevel() {
        this.enemyBullets.removeAllElements();
        this.aliens.removeAllElements();
        int[] levData = levelData[level - 1];
        for(int pos=0; pos < levData.length; pos += 3) {
            if(levData[pos + 2] == 1) {
                this.aliens.addElement(new Alien(this, levData[pos], levData[pos + 1], alienImage, 1, levData[pos + 2], alienHitImage));
            } else {
                if(levData[pos + 2] == 2) {
                    this.aliens.addElement(new Alien(this, levData[pos], levData[pos + 1], alien2Image, 1, levData[pos + 2], alienHitImage));
                } else {
                    if(levData[pos + 2] == 3) {
                        // Kind 3 takes two hits, so takeHit() must be called twice before it
                        // dies.
                        this.aliens.addElement(new Alien(this, levData[pos], levData[pos + 1], alien3Image, 2, levData[pos + 2], alienHitImage));
                    }
                }
            }
        }
    }
    
    /**
     * Clearing overlayShown first makes resetGame a full reset: score 0, lives 3, level 1 and a
     * fresh bullet pool. Exit then switches to the menu, and restart stays here.
     */
    public void commandAction(Command c, Displayable d) {
        if(c == menuCommand) {
            this.overlayShown = false;
            this.resetGame();
            Globals.midlet.display.setCurrent(Globals.menuScreen);
        } else {
            if(c == this.restartCommand) {
                this.overlayShown = false;
                this.resetGame();
            }
        }
    } 
    /**
     * Returns the first alien in list order that the bullet touches. The x test overlaps the
     * bullet's span x..x+bulletWidth with the alien's width, and the y test checks only the
     * point's y against the alien's height. Sizes come from the current frame, and dying aliens
     * still in the list match too.
     */
    private Alien findAlienAt(int x, int y)
    {
       for(int i=0; i<aliens.size(); i++)
       {
           Alien alien = (Alien)aliens.elementAt(i);
           if(alien.getPosX() <= x + bulletImage.getWidth() && alien.getPosX() + alien.getFrameImage().getWidth() >= x && alien.getPosY() <= y && alien.getPosY() + alien.getFrameImage().getHeight() >= y) {
                   return alien;
           }
       }
       return null;
    }
    
    /**
     * Matches the first alive player bullet whose column holds x and whose top is at most one
     * bullet height below y. There is no upper bound, so a player bullet anywhere above the point
     * in that column also matches.
     */
    private Bullet findPlayerBulletAt(int x, int y) {
        for(int i=0; i<playerBullets.length; i++) {
            Bullet b = playerBullets[i];
            
            if(b.isAlive()) {
                if(x >= b.getPosX() && x <= b.getPosX() + bulletImage.getWidth()) {
                    if(y + bulletImage.getHeight() >= b.getPosY()) {
                       return b;
                    }
                } 
            }
        }
        
        return null;
    }
    
    /**
     * Matches the first enemy bullet whose column holds x and whose bottom is at or below y, so
     * any enemy bullet below the point in that column matches. Enemy bullets are sized by
     * bulletImage here.
     */
    private Bullet findEnemyBulletAt(int x, int y)
    {
        for(int i=0; i<enemyBullets.size(); i++) {
            Bullet b = (Bullet) enemyBullets.elementAt(i);
            
            if(x >= b.getPosX() && x <=  b.getPosX() + bulletImage.getWidth()) {
                if(y <= b.getPosY() + bulletImage.getHeight()) {
                    return b;
                }
            }
        }   
        return null;
    }
    
    public void run() {
       while(true)
       {
           
            // hidden is checked again under pauseLock, so a showNotify that comes between the two
            // checks is not lost. After wait() returns, the loop goes on with the same tick.
            if(this.hidden) {
                // take a nap
                try {
                    synchronized(this.pauseLock) {
                        while(this.hidden) this.pauseLock.wait();
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            } 
           
           
           if(overlayShown==false)
           {
             // resetGame holds the same lock, so a command never resets the game in mid-tick.
             synchronized(this) {
             // For 4 and 6, the recursive keyPressed stored the mapped LEFT or RIGHT code in
             // lastKeyCode, so those keys repeat here too.
             if(this.noKeyHeld == false)
             {
               switch(this.getGameAction(this.lastKeyCode)) {
                   case 0:
                    switch (this.lastKeyCode)
                    {
                    case (Canvas.KEY_NUM2):
                    this.repaint();
                    break;

                    case (Canvas.KEY_NUM4):
                    this.repaint();
                    break;

                    case (Canvas.KEY_NUM6):
                    this.repaint();
                    break;

                    case (Canvas.KEY_NUM8):
                     this.repaint();
                     break;
                    }       
                    break;
                   case Canvas.LEFT:
                    if (gunX-gunSpeed>leftLimit)gunX=gunX-gunSpeed;
                    break;
                   case Canvas.RIGHT:
                    if (gunX+gunSpeed+gunImage.getWidth()<screenWidth)gunX=gunX+gunSpeed;
                    break;
                   case Canvas.DOWN:
                    break;
               }
             } 
              
             //пули игрока
              for (int b=0; b<playerBullets.length; b++)
                {
                     //передвигаем пуля
                    playerBullets[b].tick();

                    // Each alive bullet first checks for an alien at its point. If its next y
                    // stays above 0, it then checks for an enemy bullet, and only when neither
                    // hits does it rise by its speed, 5. At y 3 the next y is -2, so the bullet is
                    // retired at the top.
                    if(playerBullets[b].isAlive()) {
                       Alien a = this.findAlienAt(playerBullets[b].getPosX(), playerBullets[b].getPosY());
                       if(a != null) {
                           a.takeHit();
                           playerBullets[b].setAlive(false);
                       } else {
                            if(playerBullets[b].getPosY() -  playerBullets[b].getSpeed() > 0) {
                                Bullet eb = this.findEnemyBulletAt(playerBullets[b].getPosX(), playerBullets[b].getPosY());
                                if(eb != null) {
                                        // The enemy bullet leaves the vector, and the player slot
                                        // stops drawing but stays inFlight until its timer runs
                                        // out.
                                        this.enemyBullets.removeElement(eb);
                                        playerBullets[b].setAlive(false);
                                } else {
                                    playerBullets[b].setPosY(playerBullets[b].getPosY() - playerBullets[b].getSpeed());
                                }
                            } else {
                                playerBullets[b].setAlive(false);
                            }
                       }
                   }
               }
            this.repaint();
            
            // After each removal, i steps back one so the element that shifts into slot i is not
            // skipped.
            for(int i=0; i<enemyBullets.size(); i++) {
                   Bullet b = (Bullet)enemyBullets.elementAt(i);
                   // A bullet hits the gun when its right edge lies within the gun's width and its
                   // bottom reaches gunY. That ends the round without removing the bullet, and the
                   // rest of this tick still runs.
                   if(b.getPosX() + b.getImage().getWidth() >= gunX && b.getPosX() + b.getImage().getWidth() <= gunX + gunImage.getWidth()) {
                       if(b.getPosY() + b.getImage().getHeight() >= gunY) {
                           overlayShown = true;                           
                           this.endState = 1;
                       } else {
                           Bullet playerBullet = this.findPlayerBulletAt(b.getPosX(), b.getPosY());
                           if(playerBullet != null) {
                               playerBullet.setAlive(false);
                               this.enemyBullets.removeElementAt(i);
                               i -= 1;
                           } else {
                               b.setPosY(b.getPosY() + b.getSpeed());
                           }
                       }
                   } else {
                        // Outside the gun's columns, a bullet is dropped once its top passes
                        // groundY. Otherwise it cancels against a player bullet or falls by its
                        // speed, 3.
                        if(b.getPosY() > groundY) {
                            this.enemyBullets.removeElementAt(i);
                            i -= 1;
                        } else {
                            Bullet playerBullet = this.findPlayerBulletAt(b.getPosX(), b.getPosY());
                            if(playerBullet != null) {
                                playerBullet.setAlive(false);
                                this.enemyBullets.removeElementAt(i);
                                i -= 1;
                            } else {
                                b.setPosY(b.getPosY() + b.getSpeed());
                            }
                        }
                   }
                   
                }
            
            this.repaint();
            // Set when any marching alien nears an edge. The flags flip only after every alien has
            // moved, so the whole formation turns together on the next tick.
            boolean mustTurn = false;
            //обработка пришельцев
            for(int j=0; j<aliens.size(); j++) {
                Alien a = (Alien)aliens.elementAt(j);
                if(a.isDead())
                {
                    // A dead alien stays in the list for four more ticks. It shows alienHit1Image
                    // on the first tick and then alienHitImage, and is removed when deathTicks
                    // reaches 4.
                    a.deathTicks += 1;
                    if(a.deathTicks == 1) {
                        a.setFrameImage(alienHit1Image);
                    } else {
                        a.setFrameImage(alienHitImage);
                    }
                    if(a.deathTicks > 3) {
                        aliens.removeElementAt(j);
                        j--;
                        // Points come when the body is removed after its death frames: 50 for kind
                        // 1, 75 for kind 2 and 60 for kind 3.
                        if(a.getKind() == 2) {
                            this.score += 75;
                        } else if(a.getKind() == 1) {
                            this.score = this.score + 50;
                        } else if (a.getKind()==3)
                        {
                            score+=60; 
                        }
                    }
                    // The win check sits in the dead branch, so it fires right after the last body
                    // is removed; break skips further alien work this tick.
                    if(aliens.size() == 0) {
                        this.overlayShown = true;
                        this.endState = 2;
                        break; 
                    } 
                } else {
                    // Kinds 1 and 3 only march, and their continue on a drop tick skips the edge
                    // test. Kind 2 below marches the same way and is the only kind that fires.
                    if (a.getKind()==1 || a.getKind()==3)
                    {
                        
                        // Direction comes from the movingRight and movingLeft flags, which mustTurn
                        // toggles.
                        if (movingRight==true)
                        {
                            if (this.formationSpeedX<0) this.formationSpeedX=-this.formationSpeedX;
                        } else { if(movingLeft==true)
                          {
                                if (this.formationSpeedX>0) this.formationSpeedX=-this.formationSpeedX;
                            }
                        }

                    // The first marching alien on a drop tick sets stepCounter to -1, so every
                    // later alien in this pass drops too. The round is lost when y plus dropStep
                    // plus the frame width reaches groundY.
                    if (stepCounter>=this.dropThreshold || stepCounter==-1) 
                    {
                        stepCounter=-1;
                        a.setPosY(a.getPosY()+dropStep);
                        if (a.getPosY()+dropStep+a.getFrameImage().getWidth()>=groundY) 
                        {
                            this.overlayShown=true;
                            this.endState = 1;
                        }
                    }
                    if (stepCounter<0)
                    {
                        continue;
                    }
                    a.setPosX(a.getPosX()+formationSpeedX);

                    // Checked after the move: an alien now at x 96, 20 wide, with speed 4 on a
                    // 120-wide screen sets mustTurn because 96 + 4 + 20 reaches 120. On the left,
                    // a next x below leftLimit does the same.
                    if (a.getPosX()+formationSpeedX+a.getFrameImage().getWidth()>=screenWidth)
                    {
                        mustTurn = true;
                    }
                    else
                    {
                         if (a.getPosX()+formationSpeedX<leftLimit)
                        {
                            mustTurn = true;
                        }
                    }  
                    } else if (a.getKind()==2)
                    {
                        if (movingRight==true)
                        {
                        if (this.formationSpeedX<0) this.formationSpeedX=-this.formationSpeedX;
                        }else { if(movingLeft==true)
                          {
                                if (this.formationSpeedX>0) this.formationSpeedX=-this.formationSpeedX;
                            }
                        }

                    if (stepCounter>=this.dropThreshold || stepCounter==-1) 
                    {
                        stepCounter=-1;
                        a.setPosY(a.getPosY()+dropStep);
                        if (a.getPosY()+dropStep+a.getFrameImage().getWidth()>=groundY) 
                        {
                            this.overlayShown=true;
                            this.endState = 1;
                        }
                    }
                    if (stepCounter>=0)
                    {
                    a.setPosX(a.getPosX()+formationSpeedX);

                    if (a.getPosX()+formationSpeedX+a.getFrameImage().getWidth()>=screenWidth)
                    {
                        mustTurn = true;
                    }
                    else
                    {
                         if (a.getPosX()+formationSpeedX<leftLimit)
                        {
                            mustTurn = true;
                        }
                    }
                    }
                        // fireTimer counts ticks without a shot, so once it passes fireInterval,
                        // 5, each tick fires at shootChance odds. A shot starts below the alien's
                        // centre at speed 3 and resets the count.
                        if (this.randomInt(100) < shootChance  && a.fireTimer > a.fireInterval) {
                            this.enemyBullets.addElement(new Bullet(this, a.getPosX() + a.getFrameImage().getWidth() / 2, a.getPosY() + a.getFrameImage().getHeight(), alienBulletImage, 3)); 
                            a.fireTimer = 0;
                        } else {
                            a.fireTimer += 1;
                        }
                    }
                }
            }
            
            if (mustTurn==true)
            {
            
            // Flipping both flags reverses direction because exactly one is true: they start as
            // left true and right false, and resetGame restores that.
            movingRight = !movingRight;
             movingLeft =  !movingLeft;

            }
            
            
                    // Background images scroll down one pixel per tick. One that passes
                    // screenHeight re-enters with y 0 to 2 and x 2 to 109, and while it overlaps
                    // another it picks a new x and a y of 0 to 9.
                    for(int s=0; s<this.starPositions[0].length; s += 1) {
                    this.starPositions[1][s] += 1;
                    if(this.starPositions[1][s] > this.screenHeight) {
                                  this.starPositions[1][s] = 0 + randomInt(3);

                        int x = randomInt(108) + 2;
                        while(this.overlapsStar(x, this.starPositions[1][s])) {
                            x = randomInt(108) + 2;
                            this.starPositions[1][s] = randomInt(10);                            
                        }
                        this.starPositions[0][s] = x;
                    }
                }
                this.repaint();
                stepCounter++;
             }

                try
                {
                    Thread.sleep(120);
                }
                catch(Exception ev)
                {
                    ev.printStackTrace();

                }
           } else {
               // Only the final win or a loss with no lives left leads to ResultForm; other
               // overlays wait for FIRE. The wait is 100 steps of 50 ms, about five seconds.
               if((this.endState == 2 && this.level >= levelData.length) || (this.endState == 1 && this.lives == 0)) {
                    if(this.endDelay >= 100) {
                    ResultForm rf = new ResultForm(score);
                    Globals.midlet.display.setCurrent(rf);                    
                    } else {
                        this.endDelay += 1;
                        try
                        {
                            Thread.sleep(50);
                        }
                            catch(Exception ev)
                            {
                                ev.printStackTrace();

                            }                    
                    }                    
               }              
            }           
            
       }
    }
    
    /**
     * Tests whether an image at x, y would touch any current entry, sizing every entry by
     * backgroundImages[0]. A match needs the new image's left or right edge inside an entry's
     * columns, and its top or bottom edge inside that entry's rows.
     */
    private boolean overlapsStar(int x, int y) {
        for(int i=0; i<starPositions[0].length; i += 1) {
            if(x >= starPositions[0][i] && x <= starPositions[0][i] + backgroundImages[0].getWidth()) {
                if(y >= starPositions[1][i] && y <= starPositions[1][i] + backgroundImages[0].getHeight()) {
                    return true;
                }
                if(y + backgroundImages[0].getHeight() >= starPositions[1][i] && y + backgroundImages[0].getHeight() <= starPositions[1][i] + backgroundImages[0].getHeight()) {
                    return true;
                }
            } else {
                if(x + backgroundImages[0].getWidth() >= starPositions[0][i] && x + backgroundImages[0].getWidth() <= starPositions[0][i] + backgroundImages[0].getWidth()) {
                    if(y >= starPositions[1][i] && y <= starPositions[1][i] + backgroundImages[0].getHeight()) {
                        return true;
                    }
                    if(y + backgroundImages[0].getHeight() >= starPositions[1][i] && y + backgroundImages[0].getHeight() <= starPositions[1][i] + backgroundImages[0].getHeight()) {
                        return true;
                    }
                }        
            }
       }
       return false;
    }   
    
    
    
    /**
     * Holds the canvas lock, so a running tick never sees a half-reset round. overlayShown decides
     * what survives: false, as from the commands, means a new game, while true, as from FIRE on an
     * overlay, keeps score, lives and level.
     */
    public synchronized void resetGame()
    {
       for(int i=0; i<starPositions[0].length; i += 1) {
           int x = randomInt(108) + 2;
           int y = randomInt(83) + 2;
                
           while(this.overlapsStar(x, y)) {
                x = randomInt(108) + 2;
                y = randomInt(83) + 2;
            }           
            starPositions[0][i] = x;
            starPositions[1][i] = y;            
        }
        
        this.endDelay = 0;
        this.formationSpeedX = 4;
        this.dropStep = 5;
        
        if(!overlayShown) {
            this.score = 0;
            this.lives = 3;
            level=1;
        }
        this.loadLevel();
        leftLimit = 0;
        gunX = screenWidth / 2 - gunImage.getWidth() / 2;
        gunY= groundY;
        movingLeft=true;
        movingRight=false;
        gunCooldown=6;    
        
        // A new game or a won level builds a fresh pool whose slots start free, while a lost round
        // keeps and frees its slots. endState must still hold the outcome here, which is why it is
        // cleared only afterwards.
        if(!overlayShown) {
            playerBullets = new Bullet[bulletCount];
            for(int o=0; o<playerBullets.length; o++)
            {
            playerBullets[o] = new Bullet(this, screenWidth / 2 - gunImage.getWidth() / 4, groundY, bulletImage, 5);
            }
        } else {
            if(endState == 1) {
                for(int k=0; k<playerBullets.length; k++) {
                    playerBullets[k].setAlive(false);
                    playerBullets[k].setInFlight(false);
                }
            } else {
                playerBullets = new Bullet[bulletCount];
                for(int o =0; o<playerBullets.length; o++)
                {
                playerBullets[o] = new Bullet(this, screenWidth / 2 - gunImage.getWidth() / 4, groundY, bulletImage, 5);
                }
            }
        }
        stepCounter=0;
        endState = 0;
        // Cleared last, after the level and bullets are rebuilt, so the play tick resumes only on
        // a complete round.
        overlayShown = false;        
    }
      
    private int randomInt(int bound) {
       // Shifting left then unsigned right clears the sign bit, so the result is in 0..bound-1. A
       // bound of 0 throws ArithmeticException.
       return (random.nextInt() << 1 >>> 1) % bound;
    }
}
