/*
 * Runs on each timer tick to refresh the configuration dialog's computer clock display and to
 * detect jumps in the PC clock. It keeps the time of the previous tick. When the gap between ticks
 * exceeds two seconds, it logs the change, stops keep alive, rebuilds the clock panel and starts
 * keep alive again. It then blinks the clock icon and the difference label red while the dialog's
 * clock difference exceeds five seconds.
 */
package Milebex;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class ClockTickListener
      implements ActionListener
{
   /**
    * Counts the ticks spent blinking; odd counts show the normal icon and even counts show the red
    * one.
    */
   private int blinkCount;
   private OpShuttleConfigDialog dialog;
   private double lastTimeMillis;


   ClockTickListener(OpShuttleConfigDialog oscd)
   {
      dialog = oscd;
      blinkCount = 0;
      lastTimeMillis = (double) (Calendar.getInstance().getTimeInMillis());
   }


   public final void actionPerformed(ActionEvent event)
   {
      Calendar now = Calendar.getInstance();

      try
      {
         // A gap of more than 2000 ms is treated as a clock change; for example, a previous tick
         // at 10,000 ms and a current one at 14,500 ms log a change of 4.5 sec.
         if (Math.abs(now.getTimeInMillis() - lastTimeMillis) > 2000)
         {
            dialog.onsetSystem.writeLoggingMessage("PC Clock changed by " + ((now.getTimeInMillis() - lastTimeMillis) / 1000) + " sec");

            dialog.onsetSystem.writeLoggingMessage("Stopping keep alive from OpShuttleConfigDialog.m_ClockTimer...");
            dialog.stopKeepAlive();

            dialog.onsetSystem.writeLoggingMessage("Creating clock panel...");
            dialog.createClockPanel(false);

            dialog.onsetSystem.writeLoggingMessage("Starting keep alive from OpShuttleConfigDialog.m_ClockTimer...");
            dialog.startKeepAlive();
         }

         // Blink the clock red while the clock difference exceeds 5 sec.
         if (Math.abs(dialog.clockDifferenceSeconds) > 5)
         {
            if ((blinkCount % 2) > 0)
            {
               dialog.clockIcon.setIcon(dialog.clockIconImage);
               dialog.clockDifferenceLabel.setForeground(Color.black);
            }
            else
            {
               dialog.clockIcon.setIcon(dialog.clockIconRedImage);
               dialog.clockDifferenceLabel.setForeground(Color.red.darker());
            }
            blinkCount++;
         }
         else
         {
            dialog.clockIcon.setIcon(dialog.clockIconImage);
            dialog.clockDifferenceLabel.setForeground(Color.black);
         }

         dialog.clockIcon.setCalendar(now);
         dialog.computerClockLabel.setText(dialog.dateTimeFormat.format(now.getTime()) + OSwingUtilities.getCustomTimeZoneID(now));
         // Updated only after the display refresh succeeds, so the next tick measures its gap from
         // here.
         lastTimeMillis = (double) (now.getTimeInMillis());
         dialog.repaint();
      }
      catch (Exception e)
      {
         e.printStackTrace();
         OSwingUtilities.printStackTrace(e, dialog.onsetSystem);
      }
   }

}
