/*
 * Builds the Swing table model for a points table from a list of channel column views. The columns
 * are put into one TimeUnionSeriesGroup and wrapped in a SeriesGroupTableModel. The model then
 * gets date and time formats set to the first column's time zone, a number format for each column
 * and column titles. The constructor only stores its inputs; createModel does the work and also
 * writes into groupIndexes and, when a manager is passed, into its nameStr.
 */
package Milebex;

import Graphing.TimeUnionSeriesGroup;

import RalreVan.IChannelColumnView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

class PointsModelFactory
{
	/**
	 * Every entry of cols_ is cast to IChannelColumnView while it is copied. groupIndexes_ may be
	 * null; if it is given, it is filled in place and needs at least one slot per column.
	 */
	PointsModelFactory(ArrayList cols_,
					   int[] groupIndexes_,
					   boolean useLongUnits_,
					   Preferences _GeneralNode)
	{
		//convert the list:
		columns = new ArrayList(cols_.size());
		for(int i = 0; i < cols_.size(); i++)
			columns.add((IChannelColumnView)cols_.get(i));

		groupIndexes = groupIndexes_;
		longFormat = useLongUnits_;
		preferences = _GeneralNode;
	}

	final TableModel createModel(OPlotManager onlySuppliesTimeZone)
	{
		logger.debug("Building points model");

		TimeUnionSeriesGroup seriesGroup = createSeriesGroup();

		//Get the universal time zone:
		String utz = ((IChannelColumnView)columns.get(0)).getSeriesTimeZoneId();

		// Both formatters later get the first column's time zone; with long units, the MEDIUM time
		// format is swapped for format 101 before its pattern is cleaned.
		dateFormatter = OSwingUtilities.getDateFormat(100);
		timeFormatter = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);

		if (longFormat) {
			timeFormatter = OSwingUtilities.getDateFormat(101);
		}

		logger.trace("OPlotManager:createPointsModel - timeFormatter contains " + timeFormatter.toPattern() +
				", before call to removeTimeZoneCharacters");
		// The zone letters are taken out of the time pattern; the zone id appears once, in the
		// time column title, instead.
		String s = timeFormatter.toPattern();
		s = OSwingUtilities.removeTimeZoneChars(s);
		String strPattern = s.trim(); //strip whitespace left over after removing the time zone characters
		logger.trace("OPlotManager:createPointsModel - strPattern contains " + strPattern + ", before call to applyLocalizedPattern");

		timeFormatter.applyPattern(strPattern);

		timeFormatter.setTimeZone(TimeZone.getTimeZone(utz));
		dateFormatter.setTimeZone(TimeZone.getTimeZone(utz));
		SeriesGroupTableModel model = new SeriesGroupTableModel(seriesGroup);

		model.setTimeFormat(timeFormatter);
		model.refreshTimeFormat(dateFormatter);

		model.setValueFormats(createFormats());

		// Names are built last, and building them also fills groupIndexes and the manager's
		// nameStr.
		model.setColumnNames(buildColumnNames(utz, onlySuppliesTimeZone));

		return model;
	}

	private TimeUnionSeriesGroup createSeriesGroup()
	{
		// A missing property makes Integer.valueOf throw NumberFormatException, as does a
		// non-integer value; both are caught, so the size stays 0. Zero or a negative value then
		// falls back to 10, while "25" gives 25.
		int cacheSize = 0;

		try
		{
			String value = System.getProperty("hoboware.PointsTable.CacheFrequency");
			cacheSize = Integer.valueOf(value);
		}
		catch(NumberFormatException nfe)
		{
			logger.warn("hoboware.PointsTable.CacheFrequency not an int; using default value");
		}

		if (cacheSize <= 0) cacheSize = 10; //Choose a sensible default.

		TimeUnionSeriesGroup tusg = new TimeUnionSeriesGroup(cacheSize);
		// Every column is added, in list order.
		tusg.AddAllSeries(columns);

		logger.debug("Created points model series group with cache frequency of " + cacheSize);

		return tusg;
	}

	private NumberFormat[] createFormats()
	{
		// One format per data column, in column order: null for a time-only column, the column's
		// custom formatter when it has one, and otherwise a DecimalFormat built from its display
		// format pattern.
		NumberFormat[] r_val = new NumberFormat[columns.size()];

		for(int i = 0; i < columns.size(); i++)
		{
			IChannelColumnView colView = (IChannelColumnView)columns.get(i);

			if(colView.isTimeOnly())
			{
				r_val[i] = null;
			}
			else if(colView.getCustomFormatter() != null)
			{
				r_val[i] = colView.getCustomFormatter();
			}
			else
			{
				r_val[i] = new DecimalFormat(colView.getDisplayFormat());
			}
		}

		return r_val;
	}

	private String[] buildColumnNames(String utz, OPlotManager manager)
	{
		// Two leading titles, the number column and the time column with the zone id, come before
		// one title per data column, so three columns give five names.
		String[] r_val = new String[columns.size() + 2];

		r_val[0] = OPlotManager.NUMBER_COLUMN_NAME;
		r_val[1] = OPlotManager.TIME_COLUMN_NAME + ", " + utz;

		// The manager, when given, only receives the time column title.
		if (manager != null) manager.nameStr = r_val[1];

		for(int i = 0; i < columns.size(); i++)
		{
			final IChannelColumnView colView = (IChannelColumnView)columns.get(i);

			// Read once per column; when the node has no value,
			// PreferencesDialog.bUSE_LABEL_IN_NAME is used.
			final boolean userLabel  = preferences.getBoolean(
					"USE_LABEL_IN_NAME",
					PreferencesDialog.bUSE_LABEL_IN_NAME);
			StringBuilder title = new StringBuilder(colView.getShortDescription());

			// Unit, formatter text and label are added only when the unit name is non-empty.
			// Example: description "Temp", unit "C", label "Roof" gives "Temp, C" followed by a
			// non-breaking space and "(Roof)".
			if(colView.getUnitName().length() > 0)
			{
				title.append(", ");
				title.append(colView.getUnitName());

				if (colView.getCustomFormatter() != null)
				{
					title.append(" (");
					title.append(colView.getCustomFormatter().toString() + ")");
				}

				if (userLabel && colView.getUserLabel() != null && colView.getUserLabel().length() > 0)
				{
					// A non-breaking space keeps the label's parenthesis on the same line as the
					// unit if the title wraps.
					title.append('\u00A0');
					title.append('(');
					title.append(colView.getUserLabel());
					title.append(')');
				}

			}

			r_val[i + 2] = title.toString();

			if(groupIndexes != null)
			{
				// Index i is the data column, which matches name index i + 2.
				groupIndexes[i] = colView.getGroupIndex();
			}
		}

		return r_val;
	}

	private static Logger logger = Logger.getLogger(PointsModelFactory.class);

	private SimpleDateFormat dateFormatter, timeFormatter;

	private ArrayList columns;
	private int[] groupIndexes;
	private boolean longFormat;
	private Preferences preferences;
}
