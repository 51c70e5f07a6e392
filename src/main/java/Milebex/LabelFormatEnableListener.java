package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the series-related label controls enabled only while the attach-to-series box is selected.
 * These are the show-value box, the series combo and the four direction buttons. The state is
 * applied again on every action.
 */
final class LabelFormatEnableListener
implements ActionListener {
private LabelFormatDialog parent;

LabelFormatEnableListener(LabelFormatDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            // Each control reads the box state afresh, so all six follow its current value.
            parent.showValueBox.setEnabled(parent.attachToSeriesBox.isSelected());
            parent.seriesCombo.setEnabled(parent.attachToSeriesBox.isSelected());
            parent.neButton.setEnabled(parent.attachToSeriesBox.isSelected());
            parent.nwButton.setEnabled(parent.attachToSeriesBox.isSelected());
            parent.swButton.setEnabled(parent.attachToSeriesBox.isSelected());
            parent.seButton.setEnabled(parent.attachToSeriesBox.isSelected());
    }
}
