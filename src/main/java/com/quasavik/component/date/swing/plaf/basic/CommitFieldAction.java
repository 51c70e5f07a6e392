package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Commits the edits made in a date field.
 */
public class CommitFieldAction extends AbstractAction {

   private final DateEditorBinding owner;

   /**
    * Creates a new commit-edit action.
    * 
    * @param owner
    *           the binding that owns this action
    */
   protected CommitFieldAction(DateEditorBinding owner) {
      this.owner = owner;
   }

   /**
    * Invoked when the commit-edit action is triggered.
    * 
    * @param e the event that triggered this action
    */
   public void actionPerformed(ActionEvent e) {
      // Delegates to the binding, which commits and then updates the display.
      owner.commitEdit();
   }
}
