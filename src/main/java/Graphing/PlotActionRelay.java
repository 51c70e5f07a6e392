/*
 * Passes each action event, with its source, to the static PlotControl.timerActionPerformed for
 * the plot given at construction.
 */
package Graphing;

/**
 * Relay for PlotControl.timerActionPerformed
 **/
final class PlotActionRelay implements java.awt.event.ActionListener {

    private PlotControl plot = null;

    PlotActionRelay(PlotControl p) {
        plot = p;
    }

    public final void actionPerformed(java.awt.event.ActionEvent ae) {
        PlotControl.timerActionPerformed(plot, ae.getSource(), ae);
    }
}
