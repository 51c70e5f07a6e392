package Milebex;

import RalreVan.OParameters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;

/**
 * Status dialog for accelerometer loggers, adding a tilt icon for each of the X, Y and Z axes.
 */
public class StatusDialogAccel extends StatusDialog {

	/* ----------
	* Declarations
	---------- */
	private JScrollPane tiltScrollPane;
	private JPanel tiltPanel;

	private JLabel xTiltLabel;
	private JLabel yTiltLabel;
	private JLabel zTiltLabel;

	private int tiltIconSize;

	// Axis Fill Colors
	public static final Color X_AXIS_STROKE = new Color(167,0,4);
	public static final Color X_AXIS_FILL = new Color(255,214,215);

	public static final Color Y_AXIS_STROKE = new Color(3,0,166);
	public static final Color Y_AXIS_FILL = new Color(215,214,255);

	public static final Color Z_AXIS_STROKE = new Color(0,166,9);
	public static final Color Z_AXIS_FILL = new Color(214,255,218);


	/* ----------
	* Constructors
	---------- */
	public StatusDialogAccel( MilebexFrame parent, JDialog parentModal, Boolean modal ) {
		super(parent, parentModal, modal);
	}

	public StatusDialogAccel( MilebexFrame parent, Boolean modal ) {
		super(parent, modal);
	}


	/**
	 *  Calls the super's equivalent method, and then adds a scroll pane
	 *    containing a panel with three labels, containing icons for each axis of tilt.
	 */
	@Override
	public void initComponents() {
		// This will initialize all channel diaplay related stuff
		super.initComponents();

		tiltPanel = createTiltPanel();

		tiltScrollPane = new JScrollPane(tiltPanel);
		tiltScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		tiltScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Limit the viewport to 1/4 (25%) of the screen height if it is taller than that and the screen is very short.
		JViewport viewport = tiltScrollPane.getViewport();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension defaultSize = tiltScrollPane.getPreferredSize();
		// Only on screens under 700 pixels tall and when the tilt pane exceeds a quarter of the
		// height, e.g. 600 high caps the viewport at 150.
		if (defaultSize.getHeight() > screenSize.getHeight() * 0.25 && screenSize.getHeight() < 700) {
			onsetSystem.writeLoggingMessage("\nStatus Screen Sizing Params");
			onsetSystem.writeLoggingMessage("Screen Height: "+screenSize.getHeight());
			onsetSystem.writeLoggingMessage("Tilt ScrollPane Height: "+defaultSize.getHeight());
			viewport.setPreferredSize(new Dimension((int)defaultSize.getWidth(), (int)(screenSize.getHeight() * 0.25)));
			viewport.setMaximumSize(new Dimension((int)defaultSize.getWidth(), (int)(screenSize.getHeight() * 0.25)));
		}

		// Place the tilt icons beside the channel list scroll pane
		readingsPanel.removeAll();
		readingsPanel.add(statusIconLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,  GridBagConstraints.NONE, new Insets(0, insetSmall, 0, insetSmall), 0, 0));

