/*
 * Sprite for a fired shot. It appears 40 px from the shooter's point in one of four directions,
 * rotated for that direction. Each advance call then moves it one pixel until ten seconds after
 * creation. After that, advance returns false and the caller can drop the shot.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Projectile extends Sprite {
    
    //--------------------------------------------------------------------------
    // Class Attributes
    //--------------------------------------------------------------------------    
    private Image image;

    /**
     * One of the SSManager direction constants, set once and used by both the spawn offset and
     * every step.
     */
    private int direction;
    private long timeShot;
    /**
     * Lifetime in milliseconds, measured from timeShot on the system clock.
     */
    private long TIME_LIFE=10000;

    //--------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------
    // Directions: 0 up, 1 down, 2 left, 3 right
    public Projectile(Image shotImage, int x, int y, int shotDirection) {
        super(shotImage);
        image=shotImage;
        direction=shotDirection;
        timeShot=System.currentTimeMillis();
        // Reference pixel at the image centre, so the positions below place the centre of the
        // shot.
        defineReferencePixel(image.getWidth()/2, image.getHeight()/2);

        // Each direction picks its own rotation of the same image; a value matching no case leaves
        // the sprite at (0,0) with no transform.
        switch (direction) {
            case SSManager.UP:
                setRefPixelPosition(x, y-40);
                setTransform(Sprite.TRANS_ROT180);
                break;

            case SSManager.DOWN:
                setRefPixelPosition(x, y+40);
                setTransform(Sprite.TRANS_NONE);
                break;

            case SSManager.LEFT:
                setRefPixelPosition(x-40, y);
                setTransform(Sprite.TRANS_ROT90);
                break;

            case SSManager.RIGHT:
                setRefPixelPosition(x+40, y);
                setTransform(Sprite.TRANS_ROT270);
                break;
        }
    }

    //--------------------------------------------------------------------------
    // Actions
    //--------------------------------------------------------------------------
    public boolean advance() {

        // Speed is counted per call, not per elapsed time: one pixel each time the caller advances
        // it.
        if (System.currentTimeMillis()-timeShot<TIME_LIFE) {
        
            switch (direction) {
                case SSManager.UP:
                    move(0, -1);
                    break;

                case SSManager.DOWN:
                    move(0, 1);
                    break;

                case SSManager.LEFT:
                    move(-1, 0);
                    break;

                case SSManager.RIGHT:
                    move(1, 0);
                    break;
            }
            // Returning false means the shot has expired; it is not moved on that call.
            return true;
        } else
            return false;
    }
    
    //--------------------------------------------------------------------------
    // Auxiliary Methods
    //--------------------------------------------------------------------------
    public String toString() {
        return "missile x: "+getRefPixelX()+", y: "+ getRefPixelY()+", d: "+ direction;
    }
}
