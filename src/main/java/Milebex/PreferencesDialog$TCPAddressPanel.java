package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * One address and port row with a remove button; the dialog keeps these rows in tcpAddressPanels.
 */
class PreferencesDialog$TCPAddressPanel extends JPanel
{
    private JTextField addressField;
    private JSpinner portSpinner;

    final PreferencesDialog preferencesDialog;

    public PreferencesDialog$TCPAddressPanel( PreferencesDialog preferencesdialog, String sName, int iPort)
    {
        super();
        this.preferencesDialog = preferencesdialog;

        addressField = new JTextField();
        portSpinner = new JSpinner();

        FontMetrics fontmetrics = addressField.getFontMetrics(addressField.getFont());
        // The field width fits a dotted IPv4 address written in wide letters, so any address of
        // that form shows in full.
        int iWidth = fontmetrics.stringWidth("WWW.WWW.WWW.WWW");
        addressField.setPreferredSize(new Dimension(iWidth, addressField.getPreferredSize().height));
        // Ports run from 1 to 65535. An iPort outside that range makes SpinnerNumberModel throw
        // IllegalArgumentException.
        portSpinner.setModel(new SpinnerNumberModel(iPort, 1, 65535, 1));
        addressField.setText(sName);
        JButton removeButton;
        (removeButton = new JButton(PreferencesDialog.preferencesBundle.getString("remove"))).addActionListener(new PreferencesDialogTCPAddressListener(this, preferencesdialog));
        setBackground(Color.white);
        setLayout(new GridBagLayout());
        add(new JLabel(PreferencesDialog.preferencesBundle.getString("address")), ODialog.makeGridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, 13, 0, new Insets(ODialog.gap, ODialog.labelPadding, ODialog.gap, ODialog.gap), 0, 0));
        add(addressField, ODialog.makeGridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
        add(new JLabel(PreferencesDialog.preferencesBundle.getString("port")), ODialog.makeGridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 13, 0, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
        add(portSpinner, ODialog.makeGridBagConstraints(3, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
        add(removeButton, ODialog.makeGridBagConstraints(4, 0, 1, 1, 1.0D, 0.0D, 17, 0, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
    }

    public final String getAddress()
    {
        return addressField.getText();
    }

    public final int getPort()
    {
        return ((Number)portSpinner.getValue()).intValue();
    }

    /**
     * The row is removed from the list before layoutTCPAddress runs, so the new layout no longer
     * includes it.
     */
    public final void removeSelf() {
        preferencesDialog.tcpAddressPanels.remove(this);
        preferencesDialog.layoutTCPAddress();
    }
}
