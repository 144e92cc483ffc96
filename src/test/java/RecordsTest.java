import static org.junit.Assert.*;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

/** Records: a game over stores its score, the records screen lists them, and Reset deletes them. */
public class RecordsTest
{
	/** The stored scores, highest first, or "none" when there is no store. */
	private static String stored() throws Exception
	{
		RecordStore rs;
		try
		{
			rs = RecordStore.openRecordStore(SpaceShooter.recordsName, false);
		}
		catch (RecordStoreNotFoundException e) {return "none";}
		// Sorted with the game's own comparator, highest first.
		RecordEnumeration re = rs.enumerateRecords(null, new RComparator(), false);
		String s = "";
		while (re.hasNextElement())
			s += Util.byte2Int(re.nextRecord()) + " ";
		rs.closeRecordStore();
		return s.trim();
	}

	@Test
	public void gameOverStoresTheScoreAndResetDeletesTheRecords() throws Exception
	{
		Phone.start();
		SSCanvas game = Phone.startGame();
		Phone.endGame(game, 30);
		// The store holds ten scores, and the unused ones are zero.
		assertEquals("30 0 0 0 0 0 0 0 0 0", stored());
		// The left soft key after game over restarts the game.
		Phone.press(Phone.SOFT1);
		Phone.waitUntil("restarted game", () -> Phone.get(game, "game") != null);
		Phone.waitPlay(game);
		Phone.endGame(game, 50);
		assertEquals("50 30 0 0 0 0 0 0 0 0", stored());
		Phone.press(Phone.SOFT2);
		Phone.shown(MainMenu.class);

		RecordsForm records = (RecordsForm) Phone.open(1, RecordsForm.class);
		String[] items = (String[]) Phone.get(records, "items");
		// Rank, then the score padded to six characters.
		assertEquals(" 1.-    50", items[0]);
		assertEquals(" 2.-    30", items[1]);
		assertEquals(" 3.-     0", items[2]);

		Phone.press(Phone.SOFT1);
		Phone.shown(AlertCanvas.class);
		// The right soft key answers No to the reset, so nothing may be deleted.
		Phone.press(Phone.SOFT2);
		Phone.shown(RecordsForm.class);
		// Gives a delete, had one started, time to happen.
		Phone.sleep(1500);
		assertEquals("50 30 0 0 0 0 0 0 0 0", stored());
		assertEquals(" 1.-    50", items[0]);

		Phone.press(Phone.SOFT1);
		Phone.shown(AlertCanvas.class);
		// The left soft key confirms the reset.
		Phone.press(Phone.SOFT1);
		Phone.shown(RecordsForm.class);
		// The list is rebuilt after the delete: waiting for it first keeps this test from holding
		// the store open while the screen deletes it.
		Phone.waitUntil("list reset", () -> items[0].endsWith("     0"));
		// "none" shows the store itself is deleted, not only emptied.
		Phone.waitUntil("records reset", () -> "none".equals(stored()));

		Phone.press(Phone.SOFT2);
		Phone.shown(MainMenu.class);
		// A new store again starts with ten scores, the rest zero.
		Phone.endGame(Phone.startGame(), 10);
		assertEquals("10 0 0 0 0 0 0 0 0 0", stored());
	}
}
