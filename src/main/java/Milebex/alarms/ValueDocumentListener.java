package Milebex.alarms;

import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Commits the text of an alarm threshold field or sample count spinner as it is typed, so the
 * controller's value listeners (slider, duration labels) follow the typing. Text that does not
 * parse yet is left uncommitted.
 */
final class ValueDocumentListener implements DocumentListener
{
    private JComponent field;

    ValueDocumentListener(AlarmsSettingsController controller, JComponent field)
    {
        this.field = field;
    }

    @Override
    public void insertUpdate(DocumentEvent e)
    {
        commitValue();
    }

    @Override
    public void removeUpdate(DocumentEvent e)
    {
        commitValue();
    }

    /**
     * Attribute changes leave the text as it is, so there is nothing to commit.
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
    }

    // The commit runs after the document notification, since it may reformat the text.
    private void commitValue()
    {
        // Changing a document from inside its own notification throws IllegalStateException, hence
        // the later run.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Components of any other type are left alone.
                    if (field instanceof JFormattedTextField)
                    {
                        ((JFormattedTextField) field).commitEdit();
                    }
                    else if (field instanceof JSpinner)
                    {
                        ((JSpinner) field).commitEdit();
                    }
                }
                catch (ParseException e)
                {
                    // not a complete value yet
                }
            }
        });
    }
}
