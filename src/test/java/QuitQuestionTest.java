import static org.junit.Assert.*;

import org.junit.Test;

/** Quit question: the right soft key in a game asks; No returns to the game, Yes to the menu, also
 * from a paused game. */
public class QuitQuestionTest
{
	@Test
	public void noReturnsToTheRunningGameAndYesToTheMenuEvenWhenPaused()
	{
		Phone.start();
		SSCanvas game = Phone.startGame();

		Phone.press(Phone.SOFT2);
		assertEquals("Quit the game?", Phone.get(Phone.shown(AlertCanvas.class), "mssg"));
		// The right soft key answers No, and the game must keep running.
		Phone.press(Phone.SOFT2);
		Phone.shown(SSCanvas.class);
		Phone.movesRight(game);

		Phone.press(Phone.SOFT2);
		Phone.shown(AlertCanvas.class);
		Phone.press(Phone.SOFT1);
		Phone.shown(MainMenu.class);
		// Yes ends the game loop, leaving game null.
		assertNull(Phone.get(game, "game"));

		// The result is ignored; the test relies on START showing the same canvas again.
		Phone.startGame();
		Phone.pauseGame(game);
		Phone.press(Phone.SOFT2);
		Phone.shown(AlertCanvas.class);
		Phone.press(Phone.SOFT1);
		Phone.shown(MainMenu.class);
	}
}
