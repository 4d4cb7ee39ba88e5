package biz.misara.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Screen captures of on-screen components.
 */
public class ScreenCaptureUtils {

	/**
	 * Paints the component, children included, into an image of its size and writes it as a PNG.
	 */
	public static void captureObject(Component component, String pngPath) throws IOException {
		BufferedImage image = new BufferedImage(Math.max(1, component.getWidth()),
				Math.max(1, component.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		try {
			component.paintAll(g);
		} finally {
			g.dispose();
		}
		ImageIO.write(image, "png", new File(pngPath));
	}
}
