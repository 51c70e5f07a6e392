package beltarix.utilities;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import com.mortennobel.imagescaling.MultiStepRescaleOp;

/**
 * Cuts a floor-plan image into the tiles that the map's tile factories read: for the image
 * "name.ext", the files "name_z_x_y.ext" of 1024 x 1024 pixels. Zoom 2 (the outermost) holds the
 * plan as one tile, each zoom level in doubles it, so zoom 0 holds it as 4 x 4 tiles; the map keeps
 * these three zoom levels (preference mapZoomLevels).
 */
public class ImageTileCutter
{
	private static final Logger	logger		= Logger.getLogger(ImageTileCutter.class);

	/** The side of a tile in pixels, as the tile factories set it */
	private static final int	TILE_SIZE	= 1024;

	/** The zoom levels of the map */
	private static final int	ZOOM_LEVELS	= 3;

	/**
	 * Writes the tiles of the image into the directory.
	 *
	 * @param directory where the tiles go
	 * @param imageFile the floor plan (a square image)
	 */
	public void tile(File directory, File imageFile) throws IOException
	{
		String name = imageFile.getName();
		int dot = name.lastIndexOf('.');
		// The name needs an extension: with no dot, dot is -1 and substring throws
		// StringIndexOutOfBoundsException.
		String baseName = name.substring(0, dot);
		String extension = name.substring(dot + 1);
		// ImageIO.read returns null when no reader knows the format.
		BufferedImage image = ImageIO.read(imageFile);
		if (image == null)
		{
			throw new IOException("Not an image: " + imageFile.getPath());
		}
		for (int zoom = 0; zoom < ZOOM_LEVELS; zoom++)
		{
			// Tiles per side: zoom 0 gives 4, zoom 1 gives 2, zoom 2 gives 1; sides of 4096, 2048
			// and 1024 pixels.
			int tiles = 1 << (ZOOM_LEVELS - 1 - zoom);
			int size = tiles * TILE_SIZE;
			// An image already of this size is used as it is; any other is scaled to the square,
			// stretching one that isn't square.
			BufferedImage scaled = ((image.getWidth() == size) && (image.getHeight() == size)) ? image : new MultiStepRescaleOp(size, size).filter(image, null);
			for (int x = 0; x < tiles; x++)
			{
				for (int y = 0; y < tiles; y++)
				{
					// png and gif tiles keep an alpha channel for transparency; other types get
					// plain RGB.
					BufferedImage tile = new BufferedImage(TILE_SIZE, TILE_SIZE, extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("gif") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
					// getSubimage shares the scaled image's data; drawing it copies the pixels
					// into a tile of the chosen type.
					tile.createGraphics().drawImage(scaled.getSubimage(x * TILE_SIZE, y * TILE_SIZE, TILE_SIZE, TILE_SIZE), 0, 0, null);
					// x is the column and y the row, counted from the top left.
					File tileFile = new File(directory, baseName + "_" + zoom + "_" + x + "_" + y + "." + extension);
					// ImageIO.write returns false, not an exception, when no writer takes the
					// type.
					if (!ImageIO.write(tile, extension.toLowerCase(), tileFile))
					{
						throw new IOException("No writer for images of type " + extension);
					}
				}
			}
			logger.debug("Wrote " + (tiles * tiles) + " tiles of " + name + " at zoom " + zoom);
		}
	}
}
