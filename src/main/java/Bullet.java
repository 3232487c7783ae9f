/*
 * Holds a projectile's position, image and per-tick speed for GameCanvas. GameCanvas moves it by
 * adding or subtracting speed from posY, and reads alive and inFlight to draw it and to pick a
 * free slot when firing.
 */
import javax.microedition.lcdui.Image;

/**
 * Pooled bullet. alive means it is drawn and moving. inFlight blocks reuse until 40 ticks have
 * passed since it was last armed.
 */
class Bullet
{
    private final GameCanvas parent;
    private int posX;
    private int posY;
    private Image image;
    private boolean inFlight;
    private boolean alive;
    private int timer;
    private int speed;    

    public Bullet(GameCanvas parent, int x, int y, Image img, int speed)
    {
        this.parent = parent;
        posX = x;
        posY = y;
        image = img;
        inFlight = false;
        timer = 0;
        this.speed = speed;
    }

    public int getSpeed() {
        return this.speed;
    }

    public void setPosX(int px)
    {
        posX = px;
    }

    public void setPosY(int py)
    {
        posY = py;
    }
    public int getPosX()
    {
        return posX;
    }
    public int getPosY()
    {
        return posY;
    }

    public Image getImage()
    {
        return image;
    }

    /**
     * Sets inFlight whatever value alive gets, so a bullet retired by a hit stays unusable until
     * tick() clears inFlight.
     */
    public void setAlive(boolean alive) {
        this.alive = alive;
        this.inFlight = true;
    }

    public void setInFlight(boolean fly) {
        inFlight = fly;
        timer = 0;
    }

    public boolean isAlive() {
        return alive;
    }

    public boolean isInFlight() {
        return inFlight;
    }

    public void tick() {
        if(inFlight)
        {
            timer += 1;
            // timer is 0 whenever inFlight was last cleared, so the slot frees on the 41st tick
            // after arming; setAlive does not restart the count.
            if(timer > 40 )
            {
                inFlight = false;
                timer = 0;
            }
        }
    }

}
