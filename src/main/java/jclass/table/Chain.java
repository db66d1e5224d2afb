package jclass.table;

/**
 * A run-length list of cell sizes: cells 0..length-1, each with an int value,
 * stored as runs of equal values. After every change no two neighbouring runs
 * share a value and no run is empty.
 */
public class Chain {

    /** Run slots a Chain allocates when it is made; storage grows past it when needed. */
    public static int MAXSIZE = 1000;

    /**
     * MAXSIZE is read as each Chain is made, so changing it affects only later chains.
     */
    private int counts[] = new int[MAXSIZE];	// cells in each run
    private int values[] = new int[MAXSIZE];	// value of each run
    private int runs;				// runs in use
    private int length;				// cells in all

    public Chain() {
    }

    public Chain(int len) {
	addRun(len, 0);
    }

    /**
     * Cells start..end (inclusive) take value.
     */
    public void setValue(int start, int end, int value) {
	checkRange(start, end);
	// Splitting start first keeps first valid: the later split only adds runs at or after it.
	int first = split(start), last = split(end+1);
	for (int r=first; r<last; r++)
	    values[r] = value;
	merge();
    }

    /**
     * The cells of other go in before cell offset (0..length).
     */
    public void insert(Chain other, int offset) {
	if (offset < 0 || offset > length)
	    throw new ArrayIndexOutOfBoundsException(offset);
	// The offset is checked before null, so a bad offset throws even with no chain to insert.
	if (other == null)
	    return;
	int n = other.runs;
	int r = split(offset);
	// Grow after split, since split itself may add a run.
	grow(runs + n);
	System.arraycopy(counts, r, counts, r+n, runs-r);
	System.arraycopy(values, r, values, r+n, runs-r);
	System.arraycopy(other.counts, 0, counts, r, n);
	System.arraycopy(other.values, 0, values, r, n);
	runs += n;
	length += other.length;
	// Runs of other go in as they are; merge joins them to equal neighbours.
	merge();
    }

    /**
     * Removes cells start..end (inclusive); an empty chain stays as it is.
     */
    public void delete(int start, int end) {
	// Returns before checkRange, which would throw for any range on an empty chain.
	if (length == 0)
	    return;
	checkRange(start, end);
	int first = split(start), last = split(end+1);
	for (int r=first; r<last; r++)
	    counts[r] = 0;
	length -= end - start + 1;
	merge();
    }

    /**
     * The count cells from source go before cell target, where target counts
     * in the chain as it stands before the move.
     */
    public void move(int source, int count, int target) {
	if (source < 0 || source >= length)
	    throw new ArrayIndexOutOfBoundsException(source);
	if (count < 0 || source + count > length)
	    throw new ArrayIndexOutOfBoundsException(count);
	if (target < 0 || target > length)
	    throw new ArrayIndexOutOfBoundsException(target);
	// A target inside the block, or at either end of it, leaves the order as it is.
	if (count == 0 || (target >= source && target <= source + count))
	    return;
	Chain moved = new Chain();
	int first = split(source), last = split(source + count);
	for (int r=first; r<last; r++)
	    moved.addRun(counts[r], values[r]);
	delete(source, source + count - 1);
	// After the delete, cells past the block sit count places lower. Example: cells 1..6,
	// move(0,2,5) deletes to 3,4,5,6 and inserts at 3, giving 3,4,5,1,2,6.
	insert(moved, target > source ? target - count : target);
    }

    /**
     * One more cell of value at the end.
     */
    public void append(int value) {
	addRun(1, value);
    }

    /**
     * The value of cell i; 0 past the last cell.
     */
    public int getValue(int i) {
	for (int r=0; r<runs; r++) {
	    if (i < counts[r])
		return values[r];
	    i -= counts[r];
	}
	return 0;
    }

    /**
     * The sum of the values of cells 0..i-1.
     */
    public int getPosition(int i) {
	int sum = 0;
	for (int r=0; r<runs && i>0; r++) {
	    // Example: [2x3, 1x10], getPosition(3) = 2*3 + 1*10 = 16; a larger i still gives 16.
	    int n = Math.min(i, counts[r]);
	    sum += n * values[r];
	    i -= n;
	}
	return sum;
    }

    public String toString() {
	StringBuffer s = new StringBuffer("[");
	for (int r=0; r<runs; r++)
	    s.append(r == 0 ? "" : ", ").append(counts[r]).append('x').append(values[r]);
	return s.append(']').toString();
    }

    private void checkRange(int start, int end) {
	if (start < 0 || start >= length)
	    throw new ArrayIndexOutOfBoundsException(start);
	if (end < 0 || end >= length)
	    throw new ArrayIndexOutOfBoundsException(end);
    }

    // Appends a run of count cells, joining it to the last run when the values match.
    private void addRun(int count, int value) {
	// A count of zero or less adds nothing, so Chain(0) is empty.
	if (count <= 0)
	    return;
	length += count;
	if (runs > 0 && values[runs-1] == value) {
	    counts[runs-1] += count;
	    return;
	}
	grow(runs + 1);
	counts[runs] = count;
	values[runs++] = value;
    }

    // Makes a run start at cell (0..length) and gives that run's index.
    private int split(int cell) {
	int r = 0;
	// A cell on a run boundary moves to the next run and needs no split; cell == length gives
	// runs.
	while (r < runs && cell >= counts[r])
	    cell -= counts[r++];
	if (cell == 0)
	    return r;
	grow(runs + 1);
	System.arraycopy(counts, r, counts, r+1, runs-r);
	System.arraycopy(values, r, values, r+1, runs-r);
	runs++;
	// Example: a run of 10 split at 4 becomes 4 and 6; the returned run starts at the cell.
	counts[r] = cell;
	counts[r+1] -= cell;
	return r+1;
    }

    // Drops empty runs and joins neighbouring runs of one value.
    private void merge() {
	// j is the last run kept; compacting in place works since j never passes r.
	int j = -1;
	for (int r=0; r<runs; r++) {
	    if (counts[r] == 0)
		continue;
	    if (j >= 0 && values[j] == values[r]) {
		counts[j] += counts[r];
	    } else {
		j++;
		counts[j] = counts[r];
		values[j] = values[r];
	    }
	}
	runs = j+1;
    }

    private void grow(int size) {
	if (size <= counts.length)
	    return;
	// Doubling keeps repeated growth cheap; only the runs in use are copied.
	int newSize = Math.max(size, 2*counts.length);
	int newCounts[] = new int[newSize];
	int newValues[] = new int[newSize];
	System.arraycopy(counts, 0, newCounts, 0, runs);
	System.arraycopy(values, 0, newValues, 0, runs);
	counts = newCounts;
	values = newValues;
    }
}
