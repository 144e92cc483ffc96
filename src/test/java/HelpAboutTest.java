import static org.junit.Assert.*;

import org.junit.Test;

/** Help and About: up and down scroll the text within its bounds; the right soft key goes back. */
public class HelpAboutTest
{
	/** Scrolls past both ends and checks the window of shown lines stops at each. */
	private static void scrollsWithinBounds()
	{
		Object form = Phone.current();
		int lines = ((String[]) Phone.get(form, "items")).length;
		// First line of the last window. For example, 20 lines with 8 shown gives 12, and it is 0
		// when all lines fit.
		int last = Math.max(0, lines - Phone.getInt(form, "numItems"));
		Phone.press(Phone.UP);
		assertEquals(0, Phone.getInt(form, "firstItem"));
		// One press more than needed, to show the window stops at the last line.
		for (int i = 0; i <= last; i++)
			Phone.press(Phone.DOWN);
		assertEquals(last, Phone.getInt(form, "firstItem"));
		assertEquals(lines - 1, Phone.getInt(form, "lastItem"));
		Phone.press(Phone.UP);
		assertEquals(Math.max(0, last - 1), Phone.getInt(form, "firstItem"));
		Phone.press(Phone.SOFT2);
		Phone.shown(MainMenu.class);
	}

	@Test
	public void helpAndAboutScrollWithinTheirTextAndGoBack()
	{
		Phone.start();
		Phone.open(3, HelpForm.class);
		assertTrue("help is longer than the screen", Phone.getInt(Phone.current(), "numItems") < 12);
		scrollsWithinBounds();
		Phone.open(4, AboutForm.class);
		scrollsWithinBounds();
	}
}
