/*
 * Runs one MIDlet session through the Phone helper, reading the menu's highlight index by
 * reflection and waiting for each screen to appear, then starts a second session to end it another
 * way.
 */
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
		// From entry 0, UP wraps round to the last entry, 5, which select(5) below picks as EXIT.
		Phone.press(Phone.UP);
		assertEquals(5, item());
		Phone.press(Phone.DOWN);
		assertEquals(0, item());

		// START opens a game, the right soft key asks the quit question, and the left soft key
		// answers it, leading back to the menu.
		Phone.open(0, SSCanvas.class);
		Phone.press(Phone.SOFT2);
		Phone.shown(AlertCanvas.class);
		Phone.press(Phone.SOFT1);
		Class[] screens = {RecordsForm.class, PreferencesForm.class, HelpForm.class, AboutForm.class};
		for (int i = 0; i < screens.length; i++)
		{
			Phone.shown(MainMenu.class);
			// Entry i + 1 opens screens[i], and each screen's right soft key returns to the menu
			// checked at the top of the loop.
			Phone.open(i + 1, screens[i]);
			Phone.press(Phone.SOFT2);
		}
		Phone.shown(MainMenu.class);
		Phone.select(5);
		waitEnded();

		// A fresh session shows that the right soft key on the menu also ends the MIDlet.
		Phone.start();
		Phone.press(Phone.SOFT2);
		waitEnded();
	}
}
