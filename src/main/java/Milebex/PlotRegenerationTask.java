/*
 * Runs with the frame blocked, walks the plot manager's plots in list order and rebuilds each
 * plot's derived views from its series group, then closes the progress dialog and unblocks the
 * frame. The running count is the plot's position in the list and is passed as the per-plot index
 * the plot manager uses for tables, stats and details. m_ProgressDialog must be non-null when this
 * runs, because it is disposed without a check.
 */
package Milebex;

import Graphing.PlotControl;
import Graphing.SeriesGroup;

import java.util.ArrayList;
import java.util.ListIterator;

// Regenerates the points table, stats pane and details nodes of every open plot.
final class PlotRegenerationTask implements java.lang.Runnable {

    private MilebexFrame frame;

    PlotRegenerationTask(MilebexFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void run() {
        frame.setAllBlocked(true);
        int count = 0;
        if (frame.m_PlotManager != null) {
        	PlotControl control;
            SeriesGroup group;
            ArrayList plots = frame.m_PlotManager.getPlots();
            ListIterator it = plots.listIterator();

            ArrayList series = null;
            while (it.hasNext()) {
                control = (PlotControl) it.next();
                group = control.plotViewState.view.GetSeriesGroup();

                series = group.getAllSeries();

                frame.m_PlotManager.regeneratePointsTable(series, control, count);
                // The stats pane is rebuilt only for plots whose stats pane is currently showing.
                if (frame.m_PlotManager.isShowingStatsPane(count)) {
                    frame.m_PlotManager.regenerateStatsPane(control);
                }
                frame.m_PlotManager.regenerateDetailsNodes(series, count);
                // REFRESH comes after the three rebuilds so the plot redraws with the regenerated
                // data.
                control.REFRESH();
                count++;
            }
        }
        frame.m_ProgressDialog.dispose();
        frame.m_ProgressDialog = null;
        frame.setAllBlocked(false);
    }
}
