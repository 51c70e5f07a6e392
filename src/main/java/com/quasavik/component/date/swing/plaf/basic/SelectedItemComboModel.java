/*
 * Combo box model whose list has exactly one entry, the current selection (null at first); each
 * setSelectedItem notifies listeners of a change at index 0.
 */
package com.quasavik.component.date.swing.plaf.basic;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

class SelectedItemComboModel extends AbstractListModel
	implements
ComboBoxModel {

    private Object selected;

    public SelectedItemComboModel() {
	this.selected = null;
    }

    public void setSelectedItem(Object item) {
	this.selected = item;
	this.fireContentsChanged(this, 0, 0);
    }

    public Object getSelectedItem() {
	return selected;
    }

    public int getSize() {
	return 1;
    }

    public Object getElementAt(int index) {
	return selected;
    }

}
