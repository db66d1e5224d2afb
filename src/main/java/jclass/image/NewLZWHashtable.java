package jclass.image;

import java.util.Hashtable;

/**
 * The LZW string table of a GIF image. Codes below clearCode stand for the one-byte strings of
 * those values; the strings added get the codes from clearCode + 2 on.
 */
class NewLZWHashtable {
	int clearCode, endOfInformationCode;
	// The width the next code must be written with.
	int currentCodeSize;

	private int maxBits, rootBits, nextCode;
	private Hashtable<ByteString, Integer> codes = new Hashtable<>();

	NewLZWHashtable(int maxBits, int rootBits) {
		this.maxBits = maxBits;
		this.rootBits = rootBits;
		// With rootBits 8: clear code 256, end code 257, first added string 258, first width 9.
		clearCode = 1 << rootBits;
		endOfInformationCode = clearCode + 1;
		clear();
	}

	int getCodeForString(ByteString s) {
		Integer code = codes.get(s);
		// -1 marks a string that is not in the table.
		return code == null ? -1 : code;
	}

	// The decoder makes the same entry one code later and widens once its next free code reaches
	// 1 << width, which is when the code given here does.
	int addString(ByteString s) {
		int code = nextCode++;
		codes.put(s, code);
		// Example: with width 9, adding code 512 widens to 10; width never passes maxBits.
		if (code == 1 << currentCodeSize && currentCodeSize < maxBits) {
			currentCodeSize++;
		}
		return code;
	}

	boolean isFull() {
		return nextCode >= 1 << maxBits;
	}

	void clear() {
		codes.clear();
		for (int i=0; i<clearCode; i++) {
			codes.put(new ByteString((byte)i), i);
		}
		nextCode = clearCode + 2;
		currentCodeSize = rootBits + 1;
	}
}
