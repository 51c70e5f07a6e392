package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes any button action in the delimiter dialog to one shared handler.
 */
final class TextImportDelimiterListener2
        implements ActionListener
{

    private TextImportDelimiterDialog owner;

    TextImportDelimiterListener2(TextImportDelimiterDialog owner)
    {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent actionevent)
    {
        owner.handleButtonAction();
    }
}
