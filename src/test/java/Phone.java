import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real SpaceShooter MIDlet in MicroEmulator without a display, presses keys
 * as the device does and reads the state the player would see. One MIDlet runs at a time.
 */
public class Phone
{
	/**
	 * Key codes as MicroEmulator reports them for soft keys and arrows; 49 is the character '1'.
	 */
	public static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			FIRE = -5, KEY_1 = 49;

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet and waits for the main menu that follows the splash. */
	public static MainMenu start()
	{
		// The casts to the program's classes need the MIDlet loaded by the same class loader as
		// the tests.
		Headless.main(new String[] {"--usesystemclassloader", "SpaceShooter"});
		return (MainMenu) shown(MainMenu.class);
	}

	public static SpaceShooter midlet()
	{
		return (SpaceShooter) MIDletBridge.getCurrentMIDlet();
	}

	public static Displayable current()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	/** A whole press and release of a key, held as long as a person would. */
	public static void press(int key)
	{
		hold(key);
		// Both pauses give the program time to react before the next key event arrives.
		sleep(150);
		release(key);
		sleep(150);
	}

	public static void hold(int key)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
	}

	public static void release(int key)
	{
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
	}

	/** Moves the main menu's highlight the given number of entries down and selects it with the
	 * centre key. */
	public static void select(int entry)
	{
		for (int i = 0; i < entry; i++)
			press(DOWN);
		press(FIRE);
	}

	/** Selects a main menu entry and waits for its screen. */
	public static Displayable open(int entry, Class screen)
	{
		select(entry);
		return shown(screen);
	}

	/** Holds the right key until the view moves right, as it does while the game runs. */
	public static void movesRight(SSCanvas game)
	{
		SSManager manager = (SSManager) get(game, "manager");
		int x = getInt(manager, "currentX");
		hold(RIGHT);
		waitUntil("ship moves right", () -> getInt(manager, "currentX") > x);
		release(RIGHT);
	}

	/** Opens START from the main menu and waits for the end of the get-ready time. */
	public static SSCanvas startGame()
	{
		SSCanvas game = (SSCanvas) open(0, SSCanvas.class);
		waitPlay(game);
		return game;
	}

	/** Waits for the end of the game's get-ready time. */
	public static void waitPlay(SSCanvas game)
	{
		// starting turns false when the get-ready time ends.
		waitUntil("play after get-ready", () -> !((Boolean) get(game, "starting")).booleanValue());
	}

	/** Pauses the game with the left soft key and waits for its loop to stop. */
	public static void pauseGame(SSCanvas game)
	{
		press(SOFT1);
		waitPaused(game);
	}

	/** Waits for the game's loop to stand still in a pause. */
	public static void waitPaused(SSCanvas game)
	{
		// WAITING means an untimed wait, so a loop that is only sleeping shows TIMED_WAITING and
		// does not pass.
		waitUntil("game loop paused",
				() -> ((Thread) get(game, "game")).getState() == Thread.State.WAITING);
	}

	/** Ends a game with the given score: the ship is left with no lives. */
	public static void endGame(SSCanvas game, int score)
	{
		// The fields are changed while the loop stands still, so the resume sees lives below zero
		// at once.
		pauseGame(game);
		set(game, "score", new Integer(score));
		set(game, "lives", new Integer(-1));
		press(SOFT1);
		// game is set to null when the game ends.
		waitUntil("game over", () -> get(game, "game") == null);
	}

	/** Waits for a screen of the given class to be shown, and returns it. */
	public static Displayable shown(Class screen)
	{
		waitUntil(screen.getName() + " shown", () -> screen.isInstance(current()));
		return current();
	}

	/** Polls the condition until it holds, failing after a generous time-out. */
	public static void waitUntil(String what, Condition c)
	{
		// The 60 s limit is generous so that slow hosts do not fail the test.
		long end = System.currentTimeMillis() + 60000;
		// AssertionErrors, the time-out among them, pass through, and any other exception from the
		// condition fails with what was awaited.
		try
		{
			while (!c.holds())
			{
				if (System.currentTimeMillis() > end)
					throw new AssertionError("timed out waiting for " + what);
				sleep(20);
			}
		}
		catch (AssertionError e) {throw e;}
		catch (Exception e) {throw new AssertionError(what + ": " + e);}
	}

	/** Reads a private field of the program's object. */
	public static Object get(Object o, String name)
	{
		try
		{
			return field(o, name).get(o);
		}
		catch (Exception e) {throw new AssertionError(name + ": " + e);}
	}

	public static int getInt(Object o, String name)
	{
		// Field.get boxes an int field as an Integer, so this serves int fields only.
		return ((Integer) get(o, name)).intValue();
	}

	public static void set(Object o, String name, Object value)
	{
		try
		{
			field(o, name).set(o, value);
		}
		catch (Exception e) {throw new AssertionError(name + ": " + e);}
	}

	private static Field field(Object o, String name) throws NoSuchFieldException
	{
		// Walks up the superclasses, since getDeclaredField sees only a class's own fields.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			}
			catch (NoSuchFieldException e) {}
		}
		// Reached only when no class in the chain declares the field.
		throw new NoSuchFieldException(name);
	}

	public static void sleep(long ms)
	{
		try
		{
			// An interrupt ends the sleep early and is ignored.
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {}
	}
}
