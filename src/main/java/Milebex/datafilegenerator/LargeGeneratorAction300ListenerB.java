package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Second listener that runs the same code as option 300
 */
final class LargeGeneratorAction300ListenerB implements ActionListener {

  /** reference to LargeDatafileGenerator**/
  private LargeDatafileGenerator datafileGenerator;

  /**
   * constructor
   * @param in LargeDatafileGenerator
   */
  LargeGeneratorAction300ListenerB(final LargeDatafileGenerator in) {
    // A separate instance lets a second control edit a channel without sharing a listener
    // object.
    datafileGenerator = in;
  }

  /**
   * when ActionEvent occurs, calls actionPerformed300(e)
   * @param e ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Same handler as the first edit listener, so both controls behave identically.
    LargeDatafileGenerator.editChannelPressed(datafileGenerator, e);
  }
}
