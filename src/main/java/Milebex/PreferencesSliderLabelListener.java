/*
 * Change listener that keeps msLabel in step with msSlider. On every slider change it puts the
 * slider's current integer value into the bundle's "0.ms" message pattern.
 */
package Milebex;

import java.text.MessageFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PreferencesSliderLabelListener implements ChangeListener
{
    private PreferencesDialog owner;

    PreferencesSliderLabelListener(PreferencesDialog owner)
    {
        this.owner = owner;
    }

    public final void stateChanged(ChangeEvent e)
    {
        owner.msLabel.setText(MessageFormat.format(
            PreferencesDialog.preferencesBundle.getString("0.ms"),
            new Integer(owner.msSlider.getValue())));
    }
}
