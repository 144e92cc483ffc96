/*
 * Shows the controls and status-bar codes as a scrollable, left-aligned list over the star
 * background, with the logo above and a command bar below. Layout is computed in the constructor
 * and on every size change. paint draws the window from firstItem to lastItem, and the up and down
 * keys move it one row at a time. The right soft key returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class HelpForm extends Canvas implements GameScreen
  {
   private SpaceShooter midlet;
   /**
    * Twelve lines: a "+ " prefix marks the answer to the heading above it, and the last line
    * continues the "A" entry.
    */
   private String[] items =
    {
     "Move ship:",
     "+ Use directional keys.",
     "Fire:",
     "+ Use central key.",
     "Activate shield:",
     "+ Use '1' key.",
     "Codes on the status bar:",
     "+ L - current level.",
     "+ S - number of ships left.",
     "+ P - score.",
     "+ A - number of aliens",
     "      ships remaining."
    };
   private Font font, fontSmall;
   private int firstItem, lastItem;
   private int numItems;
   private int widthCanvas, heightCanvas;
   private int viewY, commandY;
   private Image logoImage = null;
   private BackManager backManager;

   public HelpForm(SpaceShooter spaceShooter)
    {
     midlet = spaceShooter;

     setFullScreenMode(true);

     font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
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

     // The minus one leaves room because rows start one font height below viewY. With the medium
     // font, for example commandY 300, viewY 60 and height 20 give 11 rows. The list has 12 items,
     // so lastItem becomes 10 and the last line is hidden until the user scrolls.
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
       // y advances before drawing, so the first row sits one font height below viewY.
       y += font.getHeight();
       g.setColor(0x00ffffff);
       // Left-aligned at a sixteenth of the width, so the "+" lines and the indented continuation
       // line up under their headings.
       g.drawString(items[i], widthCanvas / 16, y, Graphics.LEFT | Graphics.TOP);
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
     // Continuing the example of 11 rows, firstItem may rise to 1, which shows items 1 to 11 and
     // so the final line.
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
       // Both ends move together, so the window keeps its size while scrolling up.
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
