package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends clicks on this item to the custom-view editor of the plot control.
 */
final class PlotAccessActionListener2 implements ActionListener {
    private PlotControl plotControl;

    PlotAccessActionListener2(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        plotControl.EditCustomViewMenuItem_Click(e.getSource(), e);
    }
}
