/*
 * Prints a plot outside the event thread. It shows a progress message, then passes the frame's
 * page format and printer job to the plot control, and reports failures in warning dialogs
 * anchored on the plot's top-level window. The finally block unblocks the frame and sets it ready
 * however printing ends.
 */
package Milebex;

import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import javax.swing.JOptionPane;

/**
 * A worker class for print functions, to handle printing off the EDT
 * 
 */
final class PlotPrintRunnable implements Runnable {

  private PlotControl plotControl;

  private MilebexFrame frame;

  PlotPrintRunnable(MilebexFrame frame, PlotControl plotControl) {
    this.frame = frame;
    this.plotControl = plotControl;
  }

  @Override
  public final void run() {
    try {
      frame.showProgress(MilebexFrame.uimessageBundle.getString("printing.plot."), false);
      plotControl.printPlot(plotControl, frame.m_PageFormat, frame.m_PrinterJob);
    } catch (java.lang.ArrayIndexOutOfBoundsException e) {
      // On a Macintosh the ArrayIndexOutOfBoundsException is rethrown after the finally block
      // runs; on other systems it is logged and shown as a printer-driver warning.
      if (OnsetSystem.isMacintosh()) {
        throw e;
      } else {
        // Windows spoolers can trigger these misleading exceptions
        OSwingUtilities.printStackTrace(e, frame.m_OSystem);
        String errStr = MilebexFrame.uimessageBundle.getString("error.with.windows.printer.driver");
        // The localized message is rewrapped by reformatUIString with a width of 60 before it is
        // shown.
        errStr = OSwingUtilities.reformatUIString(errStr, 60);
        JOptionPane.showMessageDialog(plotControl.getTopLevelAncestor(), errStr, MilebexFrame.uimessageBundle.getString("print.error"),
                JOptionPane.WARNING_MESSAGE);
      }
    } catch (Exception e) {
      // Any other exception is logged with its message, and the same message fills the placeholder
      // of the localized failure text.
      frame.m_OSystem.writeLoggingMessage("Exception while printing plot - " + e.getMessage());
      OSwingUtilities.printStackTrace(e, frame.m_OSystem);
      JOptionPane.showMessageDialog(plotControl.getTopLevelAncestor(),
              java.text.MessageFormat.format(MilebexFrame.uimessageBundle.getString("printing.points.failed.0"), new Object[] { e.getMessage() }),
              MilebexFrame.uimessageBundle.getString("print.error"), JOptionPane.WARNING_MESSAGE);
    } finally {
      // This also runs when the Macintosh rethrow escapes, so the frame is never left blocked
      // after printing.
      frame.setAllBlocked(false);
      frame.setReady();
    }
  }
}
