package Milebex;

import Graphing.LGSeries;
import Graphing.PlotControl;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog, opened by a double click on the points table, that sets how many decimal places a data
 * column shows; with allColumns set, or on the date and time columns, it sets them for every series
 * of the plot.
 */
public class ColumnFormatDialog extends ODialog
{
	private static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");

	private MilebexFrame frame;
	private boolean allColumns;
	private LGSeries series;
	private JSpinner digitsSpinner;

	public ColumnFormatDialog(MilebexFrame frame, String title, boolean modal, boolean allColumns, LGSeries series, int column)
	{
		super(frame, title, modal);
		this.frame = frame;
		// With no series there is nothing to single out, so the dialog then applies to every
		// series.
		this.allColumns = allColumns || series == null;
		this.series = series;

		int digits = 0;
		if (series != null)
			digits = countDigits(series.m_HOBOseries.getValPatt());
		digitsSpinner = new JSpinner(new SpinnerNumberModel(digits, 0, 10, 1));

		JButton okButton = new JButton(oplotBundle.getString("ok"));
		JButton cancelButton = new JButton(oplotBundle.getString("cancel"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				applyDigits(((Integer) digitsSpinner.getValue()).intValue());
				// The dialog is disposed only after the pattern has been applied.
				dispose();
			}
		});
		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);

		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(new JLabel(oplotBundle.getString("decimal.places")), makeGridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 12, 5, 5), 0, 0));
		getContentPane().add(digitsSpinner, makeGridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 0, 5, 12), 0, 0));
		getContentPane().add(buttonPanel, makeGridBagConstraints(0, 1, 2, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		getRootPane().setDefaultButton(okButton);
		pack();
		setLocationRelativeTo(frame);
	}

	// The number of places after the decimal point of a DecimalFormat pattern.
	private static int countDigits(String pattern)
	{
		if (pattern == null)
			return 0;
		int point = pattern.indexOf('.');
		// Counts every character after the first point, e.g. "0.00" gives 2 and "0" gives 0.
		return point < 0 ? 0 : pattern.length() - point - 1;
	}

	private void applyDigits(int digits)
	{
		// Builds "0" for 0 places and "0.000" for 3; no point is added when there are no places.
		StringBuffer pattern = new StringBuffer("0");
		if (digits > 0)
			pattern.append('.');
		for (int i = 0; i < digits; i++)
			pattern.append('0');

		// Applies to the topmost plot at the moment OK is pressed, not to a plot stored with the
		// dialog.
		PlotControl plot = frame.m_PlotManager.getTopMostPlot();
		ArrayList seriesList = plot.plotViewState.view.GetSeriesGroup().getAllSeries();
		for (int i = 0; i < seriesList.size(); i++)
		{
			LGSeries each = (LGSeries) seriesList.get(i);
			// Comparison is by identity, so only the exact series object the dialog was opened
			// with changes.
			if (allColumns || each == series)
				each.m_HOBOseries.setValPatt(pattern.toString());
		}
		// The table's formats are made with its model, so the table is made again.
		frame.m_PlotManager.regeneratePointsTable(seriesList, plot);
	}
}
