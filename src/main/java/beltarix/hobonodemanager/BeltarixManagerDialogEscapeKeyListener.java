/*
 * Watches typed keys in the dialog and, on Escape, drops the current measurement-chart selection
 * from the dialog and its real-time charts.
 */
package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class BeltarixManagerDialogEscapeKeyListener extends KeyAdapter {
    private BeltarixManagerDialog dialog;

    BeltarixManagerDialogEscapeKeyListener(BeltarixManagerDialog managerDialog) {
        super();
        dialog = managerDialog;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        char typedChar = e.getKeyChar();
        // Escape clears the active measurement chart
        if (typedChar == '\033') {
            // With no chart active, Escape does nothing, so pressing it again is harmless.
            if (dialog.activeMeasurementChart != null) {
                dialog.activeMeasurementChart.setBorderVisible(false);
                dialog.activeMeasurementChart = null;
                // Both chart-panel links are cleared as well so that rtCharts keeps no reference
                // to the old chart.
                dialog.rtCharts.setActiveMeasurementChartPanel(null);
                dialog.rtCharts.setChartActiveMeasurementChart(null);
                // The table is repainted so that it stops showing the old chart as active.
                dialog.measurementTable.repaint();
            }
        }
    }
}
