package jclass.image;

import java.util.Arrays;

/**
 * A growable string of bytes, equal by content, so it can key the LZW string table.
 */
class ByteString {
	// Never changed in place: append and clear put a new array here, so copies may share it.
	private byte bytes[] = new byte[0];

	ByteString() {
	}
	ByteString(ByteString other) {
		bytes = other.bytes;
	}
	ByteString(byte b) {
		append(b);
	}

	void append(byte b) {
		// A new array on each append keeps copies made by the copy constructor unchanged.
		bytes = Arrays.copyOf(bytes, bytes.length+1);
		bytes[bytes.length-1] = b;
	}
	void clear() {
		bytes = new byte[0];
	}

	/**
	 * Equality by content lets a freshly built string find the code stored under an equal one.
	 */
	public boolean equals(Object o) {
		return o instanceof ByteString && Arrays.equals(bytes, ((ByteString)o).bytes);
	}
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}
}
