package Milebex;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;

/**
 * Paints the image centred in the component with zero insets, so it sits behind the content like a
 * background.
 */
public class MilebexFrame$CentredBackgroundBorder implements Border
{
  private final BufferedImage image;

  public MilebexFrame$CentredBackgroundBorder(MilebexFrame frame, BufferedImage image)
  {
    this.image = image;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
  {
    // Centres the image; an image larger than the area gets a negative offset and is cut evenly on
    // both sides, e.g. width 100, image 140 gives x - 20.
    int imageX = x + ((width - image.getWidth()) / 2);
    int imageY = y + ((height - image.getHeight()) / 2);

    g.drawImage(image, imageX, imageY, null);
  }

  @Override
  public Insets getBorderInsets(Component c)
  {
    return new Insets(0, 0, 0, 0);
  }

  @Override
  public boolean isBorderOpaque()
  {
    // Reports opaque although only the image is drawn; any part it does not cover is not painted
    // here.
    return true;
  }
}
