package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the date and time format dialog from the delimiter dialog.
 */
final class TextImportEditDateTimeFormatListener
        implements ActionListener
{

    private TextImportDelimiterDialog owner;

    TextImportEditDateTimeFormatListener(TextImportDelimiterDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // The event is dropped; which format dialog opens, and with what settings, is the owner's
        // choice.
        owner.openDateTimeDialog();
    }
}
