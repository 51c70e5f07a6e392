/*
 * Change listener that passes each slider change event to the owning panel's oSliderStateChanged,
 * so the panel does the work.
 */
package Milebex;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OSliderChangeListener implements ChangeListener
{
    private OSliderPanel owner;

    OSliderChangeListener(OSliderPanel owner)
    {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent e)
    {
        owner.oSliderStateChanged(e);
    }
}
