package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the console's open button.
 */
final class ConsoleOpenListener implements ActionListener 
{ 
  private OSERCommandConsole console;
  ConsoleOpenListener(OSERCommandConsole console)
  {
    this.console = console;
  }

  /**
   * Passes the open button event on to the console's handler.
   */
  public void actionPerformed(ActionEvent e) 
  {
    console.jButtonOpenActionPerformed(e);
  } 
} // end of ConsoleOpenListener
