/*
 * Describes OTitledPanel to JavaBeans tools such as GUI builders. It marks the panel as a
 * container whose children go through getContentPane, exposes four properties, and merges in the
 * superclass's bean information so inherited properties stay available.
 */
package Milebex.utilities;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for OTitledPanel.
 */
public class OTitledPanelBeanInfo
	extends SimpleBeanInfo
{
	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(
				OTitledPanel.class);
		// Tells builders to add dropped children to the content pane rather than to the panel
		// itself.
		bd.setValue("containerDelegate", "getContentPane");
		bd.setValue("isContainer", Boolean.TRUE);
		return bd;
	}
	
	public PropertyDescriptor[] getPropertyDescriptors() 
	{
		try {
			PropertyDescriptor	pd1;
			pd1	= new PropertyDescriptor("contentPane", 
					OTitledPanel.class);
			// Hidden so designers cannot edit the content container directly.
			pd1.setHidden(true);
			PropertyDescriptor	pd2;
			// The title, through getTitleText/setTitleText; shown, as a designer sets it there.
			pd2	= new PropertyDescriptor("titleText", 
					OTitledPanel.class);
			pd2.setHidden(false);
			PropertyDescriptor	pd3;
			pd3 = new PropertyDescriptor("useCheckbox", 
					OTitledPanel.class);
			pd3.setPreferred(true);
			// The display names differ from the property names, but code still uses useCheckbox
			// and checkboxSelected.
			pd3.setDisplayName("titleIsCheckBox");
			pd3.setShortDescription("Set this to true if the title of your panel should be a checkbox.");
			PropertyDescriptor	pd4;
			pd4	= new PropertyDescriptor("checkboxSelected", 
					OTitledPanel.class);
			pd4.setDisplayName("contentEnabled");
			pd4.setShortDescription("Set this to true if your title is a checkbox, and it should be checked.");
			PropertyDescriptor rv[] = { 
					pd1, pd2, pd3, pd4 
				};
			return rv;
		}
		catch (IntrospectionException ex) {
			ex.printStackTrace();
			// A null result makes the Introspector fall back to reflection over the class's
			// getters and setters.
			return null;
		}
	}

	/**
    * Name the parent's BeanInfo class.
    */
	public BeanInfo[] getAdditionalBeanInfo() {
		Class superclass = null;
		try 
		{
			superclass = OTitledPanel.class.getSuperclass();
			BeanInfo superclassBeanInfo = Introspector.getBeanInfo(superclass);
			BeanInfo[] rv = { superclassBeanInfo };
			return rv;
		}
		catch (IntrospectionException ex)
		{
			return null;
		}
	}
}
