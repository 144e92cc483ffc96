import static org.junit.Assert.*;

import org.junit.Test;

/** Selecting with the left soft key: the key's release must not act on the screen it opens. */
public class SoftKeySelectTest
{
	@Test
	public void leftSoftKeyOpensARunningGameAndTheRecordsWithNoQuestion()
	{
		Phone.start();
		Phone.press(Phone.SOFT1);
		SSCanvas game = (SSCanvas) Phone.shown(SSCanvas.class);
		Phone.waitPlay(game);
		// Movement shows the key's release did not open the quit question.
		Phone.movesRight(game);

		Phone.press(Phone.SOFT2);
		Phone.shown(AlertCanvas.class);
		Phone.press(Phone.SOFT1);
		Phone.shown(MainMenu.class);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.SOFT1);
		Phone.shown(RecordsForm.class);
		// Time for a stray release to act; the records must still be shown.
		Phone.sleep(500);
		assertTrue(Phone.current() instanceof RecordsForm);
	}
}
