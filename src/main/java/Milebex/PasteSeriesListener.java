/*
 * Shows the pasting message in the status bar, then pastes a series into the top-most plot when a
 * plot manager exists with at least one plot.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteSeriesListener implements ActionListener {
    private MilebexFrame frame;

    PasteSeriesListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The status text is set even when there is no plot to receive the paste.
        frame.jLabelStatus.setText(MilebexFrame.uimessageBundle.getString("pasting.series"));
        if (frame.m_PlotManager != null && frame.m_PlotManager.getNumberOfPlots() > 0) {
            frame.m_PlotManager.getTopMostPlot().pasteSeriesMenuItem_Click(e.getSource(), e);
        }
    }
}
