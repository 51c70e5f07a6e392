/*
 * Tree listener that lets every expansion through but vetoes a collapse whenever the last selected
 * node in SelectSensorDialog's sensorTree is the root.
 */
package Milebex;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;

/* Expansion listener for SelectSensorDialog's Tree;
 * vetoes collapsing while the root node is selected.
 */

final class SensorTreeExpansionListener implements TreeWillExpandListener {

	private SelectSensorDialog d;
	
	SensorTreeExpansionListener( SelectSensorDialog dialog ) {
		d = dialog;
	}
	 	
 	@Override
 	public final void treeWillExpand(TreeExpansionEvent evt) {
 	}
	@Override
	public final void treeWillCollapse( TreeExpansionEvent evt ) throws ExpandVetoException {
		DefaultMutableTreeNode node;
		// The cast expects DefaultMutableTreeNode nodes. A null result means nothing is selected,
		// and then the collapse is allowed.
		node = (DefaultMutableTreeNode)d.sensorTree.getLastSelectedPathComponent();
		if ( node != null && node.isRoot() ) {
			// Throwing ExpandVetoException cancels the collapse.
			throw new ExpandVetoException( evt );
		}	
	}		
}
