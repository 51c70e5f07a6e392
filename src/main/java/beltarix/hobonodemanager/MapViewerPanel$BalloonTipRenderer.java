package beltarix.hobonodemanager;

import java.awt.Component;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Chooses the tree cell icon from the marker comment in the node's HTML text.
 */
class MapViewerPanel$BalloonTipRenderer extends DefaultTreeCellRenderer
{
	
	MapViewerPanel$BalloonTipRenderer(MapViewerPanel parent)
	{
	}
	
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		// Every tree node's user object must be a String, or this cast throws. The first matching
		// marker wins, and because the patterns ignore case, the order of the checks matters only
		// if a text holds more than one marker.
		if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Sensor -->.*"))
		{
			// A node with no known marker keeps the default icon chosen by the superclass call
			// above.
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/channel.png"))));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- AlarmSensor -->.*"))
		{
			// The tripped-alarm image is scaled to 23x14, while the device icons below are scaled
			// to 15x15.
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/alarms-tripped.png")).getScaledInstance(23, 14, Image.SCALE_SMOOTH)));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Receiver -->.*"))
		{
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-receiver-small.png")).getScaledInstance(15, 15, Image.SCALE_SMOOTH)));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Repeater -->.*"))
		{
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-repeater-small.png")).getScaledInstance(15, 15, Image.SCALE_SMOOTH)));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Endpoint -->.*"))
		{
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/beltarix/hobonodemanager/icons/smoke-signals-endpoint-small.png")).getScaledInstance(15, 15, Image.SCALE_SMOOTH)));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Info -->.*"))
		{
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/newschenkcons/details info.png"))));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Readings -->.*"))
		{
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/Schenkons/Series.png"))));
		}
		else if(((String)((DefaultMutableTreeNode)value).getUserObject()).matches("(?i).*<!-- Root -->.*"))
		{
			// Root nodes get a 1x1 image, which in effect hides their icon while still replacing
			// the default one.
			this.setIcon(new ImageIcon(getToolkit().getImage(getClass().getResource("/Milebex/Images/Schenkons/empty.png")).getScaledInstance(1, 1, Image.SCALE_SMOOTH)));
		}
		
		// A single renderer instance is returned for every cell, as DefaultTreeCellRenderer
		// expects.
		return this;
	}
}
