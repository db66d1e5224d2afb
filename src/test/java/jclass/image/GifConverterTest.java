package jclass.image;

import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;
import javax.imageio.ImageIO;
import org.junit.Test;

public class GifConverterTest {

	// Converts the pixels with convertSynchronous() and reads the GIF back with ImageIO.
	private static byte[] toGif(int w, int h, int rgb[]) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new GifConverter(new MemoryImageSource(w, h, rgb, 0, w), out).convertSynchronous();
		return out.toByteArray();
	}

	private static void assertRoundTrip(int w, int h, int rgb[]) throws Exception {
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(toGif(w, h, rgb)));
		int got[] = back.getRGB(0, 0, w, h, null, 0, w);
		for (int i=0; i<rgb.length; i++) {
			// ImageIO reads the pixels back opaque, so the expected value gets alpha FF too.
			assertEquals("pixel " + i + " of " + w + "x" + h, rgb[i] | 0xFF000000, got[i]);
		}
	}

	private static int[] randomPixels(Random random, int count, int numColors) {
		int palette[] = new int[numColors];
		for (int i=0; i<numColors; i++) {
			palette[i] = 0xFF000000 | (i * 0x010305 + 0x203040) & 0xFFFFFF;
		}
		int rgb[] = new int[count];
		for (int i=0; i<count; i++) {
			rgb[i] = palette[random.nextInt(numColors)];
		}
		return rgb;
	}

	// A MemoryImageSource calls back on the caller's own thread: convertSynchronous must return.
	@Test(timeout = 10000)
	public void aFewColoursComeBackTheSame() throws Exception {
		int rgb[] = new int[12*7];
		for (int i=0; i<rgb.length; i++) {
			// Three colours in a mixed pattern, so runs of each colour vary in length.
			rgb[i] = new int[] {0xFFFF0000, 0xFF00FF00, 0xFF0000FF}[(i / 5 + i % 3) % 3];
		}
		assertRoundTrip(12, 7, rgb);
	}

	// Enough pixels and colours that the string table fills and is cleared many times.
	@Test
	public void largeImageWithManyColoursFillsTheTable() throws Exception {
		// A fixed seed keeps the same 120000 pixels on every run.
		assertRoundTrip(400, 300, randomPixels(new Random(3), 400*300, 255));
	}

	// The end code follows the last code; over these images, some of one or two colours, the last
	// code added hits each width.
	@Test
	public void smallRandomImagesEndRight() throws Exception {
		Random random = new Random(4);
		for (int i=0; i<300; i++) {
			// Sides of 1 to 40 pixels and 1 to 40 colours.
			int w = 1 + random.nextInt(40), h = 1 + random.nextInt(40);
			assertRoundTrip(w, h, randomPixels(random, w*h, 1 + random.nextInt(40)));
		}
	}

	@Test
	public void twoHundredFiftySixColoursFitOnePalette() throws Exception {
		// 256 colours is the most one palette holds; 257 must be refused further down.
		assertRoundTrip(64, 64, randomPixels(new Random(5), 64*64, 256));
	}

	// Each image a converter is given with setSource gets its own palette.
	@Test
	public void aReusedConverterStartsANewPalette() throws Exception {
		// The first source and null destination are replaced by setSource and setDestination
		// before each conversion.
		GifConverter converter = new GifConverter(new MemoryImageSource(1, 1, new int[1], 0, 1), null);
		for (int image=0; image<2; image++) {
			int rgb[] = new int[200];
			for (int i=0; i<200; i++) {
				// The first image varies blue with i, the second green, so pixel 199 differs
				// between the two and a kept palette would show.
				rgb[i] = 0xFF000000 | i << 8 * image;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			converter.setSource(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(20, 10, rgb, 0, 20)));
			converter.setDestination(out);
			converter.convertSynchronous();
			BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
			assertEquals(rgb[199], back.getRGB(19, 9));
		}
	}

	// A write error, too many colours and bytes that are no picture reach convertSynchronous's caller.
	@Test
	public void failuresAreThrown() throws Exception {
		// A stream that fails on its first byte.
		OutputStream broken = new OutputStream() {
			public void write(int b) throws IOException {
				throw new IOException("disk full");
			}
		};
		try {
			new GifConverter(new MemoryImageSource(2, 1, new int[2], 0, 2), broken).convertSynchronous();
			fail("write error not thrown");
		} catch (IOException e) {
			assertEquals("disk full", e.getMessage());
		}
		int rgb[] = new int[257];
		for (int i=0; i<257; i++) {
			rgb[i] = 0xFF000000 | i;
		}
		try {
			toGif(257, 1, rgb);
			fail("257 colours not refused");
		} catch (IndexOutOfBoundsException e) {
		}
		try {
			// Three bytes that decode to no image; the load failure must come out as IOException.
			new GifConverter(Toolkit.getDefaultToolkit().createImage(new byte[] {1, 2, 3}), new ByteArrayOutputStream()).convertSynchronous();
			fail("image error not thrown");
		} catch (IOException e) {
		}
	}
}
