package beltarix.hobonodemanager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

/**
 * A row of day, hour, minute and second spinners, each followed by its label, whose total can be
 * read back as one count of seconds.
 */
public class TimeSpinnerPanel extends JPanel 
{
	protected static ResourceBundle beltarixManagerBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	
	private JPanel hSpacer;
	private JSpinner daysSpinner;
	private JLabel daysLabel;
	private JSpinner hoursSpinner;
	private JLabel hoursLabel;
	private JSpinner minutesSpinner;
	private JLabel minutesLabel;
	private JSpinner secondsSpinner;
	private JLabel secondsLabel;
	
	private boolean daysEnabled, hoursEnabled, minutesEnabled, secondsEnabled;

	public TimeSpinnerPanel() 
	{
		super();

		// The label texts come from this bundle; the static bundle above uses a different base
		// name and is not read by the constructor.
		ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("Milebex.BeltarixManager");
		
		hSpacer = new JPanel( null );
		daysSpinner = new JSpinner();
		daysLabel = new JLabel();
		hoursSpinner = new JSpinner();
		hoursLabel = new JLabel();
		minutesSpinner = new JSpinner();
		minutesLabel = new JLabel();
		secondsSpinner = new JSpinner();
		secondsLabel = new JLabel();

		//================================================
		// Panel
		//================================================
		this.setBackground( null );
		// Ten columns: spacer, four spinner and label pairs, and a last empty column whose small
		// weight takes up any extra width so the row stays packed to the left.
		this.setLayout( new GridBagLayout() );
		((GridBagLayout)this.getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		((GridBagLayout)this.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout)this.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0001};
		((GridBagLayout)this.getLayout()).rowWeights = new double[] {0.0, 0.0001};
		
		//================================================
		// Panel - horizontal spacer
		//================================================
		this.add( hSpacer, 
				  new GridBagConstraints(	0, 0, 1, 1, 0.0, 0.0, 
				  							GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				  							new Insets( 0, 2, 0, 2 ), 0, 0 ) 
				);

		//================================================
		// Panel - spinner for number of days
		//================================================
		daysSpinner.setBackground( null );
		this.add( daysSpinner, 
	          	  new GridBagConstraints(	1, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 0, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - labels for number of days
		//================================================
		daysLabel.setText(RESOURCE_BUNDLE.getString("timeSpinnerPanel.labelDays.text"));
		daysLabel.setBackground( null );
		this.add( daysLabel, 
	          	  new GridBagConstraints(	2, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 0, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - spinner for number of hours
		//================================================
		hoursSpinner.setBackground( null );
		this.add( hoursSpinner, 
	          	  new GridBagConstraints(	3, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 1, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - labels for number of hours
		//================================================
		hoursLabel.setText(RESOURCE_BUNDLE.getString("timeSpinnerPanel.labelHours.text"));
		hoursLabel.setBackground( null );
		this.add( hoursLabel, 
	          	  new GridBagConstraints(	4, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 0, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - spinner for number of minutes
		//================================================
		minutesSpinner.setBackground( null );
		this.add( minutesSpinner, 
	          	  new GridBagConstraints(	5, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 1, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - labels for number of minutes
		//================================================
		minutesLabel.setText(RESOURCE_BUNDLE.getString("timeSpinnerPanel.labelMinutes.text"));
		minutesLabel.setBackground( null );
		this.add( minutesLabel, 
	          	  new GridBagConstraints(	6, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 0, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - spinner for number of seconds
		//================================================
		secondsSpinner.setBackground( null );
		this.add( secondsSpinner, 
	          	  new GridBagConstraints(	7, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 1, 0, 2 ), 0, 0) 
	          		     );

		//================================================
		// Panel - labels for number of seconds
		//================================================
		secondsLabel.setText(RESOURCE_BUNDLE.getString("timeSpinnerPanel.labelSeconds.text"));
		secondsLabel.setBackground( null );
		this.add( secondsLabel, 
	          	  new GridBagConstraints(	8, 0, 1, 1, 0.0, 0.0, 
	          		  						GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
	          		  						new Insets( 0, 0, 0, 0), 0, 0 ) 
	          		     );
		
    	//================================================
        // Determine width of spinner text box
        //================================================
		JFormattedTextField tfEntryDay = ((JSpinner.DefaultEditor) daysSpinner.getEditor()).getTextField();
        // Each spinner's text field is sized to three columns; this must happen before the spacer
        // is sized below, since the spacer reads the hours spinner's preferred size.
        tfEntryDay.setColumns(3);

		JFormattedTextField tfEntryHrs = ((JSpinner.DefaultEditor) hoursSpinner.getEditor()).getTextField();
        tfEntryHrs.setColumns(3);

		JFormattedTextField tfEntryMin = ((JSpinner.DefaultEditor) minutesSpinner.getEditor()).getTextField();
        tfEntryMin.setColumns(3);

		JFormattedTextField tfEntrySec = ((JSpinner.DefaultEditor) secondsSpinner.getEditor()).getTextField();
        tfEntrySec.setColumns(3);

		// The spacer is one hours spinner plus its label wide, so showing it shifts the row right
		// by about one element.
		hSpacer.setPreferredSize( new Dimension( (int) hoursSpinner.getPreferredSize().getWidth() + 
				                                 (int) hoursLabel.getPreferredSize().getWidth(),
				                                 (int) hoursSpinner.getPreferredSize().getHeight() ) 
	    						);

		// The spacer starts hidden; setHSpacerVisible() shows it.
		hSpacer.setVisible( false );
		
		// All elements start enabled, so setEnabled() passes the panel's state straight through
		// until setElementEnable() turns one off.
		daysEnabled = true;
		hoursEnabled = true;
		minutesEnabled = true;
		secondsEnabled = true;
	}

	/**
	 * An element turned off with setElementEnable() stays disabled here even when the panel is
	 * enabled, because each flag is ANDed with the argument.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		daysSpinner.setEnabled( daysEnabled && enabled );
		daysLabel.setEnabled( daysEnabled && enabled );

		hoursSpinner.setEnabled( hoursEnabled && enabled );
		hoursLabel.setEnabled( hoursEnabled && enabled );

		minutesSpinner.setEnabled( minutesEnabled && enabled );
		minutesLabel.setEnabled( minutesEnabled && enabled );

		secondsSpinner.setEnabled( secondsEnabled && enabled );
		secondsLabel.setEnabled( secondsEnabled && enabled );
	}

	/**
	 * Only the spacer's visibility changes; its size stays as set in the constructor.
	 */
	public void setHSpacerVisible( boolean showSpacer )
	{
		hSpacer.setVisible( showSpacer );
	}
	
	/*
	 * setElementVisible()
	 * 
	 * setElementVisible() allows you to show/hide the spinner and label of particular time element.
	 * Only visible elements are considered when getting a value in seconds.
	 * 
	 * @param timeElement - determines day, hour, minute or second spinner and label to be shown or hidden
	 */
	public void setElementVisible( TimeSpinnerPanel.TimeElement timeElement, boolean visible )
	{
		// These stay null only if the switch matches no case; the catch below then logs instead of
		// throwing.
		JSpinner spinner = null;
		JLabel label = null;
		
		// get specific objects based on the enumeration passed in
		switch ( timeElement ) {
			case DAYS:
				spinner = this.daysSpinner;
				label = this.daysLabel;
				break;
			case HOURS:
				spinner = this.hoursSpinner;
				label = this.hoursLabel;
				break;
			case MINUTES:
				spinner = this.minutesSpinner;
				label = this.minutesLabel;
				break;
			case SECONDS:
				spinner = this.secondsSpinner;
				label = this.secondsLabel;
				break;
		}
		
		// set the visibility for both of them
		try {
			spinner.setVisible( visible );
			label.setVisible( visible );
			
		} catch (NullPointerException ne) {   // if being called from this class, they should be created...
			System.out.println( "NullPointerException: setElementVisible " + timeElement.toString() + 
								" " + ne.getMessage() );
		}
	}
	


	/*
	 * setElementEnable()
	 * 
	 * setElementEnable() allows you to enable/disable the spinner and label of particular time element
	 * Enable/disable sort of makes it visible/invisible (by graying it out)
	 * 
	 * @param timeElement - determines day, hour, minute or second spinner and label to be enabled or disabled
	 */
	public void setElementEnable( TimeSpinnerPanel.TimeElement timeElement, boolean enabled )
	{
		// This also records the per-element flag, which setEnabled() and getValueInSeconds() read
		// later.
		JSpinner spinner = null;
		JLabel label = null;
		
		// get specific objects based on the enumeration passed in
		switch ( timeElement ) {
			case DAYS:
				spinner = this.daysSpinner;
				label = this.daysLabel;
				daysEnabled = enabled;
				break;
			case HOURS:
				spinner = this.hoursSpinner;
				label = this.hoursLabel;
				hoursEnabled = enabled;
				break;
			case MINUTES:
				spinner = this.minutesSpinner;
				label = this.minutesLabel;
				minutesEnabled = enabled;
				break;
			case SECONDS:
				spinner = this.secondsSpinner;
				label = this.secondsLabel;
				secondsEnabled = enabled;
				break;
		}
		
		// set the enable for both of them
		try {
			spinner.setEnabled(enabled);
			label.setEnabled(enabled);
			
		} catch (NullPointerException ne) {   // if being called from this class, they should be created...
			System.out.println("NullPointerException: setElementEnable " + timeElement.toString() + " " + ne.getMessage());
		}
	}
	
	
	
	
	/*
	 * setLabelsMode()
	 * 
	 * setLabelsMode() can be called to set whether the day/hr/min/sec  labels should be long or short.
	 * 
	 * @param longLabels - true for long text labels, false for short ones
	 */
	public void setLabelsMode( boolean longLabels ) 
	{
		// This replaces the text read from the resource bundle in the constructor.
		daysLabel.setText( longLabels ? TimeSpinnerPanel.TimeElement.DAYS.getLongLabel() : TimeSpinnerPanel.TimeElement.DAYS.getShortLabel() );
		hoursLabel.setText( longLabels ? TimeSpinnerPanel.TimeElement.HOURS.getLongLabel() : TimeSpinnerPanel.TimeElement.HOURS.getShortLabel() );
		minutesLabel.setText( longLabels ? TimeSpinnerPanel.TimeElement.MINUTES.getLongLabel() : TimeSpinnerPanel.TimeElement.MINUTES.getShortLabel() );
		secondsLabel.setText( longLabels ? TimeSpinnerPanel.TimeElement.SECONDS.getLongLabel() : TimeSpinnerPanel.TimeElement.SECONDS.getShortLabel() );
	}
	
	/*
	 * getSpinner()
	 * 
	 * getSpinner() returns the spinner associated with the specified time unit.
	 */
	public Component getSpinner( TimeSpinnerPanel.TimeElement timeElement )
	{
		// Returns null if no case matches.
		JSpinner spinner = null;
		
		// get specific object based on the parameter passed in
		switch ( timeElement ) {
			case DAYS:
				spinner = this.daysSpinner;
				break;
			case HOURS:
				spinner = this.hoursSpinner;
				break;
			case MINUTES:
				spinner = this.minutesSpinner;
				break;
			case SECONDS:
				spinner = this.secondsSpinner;
				break;
		}
		
		return spinner;
	}
	
	
	
	/**
	 * This method gets the value of the child spinners as a cumulative seconds only value.
	 * Before doing the conversions tests are made to only use the spinners that are visible
	 * and enabled.
	 * Thus, if you turned off display of day, hours, and minutes ranges, it will not be
	 * used in calculating the return value in  seconds. This is a nice way to hide what is
	 * not applicable to a given situation without recreating the dialog window. Like when
	 * we have a range that we know may not exceed one minute.
	 * 
	 * @return the total value in seconds
	 */
	public double getValueInSeconds()
	{
		// An element counts only when it is visible and its own flag is set. The panel-wide
		// setEnabled() does not exclude it. Example: 1 day, 2 h, 3 min, 4 s gives 86400 + 7200 +
		// 180 + 4 = 93784.
		double seconds = 0;
		
		if( daysSpinner.isVisible() && daysEnabled )
		{
			try
			{
				// Days, hours and minutes are truncated to whole numbers by longValue(). A value
				// that is not a Number is printed and skipped, so the total leaves that element
				// out.
				seconds += (((Number) daysSpinner.getValue())).longValue() * 86400;
			}
			catch (ClassCastException cce)
			{
				cce.printStackTrace();
			}
		}
		
		if( hoursSpinner.isVisible() && hoursEnabled )
		{
			try
			{
				seconds += (((Number) hoursSpinner.getValue())).longValue() * 3600;
			}
			catch (ClassCastException cce)
			{
				cce.printStackTrace();
			}
		}

		if( minutesSpinner.isVisible() && minutesEnabled )
		{
			try
			{
				seconds += (((Number) minutesSpinner.getValue())).longValue() * 60;
			}
			catch (ClassCastException cce)
			{
				cce.printStackTrace();
			}
		}
		
		if( secondsSpinner.isVisible() && secondsEnabled )
		{
			try
			{
				// Only seconds keep a fractional part.
				seconds += (((Number) secondsSpinner.getValue())).doubleValue();
			}
			catch (ClassCastException cce)
			{
				cce.printStackTrace();
			}
		}
		
		return seconds;
	}

	/**
	 * The four parts of a time span, each with a long and a short label from the bundle.
	 */
	public enum TimeElement
	{
		DAYS("timeSpinnerPanel.labelDays.text", "timeSpinnerPanel.shortDays.text"),
		HOURS("timeSpinnerPanel.labelHours.text", "timeSpinnerPanel.shortHours.text"),
		MINUTES("timeSpinnerPanel.labelMinutes.text", "timeSpinnerPanel.shortMinutes.text"),
		SECONDS("timeSpinnerPanel.labelSeconds.text", "timeSpinnerPanel.shortSeconds.text");

		private final String longLabelKey;
		private final String shortLabelKey;

		TimeElement(String longLabelKey, String shortLabelKey)
		{
			this.longLabelKey = longLabelKey;
			this.shortLabelKey = shortLabelKey;
		}

		public String getLongLabel()
		{
			return beltarixManagerBundle.getString(longLabelKey);
		}

		public String getShortLabel()
		{
			return beltarixManagerBundle.getString(shortLabelKey);
		}
	}
}
