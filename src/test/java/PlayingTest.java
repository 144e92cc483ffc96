import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

/** Playing: moving, the wrapping world, shooting, lives, the shield, levels and game over. */
public class PlayingTest
{
	private static SSCanvas game;
	private static SSManager manager;
	private static Sprite ship;

	@BeforeClass
	public static void startMidlet()
	{
		Phone.start();
	}

	private static int view(String axis)
	{
		return Phone.getInt(manager, "current" + axis);
	}

	private static int state(String name)
	{
		return Phone.getInt(game, name);
	}

	/** Holds a direction key until the condition holds; the ship stays in the middle of the view
	 * (give or take the pixel the host's Sprite moves it when it turns). The game is left paused. */
	private static void steer(int key, Phone.Condition until)
	{
		Phone.hold(key);
		Phone.waitUntil("ship steered", until);
		Phone.release(key);
		Phone.pauseGame(game);
		// The ship's offset from the middle is its reference pixel minus the view origin minus
		// half the canvas.
		int dx = ship.getRefPixelX() - view("X") - Phone.getInt(manager, "widthCanvas") / 2;
		int dy = ship.getRefPixelY() - view("Y") - Phone.getInt(manager, "heightCanvas") / 2;
		assertTrue("ship off the middle by " + dx + ", " + dy, Math.abs(dx) <= 1 && Math.abs(dy) <= 1);
	}

	/** Places an alien, with the game paused, relative to the ship's centre, ready to drop a bomb
	 * at once or only after its usual time between shots. */
	private static void place(AlienShip alien, int dx, int dy, boolean bombNow)
	{
		Phone.pauseGame(game);
		alien.setRefPixelPosition(ship.getRefPixelX() + dx, ship.getRefPixelY() + dy);
		Phone.set(alien, "near", Boolean.FALSE);
		Phone.set(alien, "lastShot", new Long(bombNow ? 0 : System.currentTimeMillis()));
		Phone.press(Phone.SOFT1);
	}

