/*
 * Forwards the Edit menu's copy command to the topmost plot's copy-series handler, passing the
 * original event source and event.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Edit -> Copy Selected Series" listener.
 * 
 */
final class CopySeriesMenuListener implements ActionListener {
  private MilebexFrame frame;
  
  CopySeriesMenuListener(final MilebexFrame appFrame) {
    frame = appFrame;
  }
  
  public final void actionPerformed(ActionEvent e)
  {
    // With no plot manager or no open plots this does nothing, so getTopMostPlot is only reached
    // when a plot exists.
    if((frame.m_PlotManager != null) && (frame.m_PlotManager.getNumberOfPlots() > 0))
    {
      System.out.println("Copying selected series: from Main Edit Menu");
      frame.m_PlotManager.getTopMostPlot().copySeriesMenuItem_Click(e.getSource(), e);
    }
  } // end of actionPerformed (ActionEvent) method
} // end of CopySeriesMenuListener
