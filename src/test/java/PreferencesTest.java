/*
 * Toggles both preferences on their screen, then checks that the record store, the reopened screen
 * and a new game's manager all carry the same values, read through Phone's reflection.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Preferences: toggled with the left soft key or the centre key, stored on leaving, read by the game. */
public class PreferencesTest
{
	private static boolean pref(Object o, String name)
	{
		return ((Boolean) Phone.get(o, name)).booleanValue();
	}

	@Test
	public void togglesAreStoredShownAgainAndReadByTheNextGame() throws Exception
	{
		Phone.start();
		PreferencesForm form = (PreferencesForm) Phone.open(2, PreferencesForm.class);
		assertTrue(pref(form, "playSounds") && pref(form, "vibrate"));
		// With the highlight on the first entry, the left soft key turns sound off.
		Phone.press(Phone.SOFT1);
		assertFalse(pref(form, "playSounds"));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertFalse(pref(form, "vibrate"));
		// The left soft key flips the highlighted entry, which is now vibrate, so vibrate is on
		// again while sound stays off.
		Phone.press(Phone.SOFT1);
		assertTrue(pref(form, "vibrate"));
		assertFalse(pref(form, "playSounds"));
		Phone.press(Phone.SOFT2);
		Phone.shown(MainMenu.class);

		// Opening with false throws if leaving the screen did not create the store, and the store
		// holds two records.
		RecordStore rs = RecordStore.openRecordStore(SpaceShooter.preferencesName, false);
		assertEquals(2, rs.getNumRecords());
		rs.closeRecordStore();

		form = (PreferencesForm) Phone.open(2, PreferencesForm.class);
		assertFalse(pref(form, "playSounds"));
		assertTrue(pref(form, "vibrate"));
		Phone.press(Phone.SOFT2);
		Phone.shown(MainMenu.class);

		SSManager manager = (SSManager) Phone.get(Phone.startGame(), "manager");
		assertFalse(pref(manager, "playSounds"));
		assertTrue(pref(manager, "vibrate"));
	}
}
