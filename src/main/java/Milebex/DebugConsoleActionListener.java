package Milebex;

/**
 * An adapter class designed to be added to any button
 * on a DebugConsole to turn USB traffic logging on or off
 * @see DebugConsole
 * @see DebugConsole#updateUsbLogging(DebugConsole)
 */
final class DebugConsoleActionListener implements java.awt.event.ActionListener
{
  private DebugConsole console = null;

  /** Construct an instance of the ActionListener with a reference to the specified DebugConsole */
  DebugConsoleActionListener( DebugConsole c )
  {
    console = c;
  }

  /** Indicate to the DebugConsole that the attached button was pressed */
  public final void actionPerformed( java.awt.event.ActionEvent e )
  {
    // A console passed in as null makes this throw a NullPointerException on each button press.
    DebugConsole.updateUsbLogging(console);
  }
}
