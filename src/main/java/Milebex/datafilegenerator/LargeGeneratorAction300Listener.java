package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to select option 300
 */
final class LargeGeneratorAction300Listener implements ActionListener {
  /** reference to LargeDatafileGenerator**/
  private LargeDatafileGenerator datafileGenerator;

  /**
   * constructor
   * @param in LargeDatafileGenerator
   */
  LargeGeneratorAction300Listener(final LargeDatafileGenerator in) {
    // Only the reference is stored; editing lives entirely in the generator.
    datafileGenerator = in;
  }

  /**
   * when ActionEvent happens, calls actionPerformed300(e)
   * @param e ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Every press runs the handler again, so repeated selection must be harmless in the generator.
    LargeDatafileGenerator.editChannelPressed(datafileGenerator, e);
  }
}
