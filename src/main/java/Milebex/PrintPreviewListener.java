/*
 * Hands the print-preview menu action and its event to the frame's
 * jMenuFilePrintPreviewActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrintPreviewListener
  implements ActionListener
{
  private MilebexFrame frame;

  PrintPreviewListener(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.frame.jMenuFilePrintPreviewActionPerformed(event);
  }
}
