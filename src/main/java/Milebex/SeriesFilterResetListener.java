/*
 * Calls acceptSettings on the series filter dialog for every action; nothing from the event is
 * passed on.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SeriesFilterResetListener
implements ActionListener {
private SeriesFilterDialog parent;

SeriesFilterResetListener(SeriesFilterDialog parent){
        this.parent = parent;    
}

    public final void actionPerformed(ActionEvent action) {
            parent.acceptSettings();
    }
}
