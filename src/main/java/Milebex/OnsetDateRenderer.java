package Milebex;

import com.quasavik.component.date.swing.DefaultDateRenderer;

import java.awt.Color;
import java.awt.Graphics;

/**
 * This DateRenderer is analogous to the DefaultDateRenderer, but paints an
 * application specific style.
 */
public class OnsetDateRenderer extends DefaultDateRenderer
{

  @Override
  protected void paintDisabled(Graphics g)
  {
    // The fill and the outline are both white, since the colour is not changed between them. The
    // fill stays one pixel inside the outline.
    g.setColor(Color.white);
    // Fill with painting color
    g.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
    // Draw the outline
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }

  @Override
  protected void paintToday(Graphics g)
  {
    // Today is marked only by an outline in the application colour, with no fill.
    g.setColor(Milebex.getApplicationColor());
    g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
  }

  // Paint the selected day as a rounded rectangle in the title background color
  @Override
  protected void paintSelected(Graphics g)
  {
    g.setColor(month.getTitleBackground());
    // Two pixels of margin on every side, with corners rounded by a 5 pixel arc.
    g.fillRoundRect(2, 2, getWidth() - 4, getHeight() - 4, 5, 5);
  }
}
