package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends clicks on this menu item to the shared context menu handler of the plot control.
 */
final class PlotAccessActionListener implements ActionListener {
    private PlotControl plotControl;

    PlotAccessActionListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.ContextMenuStrip_ItemClicked(e.getSource(), e);
    }
}
