package com.quasavik.component.date.swing.plaf.basic;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A {@code MouseListener} that deactivates the {@code DateEditorBinding}
 * when the mouse is pressed.
 */
final class PressResetListener extends MouseAdapter {
  private final DateEditorBinding pickerUI;

  PressResetListener(DateEditorBinding pickerUI) {
    this.pickerUI = pickerUI;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    // A press with any mouse button deactivates the binding.
    DateEditorBinding.setActive(pickerUI, false);
  }
}
