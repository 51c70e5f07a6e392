/*
 * On each timer tick, shows the current time in the dialog's label, formatted with its timeFormat
 * and followed by a time zone ID, then calls the dialog's clockTicked.
 */
package Milebex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

final class LaunchClockTickListener implements ActionListener
{
	private LaunchDialog owner;
	LaunchClockTickListener( LaunchDialog owner )
		{ this.owner = owner; }

	public final void actionPerformed(ActionEvent e)
	{
		Calendar now = Calendar.getInstance();

		// Uses a single Calendar snapshot for both the time text and the time zone suffix.
		String Label = owner.timeFormat.format(now.getTime());
		Label += OSwingUtilities.getCustomTimeZoneID(now);

		owner.currentTimeLabel.setText(Label);

		owner.clockTicked();
	}
}
