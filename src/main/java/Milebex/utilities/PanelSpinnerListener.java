/*
 * Forwards each "value" property change to LoggingIntervalPanel.onHoursChanged for the panel given
 * at construction, ignoring other property names.
 */
package Milebex.utilities;

final class PanelSpinnerListener implements java.beans.PropertyChangeListener
{
	private LoggingIntervalPanel panel;


	PanelSpinnerListener(LoggingIntervalPanel panel)
	{
		super();
		this.panel = panel;
	}


	public final void propertyChange(final java.beans.PropertyChangeEvent event)
	{
		if (event.getPropertyName().equals("value"))
		{
			LoggingIntervalPanel.onHoursChanged(this.panel);
		}
	}
}
