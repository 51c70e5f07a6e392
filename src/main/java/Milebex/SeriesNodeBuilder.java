/*
 * Turns one LGSeries, through its m_HOBOseries, into DetailsNode trees for the details view. The
 * create methods make the top node, and each add method builds one child group and appends it to
 * the node it is given. Each DetailsNode carries a kind that picks its icon, while plain
 * DefaultMutableTreeNode children hold the text lines. Lines come from keys of the OPlot bundle
 * passed through MessageFormat. addText drops any line whose value is null or empty, so absent
 * fields leave no gap.
 */
package Milebex;

import Graphing.LGSeries;
import Graphing.ULGHelp;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the nodes of the details tree for one series: the series or event node, and beneath it
 * its sensor, devices, deployment, statistics and processing information. Times are shown in the
 * time zone the builder is given.
 */
class SeriesNodeBuilder
{
	// Node kinds, in the order of the icons that OPlotManager.DetailsRenderer is given.
	static final int EVENT = 0;
	static final int SERIES = 1;
	static final int DEVICE = 2;
	static final int DEPLOYMENT = 3;
	static final int STATISTICS = 4;
	static final int SENSOR = 5;
	static final int PROCESSING = 6;
	static final int CHANNEL = 7;
	static final int LOCK = 8;

	/**
	 * Shared by all instances; every text line is formatted from one of its keys.
	 */
	private static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");

	private OPlotManager manager;
	private SimpleDateFormat dateFormat;

	/**
	 * Tree node that knows which icon it shows.
	 */
	static class DetailsNode extends DefaultMutableTreeNode
	{
		/**
		 * One of the constants above, fixed at construction.
		 */
		final int kind;

		DetailsNode(int kind, String text)
		{
			super(text);
			this.kind = kind;
		}
	}

	SeriesNodeBuilder(OPlotManager manager, String timeZoneID)
	{
		this.manager = manager;
		dateFormat = manager.getDateFormat(2);
		// With a null zone ID the format keeps whatever zone getDateFormat gave it.
		if (timeZoneID != null)
			dateFormat.setTimeZone(TimeZone.getTimeZone(timeZoneID));
	}

	DefaultMutableTreeNode createEventNode(LGSeries series)
	{
		// Event nodes never carry a unit or the lock, whatever the series.
		return new DetailsNode(EVENT, MessageFormat.format(oplotBundle.getString("series.0"),
				series.m_HOBOseries.getSDesc()));
	}

