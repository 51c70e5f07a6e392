/*
 * Keeps a combo box from resting on an item whose isSelectable is false by switching back to the
 * last accepted item.
 */
package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class SelectionGuard implements ActionListener {

    private JComboBox comboBox;
    private Object lastValid;

    SelectionGuard( LargeDatafileGenerator parent, JComboBox comboBox )
    {
        this.comboBox = comboBox;
        // Selecting index 0 requires a non-empty box, and that first item becomes the initial
        // fallback.
        comboBox.setSelectedIndex( 0 );
        lastValid = comboBox.getSelectedItem();
    }

    @Override
    public final void actionPerformed( ActionEvent actionEvent )
    {
        Object selected = comboBox.getSelectedItem();
        // Every item must implement Selectable, or the cast throws ClassCastException.
        if( !((Selectable)selected).isSelectable() )
            comboBox.setSelectedItem( lastValid );
        else
            lastValid = selected;
    }

}
