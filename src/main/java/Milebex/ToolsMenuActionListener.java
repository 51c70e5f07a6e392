/*
 * Passes each action event unchanged to the frame's jMenuToolsActionPerformed, which does all the
 * work; the listener holds only the frame.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Tools menu item handling is pretty straightforward.
 * 
 */
final class ToolsMenuActionListener implements ActionListener {

  private MilebexFrame frame;

  ToolsMenuActionListener(MilebexFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    frame.jMenuToolsActionPerformed(e);
  }
}
