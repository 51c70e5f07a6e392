/*
 * Forwards each "value" property change to LoggingIntervalPanel.onSecondsChanged for the panel
 * given at construction, ignoring other property names.
 */
package Milebex.utilities;

final class PanelUpdateListener implements java.beans.PropertyChangeListener
{
	private LoggingIntervalPanel panel;


	PanelUpdateListener(LoggingIntervalPanel panel)
	{
		super();
		this.panel = panel;
	}


	public final void propertyChange(final java.beans.PropertyChangeEvent event)
	{
		if (event.getPropertyName().equals("value"))
		{
			LoggingIntervalPanel.onSecondsChanged(this.panel);
		}
	}
}
