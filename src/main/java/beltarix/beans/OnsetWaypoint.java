package beltarix.beans;

import javax.swing.JComponent;

import org.jdesktop.swingx.mapviewer.DefaultWaypoint;

import com.onset.cosmos.persistence.pojos.Element;

/**
 * A device on the floor-plan map: its position, the device, and the button that stands for it on
 * the map.
 */
public class OnsetWaypoint extends DefaultWaypoint
{
	/**
	 * The element can be replaced through setElement, but the component is fixed at construction.
	 */
	private Element		m_element;

	private JComponent	m_component;

	public OnsetWaypoint(double latitude, double longitude, Element element, JComponent component)
	{
		// The position goes to DefaultWaypoint as latitude first, then longitude.
		super(latitude, longitude);
		m_element = element;
		m_component = component;
	}

	public Element getElement()
	{
		return m_element;
	}

	public void setElement(Element element)
	{
		m_element = element;
	}

	public JComponent getComponent()
	{
		return m_component;
	}
}
