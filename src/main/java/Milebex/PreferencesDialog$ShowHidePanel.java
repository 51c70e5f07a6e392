package Milebex;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Collapsible section: a clickable header with an arrow and a title, above a content panel that
 * starts hidden.
 */
public class PreferencesDialog$ShowHidePanel extends JPanel{

    private PreferencesDialog$ShowHideListener toggleListener;

    public PreferencesDialog$ShowHidePanel(PreferencesDialog preferencesdialog, String name, JPanel jPanel, ArrayList panels, boolean flag)
    {
        super();

        // The content panel goes into the list before the listener is created, because the
        // listener takes the list's last entry as its panel.
        preferencesdialog.pendingChannelList.add(this);
        panels.add(jPanel);
        jPanel.setVisible(false);
        super.setLayout(new GridBagLayout());
        super.setBackground(Color.white);
        super.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
        JLabel iconLabel;
        (iconLabel = new JLabel()).setIcon(preferencesdialog.rightArrowIcon);
        JLabel titleLabel;
        (titleLabel = new JLabel(name)).setFont(titleLabel.getFont().deriveFont(1, 12F));
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new GridBagLayout());
        headerPanel.setBackground(Color.white);
        this.toggleListener = new PreferencesDialog$ShowHideListener(preferencesdialog, panels, this, iconLabel);
        headerPanel.addMouseListener(this.toggleListener);
        headerPanel.add(iconLabel, ODialog.makeGridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 18, 0, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 1, 0));
        headerPanel.add(titleLabel, ODialog.makeGridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 18, 0, new Insets(ODialog.gap, ODialog.labelPadding, ODialog.gap, ODialog.gap), 0, 0));
        super.add(headerPanel, ODialog.makeGridBagConstraints(0, 0, 0, 1, 1.0D, 0.0D, 18, 2, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
        super.add(jPanel, ODialog.makeGridBagConstraints(0, 1, 0, 1, 1.0D, 0.0D, 18, 0, new Insets(ODialog.gap, ODialog.gap, ODialog.gap, ODialog.gap), 0, 0));
        // The field initializer for open runs before this point, so open is false here and a true
        // flag opens the section once.
        this.setOpen(flag);
    }

    boolean open = false;
    public boolean isOpen(){
	return this.open;
    }

    /**
     * Only a real change toggles. mouseClicked flips visibility from its current state, so calling
     * it when open already matches would invert it.
     */
    public void setOpen(boolean open){
	if(this.open == open)
            return;
	this.open = open;
	this.toggleListener.mouseClicked(null);
    }

}