		readingsPanel.add(refreshPanel,  	  makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, insetSmall, 0, 0), 0, 0));

		readingsPanel.add(tiltScrollPane,    makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.BOTH,	new Insets(insetSmall, insetSmall, insetBottom-2, insetSmall), 0, 0));
		// Grid width 0 makes the measurement list the last cell in its row.
		readingsPanel.add(measurementScrollPane,     makeGridBagConstraints(1, 1, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,  GridBagConstraints.BOTH,	new Insets(insetSmall, insetSmall, insetBottom-2, insetSmall), 0, 0));
		readingsPanel.add(eventCountLabel, makeGridBagConstraints(0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, new Insets(0, insetSmall, insetSmall, insetSmall), 0, 0));

	}


	public JPanel createTiltPanel() {

		// Set before the panel is built; deviceSpecificUpdate uses the same size for the icons it
		// creates.
		tiltIconSize = 64;

		JPanel tiltPanel = new JPanel();
		tiltPanel.setBackground(Color.white);
		tiltPanel.setLayout( new GridBagLayout() );

		// Tilt Panel Components
		xTiltLabel = new JLabel();
		yTiltLabel = new JLabel();
		zTiltLabel = new JLabel();

		xTiltLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Dial-1.png")).getScaledInstance(tiltIconSize, tiltIconSize, Image.SCALE_SMOOTH)));
		yTiltLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Dial-2.png")).getScaledInstance(tiltIconSize, tiltIconSize, Image.SCALE_SMOOTH)));
		zTiltLabel.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/newschenkcons/Dial-3.png")).getScaledInstance(tiltIconSize, tiltIconSize, Image.SCALE_SMOOTH)));

		tiltPanel.add(xTiltLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, new Insets(insetSmall, insetSmall, insetSmall, insetSmall), 0, 0));
		tiltPanel.add(yTiltLabel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, new Insets(insetSmall, insetSmall, insetSmall, insetSmall), 0, 0));
		tiltPanel.add(zTiltLabel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,  GridBagConstraints.NONE, new Insets(insetSmall, insetSmall, insetSmall, insetSmall), 0, 0));

		return tiltPanel;
	}


	/**
	 * Rotates the images of the various tilt icons according to the individual axis of tilt
	 */
	@Override
	public void deviceSpecificUpdate(OParameters parData) {

		OTiltIcon xTiltIcon = new OTiltIcon(tiltIconSize, X_AXIS_STROKE, X_AXIS_FILL, statusBundle.getString("x.tilt"));
		OTiltIcon yTiltIcon = new OTiltIcon(tiltIconSize, Y_AXIS_STROKE, Y_AXIS_FILL, statusBundle.getString("y.tilt"));
		OTiltIcon zTiltIcon = new OTiltIcon(tiltIconSize, Z_AXIS_STROKE, Z_AXIS_FILL, statusBundle.getString("z.tilt"));

		// Negative infinity marks an axis with no reading this pass, so its label is disabled
		// rather than left showing an old angle.
		double xTiltValue = Double.NEGATIVE_INFINITY;
		double yTiltValue = Double.NEGATIVE_INFINITY;
		double zTiltValue = Double.NEGATIVE_INFINITY;

		String measurementValue;
		String measurementName;
		String measurementUnits;
		String measurementEnabled;
		String measurementType;
		String measurementNumber;
		int numberOfChannels = parData.m_vValueCollection.size();

		// Cycle through the returned values.  Even if numberOfChannels is less that 3, a device could
		// return all 3 values in any order.
		for(int i = 0; i < numberOfChannels; i++) {

			measurementValue = parData.getParamMember(i, 2);
			measurementName = parData.getParamMember(i, 3);
			measurementUnits = parData.getParamMember(i, 4);
			measurementEnabled = parData.getParamMember(i, 6);
			measurementNumber = parData.getParamMember(i, 1);
			measurementType = parData.getParamMember(i, 7);

			DecimalFormat parser = new DecimalFormat();
			int chanType = 0;
			double tiltAngle = 0;
			try {
				// A channel is used only when both its type and its value parse; otherwise it is
				// skipped and its axis may stay unset.
				chanType = parser.parse(measurementType).intValue();
				tiltAngle = parser.parse(measurementValue).doubleValue();
			} catch (Exception ex) {
				// Channels that can't be parsed are skipped.
				// This is really not a fatal error.
				continue;
			}

			switch (chanType) {

				// Types 33, 34 and 35 map to X, Y and Z; a later channel of the same type
				// overwrites an earlier one.
				case 33:
					xTiltValue = tiltAngle;
					break;

				case 34:
					yTiltValue = tiltAngle;
					break;

				case 35:
					zTiltValue = tiltAngle;
					break;

				default:
					break;
			}
		}

		// Set the tilt icons
		// Each icon is disabled when no value was found for its axis

		if (xTiltValue != Double.NEGATIVE_INFINITY) {
			xTiltLabel.setEnabled(true);
			xTiltLabel.setIcon(rotateImage(xTiltIcon, xTiltValue));
		} else {
			xTiltLabel.setEnabled(false);
		}

		if (yTiltValue != Double.NEGATIVE_INFINITY) {
			yTiltLabel.setEnabled(true);
			yTiltLabel.setIcon(rotateImage(yTiltIcon, yTiltValue));
		} else {
			yTiltLabel.setEnabled(false);
		}

		if (zTiltValue != Double.NEGATIVE_INFINITY) {
			zTiltLabel.setEnabled(true);
			zTiltLabel.setIcon(rotateImage(zTiltIcon, zTiltValue));
		} else {
			zTiltLabel.setEnabled(false);
		}
	}

	/**
	 * Sets the tilt angle of a tilt icon and returns the icon.
	 *
	 * @param   image                   The icon to be rotated
	 * @param   angle                   The angle by which to rotate the icon
	 * @return  the provided icon
	 */
	public ImageIcon rotateImage(OTiltIcon image, double angle) {
		image.setAngle(angle);
		return image;
	}

	@Override
	protected void initRefreshPanel() {
		super.initRefreshPanel();
		// Spinner runs from the logger's minimum status interval up to 3600 in steps of 0.1.
		SpinnerNumberModel model = new SpinnerNumberModel(refreshInterval, logger.getMinimumStatusInterval(), 3600.00, 0.1);
		refreshSpinner.setModel(model);
	}

	/*********************************************
	 *		This handles adding a measurement to the scrolling measurement panel for each loop.
	 *	 		This is pulled out to make the logic easier to read.
	 */
	@Override
	protected void addMeasurement(JPanel measurementPanel, int index, String measurementName, String measurementValue, String measurementUnits, String measurementEnabled, String measurementNumber, String measurementType, boolean isLastChannel) {
		// Row 0 holds the header labels
		int initialRow = 1;

		double weightY = 0.0;
		if (isLastChannel)
			weightY = 1.0;

		JLabel numLabel = new JLabel(Integer.toString(index + 1));
		JLabel nameLabel = new JLabel(measurementName);
		JLabel valueLabel = new JLabel(measurementValue);
		JLabel unitsLabel = new JLabel();
		int chanType = 0;
		// Type 10 shows the bundle's n.a text instead of units.
		if (measurementType.equals(String.valueOf(10)))
			unitsLabel.setText(statusBundle.getString("n.a"));
		else
			unitsLabel.setText(measurementUnits);

		// Set the color of the measurement to the appropriate axis color
		DecimalFormat parser = new DecimalFormat();
		//An uninitialized JLabel has the default color
		Color measurementColor = nameLabel.getForeground();
		try {
			chanType = parser.parse(measurementType).intValue();
			switch (chanType) {

				case 33:
					measurementColor = X_AXIS_STROKE;
					break;

				case 34:
					measurementColor = Y_AXIS_STROKE;
					break;

				case 35:
					measurementColor = Z_AXIS_STROKE;
					break;
			}
			nameLabel.setForeground(measurementColor);
			numLabel.setForeground(measurementColor);
			valueLabel.setForeground(measurementColor);
			unitsLabel.setForeground(measurementColor);

		} catch (Exception ex) {
			//Leave with default measurementColor
			ex.printStackTrace();
		}

		// Any text other than true, ignoring case, disables the row and grays it, replacing the
		// axis color.
		Boolean enabledChannel = new Boolean(measurementEnabled);
			if (!enabledChannel.booleanValue()) {
				nameLabel.setForeground(Color.gray);
				valueLabel.setForeground(Color.gray);
				unitsLabel.setForeground(Color.gray);
			}

		// Set the initial value shown on each channel
		initChannelValue(valueLabel, measurementType, measurementUnits);

		measurementPanel.add(numLabel, makeGridBagConstraints(0, index + initialRow, 1, 1, 0.0, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
		measurementPanel.add(nameLabel, makeGridBagConstraints(1, index + initialRow, 1, 1, 0.0, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
		measurementPanel.add(valueLabel, makeGridBagConstraints(2, index + initialRow, 1, 1, 0.0, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));
		measurementPanel.add(unitsLabel, makeGridBagConstraints(3, index + initialRow, 1, 1, 0.0, weightY, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(insetSmall, insetSmall, insetSmall, 10), 0, 0));

	}

	@Override
	public double initRefreshIntervalValue() {
		Preferences prefs = milebexFrame.getPreferences();
		double thisVal = prefs.getDouble("status_interval_accel", PreferencesDialog.dSTATUS_INTERVAL_ACCEL);
		double minVal = logger.getMinimumStatusInterval();
		// Never returns below the logger's minimum status interval, even if the stored preference
		// is lower.
		return Math.max(thisVal, minVal);
	}

	// close item
	@Override
	void thisWindowClosing(WindowEvent evt) {

		onsetSystem.writeLoggingMessage("StatusDialogAccel closing");
		// Set before saving and disposing so the status loop stops on its next check.
		statusClosed = true;

		// Save the current preferences before leaving
		double val = getRefreshIntvlPref();
		milebexFrame.getPreferences().putDouble("status_interval_accel", val);

		// Free these left open explicitly from Window menu
		milebexFrame.setAllBlocked(false);

		this.dispose();
		finalizeMe();

	}  //end of thisWindowClosing
}
