/*
 * Hands the user object of the node last selected in the launch dialog's tree to that dialog's
 * tools panel update.
 */
package Milebex;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class LaunchDialogTreeSelectionListener implements TreeSelectionListener {
    private LaunchDialogHWS hws;

    LaunchDialogTreeSelectionListener(LaunchDialogHWS hws) {
        this.hws = hws;
    }

    @Override
    public final void valueChanged(TreeSelectionEvent event) {
        final DefaultMutableTreeNode selected = (DefaultMutableTreeNode)hws.tree.getLastSelectedPathComponent();
        // A cleared selection gives null, and the panel is then left as it is.
        if (selected != null) {
            hws.updateToolsPanel(selected.getUserObject());
        }
    }
}
