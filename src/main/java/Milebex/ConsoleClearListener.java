package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener for the console's clear button.
 */
final class ConsoleClearListener implements ActionListener 
{ 
  private OSERCommandConsole console; // Enclosing-this reference
  ConsoleClearListener(OSERCommandConsole console)
  {
    this.console = console;
  }
  /**
   * Passes the clear button event on to the console's handler.
   */
  public final void actionPerformed(ActionEvent e) 
  {       
    console.jButtonClearActionPerformed(e);
  }
} // end of ConsoleClearListener
