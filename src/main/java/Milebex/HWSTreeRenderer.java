/*
 * Renders tree cells with the default look, then replaces the icon: non-root leaf nodes get the
 * icon given to the constructor, and every other node gets none.
 */
package Milebex;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// custom icons for tree nodes
class HWSTreeRenderer extends DefaultTreeCellRenderer {
  private Icon leafIcon;

  public HWSTreeRenderer( Icon li ) {
    super();
    leafIcon = li;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree,
      Object value, boolean sel, boolean expanded,
      boolean leaf, int row,
      boolean hasFocus) {

    super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    // Every node value must be a DefaultMutableTreeNode, or this cast throws.
    DefaultMutableTreeNode mtn = (DefaultMutableTreeNode) value;
    if( mtn.isLeaf() && !mtn.isRoot() )
      setIcon(leafIcon);
    else 
      setIcon(null);

    return this;
  }
}
