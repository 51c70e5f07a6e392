/*
 * Maps a click on one of the frame's plot-tool toggle buttons to a numeric tool id and passes that
 * id to selectPlotTool.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

final class PlotToolSelectionListener
        implements ActionListener {
    private MilebexFrame frame;

    PlotToolSelectionListener(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JToggleButton; a button other than the five listed matches no
        // branch and selects no tool.
        JToggleButton source = (JToggleButton) e.getSource();

        // Tool ids are ASCII letter codes.
        if (source.equals(this.frame.areaToolButton)) {
            // Buttons are tested in order, and the first match wins.
            this.frame.selectPlotTool(83);
        } else if (source.equals(this.frame.crossToolToggleButton)) {
            this.frame.selectPlotTool(67);
        } else if (source.equals(this.frame.handToolButton)) {
            this.frame.selectPlotTool(72);
        } else if (source.equals(this.frame.toggleButtonD)) {
            this.frame.selectPlotTool(90);
        } else if (source.equals(this.frame.selectToolButton)) {
            this.frame.selectPlotTool(65);
        }
    }
}
