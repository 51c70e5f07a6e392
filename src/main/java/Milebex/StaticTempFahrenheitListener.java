/*
 * Relays each Fahrenheit button action with its event to StaticTempDialog's
 * jrbFahrActionPerformed. The dialog reference is fixed at construction.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for StaticTempDialog's Fahrenheit button
 */

final class StaticTempFahrenheitListener implements ActionListener {

    private StaticTempDialog d;

    StaticTempFahrenheitListener(StaticTempDialog staticTempDialog) {
        d = staticTempDialog;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        d.jrbFahrActionPerformed(evt);
    }
}
