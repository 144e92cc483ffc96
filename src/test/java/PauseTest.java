import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Pause: the left soft key, and the host's pauseApp and startApp, stop and resume the game. */
public class PauseTest
{
	private static SSCanvas game;

	/** Holding right, the view stands still while paused and moves once resumed by the action. */
	private static void resumesOn(Runnable resume)
	{
		SSManager manager = (SSManager) Phone.get(game, "manager");
		int x = Phone.getInt(manager, "currentX");
		Phone.hold(Phone.RIGHT);
		// This is long enough for a running loop to move the view; while paused it must not move.
		Phone.sleep(300);
		Phone.release(Phone.RIGHT);
		assertEquals(x, Phone.getInt(manager, "currentX"));
		resume.run();
		Phone.movesRight(game);
	}

	@Test
	public void softKeyAndHostPauseAndResumeTheGame() throws Exception
	{
		Phone.start();
		game = Phone.startGame();

		Phone.pauseGame(game);
		resumesOn(() -> Phone.press(Phone.SOFT1));

		MIDletAccess host = MIDletBridge.getMIDletAccess();
		host.pauseApp();
		// pauseApp comes with no key press, so wait on the loop thread itself.
		Phone.waitPaused(game);
		resumesOn(() -> {
			try
			{
				host.startApp();
			}
			catch (Exception e) {throw new AssertionError(e);}
		});
	}
}
