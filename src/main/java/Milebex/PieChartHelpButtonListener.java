package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the help button action to the pie chart dialog.
 */
final class PieChartHelpButtonListener
implements ActionListener
{
    private PieChartDialog dialog;

    PieChartHelpButtonListener(PieChartDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // The handler is static on PieChartDialog, so the dialog is passed as its first argument.
        PieChartDialog.helpButtonActionPerformed(dialog, evt);
    }
}