	@Test
	public void shipMovesShootsLosesLivesUnderNoShieldLevelsUpAndTheGameEnds()
	{
		game = Phone.startGame();
		manager = (SSManager) Phone.get(game, "manager");
		ship = (Sprite) Phone.get(manager, "ship");
		int w = Phone.getInt(manager, "widthCanvas");
		int h = Phone.getInt(manager, "heightCanvas");

		// the view wraps at the world's 700 pixel edge, going up and left from 0, and back
		steer(Phone.UP, () -> view("Y") > 400);
		// Going up from 0 wraps to the bottom: with h 190, view Y lies in (500, 510].
		assertTrue(view("Y") > 690 - h && view("Y") <= 700 - h);
		// Resume first, because steer leaves the game paused.
		Phone.press(Phone.SOFT1);
		steer(Phone.DOWN, () -> view("Y") < 400);
		Phone.press(Phone.SOFT1);
		// Move right first, so that going left starts above 0 and must wrap to pass 400.
		steer(Phone.RIGHT, () -> view("X") > 2);
		Phone.press(Phone.SOFT1);
		steer(Phone.LEFT, () -> view("X") > 400);
		assertTrue(view("X") > 690 - w && view("X") <= 700 - w);
		Phone.press(Phone.SOFT1);
		steer(Phone.RIGHT, () -> view("X") < 400);

		// two aliens are left, and no bomb: one crashes into the ship, the other bombs it
		Vector aliens = (Vector) Phone.get(manager, "aliens");
		// Each extra alien and every bomb goes both from the manager and from its list.
		while (aliens.size() > 2)
		{
			manager.remove((AlienShip) aliens.lastElement());
			aliens.removeElementAt(aliens.size() - 1);
		}
		Vector bombs = (Vector) Phone.get(manager, "bombs");
		for (int i = 0; i < bombs.size(); i++)
			manager.remove((Projectile) bombs.elementAt(i));
		bombs.removeAllElements();
		AlienShip crasher = (AlienShip) aliens.elementAt(0);
		AlienShip bomber = (AlienShip) aliens.elementAt(1);
		// Resume, because steer left the game paused.
		Phone.press(Phone.SOFT1);
		// lastShot set to now keeps the crasher from bombing, so only the crash costs the life, 3
		// to 2.
		place(crasher, 0, 0, false);
		Phone.waitUntil("crash costs a life", () -> state("lives") == 2);
		// The alien that crashed is gone.
		assertEquals(1, manager.numAliens());
		// 60 pixels left of the ship with lastShot 0, the bomber drops a bomb at once.
		place(bomber, -60, 0, true);
		Phone.waitUntil("bomb costs a life", () -> state("lives") == 1);
		// The bomb costs a life but the bomber stays.
		assertEquals(1, manager.numAliens());

		// under the shield an alien on the ship costs nothing
		Phone.press(Phone.KEY_1);
		Phone.waitUntil("shield up", () -> ((Shield) Phone.get(game, "shield")).isActive());
		place(bomber, 0, 0, false);
		int y = bomber.getRefPixelY();
		// Three pixels of movement shows the game ran while the alien sat on the ship.
		Phone.waitUntil("alien moves over the ship", () -> Math.abs(bomber.getRefPixelY() - y) >= 3);
		assertEquals(1, state("lives"));
		assertEquals(1, manager.numAliens());

		// a missile fired ahead of the ship, which faces right, destroys the last alien
		place(bomber, 100, 0, false);
		// The last steer was to the right, so the ship faces right.
		Phone.press(Phone.FIRE);
		Phone.waitUntil("next level", () -> state("level") == 2);
		// One kill gives 10 points, and the new level adds a life (1 to 2) and 20 aliens.
		assertEquals(10, state("score"));
		assertEquals(2, state("lives"));
		assertEquals(20, manager.numAliens());

		// below zero lives the game is over; Restart starts a new one
		for (int lives = 1; lives >= -1; lives--)
		{
			place((AlienShip) aliens.elementAt(0), 0, 0, false);
			// The lambda needs a copy of lives that does not change.
			int left = lives;
			Phone.waitUntil("crash costs a life", () -> state("lives") == left);
		}
		Phone.waitUntil("game over", () -> Phone.get(game, "game") == null);
		// After game over the left soft key restarts.
		Phone.press(Phone.SOFT1);
		Phone.waitUntil("new game", () -> state("lives") == 3);
		assertEquals(1, state("level"));
		assertEquals(0, state("score"));
		assertEquals(20, manager.numAliens());
	}

	@Test
	public void bombsFollowTheLongerDistanceToTheShip() throws Exception
	{
		SSManager m = new SSManager(Phone.midlet(), 1, 0, 0, 176, 190);
		Sprite s = (Sprite) Phone.get(m, "ship");
		// The method is private, so it is reached by reflection.
		Method aim = SSManager.class.getDeclaredMethod("getDirectionBomb", AlienShip.class);
		aim.setAccessible(true);
		// the ship's distance from the alien, dx and dy, and the direction the bomb takes
		int[][] cases = {
			{30, 10, SSManager.RIGHT}, {10, 30, SSManager.DOWN}, {20, 20, SSManager.DOWN},
			{30, -10, SSManager.RIGHT}, {10, -30, SSManager.UP}, {20, -20, SSManager.UP},
			{-30, 10, SSManager.LEFT}, {-10, 30, SSManager.DOWN}, {-20, 20, SSManager.DOWN},
			{-30, -10, SSManager.LEFT}, {-10, -30, SSManager.UP}, {-20, -20, SSManager.UP}};
		// Equal distances, such as 20 and 20, always go up or down, never sideways.
		for (int i = 0; i < cases.length; i++)
		{
			AlienShip alien = new AlienShip(Phone.midlet().getResourceManager().getAlienShipImage(),
					1, s.getRefPixelX() - cases[i][0], s.getRefPixelY() - cases[i][1], 0);
			assertEquals("dx " + cases[i][0] + ", dy " + cases[i][1], cases[i][2],
					((Integer) aim.invoke(m, alien)).intValue());
		}
	}
}
