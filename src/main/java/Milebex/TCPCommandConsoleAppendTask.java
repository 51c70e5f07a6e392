package Milebex;

/**
 * Appends text to the console output area and scrolls to its end.
 */
final class TCPCommandConsoleAppendTask implements Runnable
{
  private TCPCommandConsole console; // Enclosing-this reference
  private String text;
  
  TCPCommandConsoleAppendTask(TCPCommandConsole console, String text)
  {
    this.console= console;
    // The text is appended verbatim, and no line break is added here.
    this.text = text;
  }
  /**
   * Appends the text and moves the caret to the end, so the area scrolls to the newest output.
   */
  public final void run()
  {
    console.outputArea.append(text); // new output
    console.outputArea.setCaretPosition(console.outputArea.getDocument().getLength()); // send us to the end
  } 
}
