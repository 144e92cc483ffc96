/*
 * Shows a full-screen yes/no confirmation: a message over the star background and logo, with the
 * left soft key labelled Yes and the right one No. On either key it passes the answer and the
 * Alertable that asked to the midlet. Other keys do nothing and no repaint is requested, so the
 * screen stays until the midlet shows another one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AlertCanvas extends Canvas implements GameScreen
  {
   private SpaceShooter midlet;
   private String mssg;
   /**
    * The object waiting for the answer; it is handed back with the answer so the midlet can route
    * the result.
    */
   private Alertable caller;
   private Font font, fontSmall;
   private int widthCanvas, heightCanvas;
   private int viewY, commandY;
   private Image logoImage = null;
   private BackManager backManager;

   public AlertCanvas(SpaceShooter spaceShooter, String message, Alertable alertable)
    {
     midlet = spaceShooter;
     mssg = message;
     caller = alertable;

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

     // Only the command bar depends on the font; the message position is worked out in paint from
     // the canvas size.
     commandY = heightCanvas - font.getHeight();
    }

   public void paint(Graphics g)
    {
     backManager.pinta(g);

     if(logoImage != null)
      {
       g.drawImage(logoImage, widthCanvas / 2, viewY / 2, Graphics.HCENTER | Graphics.VCENTER);
      }

     g.setFont(font);
     g.setColor(0x00ffffff);

     // Anchored at TOP, so the message's first pixel row is at the vertical middle of the canvas.
     g.drawString(mssg, widthCanvas / 2, heightCanvas / 2, Graphics.HCENTER | Graphics.TOP);

     g.setFont(fontSmall);
     g.setColor(0x000000ff);
     g.fillRect(0, commandY, widthCanvas, heightCanvas - commandY);
     g.setColor(0x00ffffff);
     // Each label sits above the soft key it names: Yes starts at a sixteenth of the width, and No
     // ends at fifteen sixteenths.
     g.drawString("Yes", widthCanvas / 16, commandY, Graphics.LEFT | Graphics.TOP);
     g.drawString("No", (widthCanvas * 15) / 16, commandY, Graphics.RIGHT | Graphics.TOP);

    }

   /**
    * Acts on key press, like the other screens. Any key other than the two soft keys is ignored.
    */
   protected void keyPressed(int keyCode)
    {
     // -1 means no soft key was pressed, which suppresses the callback below.
     int answer = -1;

     // Left soft key (-6) answers yes (1), right soft key (-7) answers no (2)
     if(keyCode == -6 || getKeyName(keyCode).equalsIgnoreCase("soft1"))
      { 
       answer = 1;
      }
     else if(keyCode == -7 || getKeyName(keyCode).equalsIgnoreCase("soft2"))
      {
       answer = 2;
      }

     if(answer != -1)
      {
       midlet.receiveConfirmationAlert(caller, answer);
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
