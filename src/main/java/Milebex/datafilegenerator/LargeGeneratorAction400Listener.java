package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to select option 400
 */
final class LargeGeneratorAction400Listener implements ActionListener {
  /** reference to LargeDatafileGenerator**/
  private LargeDatafileGenerator datafileGenerator;

  /**
   * constructor
   * @param in LargeDatafileGenerator
   */
  LargeGeneratorAction400Listener(final LargeDatafileGenerator in) {
    // Only the reference is stored; the channel type choice lives entirely in the generator.
    datafileGenerator = in;
  }

  /**
   * when ActionEvent happens, calls actionPerformed400(e)
   * @param e  ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Every press runs the handler again, so repeated selection must be harmless in the generator.
    LargeDatafileGenerator.channelTypeChanged(datafileGenerator, e);
  }
}
