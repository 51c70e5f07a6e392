/*
 * Builds a titled panel with two radio buttons for the relay's resting state, normally open and
 * normally closed, in rows 0 and 1, and a button below them in row 2. The radios share one
 * ButtonGroup. The button is outside the group and is created here without text or listener. Texts
 * come from the Milebex.UIMessage bundle. The owner reaches all three controls through the
 * getters; the panel holds no state of its own.
 */
package Milebex.alarms;

import Milebex.utilities.OTitledPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * State of the logger's alarm relay contacts when no alarm is tripped (normally open or normally closed), and a button that sets or clears the alarm to try the relay.
 */
public class AlarmsPanelRelayContacts extends JPanel
{
    private JRadioButton normallyOpenRadio = new JRadioButton();
    private JRadioButton normallyClosedRadio = new JRadioButton();
    private JButton setClearAlarmButton = new JButton();

    public AlarmsPanelRelayContacts()
    {
        super();
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
        setOpaque(false);
        setLayout(new GridBagLayout());
        OTitledPanel titledPanel = new OTitledPanel();
        Container content = titledPanel.getContentPane();
        content.setLayout(new GridBagLayout());
        titledPanel.setTitleText(bundle.getString("AlarmsDialog.relayContacts.titleText"));
        normallyOpenRadio.setText(bundle.getString("AlarmsDialog.jrbNormallyOpen.text"));
        normallyOpenRadio.setOpaque(false);
        content.add(normallyOpenRadio, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 0), 0, 0));
        normallyClosedRadio.setText(bundle.getString("AlarmsDialog.jrbNormallyClosed.text"));
        normallyClosedRadio.setOpaque(false);
        content.add(normallyClosedRadio, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 4, 0), 0, 0));
        // Only the two radios are grouped, so once one is selected exactly one resting state is
        // chosen; neither is selected at first.
        ButtonGroup group = new ButtonGroup();
        group.add(normallyOpenRadio);
        group.add(normallyClosedRadio);
        // The 4 pixel top inset separates the button from the radios, which each carry a 4 pixel
        // gap below instead.
        content.add(setClearAlarmButton, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(4, 0, 0, 0), 0, 0));
        // The titled panel stretches to fill this panel.
        add(titledPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
    }

    public JRadioButton getJrbNormallyOpen()
    {
        return normallyOpenRadio;
    }

    public JRadioButton getJrbNormallyClosed()
    {
        return normallyClosedRadio;
    }

    public JButton getjButtonSetClearAlarm()
    {
        return setClearAlarmButton;
    }
}
