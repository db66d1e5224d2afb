/*
 * Checks Chain through its public methods by comparing toString output, where each run prints as
 * count x value, and by the standard output of ChainTest.main. Each test builds its chains with
 * cells, so equal neighbouring values start out as one run.
 */
package jclass.table;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class ChainSuiteTest {

	// One cell a value, in order.
	private static Chain cells(int... values) {
		// Append joins a cell to the last run when the values match, so cells(3, 3, 10) is [2x3,
		// 1x10].
		Chain c = new Chain();
		for (int v : values) {
			c.append(v);
		}
		return c;
	}

	@Test
	public void theRegressionProgramPrintsRightChains() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The finally block puts the old stream back even when main throws, so later tests print
		// normally.
		System.setOut(new PrintStream(printed, true));
		try {
			ChainTest.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String s = printed.toString();
		assertFalse(s.contains("FAILED"));
		assertFalse(s.contains("ERROR HANDLING PROBLEM"));
		// Splitting on a word gives one piece more than its occurrences while text follows the
		// last one.
		assertEquals(14, s.split("succeeded").length - 1);
		assertEquals(32, s.split("Error caught").length - 1);
		for (String line : new String[] {
				"Chain: [50x10, 1x50, 2x10, 1x40]", "Two runs - right order?: [1x10, 1x40]",
				"Merge both case: [10x10, 15x20, 10x10]", "Multi-merge: [15x10, 15x20, 10x10]",
				"No move: [10x10, 10x20, 10x10]", "New run at end: [7x10, 8x20, 5x10, 2x20, 8x10]",
				"Two new runs at end: [7x10, 8x20, 3x10, 2x20, 10x10]",
				"Tricky merge runs left: [14x5, 6x20, 10x10]", "Merge runs middle: [30x10]",
				"Add a run: [10x10, 3x20, 5x50, 2x20, 10x10]",
				"Chain One: [6x10, 1x5, 19x10, 17x100, 21x10]",
				"Cell 32 length=677", "Cell 99 length=0, sum=7252" }) {
			assertTrue(line, s.contains(line));
		}
	}

	@Test
	public void neighbouringRunsMergeAfterEachChange() {
		// Starts as [2x1, 3x2, 1x1]; deleting the 2s leaves two runs of 1 side by side, which must
		// join into [3x1].
		Chain c = cells(1, 1, 2, 2, 2, 1);
		c.delete(2, 4);
		assertEquals("[3x1]", c.toString());
		c.insert(cells(1, 5), 1);
		assertEquals("[2x1, 1x5, 2x1]", c.toString());
		c.setValue(2, 2, 1);
		assertEquals("[5x1]", c.toString());
		c.insert(cells(7, 7), 5);
		c.append(7);
		c.insert(cells(1), 0);
		assertEquals("[6x1, 3x7]", c.toString());
		// From [6x1, 3x7] the first two 7s go to the front, giving [2x7, 6x1, 1x7].
		c.move(6, 2, 0);
		assertEquals("[2x7, 6x1, 1x7]", c.toString());
		c.move(8, 1, 0);
		assertEquals("[3x7, 6x1]", c.toString());
	}

	@Test
	public void moveCountsTargetInTheChainBeforeTheMove() {
		Chain c = cells(1, 2, 3, 4, 5, 6);
		// The target is past the source, so the two cells go in at 5 - 2 = 3 of the shortened
		// chain.
		c.move(0, 2, 5);
		assertEquals(cells(3, 4, 5, 1, 2, 6).toString(), c.toString());
		c.move(4, 2, 0);
		assertEquals(cells(2, 6, 3, 4, 5, 1).toString(), c.toString());
		// Targets from source to source + count, both included, leave the chain unchanged.
		c.move(1, 3, 3);
		c.move(1, 3, 2);
		assertEquals(cells(2, 6, 3, 4, 5, 1).toString(), c.toString());
		c.move(0, 1, 6);
		assertEquals(cells(6, 3, 4, 5, 1, 2).toString(), c.toString());
	}

	@Test
	public void positionsSumTheCellsBefore() {
		Chain c = cells(3, 3, 10);
		assertEquals(0, c.getPosition(0));
		assertEquals(6, c.getPosition(2));
		assertEquals(16, c.getPosition(3));
		// Past the last cell the position stays at the full sum, 3 + 3 + 10 = 16.
		assertEquals(16, c.getPosition(9));
		assertEquals(10, c.getValue(2));
		assertEquals(0, c.getValue(3));
	}

	@Test
	public void badRangesThrowAndLeaveTheChainAsItWas() {
		Chain c = cells(1, 2, 2, 3);
		Runnable bad[] = {
			() -> c.setValue(1, 4, 9), () -> c.setValue(-1, 2, 9),
			() -> c.delete(4, 4), () -> c.delete(0, -1),
			() -> c.insert(cells(5), 5), () -> c.insert(null, -1),
			() -> c.move(4, 0, 0), () -> c.move(1, -1, 0), () -> c.move(1, 4, 0),
			() -> c.move(1, 2, 5), () -> c.move(1, 2, -1) };
		for (int i=0; i<bad.length; i++) {
			try {
				bad[i].run();
				fail("case " + i + " did not throw");
			} catch (ArrayIndexOutOfBoundsException e) {
				assertEquals("case " + i, "[1x1, 2x2, 1x3]", c.toString());
			}
		}
		// Deleting from an empty chain returns before any range check.
		new Chain().delete(1, 1);
	}
}
