package Milebex;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * This is a KeyListener, not an ActionListener.  When the enter key is pressed,
 * we send the command over to the server.
 */
final class TCPEnterKeyListener implements KeyListener 
{
  private TCPCommandConsole console; // Enclosing-this reference
  
  TCPEnterKeyListener(TCPCommandConsole console)
  {
    this.console = console;
  }
  /**
   * Enter, checked through its key character, sends the command just as the Send button does.
   */
  public void keyPressed(KeyEvent e)
  {
    if(e.getKeyChar() == KeyEvent.VK_ENTER) console.jButtonSendActionPerformed();
  }
  public void keyReleased(KeyEvent e)
  {
  }
  public void keyTyped(KeyEvent e)
  {
  }
} // end of TCPEnterKeyListener
