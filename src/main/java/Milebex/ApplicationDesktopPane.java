/*
 * Paints the desktop background by filling the whole area with the application color, then drawing
 * the full application name as a light gray mirror string.
 */
package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JDesktopPane;

class ApplicationDesktopPane
      extends JDesktopPane
{
   private MilebexFrame frame;


   ApplicationDesktopPane(MilebexFrame frame)
   {
      super();
      this.frame = frame;
   }


   public void paintComponent(Graphics g)
   {
      Graphics2D g2D = (Graphics2D) g;
      Color color = new Color(200, 200, 200);
      // The fill uses the size of the frame's desktopPane, not this component's own size.
      Dimension bgSize = frame.desktopPane.getSize();

      g2D.setPaint(Milebex.getApplicationColor());
      g2D.fill(new Rectangle(bgSize));
      
      OSwingUtilities.printMirrorString(Milebex.getFullApplicationName(), color, 0.5, 0.45, bgSize, g2D);
   }
}
