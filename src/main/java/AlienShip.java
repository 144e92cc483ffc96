import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The Alien ship that flies in to kill the player.
 */
public class AlienShip extends Sprite
 {
  private Image image;
  private int direction;
  private long lastTime;
  private long lastShot;
  private long timeBetweenShots;
  private long timeBetweenMoves;
  private boolean near = false;

  /**
   * Create an Alien ship.
   * @param img The image to use for the sprite
   * @param level The level in which we are playing.
   * @param x The x coordinate to start at
   * @param y The y coordinate to start at
   * @param dir The direction to be
   */
  public AlienShip(Image img, int level, int x, int y, int dir)
   {
    super(img);

    image = img;
    direction = dir;
    lastTime = System.currentTimeMillis();
    lastShot = lastTime;

    // Higher levels shoot and move more often. Any level above 6, or below 1, gets the fastest
    // timing: a shot every 1000 ms and a move every 10 ms.
    if(level == 1)
     {
      timeBetweenShots = 6000;
      timeBetweenMoves = 50;
     }
    else if(level == 2)
     {
      timeBetweenShots = 6000;
      timeBetweenMoves = 40;
     }
    else if(level == 3)
     {
      timeBetweenShots = 5000;
      timeBetweenMoves = 30;
     }
    else if(level == 4)
     {
      timeBetweenShots = 4000;
      timeBetweenMoves = 25;
     }
    else if(level == 5)
     {
      timeBetweenShots = 3000;
      timeBetweenMoves = 20;
     }
    else if(level == 6)
     {
      timeBetweenShots = 2000;
      timeBetweenMoves = 15;
     }
    else
     {
      timeBetweenShots = 1000;
      timeBetweenMoves = 10;
     }

    // Centring the reference pixel makes x and y the centre of the sprite, not its top-left
    // corner.
    defineReferencePixel(image.getWidth() / 2, image.getHeight() / 2);
    setRefPixelPosition(x, y);
   }

  /**
   * Moves the sprite one step in its current direction, at most once
   * per move interval, after deciding where it wants to move.
   * @param shipX The x coordinate of the player ship
   * @param shipY The y coordinate of the player ship
   * @param w The width of the canvas
   * @param h The height of the canvas
   */
  public void advance(int shipX, int shipY, int w, int h)
   {
    long thisTime = System.currentTimeMillis();
		
    // Moves at most one pixel per interval, so speed depends on the interval and not on how often
    // this is called.
    if(thisTime - lastTime > timeBetweenMoves)
     {
      getDirection(shipX, shipY, w, h);

      // Directions: 0 is up, 1 is down, 2 is left, 3 is right.
      switch(direction)
       {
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
		
      lastTime = thisTime;
     }
   }

  /**
   * Get the direction in which we should be moving to get to
   * the player.
   * @param shipX The x coordinate of the player ship
   * @param shipY The y coordinate of the player ship
   * @param w The width of the canvas
   * @param h The height of the canvas
   */
  private void getDirection(int shipX, int shipY, int w, int h)
   {
    int x = getRefPixelX();
    int y = getRefPixelY();

    // Inside half a screen width of the player horizontally, the ship turns vertically toward the
    // player.
    if(x > shipX - (w / 2) && x < shipX + (w / 2))
     {
      // The near flag locks the chosen direction until the ship leaves both bands. This keeps it
      // from flipping every step while it is close.
      if(!near)
       {
        near = true;
        if(y > shipY)
         direction = SSManager.UP;
        else
         direction = SSManager.DOWN;
       }
     }
    else if(y > shipY - (h / 2) && y < shipY + (h / 2))
     {
      if(!near)
       {
        near = true;
        if(x > shipX)
         direction = SSManager.LEFT;
        else
         direction = SSManager.RIGHT;
       }
     }
    else
     near = false;
   }

  /**
   * Tells whether this sprite may drop a bomb now; bombs are
   * allowed at a defined interval.
   */
  public boolean canBomb()
   {		
    long currTime = System.currentTimeMillis();
		
    // Resets the timer only when returning true, so a refused request does not delay the next
    // bomb.
    if(currTime - lastShot > timeBetweenShots)
     {
      lastShot = currTime;
      return true;
     } 

    return false;
   }

  /**
   * A string representing this object which in this case is
   * the position and the direction.
   */
  public String toString()
   {
    return "alien x: "+getRefPixelX()+", y: "+getRefPixelY()+", d: "+direction;
   }
 }
