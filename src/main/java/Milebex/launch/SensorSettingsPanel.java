package Milebex.launch;

import RalreVan.OExternalSensor;

import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Base settings panel with no-op hooks; subclasses override the ones their sensor type needs.
 */
public class SensorSettingsPanel extends JPanel
{
	protected static ResourceBundle launchBundle = ResourceBundle.getBundle("Milebex/Launch");

    //this is a hook for subclasses to specify a header for the panel
    public boolean hasHeader()
    {
        return false;
    }

	public void setDefaultFocus()
	{
	}

	public void validateForm()
	{
	}

	public OExternalSensor getSelectedSensor()
	{
		// Returns null here, which SensorPanel treats as no sensor selected.
		return null;
	}

	//select the given sensor, does nothing in this base class
	public void setSelectedSensor(OExternalSensor sensorType)
	{
	}

	public AdvancedSensorDetails getSensorDetails()
	{
		return null;
	}

	public void setSettingsEnabled(boolean b)
	{
	}

	/**
	 * @return the current text description of the settings panel
	 */
	public String getStaticDescription()
	{
		return null;
	}
	
	@Override
	public String toString()
	{
		// Includes the static description, shown as "null" when a subclass does not provide one.
		return getClass().getName() + "[" + getStaticDescription() + "]";
	}
}
