/*
 * Forwards each item-state event it receives to the AdvancedLaunchDialog's
 * channelComboBoxItemStateChanged handler, and holds no state beyond that dialog reference.
 */
package Milebex.launch;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AdvancedLaunchItemListener implements ItemListener
{
	private AdvancedLaunchDialog dialog;

	AdvancedLaunchItemListener(AdvancedLaunchDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
   public final void itemStateChanged(ItemEvent event)
	{
		dialog.channelComboBoxItemStateChanged(event);
	}
}
