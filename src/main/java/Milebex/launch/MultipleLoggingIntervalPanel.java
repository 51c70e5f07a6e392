/*
 * Shows one row of a multi-interval logging editor bound to a single MemoryUsageSegment. The row
 * has an index label, a LoggingIntervalPanel for the interval, a samples spinner, a running
 * duration label and a remove button; the last row shows a gray read-only count instead of the
 * spinner. dataToForm, updateSamples and updateDuration push segment values into the widgets.
 * refresh re-reads the segment's position so headers, stripes and controls match whether the row
 * is first or last. Spinner edits and the remove button do not change the segment directly: the
 * static samplesSpinnerChanged and removeButtonActionPerformed publish SAMPLES_CHANGED or REMOVED
 * events carrying this panel through the shared LoggingIntervalChangeObservable.
 */
package Milebex.launch;

import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;
import Milebex.utilities.LoggingIntervalPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.apache.log4j.Logger;

public class MultipleLoggingIntervalPanel extends JPanel
{
	/**
	 * segmentIndex and segmentCount are fixed at construction and used only by dataToForm; refresh
	 * asks the segment for its current index instead.
	 */
	private int segmentIndex;
	private int segmentCount;
	private JLabel indexLabel;
	JSpinner samplesSpinner;
	private LoggingIntervalPanel loggingIntervalPanel;
	private JButton removeButton;
	private JLabel intervalHeaderLabel;
	private JLabel sampleHeaderLabel;
	private JLabel lastSampleLabel;
	private JLabel durationHeaderLabel;
	private JLabel durationLabel;
   MemoryUsageSegment segment;
	private static ResourceBundle uiMessages;
	private static ResourceBundle launchMessages;

	private static Logger logger;

