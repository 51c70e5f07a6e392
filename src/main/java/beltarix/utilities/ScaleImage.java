/*
 * Reads image files from disk, computes a power-of-two target size from 1024 upward, and writes
 * rescaled copies whose format follows the output file's extension. Any failure is rethrown as a
 * RuntimeException carrying only the original message.
 */
package beltarix.utilities;

import com.mortennobel.imagescaling.MultiStepRescaleOp;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ScaleImage {

	public static Integer determineScaleSize(String filePath) {
		Integer width = 1024;

		BufferedImage bufferedImage = null;
		try {
			bufferedImage = ImageIO.read(new File(filePath));

			Integer currentSize = bufferedImage.getWidth();
			if (bufferedImage.getHeight() > currentSize)
				currentSize = bufferedImage.getHeight();

			if (currentSize < width) {
				return width;
			} else { // We need to scale the photos
				// Doubles from 1024 until it reaches the longer side; a 3000x2000 image gives 2048
				// then 4096, and an image exactly 1024 wide still gives 2048.
				do {
					width = width << 1;
				} while (width < currentSize);

				return width;
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}

	}

	public static void scale(String filePath, int width, int height,
			String filePathAndNameForScaledImage) {

		try {
			BufferedImage bufferedImage = ImageIO.read(new File(filePath));

			MultiStepRescaleOp scaleOp = new MultiStepRescaleOp(width, height);

			BufferedImage scaledImage = scaleOp.filter(bufferedImage, null);

			String formatName = filePathAndNameForScaledImage
					.substring(filePathAndNameForScaledImage.lastIndexOf('.') + 1);

			File scaledFile = new File(filePathAndNameForScaledImage);
			if (formatName.equalsIgnoreCase("png")) {
				ImageIO.write(scaledImage, "png", scaledFile);
				return;
			}
			if (formatName.equalsIgnoreCase("jpg")) {
				ImageIO.write(scaledImage, "jpg", scaledFile);
				return;
			}
			// Other extensions go through ImageIO, which returns false when it has no writer for
			// that format.
			if (!ImageIO.write(scaledImage, formatName, scaledFile)) {
				throw new RuntimeException("Unsupported image format: " + formatName);
			}

		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
		
	}
}
