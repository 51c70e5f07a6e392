/*
 * When Escape is typed, deactivates the dialog's selected sensor chart and then repaints the
 * sensor plot table.
 */
package beltarix.hobonodemanager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EscapeKeyAdapter extends KeyAdapter {
    
    EscapeKeyAdapter(BeltarixManagerDialog managerDialog) {
        dialog = managerDialog;
    }


    @Override
    public final void keyTyped(KeyEvent e) {
        char c;
        if ((c = e.getKeyChar()) == KeyEvent.VK_ESCAPE && dialog.chart != null)
        {
            // The border is hidden before the field is nulled, because the chart can no longer be
            // reached afterwards; if no chart is active, Escape is ignored.
            dialog.chart.setBorderVisible(false);
            dialog.chart = null;
            dialog.rtCharts.setActiveSensorChartPanel(null);
            dialog.rtCharts.setChartActiveSensorChart(null);
            dialog.sensorPlotTable.repaint();
        }
    }

    private BeltarixManagerDialog dialog;
}
