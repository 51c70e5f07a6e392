/*
 * Describes AlarmsPanelSettings to JavaBeans tools such as GUI builders. It marks the panel as a
 * container and exposes three properties: a hidden titleText, a preferred showHysteresisPanel and
 * a showModePanel. It merges in the superclass's bean info, so inherited properties still appear.
 * Each PropertyDescriptor looks up its getter and setter by name, so renaming those methods raises
 * IntrospectionException, and the descriptor array becomes null.
 */
package Milebex.alarms;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AlarmsPanelSettingsBeanInfo extends SimpleBeanInfo
{
    @Override
    public BeanDescriptor getBeanDescriptor()
    {
        BeanDescriptor retDescriptor = new BeanDescriptor(AlarmsPanelSettings.class);
        // The "isContainer" attribute tells builder tools that other components may be dropped
        // into this panel.
        retDescriptor.setValue("isContainer", Boolean.TRUE);
        return retDescriptor;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // The panel has no getTitle or setTitle (only get/setTitleText), so the title is
            // described through the "titleText" property.
            PropertyDescriptor title = new PropertyDescriptor("titleText", AlarmsPanelSettings.class);
            title.setHidden(true);
            // Bound to isShowHysteresisPanel and setShowHysteresisPanel; setPreferred marks it for
            // prominent display in a builder's property sheet.
            PropertyDescriptor preferredSizeProp = new PropertyDescriptor("showHysteresisPanel",
                    AlarmsPanelSettings.class);
            preferredSizeProp.setPreferred(true);
            preferredSizeProp.setDisplayName("showHysteresis");
            preferredSizeProp
                    .setShortDescription("Set this to true if you want to show controls for hysteresis.");
            PropertyDescriptor showModePanel = new PropertyDescriptor("showModePanel",
                    AlarmsPanelSettings.class);
            // Not marked preferred, so builders may list it among the expert or secondary
            // properties.
            showModePanel.setPreferred(false);
            showModePanel.setDisplayName("showModePanel");
            showModePanel
                    .setShortDescription("Set this to true if you want to show controls for Sensor Alarm Mode.");
            return new PropertyDescriptor[]
            { title, preferredSizeProp, showModePanel };
        }
        catch (IntrospectionException ex)
        {
            ex.printStackTrace();
        }
        // A null array tells the Introspector to work out properties by automatic analysis
        // instead.
        return null;
    }

    @Override
    public BeanInfo[] getAdditionalBeanInfo()
    {
        try
        {
            // The superclass is JPanel, so all its inherited bean properties are merged with the
            // ones declared above.
            return new BeanInfo[]
            { Introspector.getBeanInfo(AlarmsPanelSettings.class.getSuperclass()) };
        }
        catch (IntrospectionException ex)
        {}
        return null;
    }
}
