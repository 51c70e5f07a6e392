package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener.
 */
final class TCPClearListener implements ActionListener
{
  private TCPCommandConsole console; // Enclosing-this reference
  
  TCPClearListener(TCPCommandConsole console)
  {
    this.console = console;
  }
  /**
   * The Clear button empties the console.
   */
  public void actionPerformed(ActionEvent ae)
  {
    console.jButtonClearActionPerformed();
  }
} // end of TCPClearListener
