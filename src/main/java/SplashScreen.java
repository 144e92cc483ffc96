/*
 * Plays a two-stage intro animation on a full-screen canvas and then switches to the main menu.
 * The constructor sizes three bars from the canvas size, loads both title images and starts a
 * thread. Its run loop first slides the bars across the screen, then slides the two titles toward
 * the middle, loads the game resources and waits out the rest of three seconds before calling
 * mainMenu. The state field tells paint which stage to draw.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends Canvas implements GameScreen, Runnable 
{
	private SpaceShooter midlet;
	private int widthCanvas;
	private int heightCanvas;
	private Rectangle r1;
	private Rectangle r2;
	private Rectangle r3;
	private Image title1 = null;
	private Image title2 = null;
	private int x1;
	private int y1;
	private int x2;
	private int y2;
	private Thread animator = null;
	private int state;
	
	public SplashScreen(SpaceShooter m)
	{
		midlet = m;
		
		setFullScreenMode(true);
		widthCanvas = getWidth();
		heightCanvas = getHeight();
		
		// Each bar is an eighth of the width and half the height: on a 240 by 320 canvas they are
		// 30 by 160, centered at x 60, 120 and 180, the outer two starting just above the top and
		// the middle one just below the bottom.
		int wr = widthCanvas/8;
		int hr = heightCanvas/2;
		
		r1 = new Rectangle(widthCanvas*1/4-wr/2, -hr, wr, hr, 0xff00ff);
		r2 = new Rectangle(widthCanvas*2/4-wr/2, heightCanvas, wr, hr, 0xff00ff);
		r3 = new Rectangle(widthCanvas*3/4-wr/2, -hr, wr, hr, 0xff00ff);
		
		title1 = midlet.getResourceManager().loadTitleImage1();
		
		title2 = midlet.getResourceManager().loadTitleImage2();
		
		animator = new Thread(this);
		animator.start();
	}
		
	protected void sizeChanged(int w, int h)
	{
		widthCanvas = w;
		heightCanvas = h;
	}
	
	public void paint(Graphics g)
	{
		if (state == 1)
		{
			g.setColor(0x000000);
			g.fillRect(0, 0, widthCanvas, heightCanvas);

			g.setColor(r1.color);
			g.fillRect(r1.x, r1.y, r1.width, r1.height);

			g.setColor(r2.color);
			g.fillRect(r2.x, r2.y, r2.width, r2.height);

			g.setColor(r3.color);
			g.fillRect(r3.x, r3.y, r3.width, r3.height);
		}
		else if (state == 2)
		{
			g.drawImage(title1, x1, y1, Graphics.HCENTER | Graphics.TOP);
			g.drawImage(title2, x2, y2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
	
	public void run()
	{
		state = 1;
		// Only r1 is tested, but all three bars move one pixel per step, so the stage takes
		// heightCanvas plus hr steps.
		while (r1.y<heightCanvas)
		{
			r1.y++;
			r2.y--;
			r3.y++;
			
			repaint();
			try
			{
				Thread.sleep(1);
			}
			catch (Exception e) {System.out.println("SplashScreen 1 - error trying to sleep: " + e);}
		}
		
		state = 2;
		x1 = x2 = widthCanvas/2;
		y1 = -title1.getHeight();
		y2 = heightCanvas + title2.getHeight();
		
		long firstTime = System.currentTimeMillis();

		while (y1<(heightCanvas/2 - title1.getHeight()))
		{
			y1++;
			y2--;

			repaint();	
			try
			{
				Thread.sleep(1);
			}
			catch (Exception e) {System.out.println("SplashScreen 2 - error trying to sleep: " + e);}
		}
		
			midlet.getResourceManager().load();
			midlet.getResourceManager().createCommonObjects();
		
		long elapsedTime = System.currentTimeMillis() - firstTime;

		System.out.println("elapsed time: " + elapsedTime);
		
		//Espero 3 segundos antes de cambiar al MAIN MENU
		long timeToSleep = (3000-elapsedTime)>0 ? 3000-elapsedTime : 1;

		try
		{
			Thread.sleep(timeToSleep);
		}
		catch (Exception e) {System.out.println("SplashScreen 3 - error trying to sleep: " + e);}
		
		midlet.mainMenu();
	}
	
	public Displayable getDisplayable() 
	{
		return this;
	}
	
	public void start() throws Exception
	{ }

	public void pause()
	{ }

	public void stop()
	{
		animator = null;
	}
}
