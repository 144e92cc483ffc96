/*
 * Holds the background star layer and paints it across the canvas. The stored size starts at zero
 * and is changed only by setSize. pinta fits the view window to that size and paints at the
 * origin, so nothing shows until a size is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public class BackManager extends LayerManager
  {
   private SpaceShooter midlet;
   private int widthCanvas, heightCanvas;
   private TiledLayer stars;

   public BackManager(SpaceShooter spaceShooter)
    {
     midlet = spaceShooter;

     stars = midlet.getResourceManager().getBackgroundTile();

     append(stars);
    }

   public void setSize(int w, int h)
    {
     widthCanvas = w;
     heightCanvas = h;
    }

   public int getWidth()
    {
     return widthCanvas;
    }

   public int getHeight()
    {
     return heightCanvas;
    }

   public void pinta(Graphics g)
    {
     setViewWindow(0, 0, widthCanvas, heightCanvas);
     paint(g, 0, 0);
    }

  }
