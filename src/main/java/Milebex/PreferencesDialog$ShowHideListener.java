package Milebex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PreferencesDialog$ShowHideListener extends MouseAdapter {

    private ArrayList panels;
    private int panelIndex = 0;
    private JLabel iconLabel;
    private PreferencesDialog$ShowHidePanel showHidePanel;

    private PreferencesDialog preferencesDialog;


    public PreferencesDialog$ShowHideListener(PreferencesDialog preferencesdialog, ArrayList panelList,
        PreferencesDialog$ShowHidePanel panel, JLabel label)
    {
        super();

        preferencesDialog = preferencesdialog;

        // Binds to the last panel in the list at construction time, so the content panel has to be
        // added to the list before this listener is built.
        panelIndex = panelList.size() - 1;
        showHidePanel = panel;
        panels = panelList;
        iconLabel = label;
    }

    /**
     * Toggles the content panel. A null event marks a call from setOpen, which has already set
     * open, so the open flag is written only for real clicks.
     */
    public void mouseClicked(MouseEvent mouseevent)
    {
        if(((JPanel)panels.get(panelIndex)).isVisible())
        {
            ((JPanel)panels.get(panelIndex)).setVisible(false);
            iconLabel.setIcon(preferencesDialog.rightArrowIcon);

            showHidePanel.setBorder(OSwingUtilities.createTitledBorder("", Color.white));
            preferencesDialog.setEntirePanelBackground(showHidePanel, Color.white);
            if(mouseevent != null)
                showHidePanel.open = false;
        } else
        {
            ((JPanel)panels.get(panelIndex)).setVisible(true);
            // Restores the label's earlier preferred size after the icon swap, so the header does
            // not shift.
            Dimension dimension = iconLabel.getPreferredSize();
            iconLabel.setIcon(preferencesDialog.downArrowIcon);
            iconLabel.setPreferredSize(dimension);
            showHidePanel.setBorder(OSwingUtilities.createTitledBorder(""));
            preferencesDialog.setEntirePanelBackground(showHidePanel, new Color(230, 241, 255));
            if(mouseevent != null)
                showHidePanel.open = true;
        }

        preferencesDialog.repaint();
    }

}
