package com.quasavik.component.date.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class JDateComponent$DateAction extends AbstractAction {
  /**
   * Returns the date component (if any) which fired the current event.
   *
   * @param event the action event
   * @return The dateComponent value
   */
  protected final JDateComponent getDateComponent(ActionEvent event) {
    // This yields null for a null event or for a source that is not a JDateComponent. Every action
    // then returns without doing anything.
    if ((event != null) && (event.getSource() instanceof JDateComponent)) {
      return (JDateComponent) event.getSource();
    }
    return null;
  }
}
