package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Second listener that runs the same code as option 400
 */
final class LargeGeneratorAction400ListenerB implements ActionListener {
  /** reference to LargeDatafileGenerator**/
  private LargeDatafileGenerator datafileGenerator;

  /**
   * constructor
   * @param in LargeDatafileGenerator
   */
  LargeGeneratorAction400ListenerB(final LargeDatafileGenerator in) {
    // A separate instance lets a second control change a channel type without sharing a listener
    // object.
    datafileGenerator = in;
  }

  /**
   * when ActionEvent happens, calls actionPerformed400(e)
   * @param e ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Same handler as the first channel type listener, so both controls behave identically.
    LargeDatafileGenerator.channelTypeChanged(datafileGenerator, e);
  }
}
