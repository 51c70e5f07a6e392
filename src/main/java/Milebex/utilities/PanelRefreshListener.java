/*
 * Forwards each "value" property change to LoggingIntervalPanel.onMinutesChanged for the panel
 * given at construction, ignoring other property names.
 */
package Milebex.utilities;

final class PanelRefreshListener implements java.beans.PropertyChangeListener
{
	private LoggingIntervalPanel panel;


	PanelRefreshListener(LoggingIntervalPanel panel)
	{
		super();
		this.panel = panel;
	}


	public final void propertyChange(final java.beans.PropertyChangeEvent event)
	{
		if(event.getPropertyName().equals("value"))
		{
			LoggingIntervalPanel.onMinutesChanged(this.panel);
		}
	}
}
