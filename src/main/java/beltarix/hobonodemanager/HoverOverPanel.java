/*
 * Builds a small, white, rounded-border pop-up panel holding four labels and a tree with a fixed
 * Route: node that has three children. The label text comes from the Milebex.BeltarixManager
 * resource bundle. The panel has no layout manager, so every child is placed at a fixed point with
 * its own preferred size. The panel's preferred and minimum sizes are then worked out by hand from
 * those bounds at the end of initComponents.
 */
package beltarix.hobonodemanager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The pop-up that appears on "mouse-over".
 * 
 */

public class HoverOverPanel extends JPanel {
    public HoverOverPanel() {
        initComponents();
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
	ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
        label1 = new JLabel();
        label2 = new JLabel();
        label3 = new JLabel();
        routeTree = new JTree();
        label4 = new JLabel();

        //======== this ========
        setBorder(new LineBorder(Color.black, 2, true));
        setBackground(Color.white);
        // With a null layout, the bounds set below are final and nothing resizes the children,
        // which is why the panel's size is computed by hand further down.
        setLayout(null);

        //---- label1 ----
        label1.setText(bundle.getString("HoverOverPanel.label1.text"));
        add(label1);
        label1.setBounds(new Rectangle(new Point(30, 15), label1.getPreferredSize()));

        //---- label2 ----
        label2.setText(bundle.getString("HoverOverPanel.label2.text"));
        add(label2);
        label2.setBounds(new Rectangle(new Point(15, 36), label2.getPreferredSize()));

        //---- label3 ----
        label3.setText(bundle.getString("HoverOverPanel.label3.text"));
        add(label3);
        label3.setBounds(new Rectangle(new Point(115, 57), label3.getPreferredSize()));

        //---- routeTree ----
        routeTree.setModel(new DefaultTreeModel(
		new DefaultMutableTreeNode("Route:") {
			{
				// The tree model is fixed at construction: the root Route: shows these three
				// quoted children in this order.
				add(new DefaultMutableTreeNode("\"Sensor1\""));
				add(new DefaultMutableTreeNode("\"Router1\""));
				add(new DefaultMutableTreeNode("\"Receiver1\""));
			}
		}));
        add(routeTree);
        routeTree.setBounds(new Rectangle(new Point(105, 110), routeTree.getPreferredSize()));

        //---- label4 ----
        label4.setText(bundle.getString("HoverOverPanel.label4.text"));
        add(label4);
        label4.setBounds(new Rectangle(new Point(120, 80), label4.getPreferredSize()));

        { // compute preferred size
            // Preferred size is the farthest right and bottom edge of any child plus the right and
            // bottom border insets. For example, a tree at (105, 110) with a preferred height of
            // 60 has a bottom edge of 170, and the 2-pixel line border makes the height 172. This
            // block must stay after all children are placed, since it reads their bounds.
            Dimension preferredSize = new Dimension();
            for(int i = 0; i < getComponentCount(); i++) {
                Rectangle bounds = getComponent(i).getBounds();
                preferredSize.width = Math.max(bounds.x + bounds.width, preferredSize.width);
                preferredSize.height = Math.max(bounds.y + bounds.height, preferredSize.height);
            }
            Insets insets = getInsets();
            preferredSize.width += insets.right;
            preferredSize.height += insets.bottom;
            setMinimumSize(preferredSize);
            setPreferredSize(preferredSize);
        }
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    // JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
    private JLabel label1;
    private JLabel label2;
    private JLabel label3;
    private JTree routeTree;
    private JLabel label4;
    // JFormDesigner - End of variables declaration  //GEN-END:variables
}
