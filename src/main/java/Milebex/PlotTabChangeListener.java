/*
 * Forwards each change event from the plots tabbed pane to the plot manager's tab-changed handler,
 * passing the event unchanged.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PlotTabChangeListener
        implements ChangeListener {
    private OPlotManager manager;

    PlotTabChangeListener(OPlotManager manager) {
        this.manager = manager;
    }

    @Override
    public final void stateChanged(ChangeEvent evt) {
        this.manager.jTabbedPanePlotsStateChanged(evt);
    }
}
