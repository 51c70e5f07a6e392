package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PreferencesDialog$NumberFormatActionListener
    implements ActionListener
{

    private PreferencesDialog preferencesDialog;

    protected PreferencesDialog$NumberFormatActionListener(PreferencesDialog preferencesdialog)
    {
        preferencesDialog = preferencesdialog;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // The item text must have the grouping separator at index 1 and the decimal separator at
        // index 5, e.g. "1,000.00" gives ',' and '.'. Shorter text throws.
        String sRequestedFormat = preferencesDialog.familyComboBox.getSelectedItem().toString();
        char cGroupingSep = sRequestedFormat.charAt(1);
        char cDecSep = sRequestedFormat.charAt(5);
        preferencesDialog.m_iGROUP_SEPARATOR = cGroupingSep;
        preferencesDialog.m_iDECIMAL_SEPARATOR = cDecSep;
        PreferencesDialog.logger6.trace( "Updating m_iGROUP_SEPARATOR from dropdown: " + preferencesDialog.m_iGROUP_SEPARATOR);
        // The channelComboBox index is stored as the negative-number format.
        int iNegSel = preferencesDialog.channelComboBox.getSelectedIndex();
        preferencesDialog.m_iNEG_NUMBER_FORMAT = iNegSel;

    }
}
