package Milebex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

import org.junit.Test;

/**
 * A GUI builder that asks for the titled panel's properties gets the panel's own descriptors: the
 * content pane hidden, the title text to set, and the check box properties under their names; a
 * content pane it sets is the one the panel shows.
 */
public class OTitledPanelBeanInfoTest
{
	@Test
	public void builderGetsThePanelsDescriptors() throws Exception
	{
		Map<String, PropertyDescriptor> properties = new HashMap<String, PropertyDescriptor>();
		for (PropertyDescriptor descriptor : Introspector.getBeanInfo(OTitledPanel.class).getPropertyDescriptors())
		{
			properties.put(descriptor.getName(), descriptor);
		}
		assertTrue(properties.get("contentPane").isHidden());
		assertFalse(properties.get("titleText").isHidden());
		assertEquals("titleIsCheckBox", properties.get("useCheckbox").getDisplayName());
		assertEquals("contentEnabled", properties.get("checkboxSelected").getDisplayName());
	}

	@Test
	public void aNewContentPaneIsTheOneShown()
	{
		OTitledPanel panel = new OTitledPanel();
		JPanel content = new JPanel();
		panel.setContentPane(content);
		assertSame(panel, content.getParent());
		assertEquals(2, panel.getComponentCount());
	}

	@Test
	public void titleIsCheckBoxKeepsTheTitle()
	{
		OTitledPanel panel = new OTitledPanel(new JPanel(), "Battery", false, true);
		panel.setUseCheckbox(true);
		assertEquals("Battery", panel.getCheckBox().getText());
	}
}
