/*
 * Builds a panel holding one menu with three items, all labelled from a resource bundle. The menu
 * is placed at a fixed position, and the panel's minimum and preferred sizes are set to fit it.
 * The constructor runs the whole setup once, and no listeners are attached to the items here.
 */
package beltarix.hobonodemanager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class SensorCommandMenu extends JPanel {

    public SensorCommandMenu() {
        super();
        initComponents();
    }

    private void initComponents() {
        // Every key used below must exist in this bundle, or getString throws
        // MissingResourceException and construction fails.
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
        menu = new JMenu();
        menuItem2 = new JMenuItem();
        menuItem3 = new JMenuItem();
        menuItem1 = new JMenuItem();

        //======== this ========
        setLayout(null);

        //======== menu ========
        {
            menu.setText(bundle.getString("SensorCommandMenu.menu1.text"));

            //---- menuItem2 ----
            menuItem2.setText(bundle.getString("SensorCommandMenu.menuItem2.text"));
            menu.add(menuItem2);

            //---- menuItem3 ----
            menuItem3.setText(bundle.getString("SensorCommandMenu.menuItem3.text"));
            menu.add(menuItem3);

            //---- menuItem1 ----
            menuItem1.setText(bundle.getString("SensorCommandMenu.menuItem1.text"));
            menu.add(menuItem1);
        }
        add(menu);
        // The panel has a null layout, so the menu gets no size unless one is set; here it is
        // placed at (55, 40) with its own preferred size.
        menu.setBounds(new Rectangle(new Point(55, 40), menu.getPreferredSize()));

        // compute preferred size
        Dimension preferredSize = new Dimension();
        // With a null layout no preferred size is computed, so it is taken as the furthest right
        // and bottom child edges plus the right and bottom insets; for example, a 60x20 menu at
        // (55, 40) with zero insets gives 115x60.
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

    private JMenu menu;
    private JMenuItem menuItem2;
    private JMenuItem menuItem3;
    private JMenuItem menuItem1;
}
