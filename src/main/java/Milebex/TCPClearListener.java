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
   * The Dump button writes the console text to a file.
   */
  public void actionPerformed(ActionEvent ae)
  {
    TCPCommandConsole.dumpConsoleToFile(console);
  }
} // end of TCPClearListener
