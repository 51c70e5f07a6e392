/*
 * Forwards time-axis combo item events to the dialog; Swing fires these for both deselection and
 * selection, so one change can arrive twice.
 */
package Milebex;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class TimeAxisItemListener
  implements ItemListener
{
  private SeriesFormatDialog seriesFormatDialog;

  TimeAxisItemListener(SeriesFormatDialog seriesFormatDialog)
  {
    this.seriesFormatDialog = seriesFormatDialog;
  }

  public final void itemStateChanged(ItemEvent event)
  {
    this.seriesFormatDialog.jComboTimeAxisItemStateChanged(event);
  }
}
