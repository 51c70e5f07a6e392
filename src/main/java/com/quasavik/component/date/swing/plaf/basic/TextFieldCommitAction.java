/*
 * Installed as the date text field's action, it forwards each firing, such as Enter, to the
 * binding's commitEdit.
 */
package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TextFieldCommitAction extends AbstractAction {
   private final DateEditorBinding owner;

   TextFieldCommitAction(DateEditorBinding owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      owner.commitEdit();
   }
}
