/*
 * Tree listener for the launch dialog that lets every expansion proceed but controls collapses
 * based on the current selection rather than on the node being collapsed.
 */
package Milebex;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

final class LaunchDialogHWSTreeExpandListener implements TreeWillExpandListener {
   private LaunchDialogHWS launchDialog;

   LaunchDialogHWSTreeExpandListener(LaunchDialogHWS hws) {
      this.launchDialog = hws;
   }

   public final void treeWillExpand(TreeExpansionEvent event) {
   }

   /**
    * Any collapse, of whichever node, is vetoed while the last selected node is the root; with no
    * selection or a non-root selection the collapse goes ahead.
    */
   public final void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)this.launchDialog.tree.getLastSelectedPathComponent();
      if (node != null && node.isRoot()) {
         throw new ExpandVetoException(event);
      }
   }
}
