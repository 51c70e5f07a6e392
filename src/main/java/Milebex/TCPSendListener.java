package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * An action listener.
 */
final class TCPSendListener implements ActionListener
{
  private TCPCommandConsole console; // Enclosing-this reference
  
  TCPSendListener(TCPCommandConsole console)
  {
    this.console = console;
  }
  /**
   * The Send button sends the console's current command.
   */
  public void actionPerformed(ActionEvent ae)
  {
    console.jButtonSendActionPerformed();
  } // end of actionPerformed method
} // end of TCPSendListener
