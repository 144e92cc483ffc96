/*
 * Shows a scrollable list of credit lines centred on a full-screen canvas, over the shared star
 * background, with the logo above the list and a blue command bar at the bottom. Layout is
 * computed in the constructor and again on every size change. paint draws rows firstItem through
 * lastItem, and the up and down keys shift that window one row at a time. The right soft key
 * returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AboutForm extends Canvas implements GameScreen
  {
   private SpaceShooter midlet;
   private String[] items = {"Space Shooter 2.0", "(c) 2009", "SGL", "Sample Games Ltd.", "contact@mail.example"};
   private Font font, fontSmall;
   /**
    * Inclusive indices into items of the top and bottom rows currently drawn.
    */
   private int firstItem, lastItem;
   /**
    * Rows that fit between the logo band and the command bar; this can be larger than
    * items.length.
    */
   private int numItems;
   private int widthCanvas, heightCanvas;
   /**
    * viewY is the top of the list area and commandY the top edge of the command bar.
    */
   private int viewY, commandY;
   private Image logoImage = null;
   private BackManager backManager;

   public AboutForm(SpaceShooter spaceShooter)
    {
     midlet = spaceShooter;

     setFullScreenMode(true);

     font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
     fontSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

     logoImage = midlet.getResourceManager().getLogoImage();
     backManager = midlet.getResourceManager().getBackManager(getWidth(), getHeight());

     initLayout(getWidth(), getHeight());
    }

   protected void sizeChanged(int w, int h)
    {
     backManager.setSize(w, h);
     initLayout(w, h);
    }

   private void initLayout(int w, int h)
    {
     widthCanvas = w;
     heightCanvas = h;

     if(logoImage != null)
      {
       // The logo is drawn centred at viewY / 2, so using its height here makes it fill the band
       // above the list exactly.
       viewY = logoImage.getHeight();
      }
     else
      {
       viewY = heightCanvas * 2 / 10;
      }

     commandY = heightCanvas - font.getHeight();

     setTopMenu();
    }

   private void setTopMenu()
    {
     firstItem = 0;

     // Rows start one font height below viewY, so n rows end at viewY + (n+1) heights; subtracting
     // one keeps the last row above commandY. Example: commandY 300, viewY 60 and height 15 give
     // 15 rows, so with five items lastItem becomes 4.
     numItems = (commandY - viewY) / font.getHeight() - 1;
     lastItem = numItems > items.length ? items.length - 1 : numItems - 1;
    }

   public void paint(Graphics g)
    {
     backManager.pinta(g);

     if(logoImage != null)
      {
       g.drawImage(logoImage, widthCanvas / 2, viewY / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

     int y = viewY;

     g.setFont(font);
     for(int i = firstItem; i <= lastItem; i++)
      {
       // y advances before drawing, so the first row sits one font height below viewY rather than
       // on it.
       y += font.getHeight();
       g.setColor(0x00ffffff);
       g.drawString(items[i], widthCanvas / 2, y, Graphics.HCENTER | Graphics.TOP);
      }

     g.setFont(fontSmall);
     g.setColor(0x000000ff);
     g.fillRect(0, commandY, widthCanvas, heightCanvas - commandY);
     g.setColor(0x00ffffff);
     g.drawString("Main Menu", (widthCanvas * 15) / 16, commandY, Graphics.RIGHT | Graphics.TOP);
    }

   protected void keyPressed(int keyCode)
    {
     // -7 is the right soft key on most handsets
     if(keyCode == -7 || getKeyName(keyCode).equalsIgnoreCase("soft2"))
      {
       midlet.mainMenu();
      }

     switch (getGameAction(keyCode))
      {
       case UP:
        scrollUp();
       break;

       case DOWN:
        scrollDown();
       break;
      }

     repaint();
    }

   private void scrollDown()
    {
     // When numItems is at or above the item count this never holds, so a short list stays put.
     if(firstItem < items.length - numItems)
      {
       firstItem++;
       // Caps lastItem at the final index so paint never reads past the array.
       lastItem = lastItem + 1 == items.length ? lastItem : lastItem + 1;
      }
    }

   private void scrollUp()
    {
     if(firstItem > 0)
      {
       firstItem--;
       lastItem--;
      }
    }

   public Displayable getDisplayable()
    {
     return this;
    }

   public void pause()
    {
    }

   public void start() throws Exception
    {
    }

   public void stop()
    {
    }


  }
