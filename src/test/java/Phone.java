import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the real SpaceShooter MIDlet in MicroEmulator without a display, presses keys
 * as the device does and reads the state the player would see. One MIDlet per JVM.
 */
public class Phone
{
	public static final int SOFT1 = -6, SOFT2 = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4,
			FIRE = -5, KEY_1 = 49;

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	/** Starts the MIDlet and waits for the main menu that follows the splash. */
	public static MainMenu start()
	{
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

	/** Waits for a screen of the given class to be shown, and returns it. */
	public static Displayable shown(final Class screen)
	{
		waitUntil(screen.getName() + " shown", new Condition()
		{
			public boolean holds()
			{
				return screen.isInstance(current());
			}
		});
		return current();
	}

	/** Polls the condition until it holds, failing after a generous time-out. */
	public static void waitUntil(String what, Condition c)
	{
		long end = System.currentTimeMillis() + 30000;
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
		throw new NoSuchFieldException(name);
	}

	public static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {}
	}
}
