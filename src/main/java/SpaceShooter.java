/*
 * Acts as the application entry point and screen switcher: startApp shows a splash screen on first
 * launch, and each show method stops the screen in view before showing the next one. Screens are
 * handled through the GameScreen interface with start, pause and stop, and the game canvas is
 * built once and reused. A confirmation alert pauses the current screen and remembers it, then
 * passes the answer to the Alertable and restarts that screen. An exception during a switch goes
 * to tError, which ends the application.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public class SpaceShooter extends MIDlet {

	public static final String recordsName = "SpaceShooterRecords.dat";
	public static final String preferencesName = "SpaceShooterPreferences.dat";

	private SSCanvas game;
	private Display display;
	private Displayable prevDisplay = null;
	private boolean started = false;
	private ResourceManager resourceManager = new ResourceManager(this);

	public SpaceShooter()
	{
		display = Display.getDisplay(this);	
	}

	public void startApp()
	{
		try
		{
			// started separates the first launch from a resume after pauseApp; on resume the
			// screen still in view is restarted instead of showing the splash again.
			if (started)
				((GameScreen)display.getCurrent()).start();
			else
			{
				started = true;
				SplashScreen splash = new SplashScreen(this);
				display.setCurrent(splash);
			}
		}
		catch (Exception e) {tError(e.toString());}
	}

	public void pauseApp()
	{
		pauseCurrent();
		System.gc();
	}
	
	public void destroyApp(boolean unconditional)
	{
		// After tError the current screen may be its Alert, which is no GameScreen.
		if (display.getCurrent() instanceof GameScreen)
			((GameScreen)display.getCurrent()).stop();
		display = null;
	}

	public void mainMenu()
	{
		stopCurrent();
		
		try
		{
			display.setCurrent(new MainMenu(this));
		}
		catch (Exception e) {tError(e.toString());}
	}

	public void startGame()
	{
		stopCurrent();

		try
		{
			if (game == null)
				game = new SSCanvas(this);

			game.start();

			display.setCurrent(game);
		}
		catch (Exception e) {tError(e.toString());}
	}

	public void showRecords()
	{
		stopCurrent();

		try
		{
			display.setCurrent(new RecordsForm(this));
		}
		catch (Exception e) {tError(e.toString());}
	}

	public void showPreferences()
	{
		stopCurrent();

		try
		{
			display.setCurrent(new PreferencesForm(this));
		}
		catch (Exception e) {tError(e.toString());}
	}

	public void showHelp()
	{
		stopCurrent();

		try
		{
			display.setCurrent(new HelpForm(this));
		}
		catch (Exception e) {tError(e.toString());}
	}

	public void showAbout()
	{
		stopCurrent();

		try
		{
			display.setCurrent(new AboutForm(this));
		}
		catch (Exception e) {tError(e.toString());}
	}
	
	public void showConfirmationAlert(Alertable at, String mssg)
	{
		// The paused screen is kept so that receiveConfirmationAlert can return to it once the
		// alert is answered.
		prevDisplay = pauseCurrent();

		display.setCurrent(new AlertCanvas(this, mssg, at));
	}

	public void receiveConfirmationAlert(Alertable at, int a)
	{
		at.notifyAlert(a);
		
		try
		{
			((GameScreen)prevDisplay).start();
		}
		catch (Exception e) {tError(e.toString());}

		display.setCurrent(prevDisplay);
	}

	/**
	 * Returns the stopped screen only when it is a GameCanvas, otherwise null; the cast expects
	 * every shown screen to implement GameScreen.
	 */
	protected synchronized GameCanvas stopCurrent()
	{
		if (display.getCurrent() != null)
		{
			((GameScreen)display.getCurrent()).stop();

			if (display.getCurrent() instanceof GameCanvas)
				return (GameCanvas)display.getCurrent();
		}

		return null;
	}

	protected synchronized Displayable pauseCurrent()
	{
		if (display.getCurrent() != null)
			((GameScreen)display.getCurrent()).pause();

		return display.getCurrent();
	}

	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	public ResourceManager getResourceManager()
	{
		return resourceManager;
	}
	
	public void tError(String s)
	{

		// The error message is shown in an alert, then the same cleanup as destroyApp runs before
		// the platform is told the application is finished.
		Alert al = new Alert("Fatal_error", s, null, AlertType.ERROR);
		display.setCurrent(al);
		destroyApp(false);
		notifyDestroyed();
	}
}
