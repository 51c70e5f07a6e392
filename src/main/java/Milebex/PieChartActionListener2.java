package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards series selection changes to the pie chart dialog.
 */
final class PieChartActionListener2
implements ActionListener
{
    private PieChartDialog dialog;

    PieChartActionListener2(PieChartDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        PieChartDialog.handleSeriesChanged(dialog, evt);
    }
}
