/*
 * Toggles the dialog's data assistants area on a mouse click. It swaps the arrow icon, shows or
 * hides the processor list and its four buttons together, and flips the dialog's shown flag. It
 * then repacks and repaints so the dialog resizes to fit.
 */
package Milebex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class OMergeDialog$ShowHideListener
        extends MouseAdapter {

    private OMergeDialog od;

    public OMergeDialog$ShowHideListener(OMergeDialog mergeDialog) {
        super();
        od = mergeDialog;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        doMouseClick();

        // re-layout after changing visibility
        od.pack();
        od.repaint();
    }

    /**
     * Reads the flag before changing anything, and the flag is flipped last, so it must start out
     * matching what is actually on screen or every click will show the opposite of the icon.
     */
    public void doMouseClick() {
        boolean visibility;
        if (od.dataAssistantsShown) {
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

        od.dataAssistantsShown = !od.dataAssistantsShown;
    }
}
