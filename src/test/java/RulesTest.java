/*
 * Checks helpers directly, with no key presses: the record comparator, the round trip from integer
 * to bytes, padding, and the shield's timed phases, watched by sleeping and polling.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordComparator;

import org.junit.Test;

/** The rules the game rests on: the order of scores and the shield's phases. */
public class RulesTest
{
	@Test
	public void scoresOrderByValueHighestFirst()
	{
		RComparator c = new RComparator();
		// PRECEDES for 120 against 90 puts the higher score first.
		assertEquals(RecordComparator.PRECEDES, c.compare(Util.int2Byte(120), Util.int2Byte(90)));
		assertEquals(RecordComparator.FOLLOWS, c.compare(Util.int2Byte(9), Util.int2Byte(10)));
		assertEquals(RecordComparator.EQUIVALENT, c.compare(Util.int2Byte(30), Util.int2Byte(30)));
		assertEquals(1230, Util.byte2Int(Util.int2Byte(1230)));
		assertEquals("   42", Util.fillSpaces(42, 5));
		// A number wider than the requested width comes back whole, with no padding.
		assertEquals("123456", Util.fillSpaces(123456, 5));
	}

	@Test
	public void shieldIsActiveThenWaitsThenIsReadyAgainWithNoRestartBetween()
	{
		Shield shield = Shield.getShield(1, 0, 0, 10, 5);
		long start = System.currentTimeMillis();
		shield.start();
		assertTrue(shield.isActive());
		Phone.sleep(2000);
		// A second start while active must not lengthen the active time, so the 10 s window counts
		// from the first start.
		shield.start();
		Phone.waitUntil("shield waiting", () -> !shield.isActive());
		long waitStart = System.currentTimeMillis();
		// The 1.5 s margin leaves room for the 20 ms polling and thread scheduling.
		assertTrue("active for 10 s from the first start", waitStart - start >= 10000 && waitStart - start < 11500);
		assertTrue(shield.isRunning());
		shield.start();
		assertFalse("no restart while waiting", shield.isActive());
		Phone.waitUntil("shield ready", () -> !shield.isRunning());
		assertTrue("waits 30 s at level 1", System.currentTimeMillis() - waitStart >= 29500);
		shield.start();
		assertTrue(shield.isActive());
	}
}