	public MultipleLoggingIntervalPanel(MemoryUsageSegment segment, int index, int count)
	{
		this.segment = segment;
		segmentIndex = index;
		segmentCount = count;
		// Created before initComponents but added afterwards into the spinner's grid cell, column
		// 2, row 1; refresh keeps only one of the two visible.
		lastSampleLabel = new JLabel();
      initComponents();
		add(lastSampleLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(4, 0, 2, 5), 0, 0));
		lastSampleLabel.setForeground(Color.gray);
      // A default-constructed JSpinner uses a SpinnerNumberModel with a NumberEditor, so this cast
      // and the model cast below hold while initComponents builds it with new JSpinner().
      JSpinner.DefaultEditor editor = (JSpinner.DefaultEditor)samplesSpinner.getEditor();
      JFormattedTextField textField = editor.getTextField();
      textField.setColumns(3);
		// Property changes on the spinner's text field go to a LoggingIntervalValueListener
		// holding this panel.
		textField.addPropertyChangeListener(new LoggingIntervalValueListener(this));
		SpinnerNumberModel model = (SpinnerNumberModel)samplesSpinner.getModel();
		// A minimum of 1 keeps a non-last row from being set to zero samples through the spinner.
		model.setMinimum(Integer.valueOf(1));
		// Builds a widest-case time text of two-digit hours, minutes and seconds with the
		// localized unit abbreviations, then fixes the duration label's preferred width to it so
		// the width does not follow each new text.
		StringBuilder textBuf = new StringBuilder("00 ");
		textBuf.append(UIMessageLibrary.getMessage(UIMessageLibrary.HOURS_ABBR_UC));
		textBuf.append(" 00 ");
		textBuf.append(UIMessageLibrary.getMessage(UIMessageLibrary.MINUTES_ABBR_UC));
		textBuf.append(" 00 ");
		textBuf.append(UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_UC));
		String text = textBuf.toString();
		FontMetrics metrics = durationLabel.getFontMetrics(durationLabel.getFont());
		int width = metrics.stringWidth(text);
		durationLabel.setPreferredSize(new Dimension(width, (int)durationLabel.getPreferredSize().getHeight()));
		
	}

	/**
	 * Pushes only the interval; samples and duration are filled by updateSamples and
	 * updateDuration.
	 */
	public void dataToForm()
	{
		double interval = segment.getLoggingInterval();
		loggingIntervalPanel.setValue(interval, segmentIndex, segmentCount);
	}

	public void formToData()
	{
		// Only a custom, non-fast interval is added to the recent custom intervals kept under the
		// logging_interval_customs key.
		if (!loggingIntervalPanel.isPreset() && !loggingIntervalPanel.isFast())
		{
			loggingIntervalPanel.addRecentCustomInterval(loggingIntervalPanel.getValue(), "logging_interval_customs", PreferencesDialog.strLOGGING_INTERVAL_CUSTOMS);
		}
	}

	public LoggingIntervalPanel getLoggingIntervalPanel()
	{
		return loggingIntervalPanel;
	}

	public Dimension getCustomIntervalPreferredSize()
	{
		return loggingIntervalPanel.getCustomPanelPreferredSize();
	}

	public double getLoggingInterval()
	{
		return loggingIntervalPanel.getValue();
	}

	public MemoryUsageSegment getMemorySegment()
	{
		return segment;
	}

	/**
	 * On the last row the read-only label is parsed, so the n.a text or any other non-numeric text
	 * yields 0; other rows return the spinner value.
	 */
	public int getSamples()
	{
		int samples = 0;
		if (segment.isLastSegment())
		{
			try
			{
				samples = Integer.valueOf(lastSampleLabel.getText());
			}
			catch (NumberFormatException e)
			{
				samples = 0;
			}
		}
		else
		{
			samples = ((Integer)samplesSpinner.getValue()).intValue();
		}

		return samples;
	}

	public boolean isPreset()
	{
		return loggingIntervalPanel.isPreset();
	}

	public boolean containsLoggingIntervalPanel(LoggingIntervalPanel panel)
	{
		// The argument is the receiver of equals, so a null argument throws NullPointerException.
		return panel.equals(loggingIntervalPanel);
	}

	/**
	 * Adds this segment's duration to the running total of the earlier rows, shows it, and returns
	 * it for the next row: called with 540 for a segment lasting 600, it shows 1140 and returns
	 * 1140.
	 */
	public long updateDuration(long accumulated)
	{
		long total = accumulated + segment.getDuration();
		logger.debug("Memory model duration: " + total + " for segment: " + segment);
		// A zero total on the last row shows the no-channels message instead of a time.
		String dtext = total == 0 && segment.isLastSegment() ? UIMessageLibrary.getMessage(UIMessageLibrary.DURATION_NO_CHANNELS) : OSwingUtilities.durationDisplayText(total);
		durationLabel.setText(dtext);
		// The last row's tooltip wraps the text in the approximate-value message, because its
		// sample count is only an estimate.
		String dttext = segment.isLastSegment() ? MessageFormat.format(launchMessages.getString("approximate.last.interval.value"), dtext) : dtext;
		durationLabel.setToolTipText(dttext);

		return total;
	}

	final void refresh()
	{
		boolean isFirst = segment.isFirstSegment();
		intervalHeaderLabel.setVisible(isFirst);
		sampleHeaderLabel.setVisible(isFirst);
		durationHeaderLabel.setVisible(isFirst);
		int index = segment.getIndex();
		// Rows alternate white and light blue by zero-based index, while the label is one-based,
		// so index 2 shows "3)".
		setBackground(index % 2 == 0 ? Color.WHITE : new Color(237, 243, 254));
		indexLabel.setText(index + 1 + ")");
		boolean isLast = segment.isLastSegment();
		lastSampleLabel.setVisible(isLast);
		samplesSpinner.setVisible(!isLast);
		durationLabel.setForeground(isLast ? Color.gray : Color.black);
		durationLabel.setToolTipText(isLast ? MessageFormat.format(launchMessages.getString("approximate.last.interval.value"), durationLabel.getText()) : durationLabel.getText());
		// Equivalent to !isLast || !isFirst: only a row that is both first and last, the sole
		// segment, hides its remove button.
		removeButton.setVisible(!isLast || isLast && !isFirst);
	}

   /**
    * Lays out a six-column grid. Row 0 holds the three headers in columns 1 to 3. Row 1 holds the
    * index, interval panel, samples, duration and remove button in columns 0 to 4. Column 1 takes
    * the extra width, and column 3 has a 139-pixel minimum.
    */
   private void initComponents()
   {
           ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Launch");
           this.intervalHeaderLabel = new JLabel();
           this.sampleHeaderLabel = new JLabel();
           this.durationHeaderLabel = new JLabel();
           this.indexLabel = new JLabel();
           this.loggingIntervalPanel = new LoggingIntervalPanel();
           this.samplesSpinner = new JSpinner();
           this.durationLabel = new JLabel();
           this.removeButton = new JButton();

           this.setLayout(new GridBagLayout());
           ((GridBagLayout)this.getLayout()).columnWidths = new int[]{0, 0, 0, 139, 0, 0};
           ((GridBagLayout)this.getLayout()).rowHeights = new int[]{0, 0, 0};
           ((GridBagLayout)this.getLayout()).columnWeights = new double[]{0.0, 1.0, 0.0, 0.0, 0.0, 0.0001};
           ((GridBagLayout)this.getLayout()).rowWeights = new double[]{0.0, 0.0, 0.0001};

           //---- intervalHeaderLabel ----
           this.intervalHeaderLabel.setText(bundle.getString("labelIntervalHeader.text"));
           this.add(this.intervalHeaderLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(0, 0, 0, 5), 0, 0));

           //---- sampleHeaderLabel ----
           this.sampleHeaderLabel.setText(bundle.getString("labelSampleHeader.text"));
           this.add(this.sampleHeaderLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(2, 0, 0, 5), 0, 0));

           //---- durationHeaderLabel ----
           this.durationHeaderLabel.setText(bundle.getString("labelDurationHeader.text"));
           this.add(this.durationHeaderLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                           new Insets(2, 2, 0, 5), 0, 0));

           //---- indexLabel ----
           this.indexLabel.setText("#)");
           this.add(this.indexLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(4, 4, 2, 5), 0, 0));

           //---- loggingIntervalPanel ----
           this.add(this.loggingIntervalPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(4, 0, 2, 5), 0, 0));

           //---- samplesSpinner ----
           this.add(this.samplesSpinner, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(4, 0, 2, 5), 0, 0));

           //---- durationLabel ----
           this.durationLabel.setText("00 Hr 00 Min 00 Sec");
           this.add(this.durationLabel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                           GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                           new Insets(4, 2, 2, 5), 0, 0));

           //---- removeButton ----
           this.removeButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete-small.png")));
           this.removeButton.setMargin(new Insets(3, 3, 3, 3));
           this.removeButton.setToolTipText(bundle.getString("buttonRemove.toolTipText"));
           // Clicks go to a LoggingIntervalActionListener holding this panel.
           this.removeButton.addActionListener(new LoggingIntervalActionListener(this));
           this.add(this.removeButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0,
                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                           new Insets(4, 0, 2, 4), 0, 0));
   }

	/**
	 * On the last row this shows the derived full-sample count, or the n.a text when it is zero.
	 * Other rows snap the spinner to the derived count, then cap it at that count plus adjustment:
	 * with 66 derived samples and an adjustment of 10, the value becomes 66 and the maximum 76.
	 */
	public void updateSamples(int adjustment)
	{
		long lsamples = segment.getFullSampleCount();
		if (segment.isLastSegment())
		{
			String label = lsamples == 0 ? launchMessages.getString("n.a") : String.valueOf(lsamples);
			lastSampleLabel.setText(label);
			lastSampleLabel.setToolTipText(uiMessages.getString("approx.last.interval"));
		}
		else
		{
         SpinnerNumberModel numberModel = (SpinnerNumberModel)samplesSpinner.getModel();
			int samples = ((Integer)numberModel.getValue()).intValue();

			// A zero count is not written, so the spinner keeps its previous value when no samples
			// fit.
			if (samples != lsamples && lsamples > 0)
			{
				numberModel.setValue((int)lsamples);
			}

			numberModel.setMaximum((int)lsamples + adjustment);
		}
	}

	/**
	 * Fires only when the spinner disagrees with the segment's derived count, so a spinner already
	 * set to that count, as updateSamples does, produces no event.
	 */
	static void samplesSpinnerChanged(MultipleLoggingIntervalPanel panel)
	{
		if (((Integer)panel.samplesSpinner.getValue()).intValue() != panel.segment.getFullSampleCount())
		{
			LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.SAMPLES_CHANGED, panel));
		}
	}

	/**
	 * Publishes REMOVED with this panel as its data and changes nothing itself.
	 */
	static void removeButtonActionPerformed(MultipleLoggingIntervalPanel panel, ActionEvent event)
	{
		LoggingIntervalChangeObservable.getInstance().loggingIntervalChanged(new LoggingIntervalChangeObject(LoggingIntervalChangeObject.LOGGING_INTERVAL_CHANGE_EVENTS.REMOVED, panel));
	}

	/**
	 * Loads the message bundles and the logger once, shared by all rows.
	 */
	static
	{
		uiMessages = ResourceBundle.getBundle("Milebex/UIMessage");
		launchMessages = ResourceBundle.getBundle("Milebex/Launch");
		new DecimalFormat("00");
		logger = Logger.getLogger(MultipleLoggingIntervalPanel.class);
	}

}
