package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* Action listener for HWSConfiguratorDialog's MeasurementType chooser;
 * shows the native unit for the selected measurement type.
 */

final class HWSUnitChangeListener implements ActionListener {

    private HWSConfiguratorDialog hcd;

    /**
     * Keeps the configurator whose unit label follows the combo box.
     */
    HWSUnitChangeListener(HWSConfiguratorDialog d) {
        hcd = d;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Combo index must be in range of the unit options array; index -1 or a shorter array
        // throws.
        hcd.nativeUnitLabel.setText(hcd.channel.getNativeUnitOptions()[hcd.measurementTypeCombo.getSelectedIndex()]);
    }
}
