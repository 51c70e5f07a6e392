/*
 * Opens sensor configuration on a left double click on a configurable channel node in the dialog's
 * tree; all other mouse events do nothing.
 */
package Milebex;

import RalreVan.OSensor;
import RalreVan.OSensorChannel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.DefaultMutableTreeNode;

final class SensorTreeMouseListener implements MouseListener
{
	
	private SelectSensorDialog dialog;
	
	SensorTreeMouseListener( SelectSensorDialog dialog )
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void mouseClicked( MouseEvent event )
	{
        /* handle double click. configure if applicable */
        DefaultMutableTreeNode l_Node = 
            (DefaultMutableTreeNode)dialog.sensorTree.getLastSelectedPathComponent();
            
        // The node is the tree's last selected one, not the one under the pointer; sensor nodes
        // and the root are excluded, and a click count above 1 means a second or later click, such
        // as 2 on a double click.
        if ( event.getButton() == MouseEvent.BUTTON1 &&
             event.getClickCount() > 1 &&
             l_Node != null &&
             ( ((l_Node.getUserObject() instanceof OSensor) == false) &&
             l_Node.isRoot() == false )
           )
        {
            // Any non-root node whose user object is not an OSensor is treated as an
            // OSensorChannel here.
            OSensorChannel l_Channel = 
                (OSensorChannel)l_Node.getUserObject();
                
            if ( l_Channel.isConfigurable() )
            {
                dialog.configureSensors();
            }
        }
	}
	
	
	@Override
	public final void mouseEntered( MouseEvent event )
	{
	}
	
	
	@Override
	public final void mouseExited( MouseEvent event )
	{
	}
	
	
	@Override
	public final void mousePressed( MouseEvent event )
	{
	}
	
	
	@Override
	public final void mouseReleased( MouseEvent event )
	{
	}
	
}
