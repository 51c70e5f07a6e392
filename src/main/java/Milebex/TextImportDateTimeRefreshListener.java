/*
 * Action listener that refreshes the date-time dialog's sample by calling the static updateSample
 * with the owner and a null second argument.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TextImportDateTimeRefreshListener implements ActionListener
{
    private TextImportDateTimeDialog owner;

    TextImportDateTimeRefreshListener(TextImportDateTimeDialog o)
    {
        owner = o;
    }

    public final void actionPerformed(ActionEvent e)
    {
        TextImportDateTimeDialog.updateSample(owner, null);
    }
}
