package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Another item that sends clicks to the shared context menu handler.
 */
final class PlotAccessActionListener4 implements ActionListener {
    private PlotControl plotControl;

    PlotAccessActionListener4(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.ContextMenuStrip_ItemClicked(e.getSource(), e);
    }
}
