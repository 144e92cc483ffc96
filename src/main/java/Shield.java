/*
 * Runs one shared shield through three phases: off, active for ten seconds, then a wait whose
 * length grows with the player level. getShield hands out the single instance, start launches a
 * timer thread whose run loop switches the phases, and pinta draws a bar that shrinks as the
 * current phase runs out.
 */
import javax.microedition.lcdui.Graphics;

public class Shield implements Runnable {

	private static int STATUS_NONE = 0;
	private static int STATUS_ACTIVE = 1;
	private static int STATUS_WAIT = 2;
	
	private int status;
	private int level;
	
	private double ACTIVE_TIME = 10000; //10 secs.
	//El tiempo wait es variable, segun el nivel del player
	private double WAIT_TIME;
	
	private double maxTime;
	
	private long startTime;
	private long elapsedTime;
	
	private Thread timer;
	
	private static Shield shield = null;
	
	private static int x;
	private static int y;
	private static int width;
	private static int height;
	
	private Shield(int l, int xp, int yp, int w, int h)
	{
		setLevel(l);
		x = xp;
		y = yp;
		width = w;
		height = h;
		
		status = STATUS_NONE;
		timer = null;
	}
	
	public static synchronized Shield getShield(int l, int xp, int yp, int w, int h)
	{
		if (shield == null)
			shield = new Shield(l, xp, yp, w, h);
		else
		{
			shield.timer = null;
			shield.setLevel(l);
			shield.setStatus(STATUS_NONE);
		}
		
		return shield;
	}
	
	/**
	 * Levels 1 to 3 give 30, 40 or 50 seconds of wait; any other level, including zero or
	 * negative, gives 60 seconds.
	 */
	private void setLevel(int l)
	{
		level = l;
		
		if (level == 1)
			WAIT_TIME = 30000;
		else if (level == 2)
			WAIT_TIME = 40000;
		else if (level == 3)
			WAIT_TIME = 50000;
		else
			WAIT_TIME = 60000;
	}
	
	private void setStatus(int s)
	{
		status = s;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public void start()
	{
		// A call while a cycle is running does nothing, since timer stays set until the wait phase
		// ends.
		if (timer == null)
		{
			startTime = System.currentTimeMillis();
			elapsedTime = 0;
			maxTime = ACTIVE_TIME;
			status = STATUS_ACTIVE;
			timer = new Thread(this);
			timer.start();
		}
	}

	public void pinta(Graphics g)
	{
		if (status == STATUS_NONE)
			return;
		
		if (status == STATUS_ACTIVE)
		{
			//Pinto verde
			g.setColor(0, 225, 0);
		}
		else
		{
			//pinto rojo
			g.setColor(225, 0, 0);
		}
		
		// The bar is the fraction of the phase still left times the full width: with width 60,
		// maxTime 10000 and elapsedTime 2500 it is (7500/10000)*60 = 45 pixels.
		int w = (int)((maxTime-elapsedTime)/maxTime * width);
		
		g.fillRect(x, y, w, height);	
	}
	
	public boolean isActive()
	{
		return (status==STATUS_ACTIVE);
	}
	
	public boolean isRunning()
	{
		return timer != null;
	}
	
	public void run()
	{
		while (timer == Thread.currentThread())
		{
			synchronized (this)
			{
				elapsedTime = System.currentTimeMillis() - startTime;
			}
			
			// When the active time runs out, the clock restarts for the wait phase; when the wait
			// runs out, the shield goes back to off and clears timer, which ends this loop.
			if (elapsedTime > maxTime)
			{
				if (status == STATUS_ACTIVE)
				{
					status = STATUS_WAIT;

					synchronized (this)
					{
						startTime = System.currentTimeMillis();
						elapsedTime = 0;
						maxTime = WAIT_TIME;
					}
				}
				else if (status == STATUS_WAIT)
				{
					status = STATUS_NONE;
					timer = null;
				}
			}
			else
			{
				try
				{
					Thread.sleep(500);
				}
				catch (Exception e) {System.out.println("Error in Shield: " + e);}
			}
		}
	}

}
