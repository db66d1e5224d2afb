import java.awt.Image;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.OutputStream;
import jclass.image.GifConverter;

/**
 * Writes a picture (PNG, JPEG or GIF) as a GIF87a file:
 *   java -cp target/classes examples/ToGif.java picture.png picture.gif
 */
public class ToGif {
	public static void main(String args[]) throws Exception {
		Image image = Toolkit.getDefaultToolkit().createImage(args[0]);
		// The try closes the output file even when the conversion throws.
		try (OutputStream out = new FileOutputStream(args[1])) {
			new GifConverter(image, out).convertSynchronous();
		}
	}
}
