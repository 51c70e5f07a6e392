/*
 * Lets keys pressed in the month view trigger the combo box's actions, since each proxy wraps one
 * combo box action key. When it fires, it looks up that key's current action in the combo box and
 * runs it, after first syncing the month view's selection if the popup is about to close.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComboBox;

class PickerActionProxy extends AbstractAction {

    private JComboBox comboBox;
    private Object actionKey;
    private final AbstractDatePickerUI owner;

    public PickerActionProxy(AbstractDatePickerUI ui, JComboBox box, Object key) {
        super();
        owner = ui;
        comboBox = box;
        actionKey = key;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent
     * )
     */
    public void actionPerformed(ActionEvent e) {
        // The action is looked up on each call rather than kept from construction, so a later
        // change to the combo box's action map takes effect.
        ActionMap actionMap = comboBox.getActionMap();
        Action action = actionMap.get(actionKey);
        /*
         * Before the popup is hidden, copy the picker's selected dates
         * into the month view.
         */
        if ("hidePopup".equals(actionKey)) {
            owner.monthView.getDateSelectionModel().setSelectedDates(
                    owner.datePicker.getDateSelectionModel()
                            .getSelectedDates());
        }
        // Recreating the event makes the combo box its source instead of the month view.
        action.actionPerformed(new ActionEvent(comboBox, e.getID(), e
                .getActionCommand()));
    }
}
