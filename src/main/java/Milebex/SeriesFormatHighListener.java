/*
 * Forwards the series format dialog's high checkbox action and its event to that dialog's
 * jCheckBoxHighActionPerformed handler.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFormatHighListener
  implements ActionListener
{
  private SeriesFormatDialog seriesFormatDialog;

  SeriesFormatHighListener(SeriesFormatDialog seriesFormatDialog)
  {
    this.seriesFormatDialog = seriesFormatDialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    this.seriesFormatDialog.jCheckBoxHighActionPerformed(event);
  }
}
