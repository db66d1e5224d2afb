package jclass.image;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class GifConverter implements ImageConsumer {
	private ImageProducer source;
	private OutputStream destination;
	private Vector colors = new Vector();
	
	private int imagePixels[];
	private int imageWidth, imageHeight;

	private byte buffer[] = new byte[256];
	private Thread myThread;
	private volatile boolean complete;
	private Exception failure;
	
	private byte bitBuffer[] = new byte[255];
	private int currentBit;

	public GifConverter(ImageProducer src, OutputStream dst) {
		source = src;
		setDestination(dst);
	}
	public GifConverter(Image src, OutputStream dst) {
		this(src.getSource(), dst);
	}

	public void setSource(Image img) {
		source = img.getSource();
	}
	public void setDestination(OutputStream outputStream) {
		destination = outputStream;
	}
	
	public Thread getThread() {
		return myThread;
	}

	public synchronized void convert() throws IOException {
		source.startProduction(this);
	}
	
	public synchronized void convertSynchronous() throws IOException{
	    complete = false;
	    failure = null;
	    convert();
	    try{
		while (!complete) {
		    Thread.sleep(10);
		}
	    } catch(InterruptedException e){
		Thread.currentThread().interrupt();
		throw new InterruptedIOException();
	    }
	    if (failure instanceof IOException) throw (IOException)failure;
	    if (failure != null) throw (RuntimeException)failure;
	}

	private void putByte(byte b) throws IOException {
		destination.write(b);
	}
	private void putWord(short w) throws IOException {
		destination.write(w&0xFF);
		destination.write((w>>8)&0xff);
	}
	private void putString(String s) throws IOException {
		for (char c: s.toCharArray()) {
			putByte((byte)c);
		}
	}
	// Packs bits LSB-first; a full 255-byte block is written out as a sub-block.
	private void putBits(int codePoint, int numBits) throws IOException {
		int idx = currentBit / 8;
		int off = currentBit %8;
		
		for (int i=0; i<numBits; i++) {
			bitBuffer[idx] |= (codePoint&1) << off;
			codePoint >>= 1;
			off++;
			currentBit++;
			
			// Reaching 2040 bits means a 255-byte sub-block is full; stepping back one bit lets
			// flushBits compute 255 bytes, then writing restarts at bit 0 of the cleared buffer.
			if (currentBit == 8*255) {
				currentBit--;
				flushBits();
				idx = currentBit / 8;
				off = currentBit %8;
			} else if (off == 8) {
				idx++;
				off = 0;
			}
		}
	}
	private void flushBits() throws IOException {
		// Rounds up to cover a partly filled last byte; when currentBit is 0 one zero byte is
		// still written.
		int numBytes = currentBit / 8 + 1;
		putByte((byte)numBytes);
		for (int i=0; i<numBytes; i++) {
			putByte(bitBuffer[i]);
			bitBuffer[i] = 0;
		}
		currentBit = 0;
	}
	private void produceGIF() throws IOException {
		int log2size;
		// Palette indices must fit in one byte, because pixel indices are later cast to byte for
		// compression.
		if (colors.size() > 256) {
			throw new IndexOutOfBoundsException("Too many colors in GIF!");
		}
		else if (colors.size() <= 4) {
			log2size = 2;	//  GIF's least LZW minimum code size
		} else if (colors.size() <= 16) {
			log2size = 4;
		} else if (colors.size() <= 32) {
			log2size = 5;
		} else if (colors.size() <= 64) {
			log2size = 6;
		} else {	//  <= 256
			log2size = 8;
		}
		int numEntries = 1 << log2size;
		
		byte red[] = new byte[numEntries];
		byte green[] = new byte[numEntries];
		byte blue[] = new byte[numEntries];
		
		for (int i=0; i<numEntries; i++) {
			if (i < colors.size()) {
				Color c = (Color)colors.elementAt(i);
				red[i] = (byte)c.getRed();
				green[i] = (byte)c.getGreen();
				blue[i] = (byte)c.getBlue();
			} else {
				red[i] = green[i] = blue[i] = 0;
			}
		}
		
		putString("GIF87a");
		
		putWord((short)imageWidth);
		putWord((short)imageHeight);
		
		{ 	byte isGlobal = (byte)0x80;
			byte colorResolution = (byte)0x70;
			byte log2minus1 = (byte)(log2size-1);
			// Global table flag, resolution bits 0x70, and table size as 2^(log2minus1+1); for
			// log2size 4 the byte is 0xF3.
			byte packedByte = (byte)(isGlobal | colorResolution | log2minus1);
			putByte(packedByte);
		}
		
		putByte((byte)0);
		putByte((byte)0);
		
		for (int i=0; i<numEntries; i++) {
			putByte(red[i]);
			putByte(green[i]);
			putByte(blue[i]);
		}
		
		/*  Image Data */
		putByte((byte)',');
		putWord((short)0);
		putWord((short)0);
		
		putWord((short)imageWidth);
		putWord((short)imageHeight);
		
		putByte((byte)0x00);
		// LZW minimum code size, equal to the palette bit count, which decides the clear and end
		// codes.
		putByte((byte)log2size);
		
		compressData(log2size);
		
		putByte((byte)0x00);
		
		putByte((byte)';');
		// Nine zero bytes follow the trailer.
		for (int i=0; i<9; i++) {putByte((byte)0);}
		
		destination.flush();
		
		System.out.println("Done produceGIF");
	}

	private void compressData(int log2size) throws IOException {
		System.out.println("starting compressData with "+imagePixels.length+" pixels");
		NewLZWHashtable table = new NewLZWHashtable(12, log2size);
		byte k;
		int kIndex = 0;
		
		putBits(table.clearCode, table.currentCodeSize);
		ByteString w = new ByteString();
		
		while (kIndex != imagePixels.length) {
			k = (byte)imagePixels[kIndex++];
			
			ByteString wPlusK = new ByteString(w);
			wPlusK.append(k);
			
			int codePoint = table.getCodeForString(wPlusK);
			
			// When the table fills, w's code goes out, then a clear code, so the decoder resets its
			// table in step; w restarts as the single pixel k.
			if (table.isFull()) {
				putBits(table.getCodeForString(w), table.currentCodeSize);
				putBits(table.clearCode, table.currentCodeSize);
				table.clear();
				w.clear();
				w.append(k);
			}
			else if (codePoint == -1) {	//  so wPlusK as a string does not exist in the table
				// Emits the code for w, the longest known prefix, then adds w+k; w restarts as the
				// single pixel k.
				putBits(table.getCodeForString(w), table.currentCodeSize);
				table.addString(wPlusK);
				w = new ByteString(k);
			
			}
			else {	// wPlusK is already in the table
				w = wPlusK;
			}
		}
		
		// Flushes the last prefix; for an image with no pixels this emits the code of an empty
		// string.
		putBits(table.getCodeForString(w), table.currentCodeSize);
		// The decoder widens after that last code as it would before another one, so the end code
		// takes the width that adding one more string gives.
		table.addString(w);
		putBits(table.endOfInformationCode, table.currentCodeSize);
		
		flushBits();
		System.out.println("done compressData");
	}

	public void imageComplete(int status) {
	    myThread = Thread.currentThread();
		if (status == STATICIMAGEDONE) {
			try {
				produceGIF();
			} catch (Exception e) {
				e.printStackTrace();
				failure = e;
			}
		} else if (status == IMAGEERROR && !complete) {	// after the image, it only says this stayed a consumer
			failure = new IOException("The image could not be produced");
		}
		// convertSynchronous polls every 10 ms until the image, not just a frame of it, is done, then
		// throws the failure, if any.
		complete = status != SINGLEFRAMEDONE;
	}
 
	public void setColorModel(ColorModel model) {
	    myThread = Thread.currentThread();
	}

	public void setDimensions(int width, int height) {
	    myThread = Thread.currentThread();
		imageWidth = width;
		imageHeight = height;
		// Dimensions must arrive before any setPixels, since pixel writes index into this array.
		imagePixels = new int[width*height];
		colors.removeAllElements();	// a converter given another image with setSource starts a new palette
	}

	public void setHints(int hintflags) {
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pix, int off, int scansize) {
		try {
			for (int h2=0; h2<h; h2++)
			for (int w2=0; w2<w; w2++) {
				int actX = x+w2;
				int actY = y+h2;
				byte data = pix[off+w2+h2*scansize];
				Color c = new Color(model.getRed(data), model.getGreen(data), model.getBlue(data));
				
				// Colors get palette indices in first-seen order; indexOf scans linearly for each
				// pixel.
				int colorToPix = colors.indexOf(c);
				if (colorToPix == -1) {
					colorToPix = colors.size();
					colors.addElement(c);
				}
				
				imagePixels[actX+actY*imageWidth] = colorToPix;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pix, int off, int scansize) {
		for (int h2=0; h2<h; h2++)
		for (int w2=0; w2<w; w2++) {
			int actX = x+w2;
			int actY = y+h2;
			int data = pix[off+w2+h2*scansize];
			Color c = new Color(model.getRed(data), model.getGreen(data), model.getBlue(data));
			
			int colorToPix = colors.indexOf(c);
			if (colorToPix == -1) {
				colorToPix = colors.size();
				colors.addElement(c);
			}
			
			imagePixels[actX+actY*imageWidth] = colorToPix;
		}
	}

	public void setProperties(Hashtable props) {
	}
}
