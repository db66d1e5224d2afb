/*
 * A console regression harness for Chain. Helper builders make chains from runs of equal values
 * using setValue over a full range plus insert. Each test method drives one group of Chain
 * operations and prints the chain before and after through toString, so the output is checked by
 * eye. A test returns false only when a Throwable escapes its body, so success means nothing was
 * thrown, not that the printed chains are right. chainTest sets the shared static Chain.MAXSIZE
 * and then runs every test in a fixed order.
 */
package jclass.table;

/**
 * Regression test for Chain class
 */
public class ChainTest {

    // Utility to initialize a chain to fixed length runs
    private static Chain makeChain(int len, int size) {
	// The chain is built with len cells, and the following setValue covers indices 0 through
	// len-1. For example, makeChain(50, 10) yields one run of fifty cells, each holding 10.
	Chain theChain = new Chain(len);
	theChain.setValue(0, len-1, size);
	return theChain;
    }

    /**
     * Insert and delete operations for Chain
     */
    public static boolean insdelmovTest() {
	// Stays false unless every step below finishes without throwing, since any Throwable skips the
	// assignment to true.
	boolean success = false;
	try {
	    System.out.println("-->Starting Insert/Delete/Move Test");
	    System.out.println();

	    Chain original      = makeChain(50, 10);
	    System.out.println("Chain One: " + original.toString());
	    
	    Chain addTo         = makeChain(20, 100);
	    System.out.println("Chain Two: " + addTo.toString());
	    
	    Chain toAdd         = makeChain( 1, 5);
	    System.out.println("Chain Three: " + toAdd.toString());
	    System.out.println();
	    
	    // The printed messages count cells from one, while the calls use zero-based offsets, so
	    // "offset 23" becomes insert at 22.
	    System.out.println("Add Chain 2 to Chain 1 at offset 23");
            // The 20-cell run of 100s lands inside the 50-cell run of 10s, so the chain should
            // grow to 70 cells.
            original.insert(addTo, 22);
            System.out.println("Chain One: " + original.toString());
	    System.out.println();

	    System.out.println("Remove items 20-25 from Chain 1, save scrap");
	    // The bounds are inclusive, so indices 19 through 24 remove six cells, straddling the left
	    // edge of the inserted 100s, which begin at 22.
	    original.delete(19, 24);
            System.out.println("Chain One: " + original.toString());
	    System.out.println();

	    System.out.println("Adding Chain 3 into Chain 1 at offset 50");
            original.insert(toAdd, 49);
            System.out.println("Chain One: " + original.toString());
	    System.out.println();

	    System.out.println("Moving items 45-52 to offset 2");
	    // The argument order is source, count, target, matching moveTest's use. This moves the 8
	    // cells starting at index 44 to index 1.
	    original.move(44, 8, 1);
            System.out.println("Chain One: " + original.toString());

	    System.out.println("*** NEW TEST: Remove one item from Chain 1");
	    // Equal start and end bounds remove exactly one cell.
	    original.delete(16,16);
	    System.out.println("Chain One: " + original.toString());
	    
	    success = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * Append operation for Chain
     */
    public static boolean appendTest() {
	boolean success = false;
	try {
            System.out.println("--->Starting Append Test");
            System.out.println();
            Chain original      = makeChain(50, 10);
            
            System.out.println("Initial chain: " + original.toString());
            
            // Each append call is passed a single value. The label below describes these as 1-cell
            // runs of 50, 10, 10 and 40.
            original.append(50);
            System.out.println("1-cell:" + original.toString());

            original.append(10);
            System.out.println("1-cell:" + original.toString());

            // A second 10 straight after the first puts two equal values next to each other at the
            // tail.
            original.append(10);
            System.out.println("1-cell:" + original.toString());

            original.append(40);
            System.out.println("Added 1-cell runs of 50, 10, 10, 40");

            System.out.println("Chain: " + original.toString());
	    System.out.println();
            
            // Starts from a chain built by the no-argument constructor and shows how append
            // behaves when no runs exist yet.
            Chain tester = new Chain();
	    System.out.println("Empty chain: " + tester.toString());
            tester.append(10);
            System.out.println("One run of 10?: " + tester.toString());
            
	    tester.append(40);
            System.out.println("Two runs - right order?: " + tester.toString());
	    
	    success = true;
            
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return success;
    }

    // Generate a nice test chain
    static Chain makeFunkyChain() {
	// A 10-cell run of 30s is inserted at offset 20 into 50 cells of 25. That gives 20 cells of
	// 25, 10 of 30, then 30 of 25, or 60 cells in all.
	Chain original      = makeChain(50, 25);
        Chain second        = makeChain(10, 30);
        original.insert(second, 20);
	return original;
    }

    // Generate a nice basic chain
    static Chain makeSimpleChain() {
	// The result is 30 cells in three runs: 0-9 hold 10, 10-19 hold 20, and 20-29 hold 10.
	Chain original      = makeChain(10, 10);
        Chain second        = makeChain(10, 20);
        original.insert(second, 10);
        Chain third         = makeChain(10, 10);
        original.insert(third, 20);
	return original;
    }

    // Generate a chain to insert with
    static Chain makeInsertChain() {
	// The same three-run shape as makeSimpleChain at half size: 15 cells with 0-4 holding 10, 5-9
	// holding 20, and 10-14 holding 10.
	Chain original      = makeChain(5, 10);
        Chain second        = makeChain(5, 20);
        original.insert(second, 5);
        Chain third         = makeChain(5, 10);
        original.insert(third, 10);
	return original;
    }

    public static boolean deleteRunTest() {
	boolean success = false;
	try {
	    System.out.println("---> Starting Delete Test");
	    // This call sits outside the per-case try, so any exception from deleting on a fresh empty
	    // chain ends the whole test as failed.
	    new Chain().delete(1,1);

	    // The pairs are read column-wise, and each holds one bound outside the 60-cell funky
	    // chain, where 0 to 59 are valid. The cases are start -1, start 61, end -1 and end 61.
	    int start[] = { -1, 61,  0, 59 };
	    int end[]   = {  4,  4, -1, 61 };

	    for (int i=0; i<end.length; i++) {
		try {
		    System.out.println("Testing (" + start[i] + "," + end[i] + ")");
		    Chain tester	= makeFunkyChain();
		    tester.delete(start[i], end[i]);
		    // Printed only when delete returned without throwing ArrayIndexOutOfBoundsException
		    // for an out-of-range pair. Any other exception type escapes to the outer catch.
		    System.out.println("ERROR HANDLING PROBLEM");
		} catch (ArrayIndexOutOfBoundsException e) {
		    System.out.println("Error caught for (" 
				       + start[i] + "," + end[i] + ")");
		}
	    }

	    Chain scrap		= new Chain();
	    Chain cmp, cmp2, cmp3;

	    cmp = makeFunkyChain();
	    System.out.println("Delete with no change to # of runs");
	    System.out.println("Before: " + cmp.toString());
	    // Indices 22 to 26 lie inside the run of 30s at 20-29. Only that run shrinks, from 10
	    // cells to 5.
	    cmp.delete(22, 26);
	    System.out.println("After: " + cmp.toString());
	    System.out.println("Scraps: " + scrap.toString());

	    cmp2 = makeFunkyChain();
	    cmp3 = makeChain(5, 70);
	    // Five 70s at offset 2 split the leading 25s, giving runs of 2, 5 and 18 before the 30s.
	    cmp2.insert(cmp3, 2);
	    System.out.println("Delete with change to # of runs");
	    System.out.println("Before: " + cmp2.toString());
	    // This removes all five 70s, so the 25s on both sides become neighbours.
	    cmp2.delete(2, 6);
	    System.out.println("After: " + cmp2.toString());
	    System.out.println("Scraps: " + scrap.toString());

	    cmp = makeFunkyChain();
	    cmp3 = makeChain(5, 70);
	    cmp.insert(cmp3, 2);
	    System.out.println("Delete with change to # of runs");
	    System.out.println("Before: " + cmp.toString());
	    // This stops one short of the 70-run, leaving a single 70 cell between the two 25 pieces.
	    cmp.delete(2, 5);
	    System.out.println("After: " + cmp.toString());
	    System.out.println("Scraps: " + scrap.toString());

	    cmp = makeFunkyChain();
	    cmp3 = makeChain(5, 70);
	    cmp.insert(cmp3, 2);
	    System.out.println("Same as previous case - don't save scraps");
	    System.out.println("Before: " + cmp.toString());
	    cmp.delete(2, 5);
	    System.out.println("After: " + cmp.toString());

	    success = true;
	} catch (Throwable e) {
	    e.printStackTrace();
	}
	return success;
    }

    public static boolean getRunLenSumTest() {
	boolean success = false;
	try {
            System.out.println("---> Starting Run Length/Sum Test");
	    // Inserts at 20, 30, 32 and 50 stack runs of differing values and lengths. The cells add
	    // up to 50+10+5+1+30 = 96.
	    Chain tester = makeChain(50, 25);

	    Chain second        = makeChain(10, 30);
	    tester.insert(second, 20);

	    Chain third         = makeChain( 5, 999);
	    tester.insert(third, 30);

	    Chain fourth        = makeChain( 1, 677);
	    tester.insert(fourth, 32);

	    Chain fifth        = makeChain( 30, 1);
	    tester.insert(fifth, 50);
	    System.out.println("Chain is: " + tester.toString());

	    // For each index from 0 to 99, prints getValue as "length" and getPosition as "sum".
	    for (int i=0; i<100; i++)
		System.out.println("Cell " + i + " length=" + tester.getValue(i) + 
				   ", sum=" + tester.getPosition(i));
	    success = true;
	} catch (Throwable e) {
	    e.printStackTrace();
	}
	return success;
    }


    public static boolean insertChainTest() {
	boolean success = false;
	try {
	    System.out.println("---> Starting Insert Test");


	    System.out.println("Testing no-runs case");
	    try {
		Chain tester	= new Chain();
		// An empty chain is inserted at offset 2 into a chain made by the no-argument constructor.
		// ArrayIndexOutOfBoundsException counts as the right outcome.
		tester.insert(new Chain(), 2); 
		System.out.println("ERROR HANDLING PROBLEM");
	    } catch (ArrayIndexOutOfBoundsException e) {
		System.out.println("Proper error handling for bad insert");
	    }

	    Chain test = makeChain(10, 100);
	    System.out.println("Testing null insertion chain case");
	    // A null chain to insert is expected to be tolerated. Anything thrown here fails the whole
	    // test.
	    test.insert(null, 2);


	    // Test bad insert offsets
	    int offset[] = { -1, 61 };

	    // One insertion chain is shared across both probes. Each probe rebuilds the target chain,
	    // so a failed insert cannot carry over to the next case.
	    Chain inserter = makeChain(10, 20);

	    for (int i=0; i<offset.length; i++) {
		try {
		    System.out.println("Testing (" + offset[i] + ")");
		    Chain tester	= makeFunkyChain();
		    System.out.println(tester.toString());
		    tester.insert(inserter, offset[i]);
		    System.out.println("ERROR HANDLING PROBLEM");
		} catch (ArrayIndexOutOfBoundsException e) {
		    System.out.println("Error caught for (" + offset[i] + ")");
			e.printStackTrace();
		}
	    }

	    System.out.println("Testing insert cases");

	    System.out.println("*** Testing no new runs cases");

	    // Make base chain and insertion chain here

	    Chain base	= makeSimpleChain();
	    System.out.println("Chain for insert tests: " + base.toString());

	    Chain less	= makeChain(5, 10);
	    // Five 10s go in at index 10, the boundary between the first run of 10s and the run of
	    // 20s.
	    base.insert(less, 10);
	    System.out.println("Merge start case: " + base.toString());

	    base	= makeSimpleChain();
	    less	= makeChain(5, 20);
	    // Five 20s go in at that same boundary, so their value matches the run that starts there.
	    base.insert(less, 10);
	    System.out.println("Merge left case: " + base.toString());

	    base	= makeSimpleChain();
	    less	= makeChain(5, 10);
	    // Index 29 is the last cell, inside the trailing run of 10s, and the inserted 10s match
	    // it.
	    base.insert(less, 29);
	    System.out.println("Merge end case: " + base.toString());

	    base	= makeSimpleChain();
	    less	= makeChain(5, 20);
	    // Index 19 is the last cell of the 20-run, and the inserted 20s match that run.
	    base.insert(less, 19);
	    System.out.println("Merge right case: " + base.toString());

	    base	= makeSimpleChain();
	    less	= makeChain(5, 20);
	    // Index 15 falls in the middle of the 20-run, and the inserted 20s have the same value.
	    base.insert(less, 15);
	    System.out.println("Merge both case: " + base.toString());

	    base	= makeSimpleChain();
	    less	= makeChain(5, 10);

	    Chain more	= makeChain(5, 20);
	    // The insertion chain itself holds two runs, 5 tens then 5 twenties, and goes in at the
	    // 10/20 boundary.
	    less.insert(more, 5);
	    base.insert(less, 10);
	    System.out.println("Multi-merge: " + base.toString());

	    System.out.println("***Testing new runs cases");

	    base	= makeChain(5, 10);
	    Chain start = makeChain(5, 20);
	    base.insert(start, 5);

	    Chain end	= makeChain(5, 10);
	    base.insert(end, 10);
	    System.out.println("Insertion chain: " + base.toString());

	    less	= makeSimpleChain();
	    base	= makeInsertChain();
	    // The three-run insert chain (10, 20, 10) goes in at index 9, the last cell of the leading
	    // 10-run.
	    less.insert(base, 9);
	    System.out.println("Merge left with multi runs: " + less.toString());

	    less	= makeSimpleChain();
	    base	= makeInsertChain();
	    // Index 20 is where the trailing 10s start.
	    less.insert(base, 20);
	    System.out.println("Merge right with multi runs: " + less.toString());

	    less	= makeSimpleChain();
	    base	= makeInsertChain();
	    less.insert(base, 5);
	    System.out.println("Merge both with multi runs: " + less.toString());

	    less	= makeSimpleChain();
	    base	= makeInsertChain();
	    // Index 15 is inside the 20-run, where the outer 10-runs of the insert chain match neither
	    // neighbour.
	    less.insert(base, 15);
	    System.out.println("Merge neither with multi runs: " + less.toString());

	    success = true;
	} catch (Throwable e) {
	    e.printStackTrace();
	}
	return success;
    }

    public static boolean moveTest() {
	boolean success = false;
	try {
            System.out.println("---> Starting Move Test");

	    // Test bad move offsets
	    int src[]   = { -1, 61,  5, 5, 5, 5 };
	    int trg[]   = { 10, 10, -1, 61, 10, 10 };
	    int count[] = { 3, 3,  3, 3, -1, 61 };

	    System.out.println("\nException handling cases.  Look for corruption.");
	    System.out.println("For comparison, the original: " + makeFunkyChain().toString());
	    Chain orig	= null;

	    for (int i=0; i<count.length; i++) {
		try {
		    System.out.println("Testing move of " + count[i] + " elements from " +
				       src[i] + " to " + trg[i] + ".");
		    // orig is assigned before move, so the catch can print this chain after the rejected
		    // call and expose any partial change.
		    orig		= makeFunkyChain();
		    orig.move(src[i], count[i], trg[i]);
		    System.out.println("ERROR HANDLING PROBLEM for move(" + src[i] + "," + count[i] + "," + trg[i] + ")");
		} catch (ArrayIndexOutOfBoundsException e) {
		    System.out.println("Error caught for (" + count[i] + "," + src[i] + "," + trg[i] + ")");
		    if (orig != null)
			System.out.println("Compare: " + orig.toString());
		}
	    }


	    System.out.println("\n***Actual move tests");

	    // Get original chain
	    Chain original	= makeSimpleChain(); 
	    System.out.println("At start: " + original.toString());
	    
	    // The first run of 10 cells goes to offset 10, the boundary where those cells end.
	    original.move(0, 10, 10);
	    System.out.println("No move: " + original.toString());

	    original	= makeSimpleChain();
	    // The 20-run at 10-19 goes to offset 0, which should leave the two runs of 10s adjacent.
	    original.move(10, 10, 0);
	    System.out.println("Middle moved to start: " + original.toString());

	    original	= makeSimpleChain();
	    original.move(10, 10, 30);
	    System.out.println("Middle moved to end: " + original.toString());

	    original	= makeSimpleChain();
	    // 7 moves 22
	    original.move(7, 5, 22);
	    System.out.println("New run at end: " + original.toString());


	    original	= makeSimpleChain();
	    // The same block of 7-11 goes to offset 20, the start of the trailing 10-run.
	    original.move(7, 5, 20);
	    System.out.println("Two new runs at end: " + original.toString());

	    success = true;

	} catch (Throwable e) {
	    e.printStackTrace();
	}
	return success;
    }

    public static boolean setValueTest() {
	boolean success = false;
	try {
            System.out.println("---> Starting Run Length Test");

	    // Test bad setValue ranges
	    int start[] = { -1, 61,  0, 59 };
	    int end[]   = {  4,  4, -1, 61 };

	    for (int i=0; i<end.length; i++) {
		try {
		    System.out.println("Testing (" + start[i] + "," + end[i] + ")");
		    Chain tester	= makeFunkyChain();
		    tester.setValue(start[i], end[i], 100);
		    System.out.println("ERROR HANDLING PROBLEM");
		} catch (ArrayIndexOutOfBoundsException e) {
		    System.out.println("Error caught for (" + start[i] + "," + end[i] + ")");
		}
	    }

	    System.out.println();
	    System.out.println("***No new runs cases");

	    Chain base	= makeSimpleChain();
	    System.out.println("Initial chain: " + base.toString());
	    // Overwrites exactly the 20-run at 10-19, so the three runs keep their bounds and only the
	    // middle value changes.
	    base.setValue(10, 19, 30);
	    System.out.println("Simple run set: " + base.toString());

	    base.setValue(0, 9, 40);
	    System.out.println("Left-hand set: " + base.toString());

	    base.setValue(20, 29, 50);
	    System.out.println("Right-hand set: " + base.toString());

	    Chain less	= makeSimpleChain();
	    // Cells 8-9 already hold 10, and 10-14 become 10. The first run grows to 0-14 and the 20s
	    // shrink to 15-19.
	    less.setValue(8, 14, 10);
	    System.out.println("Merge left overlap: " + less.toString());

	    less	= makeSimpleChain();
	    // Cells 8-9 take the 20-run's value, so that run grows leftward to 8-19.
	    less.setValue(8, 14, 20);
	    System.out.println("Merge right overlap: " + less.toString());

	    less	= makeSimpleChain();
	    // Covers the whole first run and the first four 20s, giving 5s in 0-13, 20s in 14-19 and
	    // 10s in 20-29.
	    less.setValue(0, 13, 5);
	    System.out.println("Tricky merge runs left: " + less.toString());

	    less	= makeSimpleChain();
	    less.setValue(17, 29, 5);
	    System.out.println("Tricky merge runs right: " + less.toString());

	    System.out.println();
	    System.out.println("***New runs cases");

	    less	= makeSimpleChain();
	    System.out.println("Initial chain for new runs testing: " + less.toString());
	    // The first run becomes 20 and equals the middle run, leaving two runs: 0-19 of 20 and
	    // 20-29 of 10.
	    less.setValue(0, 9, 20);
	    System.out.println("Merge runs left: " + less.toString());
	    
	    less	= makeSimpleChain();
	    // Filling the middle with 10 makes all 30 cells equal.
	    less.setValue(10, 19, 10);
	    System.out.println("Merge runs middle: " + less.toString());
	    
	    less	= makeSimpleChain();
	    less.setValue(20, 29, 20);
	    System.out.println("Merge runs right: " + less.toString());
	    
	    less	= makeSimpleChain();
	    // Cells 13-17 sit strictly inside the 20-run, which splits into 10-12 and 18-19 around a
	    // new 50-run.
	    less.setValue(13, 17, 50);
	    System.out.println("Add a run: " + less.toString());

	    success = true;
	} catch (Throwable e) {
	    e.printStackTrace();
	}
	return success;
    }


    static void chainTest(int max_len) {
	// MAXSIZE is a static field of Chain. Each run of the suite overwrites it, and the value stays
	// in force for every later call.
	Chain.MAXSIZE = max_len;
	System.out.println("***Starting Chain test with max " + Chain.MAXSIZE);
	System.out.println();

	System.out.println(insdelmovTest()  ? "Insert/Delete/Move test succeeded" 
			   : "Insert/Delete/Move test FAILED");

	System.out.println(appendTest()         ? "Append test succeeded" 
			   : "Append test FAILED");
	System.out.println(deleteRunTest()         ? "Delete test succeeded" 
			   : "Delete test FAILED");
	System.out.println(getRunLenSumTest()         ? "Run length/sum test succeeded" 
	       : "Run length/sum test FAILED");
	System.out.println(insertChainTest()         ? "Insert test succeeded" 
	       : "Insert test FAILED");
	System.out.println(moveTest()         ? "Move test succeeded" 
	       : "Move test FAILED");
	System.out.println(setValueTest()         ? "Set run length test succeeded" 
	       : "Set run length test FAILED");

	System.out.println("***Finished Chain test");
    }
			   
    public static void main(String[] args) {
       try {	
           // The whole suite runs twice, first with a max of 1000 and then 0. Since each test
           // catches its own Throwable, this catch only sees errors raised in chainTest itself.
           chainTest(1000);
           chainTest(0);
       } catch (Throwable e) {
           System.out.println("Test methods should have caught this!");
           e.printStackTrace();
       }    
    }
}
