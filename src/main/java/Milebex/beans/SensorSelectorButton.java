/*
 * A button that opens a popup menu of the sensors for one sensor type, grouped into one submenu
 * per display type, and keeps the sensor the user picks. The sensor list is fetched in
 * setSensorType and must exist before populateMenu builds the menu, so each constructor sets it
 * before initialize. A sensor with a selectable range gets its own submenu holding one cloned
 * sensor per range. Picking a menu item stores that sensor, relabels the button and fires a
 * "sensorSelected" property change to listeners. The button's size is fixed to the width of the
 * longest label the list can produce.
 */
package Milebex.beans;

import Milebex.Milebex;

import RalreVan.OExternalSensor;
import RalreVan.OLogger;
import RalreVan.OSelectableRange;
import RalreVan.OnsetSystem;

import interfaces.SensorListInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Image;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class SensorSelectorButton extends JButton implements Serializable
{
	protected static ResourceBundle resourceBundle = ResourceBundle.getBundle("Milebex/beans/BeansBundle");
	/**
	 * Rebuilt by populateMenu and shown below the button by showPopupMenu.
	 */
	JPopupMenu popupMenu = new JPopupMenu();	
	/**
	 * Null until a menu item or setSelectedSensor supplies a sensor; showPopupMenu then marks no
	 * item.
	 */
	OExternalSensor selectedSensor = null;

	/**
	 * Stays null when no sensor type has been set, and populateMenu and getPreferredSize check for
	 * that.
	 */
	private OExternalSensor[] sensorList = null;	
	private OExternalSensor.SENSOR_TYPE sensorType;
	private boolean filterByThermocouple = false;
	private OLogger.THERMOCOUPLE_TYPES[] thermocoupleTypes;

	static Logger logger = Logger.getLogger(SensorSelectorButton.class);
	/**
	 * Carries only events for selectionPropertyName, which is the single name the add and remove
	 * methods register under.
	 */
	final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
	static String selectionPropertyName = "sensorSelected";

	/**
	 * creates the button without a sensor type
	 * 
	 */
	public SensorSelectorButton()
	{
		initialize();
	}
	
	/**
	 * sets the sensor list based on sensorType
	 * 
	 * @param sensorType
	 */
	public SensorSelectorButton(OExternalSensor.SENSOR_TYPE sensorType)
	{
		setSensorType(sensorType);
		initialize();
	}
	
	/**
	 * 
	 * Creates a sensor selector button that can display only the
	 * sensors matching the given thermocouple types.
	 * 
	 * @param sensorType
	 * @param filterByThermocouple
	 * @param thermocoupleTypes
	 */
	public SensorSelectorButton(OExternalSensor.SENSOR_TYPE sensorType,
							boolean filterByThermocouple, 
						    OLogger.THERMOCOUPLE_TYPES[] thermocoupleTypes)
	{
		// The filter fields must be set before setSensorType, because it reads them to decide
		// which sensors to keep.
		this.filterByThermocouple = filterByThermocouple;
		this.thermocoupleTypes = thermocoupleTypes;
		setSensorType(sensorType);		 
		initialize();
	}

	private void initialize()
	{
        setText(resourceBundle.getString("sensor.type.not.selected"));
        setToolTipText(resourceBundle.getString("press.button.to.select.sensor.type"));
        setHorizontalTextPosition(SwingConstants.LEADING);
        // selectedSensor is still null here, so this always yields the placeholder icon.
        setIcon(getIconOrPlaceholder(selectedSensor));
        setBackground(null);
	    populateMenu();          
	    // A button press goes through this listener to showPopupMenu.
	    addActionListener(new SensorSelectorButtonActionListener(this));
	}

	public void populateMenu() 
	{
		// The menu is cleared first, so calling this again after setSensorType leaves no stale
		// entries.
		popupMenu.removeAll();
		// no sensor type set yet, nothing to list
		if (sensorList == null)
			return;
		OExternalSensor[] sensors = sensorList;
		
		// Collects each distinct display type once by linear search, so three sensors of types B,
		// A, B give the list [B, A], which the sort turns into [A, B].
		ArrayList<String> types = new ArrayList<String>();
		for (OExternalSensor s : sensors)
		{
			String type = s.getDisplayTypeFromBundle();
			boolean found = false;
			for (String t : types)
				if (t.equals(type))
				{
					found = true;
					break;
				}
			
			if (!found)
				types.add(type);
		}
		
		Collections.sort(types);
		Object[] typeNames = types.toArray();
		ArrayList<JMenu> typeMenus = new ArrayList<JMenu>();
			
		for (Object typeName : typeNames)
		{
			JMenu menuItem = new JMenu((String)typeName);			
			popupMenu.add(menuItem);
			typeMenus.add(menuItem);
		}
		
		// Type names are unique, so each sensor matches exactly one type menu, the one whose text
		// equals its display type.
		for (OExternalSensor sensor : sensorList)
		{
	        for (JMenu typeMenu : typeMenus)
	        {
	        	if (typeMenu.getText().equals(sensor.getDisplayTypeFromBundle()))
	        	{
	        		ImageIcon sensorIcon = getSensorIcon(sensor);
	        		OSelectableRange sr = sensor.getSelectableRange();
	        		// A sensor without a selectable range becomes a single checkable item labelled
	        		// with its name.
	        		if (sr == null)	        		 
	        		{
	        			SensorMenuItem item = new SensorMenuItem(sensor, sensor.getNameFromBundle());
	        			if (sensorIcon != null)
	        			{
	        				if (OnsetSystem.isMacintosh())
	        					item.setHorizontalTextPosition(SwingConstants.LEADING);
	        				
	        				item.setIcon(sensorIcon);
	        			}
	        			typeMenu.add(item);
	        		}
	        		else
	        		{	   
	        			// for selectable range items create menu for each range
	        			JMenu menu = new JMenu (sensor.getNameFromBundle());
	        			if (sensorIcon != null)
	        			{	        				
	        				if (OnsetSystem.isMacintosh())
	        					menu.setHorizontalTextPosition(SwingConstants.LEADING);

	        				menu.setIcon(sensorIcon);
	        			}

	        			typeMenu.add(menu);
	        			// Each range index ii gets its own clone, so a sensor with three ranges
	        			// yields three items whose sensors have range selections 0, 1 and 2.
	        			for (int ii=0; ii<sr.getRange().length; ii++)
	        			{
        					// clone the sensor for each range
    						OExternalSensor cloneSensor = (OExternalSensor)sensor.clone();
    						OSelectableRange csr = cloneSensor.getSelectableRange();
    						OSelectableRange displayRange = cloneSensor.getDisplayRange();
    						csr.setRangeSelection((byte)ii);
    						if (displayRange != null)
    						{
    							displayRange.setRangeSelection((byte)ii);
    							sensor.setDisplayRange(displayRange);
    						}
    						
    						sensor.setSelectableRange(csr);

    						String menuName;
        					// The label template depends on the range type: bi-directional ranges
        					// use the "range.0" text and the others use the "scaling.0" text, each
        					// filled with describeRange of the clone.
        					if (csr.getRangeType() == OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)
        						menuName =  MessageFormat.format(resourceBundle.getString("range.0"), describeRange(cloneSensor));
        					else
        						menuName = MessageFormat.format(resourceBundle.getString("scaling.0"), describeRange(cloneSensor));

	        				menu.add(new SensorMenuItem(cloneSensor, menuName));
	        				
	        			}
	        			
	        		}
	        	}
	        }
		}
	}
	
	/**
	 * When no sensor icon applies, a 1 by 16 image stands in, so the button always has an icon.
	 */
	private ImageIcon getIconOrPlaceholder(OExternalSensor s)
	{		
		ImageIcon icon  = getSensorIcon(s);
		if (icon == null)
		{
			Image img = getToolkit().getImage(this.getClass().getResource("/Processors/images/empty.png"));
			icon = new ImageIcon(img.getScaledInstance(1,16, Image.SCALE_SMOOTH));
		}
		return icon;
	}

	/**
	 * Returns null for a null sensor, in the lite version, or for a sensor that is not scalable.
	 * Otherwise analog sensors get a 16 by 16 image and all other types a 32 by 16 image.
	 */
	private ImageIcon getSensorIcon(OExternalSensor s)
	{
		ImageIcon icon = null;
        if (s != null && !Milebex.isLiteVersion())            
        {
            if (s.isScalable())
            {
                if (s.getChannelType().equals(OExternalSensor.SENSOR_TYPE.ANALOG_TYPE))
                {
                	Image img = getToolkit().getImage(this.getClass().getResource("/Processors/images/LinScaleCommon.png")); 
                	icon = new ImageIcon(img.getScaledInstance(16,16, Image.SCALE_SMOOTH));                	
                }
                else                
                {
                	Image img = getToolkit().getImage(this.getClass().getResource("/Processors/images/Power_and_Scaling.png")); 
                	icon = new ImageIcon(img.getScaledInstance(32,16, Image.SCALE_SMOOTH));
                }                

           }
        }		
		return icon;
	}
	
	/**
	 * Provides a description of the selected range.
	 * 
	 * @param sensor an <code>OExternalSensor</code> value
	 * @return a <code>String</code> value
	 */
	private static String describeRange(OExternalSensor sensor)
	{
		// The display range takes precedence over the selectable range. The method returns null
		// and logs an error when the sensor has neither.
		OSelectableRange rangeObj = sensor.getDisplayRange();
		if (rangeObj == null)
			rangeObj = sensor.getSelectableRange();

		String description = null;
		if (rangeObj != null)
		{
			// format the number of range for the decimal location
			double rangeVal = rangeObj.getRange()[rangeObj.getRangeSelection()];

			DecimalFormat el;
			// Whole values use "####" and show no decimals, so 5.0 prints as "5". Fractional
			// values use "0.0###" and keep one to four decimals, so 2.5 prints as "2.5" and 0.125
			// as "0.125".
			if ((rangeVal % 1.0) == 0)
				el = new DecimalFormat("####");
			else
				el = new DecimalFormat("0.0###");


			// bi-directional ranges show the low and the high value
			if (rangeObj.getRangeType() == OSelectableRange.RANGE_TYPE.BI_DIRECTIONAL)
			{
				// do the same as above for the low value
				double lowRangeVal = rangeObj.getLowRange()[rangeObj.getRangeSelection()]; 
				
				DecimalFormat lowEl;
				if ((lowRangeVal % 1.0) == 0)
					lowEl = new DecimalFormat("####");
				else
					lowEl = new DecimalFormat("0.0###");

				String to = resourceBundle.getString("to");
				// For a low of -10 and a high of 10 this gives "-10 to 10 " followed by the first
				// unit option, with "to" taken from the bundle.
				description = lowEl.format(lowRangeVal) + " " + to + " " + el.format(rangeVal) + " " + sensor.getMeasurementClass().getUnitOptions()[0];
			}

			else
			{
				String perPulse = resourceBundle.getString("per.pulse");
				// Other ranges read as a value per pulse, for example "5 " then the first unit
				// option and the bundle's per-pulse text.
				description = el.format(rangeVal) + " " + sensor.getMeasurementClass().getUnitOptions()[0] + " " +  perPulse;
			}
		}
		else
		{
			logger.error("Error, selectable range object is null");
		}
						
		return description;

	}	
	
	/**
	 * Gives the plain name when there is no selectable range, otherwise the name followed by the
	 * range description in parentheses.
	 */
	final String getSensorLabel(OExternalSensor sensor)
	{
		String label;
		if (sensor.getSelectableRange() == null)
			label = sensor.getNameFromBundle();
		else
			label = sensor.getNameFromBundle() + " (" + describeRange(sensor) + ")";
		return label;
	}
	
	/*
	 * 
	 * Override default preferred size so that
	 * you have the right button size for writing
	 * all of the names of the sensors.
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() 
	{
	    // Only the width is computed here; the height stays the superclass's preferred height.
	    int buttonHeight = super.getPreferredSize().height; 
	    int buttonWidth = 0;
	    // With no sensor list the width is 0, and the button's fixed size then has zero width.
	    if (sensorList == null)
	    {
	    	logger.error("sensorList is null, returning 0");	    	
	    }
	    else
	    {
		    int width = 0;
		    int strWidth;
		    // Get the current button font in order to 
		    // calculate the width of the longest string 
		    // so the button will take up the full width

			FontMetrics fm = getFontMetrics( getFont());
		    OExternalSensor[] sensors = sensorList;
		    for (OExternalSensor sensor : sensors)	    
		    {
		    	if (sensor.getSelectableRange() == null)
		    	{
		    		strWidth = fm.stringWidth( getSensorLabel(sensor));
		    		if (strWidth > width)
		    			width = strWidth;
		    	}
		    	else
		    	{
		    		OSelectableRange srObj = sensor.getSelectableRange();
		    		OSelectableRange dispRange = sensor.getDisplayRange();
		    		// The current selection is saved because the loop below steps the sensor
		    		// through every range index to measure each label, and it is restored
		    		// afterwards so measuring leaves the sensor's selection unchanged.
		    		byte rangeSelected = srObj.getRangeSelection();
		    		for (int ii=0; ii<srObj.getRange().length; ii++)
		    		{
		    			srObj.setRangeSelection((byte)ii);
		    			if (dispRange != null)
		    				dispRange.setRangeSelection((byte)ii);
		    			strWidth = fm.stringWidth( getSensorLabel(sensor));
		    			if (strWidth > width)
		    				width = strWidth;
		    		}
		    		
		    		srObj.setRangeSelection(rangeSelected);
		    		if (dispRange != null)
		    			dispRange.setRangeSelection(rangeSelected);
		    	}
		    }
		    // 40 pixels are added to the longest label width, so a longest label of 120 pixels
		    // gives a width of 160.
		    buttonWidth = width + 40;
	    }

	    return new Dimension(buttonWidth, buttonHeight);
	}
	
	/*
	 * 
	 * Override default maximum size so that
	 * you can't blow up the button larger
	 * than the original size
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	
	public Dimension getMaximumSize() 
	{
	    // Maximum, minimum and getSize all return the preferred size, so layouts cannot stretch or
	    // shrink the button.
	    return getPreferredSize();
	}
	
	/*
	 * 
	 * Override default minimum size so that
	 * you can't shrink the button smaller
	 * than the original size
	 * (non-Javadoc)
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	
	public Dimension getMinimumSize() 
	{
	    return getPreferredSize();
	}
	
	public Dimension getSize()
	{
		return getPreferredSize();
	}
	
	public OExternalSensor.SENSOR_TYPE getSensorType()
	{
		return sensorType;
	}
	
	/**
	 * 
	 * assigns the sensor list based on sensorType or filter by thermocouple type.
	 * 
	 * @param sensorType
	 */
	public void setSensorType(OExternalSensor.SENSOR_TYPE sensorType)
	{
		this.sensorType = sensorType;
		
		// Filtering relies on thermocoupleTypes being set by the three-argument constructor; the
		// other constructors leave the flag false.
		if (filterByThermocouple)
		{
			// order the sensor list by the order of the
			// thermocouple type list
			OExternalSensor sensorList[];
			sensorList = SensorListInterface.useInstance().getSensorList(sensorType);
			ArrayList<OExternalSensor> thermocoupleSensors = new ArrayList<OExternalSensor>();
			// The outer loop runs over the thermocouple types, so the kept sensors follow the
			// order of thermocoupleTypes. A sensor whose identifier matches several entries is
			// added once per match.
			for (OLogger.THERMOCOUPLE_TYPES tcThermocoupleType : thermocoupleTypes)
			{
				// add only the thermocouple sensor which match 
				// thermocouple channels in the list
				for (OExternalSensor sensor : sensorList)
				{
					if (sensor.getIdentifier() == tcThermocoupleType.getSensorID())
					{
						thermocoupleSensors.add(sensor);
					}
				}
			}

			// creates an array of external sensors
			this.sensorList = thermocoupleSensors.toArray(new OExternalSensor[thermocoupleSensors.size()]);

		}
		else
		{
			// assign all sensors
			sensorList = SensorListInterface.useInstance().getSensorList(sensorType);
		}
	}
	
	/**
	 * The icon is derived again from the current selection, so it switches between a sensor icon
	 * and the placeholder.
	 */
	private void updateDisplay(String desc)
	{
		setText(desc);
		ImageIcon icon = getIconOrPlaceholder(getSelectedSensor());
        setIcon(icon);
	}
	
    public void setSelectedSensor(OExternalSensor sensor)
    {
    	// The sensor must not be null, because its name is read for the log before anything else
    	// happens.
    	logger.debug("set: Selected sensor: " + sensor.getNameFromBundle());
    	if (sensor.getSelectableRange() != null)
    	{
        	logger.debug("set: Selected range index: " + sensor.getSelectableRange().getRangeSelection());
        	logger.debug("set: Selected range address: " + sensor.getSelectableRange().toString());
    	}
    	
    	selectedSensor = sensor;
        updateDisplay(getSensorLabel(sensor));
	}
    
    public OExternalSensor getSelectedSensor()
    {        
    	if (selectedSensor != null)
        	logger.debug("get: Selected sensor: " + selectedSensor.getNameFromBundle());
        if (selectedSensor != null && selectedSensor.getSelectableRange() != null)
        {
        	logger.debug("get: Selected range index: " + selectedSensor.getSelectableRange().getRangeSelection());
        	logger.debug("get: Selected range address: " + selectedSensor.getSelectableRange().toString());
        }
    	
    	return selectedSensor;
    }
    
    public void addSelectionListener(PropertyChangeListener listener)
    {
        // Listeners are registered only under the "sensorSelected" name, so they receive no other
        // property changes.
        if (changeSupport != null)
        	changeSupport.addPropertyChangeListener(selectionPropertyName, listener);
    }    
    
    public void removeSelectionListener(PropertyChangeListener listener)
    {
        if (changeSupport != null)
        	changeSupport.removePropertyChangeListener(selectionPropertyName, listener);
    } 
    
    /**
     * A checkable menu entry tied to one sensor, which is a clone for each range entry. Clicks
     * reach select through SensorMenuItemActionListener.
     */
    class SensorMenuItem extends JCheckBoxMenuItem
    {
    	OExternalSensor sensor;
    	SensorMenuItem(OExternalSensor sensor, String menuText)
    	{
    		super(menuText);
    		this.sensor = sensor;
    		addActionListener(new SensorMenuItemActionListener(this, SensorSelectorButton.this));
    	}

    	public final OExternalSensor getSensor()
    	{
    		return sensor;
    	}
    	
    	void select()
    	{
    		logger.debug("Menu item selected: " + sensor.getNameFromBundle());
		    // The previous selection is captured first so the change event carries both old and
		    // new sensors. PropertyChangeSupport sends no event when they are equal and non-null.
		    OExternalSensor old = getSelectedSensor();
    		setSelectedSensor(sensor);
    		changeSupport.firePropertyChange(selectionPropertyName, old, sensor);
    		popupMenu.setVisible(false);
    		updateDisplay(getSensorLabel(sensor));
    	}
    }
    
    void showPopupMenu()
	{
	    if (selectedSensor == null)	    
	    	logger.debug("Null selected sensor, not selecting menu item");
	    else
	    {
	    	try
	    	{
	    		
	    		// Only the type submenus at the top level are searched, and the check marks are
	    		// recomputed on every open.
	    		Component[] templates = popupMenu.getComponents();
			    int index;
	    		// step through the top-level menus
	    		for (Component topItem : templates)	    		
	    		{
	    			if (topItem instanceof JMenu)
	    			{
	    				for (index=0; index<((JMenu)topItem).getItemCount(); index++)
	    				{
	    					// step through sensor type menu items
	    					JMenuItem menuObj = ((JMenu)topItem).getItem(index);
	    					if (menuObj instanceof SensorMenuItem)
	    					{
	    						// When the selected sensor has a range, no plain item is checked;
	    						// otherwise the plain item whose identifier matches is checked.
	    						if (selectedSensor.getSelectableRange() != null)
	    							((SensorMenuItem)menuObj).setSelected(false);
	    						else
	    						{
	    							OExternalSensor sensor = ((SensorMenuItem)menuObj).getSensor();
	    							((SensorMenuItem)menuObj).setSelected(sensor.getIdentifier() == selectedSensor.getIdentifier());
	    						}
	    					}
	    					else if (menuObj instanceof JMenu)
	    					{
	    						// A -1 index marks a selection without a range, and no range item
	    						// is then checked.
	    						byte sensorRangeIndex = -1;
	    						if (selectedSensor.getSelectableRange() != null)
	    							sensorRangeIndex = selectedSensor.getSelectableRange().getRangeSelection();
	    						for (int rangeIndex=0; rangeIndex<((JMenu)menuObj).getItemCount(); rangeIndex++)
	    						{
	    							// step through ranges for this sensor type
	    							JMenuItem rangeObj = ((JMenu)menuObj).getItem(rangeIndex);
	    		    				if (rangeObj instanceof SensorMenuItem)
	    		    				{
	    
				    					OExternalSensor sensor = ((SensorMenuItem)rangeObj).getSensor();
					    				// A range item is checked only when its position in the
					    				// submenu equals the selected range index and its sensor's
					    				// identifier matches. For example, a selection with index
					    				// 1 checks the second entry of the matching sensor's
					    				// submenu.
					    				if (sensorRangeIndex != -1 && sensorRangeIndex == rangeIndex && sensor.getIdentifier() == selectedSensor.getIdentifier())
					    					((SensorMenuItem)rangeObj).setSelected(true);
					    				else
					    					((SensorMenuItem)rangeObj).setSelected(false);

	    		    				}
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
	    	catch (Exception e)
	    	{
	    		// Any exception while marking items is logged, and the menu is still shown.
	    		logger.error(e);
	    	}
	    }
	    
	    // Locate popup menu below the button
		popupMenu.show(this, 0, (int) getPreferredSize().getHeight());
	}       
}
