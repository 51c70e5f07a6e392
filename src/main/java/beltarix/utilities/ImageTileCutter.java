package beltarix.utilities;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Cuts a floor plan image into the square tiles the map's tile factories read: for each zoom level
 * z (0 the most detailed) the image is drawn at 1024 << (levels - 1 - z) pixels and cut into
 * 1024 pixel tiles named "name_z_x_y.ext" beside it.
 */
public class ImageTileCutter
{
	static Logger				logger		= Logger.getLogger(ImageTileCutter.class);

	/** The tile size of the tile factories */
	public static final int		TILE_SIZE	= 1024;

	/** The zoom levels of a floor plan (the "mapZoomLevels" preference) */
	public static final int		ZOOM_LEVELS	= 3;

	public void tile(File destinationDirectory, File imageFile) throws IOException
	{
		String name = imageFile.getName();
		int dot = name.lastIndexOf('.');
		String baseName = name.substring(0, dot);
		String extension = name.substring(dot + 1);
		BufferedImage image = ImageIO.read(imageFile);
		if (image == null)
		{
			throw new IOException("Unreadable image " + imageFile);
		}
		for (int zoom = 0; zoom < ZOOM_LEVELS; zoom++)
		{
			int size = TILE_SIZE << (ZOOM_LEVELS - 1 - zoom);
			BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, size, size, null);
			g.dispose();
			int tiles = size / TILE_SIZE;
			for (int x = 0; x < tiles; x++)
			{
				for (int y = 0; y < tiles; y++)
				{
					File tileFile = new File(destinationDirectory, baseName + "_" + zoom + "_" + x + "_" + y + "." + extension);
					ImageIO.write(scaled.getSubimage(x * TILE_SIZE, y * TILE_SIZE, TILE_SIZE, TILE_SIZE), extension, tileFile);
					logger.debug("Wrote tile " + tileFile.getName());
				}
			}
		}
	}
}
