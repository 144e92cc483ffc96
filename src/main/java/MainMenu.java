/*
 * Shows the main menu as a highlighted, scrollable list over the star background. The up and down
 * keys move the selection, which wraps from the last entry to the first and back, and the visible
 * window follows it. The left soft key or FIRE runs the selected entry through the midlet, and the
 * right soft key exits. start recomputes the layout, which puts the selection back on the first
 * entry.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu extends Canvas implements GameScreen
  {
   /**
    * These values must match the positions in items, because doAction switches on currItem.
    */
   private static final int START = 0;
   private static final int RECORDS = 1;
   private static final int PREFERENCES = 2;
   private static final int HELP = 3;
   private static final int ABOUT = 4;
   private static final int EXIT = 5;

   private SpaceShooter midlet;
   private String[] items = {"START", "RECORDS", "PREFERENCES", "HELP", "ABOUT", "EXIT"};
   private Font font;
   /**
    * currItem is the highlighted entry; the scroll methods keep it between firstItem and lastItem.
    */
   private int firstItem, currItem, lastItem;
   private int widthCanvas, heightCanvas;
   private int viewY, commandY;
   private Image logoImage = null;
   private BackManager backManager;

   public MainMenu(SpaceShooter spaceShooter)
    {
     midlet = spaceShooter;

     setFullScreenMode(true);

     font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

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
     currItem = 0;

     // Same row count as in paint, where rows start one font height below viewY. Resetting also
     // returns the highlight to START.
     int maxItems = (commandY - viewY) / font.getHeight() - 1;
     lastItem = maxItems > items.length ? items.length - 1 : maxItems - 1;
    }

   private void setBottomMenu()
    {
     currItem = lastItem = items.length - 1;

     int maxItems = (commandY - viewY) / font.getHeight() - 1;
     // Example: six items and four rows give lastItem 5 and firstItem 2. With six or more rows the
     // window starts at 0.
     firstItem = maxItems > items.length ? 0 : lastItem - maxItems + 1;
    }

   public void paint(Graphics g)
    {
     if(backManager != null)
      {
       backManager.pinta(g);
      }

     if(logoImage != null)
      {
       g.drawImage(logoImage, widthCanvas / 2, viewY / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

     int y = viewY;

     g.setFont(font);
     for(int i = firstItem; i <= lastItem; i++)
      {
       y += font.getHeight();

       if(i == currItem)
        {
         g.setColor(0x000000ff);

         int w = font.stringWidth(items[i]);
         int x = widthCanvas / 2 - w / 2;
         // Adds 5 pixels of padding on each side of the text, with corner arcs scaled to a
         // fiftieth of the canvas; the selected text is then drawn black on blue.
         g.fillRoundRect(x - 5, y, w + 10, font.getHeight(), widthCanvas / 50, heightCanvas / 50);
         g.setColor(0x00000000);
        }
       else
        {
         g.setColor(0x00ffffff);
        }

       g.drawString(items[i], widthCanvas / 2, y, Graphics.HCENTER | Graphics.TOP);
      }

     g.setColor(0x000000ff);
     g.fillRect(0, commandY, widthCanvas, heightCanvas - commandY);
     g.setColor(0x00ffffff);
     g.drawString("Select", widthCanvas / 16, commandY, Graphics.LEFT | Graphics.TOP);
     g.drawString("Exit", (widthCanvas * 15) / 16, commandY, Graphics.RIGHT | Graphics.TOP);
    }

   protected void keyPressed(int keyCode)
    {
     // Prints the free heap to standard output on every key press.
     System.out.println("Mem: " + Runtime.getRuntime().freeMemory());
     // -6 and -7 are the left and right soft keys on most handsets
     if(keyCode == -6 || getKeyName(keyCode).equalsIgnoreCase("soft1"))
      {
       doAction();
      }
     else if(keyCode == -7 || getKeyName(keyCode).equalsIgnoreCase("soft2"))
      {
       midlet.exit();
      }

     switch (getGameAction(keyCode))
      {
       case UP:
        scrollUp();
       break;

       case DOWN:
        scrollDown();
       break;
       
       case FIRE:
        doAction();
       break;
      }

     repaint();
    }

   private void doAction()
    {
     switch (currItem)
      {
       case START:
        midlet.startGame();
       break;

       case RECORDS:
        midlet.showRecords();
       break;

       case PREFERENCES:
        midlet.showPreferences();
       break;

       case HELP:
        midlet.showHelp();
       break;

       case ABOUT:
        midlet.showAbout();
       break;

       case EXIT:
        midlet.exit();
       break;
      }
    }

   private void scrollDown()
    {
     // Moving down from the last entry wraps to the top through setTopMenu.
     if(currItem < items.length - 1)
      {
       currItem++;
      
       // Slides the window down one row once the selection passes its bottom.
       if(currItem > lastItem)
        {
         firstItem++;
         lastItem = lastItem + 1 == items.length ? lastItem : lastItem + 1;
        }
      }
     else
      {
       setTopMenu();
      }
    }

   private void scrollUp()
    {
     if(currItem > 0)
      {
       currItem--;
      
       if(currItem < firstItem)
        {
         firstItem--;
         lastItem--;
        }
      }
     else
      {
       // Moving up from the first entry wraps to the bottom.
       setBottomMenu();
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
     // Recomputing here resets firstItem, currItem and lastItem, so the menu always reopens at
     // START.
     initLayout(getWidth(), getHeight());
    }

   public void stop()
    {
    }

  }
