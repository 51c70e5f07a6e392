/*
 * Keeps a combo box from settling on a separator entry. Choosing the string "SEPARATOR" restores
 * the previous real selection; any other choice is remembered.
 */
package Milebex.utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

public class SeparatorComboBoxListener implements ActionListener {
	  private JComboBox comboBox;

	  private Object currentItem;

	  public SeparatorComboBoxListener(JComboBox comboBox) {
	    this.comboBox = comboBox;
	    // Selecting index 0 gives currentItem a value to restore; an empty box leaves it null.
	    if (comboBox.getItemCount() > 0) {
	    	comboBox.setSelectedIndex(0);
	    }
	    currentItem = comboBox.getSelectedItem();
	  }

	  @Override
	public void actionPerformed(ActionEvent e) {
	    if (comboBox.getSelectedItem() instanceof String 
	    		&& "SEPARATOR".equals((String) comboBox.getSelectedItem()))
	         comboBox.setSelectedItem(currentItem);
	    else
	      currentItem = comboBox.getSelectedItem();
	  }
}
