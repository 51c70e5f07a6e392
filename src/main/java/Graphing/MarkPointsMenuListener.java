/*
 * On each action, passes the check box item's new checked state to the plot control's mark-points
 * handler.
 */
package Graphing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

final class MarkPointsMenuListener implements ActionListener {
    private PlotControl plotControl;

    MarkPointsMenuListener(PlotControl plotControl) {
        this.plotControl = plotControl;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The cast requires the event source to be a JCheckBoxMenuItem; any other source throws
        // ClassCastException.
        plotControl.markPointsMenuItemClicked(((JCheckBoxMenuItem) e.getSource()).isSelected());
    }
}
