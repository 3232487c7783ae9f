import javax.microedition.lcdui.Image;

/**
 * One enemy. It dies after frameCount hits and then runs the death animation that GameCanvas
 * counts with hitCount.
 */
class Alien
{
    private final GameCanvas parent;
    private int posX;
    private int posY;
    private Image frameImage;
    private Image deathImage;
    private int frameIndex;
    private int frameCount;
    private boolean dead;
    private int kind;
    //Таймер между выстрелами пришельцев
    public int fireInterval;
    // Текущий счетчик
    public int fireTimer;
    // Счетчик кадров анимации гибели
    public int hitCount;
    

    public Alien(GameCanvas parent, int x, int y, Image frameImage, int frameCount, int kind, Image deathImage)
    {
        this.parent = parent;
        this.fireInterval = 5;
        this.fireTimer = 0;
        this.hitCount = 0;
        posX = x;
        posY = y;
        this.frameImage = frameImage;
        this.frameCount = frameCount;
        frameIndex = 0;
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
     * image, so kind 3 with 2 frames survives the first hit.
     */
    public void advance() {
        if((frameIndex + 1) >= frameCount) {
            dead = true;
            frameImage = deathImage;
        } else {
            frameIndex += 1;
        }
    }
    
    public boolean isDead() {
        return dead;
    }
    
    public int getKind() {
       return kind;
    }
}
