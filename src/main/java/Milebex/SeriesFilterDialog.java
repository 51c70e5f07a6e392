package Milebex;

import Graphing.LGSeries;

import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.AbstractDocument;

import org.apache.log4j.Logger;

/**
 *  	This class is the dialog box that is displayed when user would like to filter
 *  	a series.
 */
public class SeriesFilterDialog extends ODialog
{
	/** This variable is the messages resource for this class */
	protected static ResourceBundle seriesFilterBundle = ResourceBundle.getBundle("Milebex/SeriesFilter");	
	/** Log4j logger */
	protected static Logger log = Logger.getLogger(SeriesFilterDialog.class);	

	   //
	   // Owner information
	   //
	   private MilebexFrame parentFrame = null;
	   private LGSeries series = null;
	   
	   //
	   // Swing components
	   //
	   private JPanel      mainPanel             = new JPanel(new GridBagLayout());

	   private JComboBox   filterCombo;
	   private JSpinner    intervalSpinner = new JSpinner();
	   private JComboBox   baseIntervalCombo;

	   private JButton     okButton     = new JButton(seriesFilterBundle.getString("ok"));
	   private JButton     cancelButton = new JButton(seriesFilterBundle.getString("cancel"));
	   private JButton     helpButton   = new JButton(seriesFilterBundle.getString("help"));
	   private JTextField  seriesNameField = new JTextField();

	   private String[] intervalNames = new String[] {seriesFilterBundle.getString("day"), seriesFilterBundle.getString("hour"), seriesFilterBundle.getString("minute"), seriesFilterBundle.getString("second")};
	   
	   //
	   // These are all the key pieces of information the dialog either gives or takes.
	   //
	   public boolean	m_bOKClicked = false;
	   public int		baseInterval;
	   public int		filters;
	   public short	multiplier;
	   public String	m_seriesName;
	   
	/**
	 * Construction method for the SeriesFilterDialog.  
	 * 
	 * @param parent - the parent frame of the dialog
	 * @param s - the LGSeries to be filtered
	 * @param modal - whether this JDialog is modal or not
	 */
	public SeriesFilterDialog( MilebexFrame 	parent, 	
						   	   LGSeries 		s, 	
						   	   boolean 		modal 	)
	{
		super(parent, seriesFilterBundle.getString("filter.series"), modal);
		new JLabel(seriesFilterBundle.getString("series.name"));
		this.parentFrame = parent;
		this.series = s;

		try
		{
			initComponents();
			pack();
			OSwingUtilities.centerWindow(this);
		}
		catch( Exception ex )
		{
			OSwingUtilities.printStackTrace(ex,  this.parentFrame.m_OSystem);
		}
	}