	DefaultMutableTreeNode createSeriesNode(LGSeries series)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		String unitName = series.getUnitName();
		String text;
		// The unit goes in the label only when it is non-empty.
		if (unitName != null && unitName.length() > 0)
			text = MessageFormat.format(oplotBundle.getString("series.0.1"), hobo.getSDesc(), unitName);
		else
			text = MessageFormat.format(oplotBundle.getString("series.0"), hobo.getSDesc());
		// Series worked out from others can't be changed on their own, so they show the lock.
		return new DetailsNode(OPlotManager.isSeriesDerived(hobo) ? LOCK : SERIES, text);
	}

	void addSensorInfo(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		DefaultMutableTreeNode sensorNode = new DetailsNode(SENSOR, oplotBundle.getString("sensor.info"));
		addText(sensorNode, "description.0", hobo.getLDesc());
		addText(sensorNode, "label.0", hobo.getLabel());
		addText(sensorNode, "measurement.range.0", hobo.getFormattedRangeText());
		// The scaling line, with both raw and real pairs, appears only when linear scaling is on.
		if (hobo.getLinScaleEnable())
		{
			sensorNode.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("scaling.0.1.2.3"),
					hobo.getFstScaleRaw(), hobo.getFstScaleReal(), hobo.getScdScaleRaw(), hobo.getScdScaleReal())));
		}
		seriesNode.add(sensorNode);
	}

	void addSensorSummary(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		// Uses the same heading as addSensorInfo, but with the CHANNEL icon and the serial number
		// in place of range and scaling.
		DefaultMutableTreeNode sensorNode = new DetailsNode(CHANNEL, oplotBundle.getString("sensor.info"));
		addText(sensorNode, "description.0", hobo.getLDesc());
		addText(sensorNode, "label.0", hobo.getLabel());
		addText(sensorNode, "serial.number.0", hobo.getSN());
		seriesNode.add(sensorNode);
	}

	void addDeviceInfo(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		DefaultMutableTreeNode deviceNode = new DetailsNode(DEVICE, oplotBundle.getString("device.info"));
		addText(deviceNode, "product.0", hobo.getProdID());
		addText(deviceNode, "serial.number.0", hobo.getSN());
		addText(deviceNode, "version.number.0", hobo.getFWVer());
		seriesNode.add(deviceNode);
	}

	/**
	 * One node for each device the series came through, the logger first.
	 */
	void addDevices(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		// The serial number list sets how many device nodes there are; a null list gives none.
		int count = hobo.getSNArray() == null ? 0 : hobo.getSNArray().size();
		for (int i = 0; i < count; i++)
		{
			DefaultMutableTreeNode deviceNode = new DetailsNode(DEVICE, oplotBundle.getString("device.info"));
			// The other per-device lists may be shorter than the serial list, so each is read only
			// at indexes it has. E.g. with three serials and one firmware version, only the first
			// device shows a version.
			if (i < hobo.getProdIDArray().size())
				addText(deviceNode, "product.0", hobo.getProdID(i));
			addText(deviceNode, "serial.number.0", hobo.getSN(i));
			if (i < hobo.getFWVerArray().size())
				addText(deviceNode, "version.number.0", hobo.getFWVer(i));
			if (i < hobo.getMnfcArray().size())
				addText(deviceNode, "manufacturer.0", hobo.getMnfc(i));
			// A time of zero or less counts as unset and shows no line.
			if (i < hobo.getHdrDateArray().size() && hobo.getHdrDate(i) > 0)
				addText(deviceNode, "header.created.0", formatTime(hobo.getHdrDate(i)));
			if (i < hobo.getCalDateArray().size() && hobo.getCalDate(i) > 0)
				addText(deviceNode, "calibration.date.0", formatTime(hobo.getCalDate(i)));
			seriesNode.add(deviceNode);
		}
	}

	void addDeploymentInfo(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		DefaultMutableTreeNode deploymentNode = new DetailsNode(DEPLOYMENT, oplotBundle.getString("deployment.info"));
		addText(deploymentNode, "launch.name.0", hobo.getLnchDesc());
		// Always shown, because the number turned to text is never empty, even when it is 0.
		addText(deploymentNode, "deployment.number.0", String.valueOf(hobo.getDepN()));
		if (hobo.getLnchTime() > 0)
			addText(deploymentNode, "launch.time.0", formatTime(hobo.getLnchTime()));
		if (hobo.getFstSampleTime() > 0)
			addText(deploymentNode, "first.sample.time.0", formatTime(hobo.getFstSampleTime()));
		if (hobo.getSamplIntvl() > 0)
			addText(deploymentNode, "logging.interval.0", OSwingUtilities.secondsToHMS(hobo.getSamplIntvl(), true));
		addText(deploymentNode, "time.zone.0", hobo.getTimeZoneID());
		if (hobo.getBattLnch() > 0)
			addText(deploymentNode, "battery.at.launch.0", String.valueOf(hobo.getBattLnch()));
		addText(deploymentNode, "deployment.notes.0", hobo.getDeplNotes());
		seriesNode.add(deploymentNode);
	}

	void addStatistics(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		DefaultMutableTreeNode statNode = new DetailsNode(STATISTICS, oplotBundle.getString("statistics"));
		statNode.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("samples.0"),
				Integer.valueOf(series.GetNumPoints()))));
		// Events have only their count; states and numbers have their own figures.
		if (!series.GetSpecialCase(2) && series.GetNumPoints() > 0)
		{
			if (hobo.getID() == 10)
			{
				// Two decimals, formatted with the default locale of String.format.
				statNode.add(new DefaultMutableTreeNode(String.format("%s: %.2f", oplotBundle.getString("percent.time.on"),
						hobo.getPercentTimeOn())));
				statNode.add(new DefaultMutableTreeNode(String.format("%s: %.2f", oplotBundle.getString("percent.time.off"),
						hobo.getPercentTimeOff())));
			}
			else
			{
				// Read by index: 1 as maximum, 0 as minimum, 2 as average and 3 as standard
				// deviation, shown in that order.
				double[] statistics = OSwingUtilities.getStatistics(series.GetValueData());
				// Values use the series' own number pattern from getValPatt.
				DecimalFormat format = new DecimalFormat(hobo.getValPatt());
				statNode.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("max.0"),
						format.format(statistics[1]))));
				statNode.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("min.0"),
						format.format(statistics[0]))));
				statNode.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("avg.0"),
						format.format(statistics[2]))));
				statNode.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString("std.dev.0"),
						format.format(statistics[3]))));
			}
		}
		seriesNode.add(statNode);
	}

	/**
	 * Series made by a data assistant or processor name the measurement that made them.
	 */
	void addProcessingInfo(LGSeries series, DefaultMutableTreeNode seriesNode)
	{
		HOBOViewX.HOBOSeriesX hobo = series.m_HOBOseries;
		String omName = hobo.getOMName();
		// Without a measurement name the series gets no processing node.
		if (omName == null || omName.length() == 0)
			return;
		DefaultMutableTreeNode processNode = new DetailsNode(PROCESSING, oplotBundle.getString("processing.info"));
		addText(processNode, "measurement.0", omName);
		seriesNode.add(processNode);
	}

	private String formatTime(double time)
	{
		// The double millisecond time is turned into a date in the format's zone and then
		// formatted with that format.
		return ULGHelp.formatSpecial(dateFormat, ULGHelp.DoubleMillisToDateTime(time, dateFormat.getTimeZone().getID()).getTime());
	}

	// Adds a line of text under the parent, unless there is no text to show.
	private void addText(DefaultMutableTreeNode parent, String key, String text)
	{
		if (text == null || text.length() == 0)
			return;
		// The key's pattern receives the text as its only argument.
		parent.add(new DefaultMutableTreeNode(MessageFormat.format(oplotBundle.getString(key), text)));
	}
}
