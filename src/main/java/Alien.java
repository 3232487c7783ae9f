import javax.microedition.lcdui.Image;

/**
 * One enemy. It dies after hitsToKill hits and then runs the death animation that GameCanvas
 * counts with deathTicks.
 */
class Alien
{
    private final GameCanvas parent;
    private int posX;
    private int posY;
    private Image frameImage;
    private Image deathImage;
    private int hits;
    private int hitsToKill;
    private boolean dead;
    private int kind;
    //Таймер между выстрелами пришельцев
    public int fireInterval;
    // Текущий счетчик
    public int fireTimer;
    // Счетчик кадров анимации гибели
    public int deathTicks;
    

    public Alien(GameCanvas parent, int x, int y, Image frameImage, int hitsToKill, int kind, Image deathImage)
    {
        this.parent = parent;
        this.fireInterval = 5;
        this.fireTimer = 0;
        this.deathTicks = 0;
        posX = x;
        posY = y;
        this.frameImage = frameImage;
        this.hitsToKill = hitsToKill;
        hits = 0;
        dead = false;
        this.kind = kind;
        this.deathImage = deathImage;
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

    public Image getFrameImage()
    {
        return frameImage;
    }

    public void setFrameImage(Image image) {
        frameImage = image;
    }

    /**
     * Called once per hit. On the last hit the alien is marked dead and switches to the death
     * image, so kind 3, which takes 2 hits, survives the first one.
     */
    public void takeHit() {
        if((hits + 1) >= hitsToKill) {
            dead = true;
            frameImage = deathImage;
        } else {
            hits += 1;
        }
    }
    
    public boolean isDead() {
        return dead;
    }
    
    public int getKind() {
       return kind;
    }
}
