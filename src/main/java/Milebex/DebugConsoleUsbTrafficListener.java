package Milebex;

/**
 * An adapter class added to the USB traffic check box
 * of a DebugConsole to call its updateUsbLogging method
 * @see DebugConsole
 */
final class DebugConsoleUsbTrafficListener implements java.awt.event.ActionListener
{
  /**
   * The null initializer is always overwritten in the constructor, so the field holds whatever
   * console was passed.
   */
  private DebugConsole console = null;

  /** Construct an instance of the ActionListener with a reference to the specified DebugConsole */
  DebugConsoleUsbTrafficListener( DebugConsole c )
  {
    console = c;
  }

  /** Indicate to the DebugConsole that the check box was toggled */
  public final void actionPerformed( java.awt.event.ActionEvent e )
  {
    // A console passed in as null makes this throw a NullPointerException on each button press.
    DebugConsole.updateUsbLogging(console);
  }
}
