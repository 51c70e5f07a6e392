package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Toggles the data assistants section open or closed.
 */
public class OPlotDialog$ShowHideListener
        extends MouseAdapter {

    private OPlotDialog od;

    public OPlotDialog$ShowHideListener(OPlotDialog plotDialog) {
        super();
        od = plotDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        doMouseClick();

        // re-layout after changing visibility
        od.pack();
        od.repaint();
    }

    public void doMouseClick() {
        boolean visibility;
        // noProcessorsAvailable is used here as a shown flag. When it is true, the section
        // collapses, and the flag is inverted afterwards.
        if (od.noProcessorsAvailable) {
            od.dataAssistantsIconLabel.setIcon(od.rightArrowIcon);
            visibility = false;
        } else {
            od.dataAssistantsIconLabel.setIcon(od.downArrowIcon);
            visibility = true;
        }

        od.processorScrollPane.setVisible(visibility);
        od.processButton.setVisible(visibility);
        od.whatsThisButton.setVisible(visibility);
        od.loadButton.setVisible(visibility);
        od.manageButton.setVisible(visibility);

        od.noProcessorsAvailable = !od.noProcessorsAvailable;
    }
}
