package Milebex.datafilegenerator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Used to select option 600
 */
final class LargeGeneratorAction600Listener implements ActionListener {
  /** reference to LargeDatafileGenerator**/
  private LargeDatafileGenerator datafileGenerator;

  /**
   * constructor
   * @param in LargeDatafileGenerator
   */
  LargeGeneratorAction600Listener(final LargeDatafileGenerator in) {
    // Only the reference is stored; the channel 3 switch lives entirely in the generator.
    datafileGenerator = in;
  }

  /**
   * when ActionEvent happens, calls actionPerformed600(e)
   * @param e  ActionEvent
   */
  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Every press runs the handler again, so repeated selection must be harmless in the generator.
    LargeDatafileGenerator.channel3EnableChanged(datafileGenerator, e);
  }
}
