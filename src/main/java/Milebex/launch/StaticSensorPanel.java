package Milebex.launch;

import RalreVan.OExternalSensor;

import java.awt.BorderLayout;

import javax.swing.JLabel;

/**
 * Settings panel of a channel with nothing to choose (an internal channel, the battery): it only
 * shows the sensor's description.
 */
public class StaticSensorPanel extends SensorSettingsPanel
{
	/**
	 * Only stored and handed back; nothing here shows it, so the label text and the sensor are set
	 * apart.
	 */
	private OExternalSensor selectedSensor;
	private JLabel descriptionLabel = new JLabel();

	public StaticSensorPanel()
	{
		// Not opaque, so the parent's background shows around the description label.
		setOpaque(false);
		setLayout(new BorderLayout());
		add(descriptionLabel, BorderLayout.WEST);
	}

	public void setDescription(String description)
	{
		descriptionLabel.setText(description);
	}

	@Override
	public String getStaticDescription()
	{
		return descriptionLabel.getText();
	}

	@Override
	public OExternalSensor getSelectedSensor()
	{
		return selectedSensor;
	}

	@Override
	public void setSelectedSensor(OExternalSensor sensor)
	{
		selectedSensor = sensor;
	}
}
