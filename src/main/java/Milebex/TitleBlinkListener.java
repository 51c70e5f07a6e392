/*
 * Flashes the frame's colors and title on each timer action, then restores the colors and title
 * captured at construction.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TitleBlinkListener
  implements ActionListener
{
  private Color originalBackground;
  private Color originalSecondaryBackground;
  private int clickCount;
  private boolean finished;
  private String originalTitle;

  TitleBlinkListener(MilebexFrame adaptee)
  {
    this.frame = adaptee;
    this.clickCount = 0;
    this.originalBackground = adaptee.desktopPane.getBackground();
    this.originalSecondaryBackground = adaptee.secondToolBar.getBackground();

    this.originalTitle = adaptee.getTitle();

    this.finished = false;
  }

  private MilebexFrame frame;

  public final void actionPerformed(ActionEvent e)
  {
    if (!this.finished)
    {
      // Calls 1 to 15 alternate: odd calls show green and black, and even calls show magenta and
      // orange. Call 16 restores the originals and sets finished.
      this.clickCount += 1;

      // Any later calls are ignored.
      if (this.clickCount > 15)
      {
        this.frame.desktopPane.setBackground(this.originalBackground);
        this.frame.secondToolBar.setBackground(this.originalSecondaryBackground);

        this.frame.setTitle(this.originalTitle);

        this.finished = true;
      }
      else if (this.clickCount % 2 == 0)
      {
        this.frame.desktopPane.setBackground(Color.magenta.brighter());
        this.frame.secondToolBar.setBackground(Color.orange.brighter());

        this.frame.setTitle(MilebexFrame.uimessageBundle.getString("pc.load.letter"));
      }
      else
      {
        this.frame.desktopPane.setBackground(Color.green.brighter().brighter());
        this.frame.secondToolBar.setBackground(Color.black);

        this.frame.setTitle(MilebexFrame.uimessageBundle.getString("do.that.do.just.that"));
      }

      this.frame.repaint();
    }
  }
}
