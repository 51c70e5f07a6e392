/*
 * Creates MilebexFrame's printer job and its default page format, then sets the page to landscape,
 * logging each step. The page format comes from the job, so the job must exist first.
 */
package Milebex;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

final class PrinterSetupRunnable implements Runnable
{
   private MilebexFrame frame;

   PrinterSetupRunnable(MilebexFrame frame)
   {
      this.frame = frame;
   }

   public final void run()
   {
      MilebexFrame.logger.info("Setting up printer job");
      this.frame.m_PrinterJob = PrinterJob.getPrinterJob();
      MilebexFrame.logger.info("Setting up default page format");
      this.frame.m_PageFormat = this.frame.m_PrinterJob.defaultPage();
      MilebexFrame.logger.info("Setting up orientation");
      this.frame.m_PageFormat.setOrientation(PageFormat.LANDSCAPE);
   }
}
