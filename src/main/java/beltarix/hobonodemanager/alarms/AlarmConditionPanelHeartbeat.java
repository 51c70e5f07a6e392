/*
 * Edits a heartbeat alarm with a combo of preset intervals, held in milliseconds, and a date
 * spinner whose hour and minute give a time of day. The constructor keeps the alarm and the
 * caller's date format, initComponents lays out the controls, and initGUI builds the presets and
 * seeds the spinner with the next whole hour. initGUI then calls restoreFromAlarm, so stored
 * values override those defaults. The condition's high limit holds the interval, and its low limit
 * holds the time of day as milliseconds since midnight; formToData encodes both and
 * restoreFromAlarm decodes them.
 */
package beltarix.hobonodemanager.alarms;

import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.Alarms;

import beltarix.hobonodemanager.PresetsCustomPanel;
import beltarix.hobonodemanager.PresetsCustomPanel.PresetEntry;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class AlarmConditionPanelHeartbeat extends AlarmConditionPanel {
	
	private static ResourceBundle resourceBundle = ResourceBundle
			.getBundle("Milebex/BeltarixManager");

	/**
	 * Its pattern is copied into the spinner's editor, so times display in the caller's format.
	 */
	private SimpleDateFormat dateFormat;
	
	/**
	 * Index 6 of presets is 12*60*60*1000 = 43,200,000 ms. It is used both at startup and when the
	 * stored interval matches no preset.
	 */
	public static final int DEFAULT_PRESET = 6;
	
	//begin generated code ...

	private JLabel headingLabel;
	private JLabel intervalLabel;
	private JComboBox intervalCombo;
	private JLabel timeLabel;
	private JSpinner timeSpinner;
	private JPanel spacerPanel;

	//end generated code ...
	
	private Alarms heartbeatAlarm;
	/**
	 * The order of this array fixes what DEFAULT_PRESET selects.
	 */
	private PresetEntry[] presets;
	
	public Alarms getHeartbeatAlarm() {
		return heartbeatAlarm;
	}
	public void setHeartbeatAlarm(Alarms heartbeatAlarm) {
		this.heartbeatAlarm = heartbeatAlarm;
	}
	
	/*
	 * getHeartbeatInterval returns the heartbeat's interval in msec
	 */
	public long getHeartbeatInterval() {
		// The cast holds because initGUI fills the combo only with PresetEntry objects. For
		// example, the first preset returns 900,000.
		PresetEntry pe = (PresetEntry) intervalCombo.getSelectedItem();
		return pe.getValue().longValue();
	}
	
	
	
	/*
	 * Constructor
	 */
	public AlarmConditionPanelHeartbeat(Alarms alarm,  SimpleDateFormat dateFormat) {
		super();
		this.heartbeatAlarm = alarm;
		this.dateFormat = dateFormat;
		
		initComponents();
		initGUI();	
	}

	private void initComponents() {
		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.BeltarixManager");
		headingLabel = new JLabel();
		intervalLabel = new JLabel();
		intervalCombo = new JComboBox();
		timeLabel = new JLabel();
		timeSpinner = new JSpinner();
		spacerPanel = new JPanel(null);

		setBackground(null);
		setLayout(new GridBagLayout());
		((GridBagLayout) getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0, 0};
		((GridBagLayout) getLayout()).rowHeights = new int[] {0, 0, 0};
		((GridBagLayout) getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0, 1.0E-4};
		((GridBagLayout) getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

		headingLabel.setText(bundle.getString("heartbeat.alarm.text"));
		headingLabel.setForeground(Color.darkGray);
		headingLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		add(headingLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));

		intervalLabel.setText(bundle.getString("heartbeat.label1.text"));
		add(intervalLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		add(intervalCombo, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));

		timeLabel.setText(bundle.getString("label2.text"));
		add(timeLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		add(timeSpinner, new GridBagConstraints(3, 1, 1, 1, 0.5, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
		add(spacerPanel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/*
	 * initGUI called from constructor after component's GUI initialization code has been run
	 */
	private void initGUI() {
		setRequiresNotify( false );
		
		// PresetEntry is an inner class, so an enclosing PresetsCustomPanel instance is needed to
		// create entries. cp serves only that purpose.
		PresetsCustomPanel cp = new PresetsCustomPanel();
	    presets = new PresetEntry[]
	                         { cp.new PresetEntry( resourceBundle.getString( "15.minutes" ), 15*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "30.minutes" ), 30*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "1.hour" ), 60*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "2.hours" ), 2*60*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "4.hours" ), 4*60*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "6.hours" ), 6*60*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "12.hours" ), 12*60*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "24.hours" ), 24*60*60*1000L ),
	                             cp.new PresetEntry( resourceBundle.getString( "48.hours" ), 48*60*60*1000L )
	                         };
	    
	    intervalCombo.setModel(new DefaultComboBoxModel<PresetEntry>(presets));
	    intervalCombo.setSelectedItem(presets[DEFAULT_PRESET]);
	    
	    // Adding one hour and then floor-dividing and multiplying by 3,600,000 gives the start of
	    // the next whole epoch hour. For example, 10:20 UTC becomes 11:00 UTC, with zero seconds
	    // and milliseconds.
	    long now = System.currentTimeMillis();
	    now = now + (1000 * 60 * 60);
	    now /= (1000 * 60 * 60);
	    now *= (1000 * 60 * 60);
	    Date initialTime = new Date(now);
	    SpinnerDateModel tspm = new SpinnerDateModel();
	    timeSpinner.setModel(tspm);
	    String datePattern = dateFormat.toPattern();
	    // The editor is created after setModel, because JSpinner.DateEditor rejects a spinner
	    // whose model is not a SpinnerDateModel.
	    JSpinner.DateEditor timeEditor = new JSpinner.DateEditor(timeSpinner);
	    SimpleDateFormat format = timeEditor.getFormat();
	    format.applyPattern(datePattern);
	    timeSpinner.setEditor(timeEditor);
	    timeSpinner.getModel().setValue(initialTime);
	    ((SpinnerDateModel) timeSpinner.getModel()).setCalendarField(Calendar.HOUR);
	    
	    // Runs last, so that values stored in the alarm override the defaults set above.
	    restoreFromAlarm();
	}

							

	/*
	 * restoreFromAlarm sets the form field states to restore the state represented by heartbeatAlarm
	 */
	private void restoreFromAlarm() {
		// Set the interval combo value
	    long chInterval = (this.heartbeatAlarm.getAlarmConditions().get( 0 ) ).getHighLimit().longValue(); // in msec!
	    // The interval comes from the first condition's high limit and must equal a preset's value
	    // exactly. Any other value falls back to DEFAULT_PRESET.
	    boolean foundNotch = false;
	    for ( PresetEntry pe : presets ) {
	    	if ( pe.getValue() == chInterval ) {
	    		intervalCombo.setSelectedItem(pe);
	    		foundNotch = true;
	    		break;
	    	}
	    }
	    if (!foundNotch) {
	    	intervalCombo.setSelectedItem(presets[DEFAULT_PRESET]);
	    }

	    // Set the time value
	    // Construct the millis epoch value as Hours and Mins expressed in milliseconds (18 hrs would be 18 * 60 * 60 * 1000)
	    if (((this.heartbeatAlarm.getAlarmConditions().get( 0 ) ).getLowLimit() != null) && ((this.heartbeatAlarm.getAlarmConditions().get( 0 ) ).getLowLimit() >= 0) ) {
	        // Reached only for a non-null, non-negative low limit; otherwise the spinner keeps its
	        // next-hour default. For example, 66,600,000 decodes to 18 hours and (66,600,000 -
	        // 64,800,000) / 60,000 = 30 minutes.
	        long lowEpoch = ( this.heartbeatAlarm.getAlarmConditions().get( 0 ) ).getLowLimit().intValue();
	        Date tValue = (Date) timeSpinner.getModel().getValue();
	        long hrs = lowEpoch / ( 1000 * 60 * 60 );
	        long mins = (lowEpoch - (hrs * 60 * 60 * 1000) ) / ( 1000 * 60 );
	        Calendar tCal = Calendar.getInstance();
	        // Keeps the spinner's date and zero seconds and replaces only the hour and minute, in
	        // local time.
	        tCal.setTimeInMillis(tValue.getTime());
	        tCal.set(Calendar.HOUR_OF_DAY, (int)hrs);
	        tCal.set(Calendar.MINUTE, (int)mins);
	        timeSpinner.getModel().setValue(tCal.getTime());
	    } 

	}

	/*
	 * formToData copies the form field values to heartbeatAlarm (NOT to DB)
	 */
	public void formToData() {
		// Writes to the condition returned by getAlarmCondition, while restoreFromAlarm reads from
		// the first element of getAlarmConditions.
		AlarmConditions heartbeatCondition = heartbeatAlarm.getAlarmCondition();
		Long longVal = Long.valueOf( getHeartbeatInterval() );
		setRequiresNotify( true );
		
		heartbeatCondition.setHighLimit( longVal.floatValue() );

	    // Construct the millis epoch value as Hours and Mins expressed in milliseconds (18 hrs would be 18 * 60 * 60 * 1000)
	    Calendar tCal = Calendar.getInstance();
	    long msTime = ((Date)timeSpinner.getModel().getValue()).getTime();
	    tCal.setTimeInMillis(msTime);
	    // HOUR_OF_DAY is 0 to 23 in local time, which matches how restoreFromAlarm sets it back.
	    int hh = tCal.get(Calendar.HOUR_OF_DAY);
	    int mm = tCal.get(Calendar.MINUTE);

	    // For example, 18:30 gives 18*3,600,000 + 30*60,000 = 66,600,000. The largest value, for
	    // 23:59, is 86,340,000, which still fits in an int.
	    heartbeatCondition.setLowLimit( Long.valueOf( ((hh * 60 * 60 * 1000) + (mm * 60 * 1000)) ).floatValue() );
	}
}
