import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Main menu: the highlight moves and wraps, each entry opens its screen, EXIT ends the MIDlet. */
public class MainMenuTest
{
	private static int item()
	{
		return Phone.getInt(Phone.shown(MainMenu.class), "currItem");
	}

	/** Moves the highlight the given number of entries down and selects it with the centre key. */
	private static void select(int entry)
	{
		for (int i = 0; i < entry; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
	}

	private static void waitEnded()
	{
		Phone.waitUntil("MIDlet ended", () -> !(MIDletBridge.getCurrentMIDlet() instanceof SpaceShooter));
	}

	@Test
	public void highlightWrapsEachEntryOpensItsScreenAndExitEnds()
	{
		Phone.start();
		Phone.press(Phone.DOWN);
		assertEquals(1, item());
		Phone.press(Phone.UP);
		assertEquals(0, item());
		Phone.press(Phone.UP);
		assertEquals(5, item());
		Phone.press(Phone.DOWN);
		assertEquals(0, item());

		select(0);
		Phone.shown(SSCanvas.class);
		Phone.press(Phone.SOFT2);
		Phone.shown(AlertCanvas.class);
		Phone.press(Phone.SOFT1);
		Class[] screens = {RecordsForm.class, PreferencesForm.class, HelpForm.class, AboutForm.class};
		for (int i = 0; i < screens.length; i++)
		{
			Phone.shown(MainMenu.class);
			select(i + 1);
			Phone.shown(screens[i]);
			Phone.press(Phone.SOFT2);
		}
		Phone.shown(MainMenu.class);
		select(5);
		waitEnded();

		Phone.start();
		Phone.press(Phone.SOFT2);
		waitEnded();
	}
}