	/**
	 * This method uses the GridBagLayout to set up all the GUI
	 * components.
	 */
	public void initComponents()
	{
		   //
		   // Create the components and add event listeners to them
		   //

		   //
		   // Here we determine the series name (either from the
		   // series itself or from the unit name), set
		   // the filter name combo with the appropriate strings,
		   // and then select the first one in the combo as default
		   //


		   String filterSeriesName = series.getName();

		   // Special case 0 is a two-state series; its filter list is built from the series name
		   // and both state names, so getStateNames() must hold at least two entries.
		   if( series.GetSpecialCase(0) )
		   {
				String[] names= OSwingUtilities.getStateFilterNames(filterSeriesName, series.getStateNames()[0], series.getStateNames()[1]);			    
				
				filterCombo = new JComboBox(names);
		   }
		   else if( series.GetSpecialCase(1) )
		   {
				// The order here, cumulative sum then count, must match the 10 and 11 codes chosen
				// in acceptSettings and the names in updateDefaultSeriesName.
				String[] names = new String[] {MessageFormat.format(seriesFilterBundle.getString("0.cumulative.sum"), filterSeriesName), MessageFormat.format(seriesFilterBundle.getString("0.count"), filterSeriesName)};
				
				filterCombo = new JComboBox(names);
		   }
		   else if( series.GetSpecialCase(2) )
		   {
				String[] names = new String[] {MessageFormat.format(seriesFilterBundle.getString("0.count"), filterSeriesName)};
				
				filterCombo = new JComboBox(names);
		   }
		   else
		   {
				int channelType = series.m_HOBOseries.getID();
				String oMeasure = series.m_HOBOseries.getOMName();
				log.debug("Parameters for totalization check: Channel type: " + channelType + ", OMeasurement class: " + oMeasure);
				//
				// For gray bar channels, the unit name is used
				// as the series name in the filter choices.
				//
				if(channelType == 45){
					filterSeriesName = series.getUnitName();
				}
				
				// The fourth "total" entry is offered only when totalizing is allowed;
				// acceptSettings maps index 3 to code 10, the same code used for cumulative sum.
				if(isTotalizingEnabled(channelType, series.getUnitName(), oMeasure))
				{
					String[] names = new String[] {MessageFormat.format(seriesFilterBundle.getString("maximum.0"), filterSeriesName), MessageFormat.format(seriesFilterBundle.getString("minimum.0"), filterSeriesName), MessageFormat.format(seriesFilterBundle.getString("average.0"), filterSeriesName), MessageFormat.format(seriesFilterBundle.getString("total.0"), filterSeriesName)};					
					filterCombo = new JComboBox(names);
				}
				else
				{
					String[] names = new String[] {MessageFormat.format(seriesFilterBundle.getString("maximum.0"), filterSeriesName), MessageFormat.format(seriesFilterBundle.getString("minimum.0"), filterSeriesName), MessageFormat.format(seriesFilterBundle.getString("average.0"), filterSeriesName)};
					
					filterCombo = new JComboBox(names);		
				}
			}

		   // The default selection must be set before updateDefaultSeriesName runs, because that
		   // method reads the selected index.
		   filterCombo.setSelectedIndex(0);
		   // The listener is attached after the initial selection, so that selection does not fire
		   // it.
		   filterCombo.addActionListener(new SeriesFilterNameListener(this));

		   baseIntervalCombo = new JComboBox(intervalNames);
		   baseIntervalCombo.setSelectedIndex(0);
		   
		   
		   
		   seriesNameField.setColumns(40);
		   //protect the field from extra long input
		   AbstractDocument doc = (AbstractDocument)seriesNameField.getDocument();
		   // The filter caps typed input at 40 characters, matching the 40-column width and the
		   // truncation in updateDefaultSeriesName.
		   doc.setDocumentFilter(new DocumentSizeFilter(40));
		   updateDefaultSeriesName();

		   // The default JSpinner model is a SpinnerNumberModel over Integer, which is what the
		   // cast below and the cast in acceptSettings rely on.
		   intervalSpinner.setValue(new Integer(1));
		   
		   //
		   // Here we alter the dimensions of the spinner so all
		   // the text can be display at once.
		   //
		   Dimension size = intervalSpinner.getPreferredSize();
		   // The width is sized to eleven digits so that large multipliers stay fully visible.
		   size.width = intervalSpinner.getFontMetrics( intervalSpinner.getFont() ).stringWidth( "00000000000" );
		   intervalSpinner.setPreferredSize( size );
		   intervalSpinner.setMinimumSize( size );

		   SpinnerNumberModel model = (SpinnerNumberModel)intervalSpinner.getModel();
		   // A minimum of 1 keeps the multiplier positive; no maximum is set, so values above
		   // 32767 wrap when cast to short in acceptSettings.
		   model.setMinimum(new Integer(1));
		   
		   // On Macintosh the help button shows an icon in place of its text label.
		   if (OnsetSystem.isMacintosh())
		   {
		      helpButton.setText("");
		      helpButton.setIcon (new ImageIcon (getToolkit ().getImage (ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
		      helpButton.setRolloverIcon (new ImageIcon (getToolkit ().getImage (ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
		      helpButton.setPressedIcon (new ImageIcon (getToolkit ().getImage (ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
		      helpButton.setBorderPainted (false);
		   }
		      
		   //
		   // Pack the button panel
		   //
		   JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
		   buttonPanel.add(cancelButton, null);
		   buttonPanel.add(okButton, null);

		   //
		   // Set up sub-panel 1
		   //
		   JLabel summarizeLabel = new JLabel();
		   summarizeLabel.setText(seriesFilterBundle.getString("show.the"));

		   mainPanel.add(summarizeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
													 GridBagConstraints.WEST, GridBagConstraints.NONE,
													 new Insets(dialogPadding,
																 labelPadding,gap, gap), 0, 0));
		   mainPanel.add(filterCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
													 GridBagConstraints.WEST,
													 GridBagConstraints.NONE,
													 new Insets(dialogPadding, gap, gap, gap), 0, 0));

		   JLabel inEach = new JLabel();
		   inEach.setText(seriesFilterBundle.getString("in.each"));
		   mainPanel.add(inEach, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
														GridBagConstraints.WEST,
														GridBagConstraints.NONE,
														new Insets(dialogPadding, gap, gap, gap), 0, 0));

		   mainPanel.add( intervalSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
															GridBagConstraints.WEST,
															GridBagConstraints.NONE,
															new Insets(dialogPadding, gap, gap, gap), 0, 0));

		   mainPanel.add( baseIntervalCombo, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				    GridBagConstraints.WEST,
				    GridBagConstraints.NONE,
				    new Insets(dialogPadding, gap, gap, gap), 0, 0));
		   
		   JLabel interval = new JLabel();
		   interval.setText(seriesFilterBundle.getString("interval"));

		   // A gridwidth of 0 (REMAINDER) makes this label the last cell of row 0, and its x
		   // weight of 1.0 takes up the spare width.
		   mainPanel.add(interval, new GridBagConstraints(5, 0, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST,
					GridBagConstraints.NONE,
					new Insets(dialogPadding, gap, gap, buttonPadding), 0, 0));



		   // Series Name Panel
		   JPanel seriesNamePanel = new JPanel();
		   seriesNamePanel.setLayout( new GridBagLayout() );
		   seriesNamePanel.add( new JLabel( seriesFilterBundle.getString("resultant.series.name.label") ),
								new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
														GridBagConstraints.WEST, GridBagConstraints.NONE,
														new Insets( gap, gap, gap, gap ), 0, 0 ) );
		   seriesNamePanel.add( seriesNameField, new GridBagConstraints( 1, 0, 0, 1, 1.0, 0.0,
						  GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
						  new Insets( gap, gap, gap, gap ), 0, 0 ) );
		   
		   mainPanel.add( seriesNamePanel, new GridBagConstraints( 0, 1, 0,
				    1, 0.0, 0.0,
				    GridBagConstraints.EAST, GridBagConstraints.NONE,
				    new Insets( gap, gap, gap, gap ), 0, 0 ) );


		   //
		   // Sets up the button panel
		   //            
		   mainPanel.add(helpButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
															GridBagConstraints.WEST,
															GridBagConstraints.NONE,
															new Insets(dialogPadding, labelPadding, sectionPadding, gap), 0, 0));
		   mainPanel.add(buttonPanel, new GridBagConstraints(1, 2, 0, 1, 0.0, 0.0,
															 GridBagConstraints.EAST,
															 GridBagConstraints.NONE,
															 new Insets(dialogPadding, gap, sectionPadding, buttonPadding), 0, 0));
		   
		   this.getContentPane().add(mainPanel);
		   
		   
		   //
		   // Event listener to respond to help button event
		   //
		   helpButton.addActionListener(new SeriesFilterDialogListener(this));
		   
		   //
		   // Event listener to respond to cancel button event
		   //
		   cancelButton.addActionListener(new SeriesFilterApplyListener(this));
		   
		   //
		   // Event listener to respond to OK button event
		   //
		   okButton.addActionListener(new SeriesFilterResetListener(this));
		   
		   Image img = null;
		   if( Milebex.isLiteVersion() )
		   {
			   //
			   // use lite app icon
			   //
			   img =  getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc_lite.gif"));
		   }
		   else
		   {
			   img =  getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/beltarix_tray_pc.gif"));
		   }

		   this.setIconImage(img);
		   
	}
	
	/**
	 * This method handles close the dialog.
	 *
	 * @param none
	 * @return void
	 */
	final void closeDialog()
	{
		// Closing by any route other than acceptSettings leaves m_bOKClicked false, so the caller
		// treats the dialog as cancelled.
		m_bOKClicked = false;
		dispose();
	}

	/**
	 * This method handles show the help
	 *
	 * @param none
	 * @return void
	 */
	final void showHelp()
	{
		parentFrame.showWebHelp ( getHelpWebPage(), getCshIdentifier() );
	}

	/**
	 * This method handles accept settings.
	 * It also determines which aggregate routine
	 * to call based on the selection in the filterCombo
	 *
	 * @param none
	 * @return void
	 */                    
	final void acceptSettings()
	{
	    // The spinner value is narrowed to short; for example 40000 becomes -25536.
	    multiplier = (short) ((Integer)intervalSpinner.getValue()).intValue();

		// The combo index maps directly to baseInterval: 0 day, 1 hour, 2 minute, 3 second, in the
		// order of intervalNames.
		switch(baseIntervalCombo.getSelectedIndex())
		{
			case 0:
				baseInterval = 0;
				break;
			case 1:
				baseInterval = 1;
				break;
			case 2:
				baseInterval = 2;
				break;
			case 3:
				baseInterval = 3;
				break;
		}

	    if( series.GetSpecialCase(0) )
	    {
	        // Two-state filters use codes 3 through 9; if the index is outside 0..6, filters keeps
	        // its previous value.
	        switch(filterCombo.getSelectedIndex())
	        {
	            case 0:
	                filters = 3;
	                break;
	            case 1:
	                filters = 4;
	                break;
	            case 2:
	                filters = 5;
	                break;
	            case 3:
	                filters = 6;
	                break;
	            case 4:
	                filters = 7;
	                break;
	            case 5:
	                filters = 8;
	                break;
	            case 6:
	                filters = 9;
	                break;
	        }
	    }
	    else if( series.GetSpecialCase(1) )
	    {
	        switch(filterCombo.getSelectedIndex())
	        {
                case 0:
                    filters = 10;
                    break;
                case 1:
                    filters = 11;
                    break;
	        }
	    }
	    else if( series.GetSpecialCase(2) )
	    {
	        switch(filterCombo.getSelectedIndex())
	        {
                case 0:
                    filters = 11;
                    break;
	        }
	    }
		else
		{
		   switch(filterCombo.getSelectedIndex())
		   {
			  case 0:
				 filters = 0;
				 break;
			  case 1:
				 filters = 1;
				 break;
			  case 2:
				 filters = 2;
				 break;
			  case 3:
				filters = 10;
				break;
		   }
		}
		
		// An empty name is replaced with a bundle default so the result series always has some
		// name.
		m_seriesName = seriesNameField.getText();
		if ("".equals(m_seriesName))
		   m_seriesName = seriesFilterBundle.getString("no.name.specified");
		
		// The flag is set before dispose so the caller can read the result once the dialog closes.
		m_bOKClicked = true;
		dispose();
	}

	/**
	 * This method checks whether a channel may be totalized,
	 * excluding the object measurement types
	 * RalreVan.OMPower_* on counts channels
	 *
	 * @param channelType the channel type
	 * @param unitName the unit name
	 * @param oMeasure the object measurement name
	 * @return true or false    
	 */
    public boolean isTotalizingEnabled(int channelType , String unitName , String oMeasure)
    {
    	// Channel type 17 may always be totalized, whatever its unit or measurement.
    	if (channelType == 17){
    		return true;
    	}
    	
        try
        {
            // Channel type 15 is a counts channel; it may be totalized unless its measurement is
            // one of the listed OMPower types.
            if (channelType == 15)
            {
                if(oMeasure != null)
                {
                	if ((oMeasure.equals("RalreVan.OMPower_Amps")        ||
				        oMeasure.equals("RalreVan.OMPower_PowerFactor")  ||
				        oMeasure.equals("RalreVan.OMPower_VA")           ||
				        oMeasure.equals("RalreVan.OMPower_VAR")          ||
				        oMeasure.equals("RalreVan.OMPower_Volts")        ||
				        oMeasure.equals("RalreVan.OMPower_Watts")))
                    {
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
                else
                {
                    log.warn("Counts channel; measurement name is null. OK to totalize.");
                    return true;
                }
            }
            else if (channelType == 45)
            {
            		//
            		// A gray bar channel may be totalized
            		// only if its unit name denotes time
            		//
            		if(unitName.toLowerCase().indexOf(seriesFilterBundle.getString("time")) != -1)
            		{
            			return true;
            		}
            		else
            		{
                		return false;            			
            		}

            }
            return false;
        }
        catch(Exception ex)
        {
        	ex.printStackTrace();
            return false;
        }
    }

    /**
     * This method returns the appropriate help web page
     *
     * @param none    
     * @return the help web page
     */
    public String getHelpWebPage()
    {
        String filesep = System.getProperty( "file.separator" );
        // The relative help path is built with the platform file separator.
        return "HOBOware"
                + filesep + "CSH" + filesep + "csh-filter-series.htm";
    }

  	/**
  	 * This method returns the help cid
  	 * 
  	 * @return the help cid
  	 */
	public String getCshIdentifier()
	{
		return "Filter_Series";
	}
	
	
	/**
	 * This rebuilds the result name from the current filter choice, overwriting any text the user
	 * typed; it is called on setup and through the filter combo listener.
	 */
	public void updateDefaultSeriesName()
	{
		String desc = "";
		if(series.GetSpecialCase(0))
		{
			String seriesName = series.getName();
			String stateName0 = series.getStateNames()[0];
			String stateName1 = series.getStateNames()[1];
			int selectedIdx = filterCombo.getSelectedIndex();
			desc = OSwingUtilities.getFilteredStateSeriesName(selectedIdx,
																seriesName,
																stateName0,
																stateName1);
		}
		else if(series.GetSpecialCase(1))
		{
			switch(filterCombo.getSelectedIndex())
			{
				case 0:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("cum.sum.0"), series.getName());
					break;
				// This case has no break, but it is the last one, so nothing falls through.
				case 1:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("event.count.0"), series.getName());		
			}
		}
		else if(series.GetSpecialCase(2))
		{
			switch(filterCombo.getSelectedIndex())
			{
				case 0:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("event.count.0"), series.getName());					
			}
		}
		else 
		{
			switch(filterCombo.getSelectedIndex())
			{
				case 0:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("max.0"), series.getName());
					break;
				case 1:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("min.0"), series.getName());
					break;
				case 2:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("avg.0"), series.getName());
					break;
				case 3:
					desc = 	MessageFormat.format(seriesFilterBundle.getString("total.0."), series.getName());
					break;
			}
		}
		// If no case matched, for example on an unexpected index, a generic filter name is used
		// instead.
		if (desc.equals(""))
		{
			desc = 	MessageFormat.format(seriesFilterBundle.getString("filter.0"), series.getName());
		}
		// Text longer than 40 characters is cut to 39, one fewer than the field's limit allows.
		if (desc.length() > 40) desc = desc.substring (0, 39);
		seriesNameField.setText(desc);
	}

}
