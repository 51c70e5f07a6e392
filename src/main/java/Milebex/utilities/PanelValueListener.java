/*
 * Forwards each "value" property change to LoggingIntervalPanel.onFastSecondsChanged for the panel
 * given at construction, ignoring other property names.
 */
package Milebex.utilities;

final class PanelValueListener implements java.beans.PropertyChangeListener
{
	private LoggingIntervalPanel panel;


	PanelValueListener(LoggingIntervalPanel panel)
	{
		super();
		this.panel = panel;
	}


	public final void propertyChange(final java.beans.PropertyChangeEvent event)
	{
		if (event.getPropertyName().equals("value"))
		{
			LoggingIntervalPanel.onFastSecondsChanged(this.panel);
		}
	}
}
