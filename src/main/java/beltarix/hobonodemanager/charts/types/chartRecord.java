package beltarix.hobonodemanager.charts.types;

import com.onset.cosmos.persistence.pojos.Element;

import beltarix.hobonodemanager.charts.OTooltipChartPanel;

import java.text.DecimalFormat;
import java.util.Date;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

	/**
	 * Per-sensor chart state: the JFreeChart objects, axis range, limits, timing and display
	 * flags. Several fields have two accessor pairs that share one field.
	 */
	public class chartRecord implements Cloneable {

		
		/**
		 * Strings start empty, not null, so they can be read before being set.
		 */
		private Element element=null;
		private String strSensorName="";
		private String uniqueID="";
		private String strSensorID="";
		private JFreeChart jChart;
		private OTooltipChartPanel chartPanel;
		private TimeSeriesCollection localDataset;
		private TimeSeries localSeries;
		private String sensorType="";
		private String strChartingStatus="";
		private String chartName="";
		private String chartMode="";
		private String chartLabel="";
		private String chartTitle="";
		private XYPlot plot=null;
		private XYPlot subPlot=null;
		private XYPlot sensorPlot=null;
		private XYItemRenderer renderer;
		/**
		 * Numeric fields start at 0 and flags at false until the chart is set up.
		 */
		private int datasetCount=0;
		private Date startDate=null;
		/**
		 * startTime and connectionInterval have no initializer and so start at 0.
		 */
		private long startTime;
		private double lowerRange=0;
		private double upperRange=0;
		private double threshold=0;
		private double lastObservationValue=0;
		private long lastObservationTime=0;
		private long nextObservationTime=0;
		private long connectionInterval;
		private long loggingInterval=0;
		private boolean usUnits = false;
		private boolean chartReady = false;
		/**
		 * Limits are floats while the ranges are doubles; values convert between them on get and
		 * set.
		 */
		private float loLimit = 0;
		private float hiLimit = 0;
		private boolean hasAlarms = false;
		private boolean autoRange = false;
		private boolean adjustDate = false;
		private boolean m_autoRangePlot = false;
		private double lastHighValue = 0;
		private double lastLowValue = 0;
		private boolean stepChart = false;
		private DecimalFormat minMaxDisplayFormat;
		private String displayUnits = "";

		/**
		 * @return the m_displayUnits
		 */
		public String getM_displayUnits() {
			return displayUnits;
		}
		/**
		 * @param m_displayUnits the m_displayUnits to set
		 */
		public void setM_displayUnits(String m_displayUnits) {
			this.displayUnits = m_displayUnits;
		}
		/**
		 * @return the minMaxDisplayFormat
		 */
		public DecimalFormat getMinMaxDisplayFormat() {
			return minMaxDisplayFormat;
		}
		/**
		 * @param minMaxDisplayFormat the minMaxDisplayFormat to set
		 */
		public void setMinMaxDisplayFormat(DecimalFormat minMaxDisplayFormat) {
			this.minMaxDisplayFormat = minMaxDisplayFormat;
		}
		/**
		 * @return the m_stepChart
		 */
		public boolean isM_stepChart() {
			return stepChart;
		}
		/**
		 * @param m_stepChart the m_stepChart to set
		 */
		public void setM_stepChart(boolean stepChart) {
			this.stepChart = stepChart;
		}
		public double getLastHighValue() {
			return lastHighValue;
		}
		public void setLastHighValue(double lastHighValue) {
			this.lastHighValue = lastHighValue;
		}
		public double getLastLowValue() {
			return lastLowValue;
		}
		public void setLastLowValue(double lastLowValue) {
			this.lastLowValue = lastLowValue;
		}
		/**
		 * @return the m_autoRangePlot
		 */
		public boolean isM_autoRangePlot() {
			return m_autoRangePlot;
		}
		/**
		 * @param m_autoRangePlot the m_autoRangePlot to set
		 */
		public void setM_autoRangePlot(boolean m_autoRangePlot) {
			this.m_autoRangePlot = m_autoRangePlot;
		}
		/**
		 * Reads adjustDate; the Bol names of these accessors do not match their fields.
		 */
		public boolean isBolAdjustDate() {
			return adjustDate;
		}
		public void setBolAdjustDate(boolean bolAdjustDate) {
			this.adjustDate = bolAdjustDate;
		}
		public boolean isBolAutoRange() {
			return autoRange;
		}
		public void setBolAutoRange(boolean bolAutoRange) {
			this.autoRange = bolAutoRange;
		}
		public boolean isBolHasAlarms() {
			return hasAlarms;
		}
		public void setBolHasAlarms(boolean bolHasAlarms) {
			this.hasAlarms = bolHasAlarms;
		}
		/**
		 * Returns loLimit, the low limit, as a float.
		 */
		public float getFltLoLimit() {
			return loLimit;
		}
		public void setFltLoLimit(float fltLoLimit) {
			this.loLimit = fltLoLimit;
		}
		/**
		 * Returns hiLimit, the high limit, as a float.
		 */
		public float getFltHiLimit() {
			return hiLimit;
		}
		public void setFltHiLimit(float fltHiLimit) {
			this.hiLimit = fltHiLimit;
		}
		public boolean isBolChartReady() {
			return chartReady;
		}
		public void setBolChartReady(boolean bolChartReady) {
			this.chartReady = bolChartReady;
		}		
		/**
		 * @return the sensorPlot
		 */
		public XYPlot getSensorPlot() {
			return sensorPlot;
		}
		/**
		 * @param sensorPlot the sensorPlot to set
		 */
		public void setSensorPlot(XYPlot sensorPlot) {
			this.sensorPlot = sensorPlot;
		}
		/**
		 * @return the strSensorName
		 */
		public String getStrSensorName() {
			return strSensorName;
		}
		/**
		 * @param strSensorName the strSensorName to set
		 */
		public void setStrSensorName(String strSensorName) {
			this.strSensorName = strSensorName;
		}

		/**
		 * @return the strSensorID
		 */
		public String getStrSensorID() {
			return strSensorID;
		}
		/**
		 * @param strSensorID the strSensorID to set
		 */
		public void setStrSensorID(String strSensorID) {
			this.strSensorID = strSensorID;
		}

		/**
		 * @return the jChart
		 */
		public JFreeChart getJChart() {
			return jChart;
		}
		/**
		 * @param chart the jChart to set
		 */
		public void setJChart(JFreeChart chart) {
			jChart = chart;
		}
		/**
		 * @return the chartPanel
		 */
		public OTooltipChartPanel getChartPanel() {
			return chartPanel;
		}
		/**
		 * @param chartPanel the chartPanel to set
		 */
		public void setChartPanel(OTooltipChartPanel chartPanel) {
			this.chartPanel = chartPanel;
		}
		/**
		 * @return the localDataset
		 */
		public TimeSeriesCollection getLocalDataset() {
			return localDataset;
		}
		/**
		 * @param localDataset the localDataset to set
		 */
		public void setLocalDataset(TimeSeriesCollection localDataset) {
			this.localDataset = localDataset;
		}
		/**
		 * @return the localSeries
		 */
		public TimeSeries getLocalSeries() {
			return localSeries;
		}
		/**
		 * @param localSeries the localSeries to set
		 */
		public void setLocalSeries(TimeSeries localSeries) {
			this.localSeries = localSeries;
		}
		/**
		 * @return the sensorType
		 */
		public String getSensorType() {
			return sensorType;
		}
		/**
		 * @param sensorType the sensorType to set
		 */
		public void setSensorType(String sensorType) {
			this.sensorType = sensorType;
		}
		/**
		 * @return the strChartingStatus
		 */
		public String getStrChartingStatus() {
			return strChartingStatus;
		}
		/**
		 * @param strChartingStatus the strChartingStatus to set
		 */
		public void setStrChartingStatus(String strChartingStatus) {
			this.strChartingStatus = strChartingStatus;
		}
		/**
		 * @return the chartName
		 */
		public String getStrChartName() {
			return chartName;
		}
		/**
		 * @param chartName the chartName to set
		 */
		public void setChartName(String chartName) {
			this.chartName = chartName;
		}
		/**
		 * @return the chartMode
		 */
		public String getChartMode() {
			return chartMode;
		}
		/**
		 * @param chartMode the chartMode to set
		 */
		public void setChartMode(String chartMode) {
			this.chartMode = chartMode;
		}
		/**
		 * @return the chartLabel
		 */
		public String getChartLabel() {
			return chartLabel;
		}
		/**
		 * @param chartLabel the chartLabel to set
		 */
		public void setChartLabel(String chartLabel) {
			this.chartLabel = chartLabel;
		}
		/**
		 * @return the plot
		 */
		public XYPlot getPlot() {
			return plot;
		}
		/**
		 * @param plot the plot to set
		 */
		public void setPlot(XYPlot plot) {
			this.plot = plot;
		}
		/**
		 * @return the subPlot
		 */
		public XYPlot getSubPlot() {
			return subPlot;
		}
		/**
		 * @param subPlot the subPlot to set
		 */
		public void setSubPlot(XYPlot subPlot) {
			this.subPlot = subPlot;
		}

		/**
		 * @return the renderer
		 */
		public XYItemRenderer getRenderer() {
			return renderer;
		}
		/**
		 * @param renderer the renderer to set
		 */
		public void setRenderer(XYItemRenderer renderer) {
			this.renderer = renderer;
		}
		/**
		 * @return the intDatasetCount
		 */
		public int getIntDatasetCount() {
			return datasetCount;
		}
		/**
		 * @param intDatasetCount the intDatasetCount to set
		 */
		public void setIntDatasetCount(int intDatasetCount) {
			this.datasetCount = intDatasetCount;
		}
		/**
		 * @return the startDate
		 */
		public Date getDateStartDate() {
			return startDate;
		}
		/**
		 * @param startDate the startDate to set
		 */
		public void setDateStartDate(Date startDate) {
			this.startDate = startDate;
		}
		/**
		 * @return the startTime
		 */
		public long getLngStartTime() {
			return startTime;
		}
		/**
		 * @param startTime the startTime to set
		 */
		public void setLngStartTime(long startTime) {
			this.startTime = startTime;
		}
		/**
		 * @return the lowerRange
		 */
		public double getDblLowerRange() {
			return lowerRange;
		}
		/**
		 * @param lowerRange the lowerRange to set
		 */
		public void setDblLowerRange(double lowerRange) {
			this.lowerRange = lowerRange;
		}
		/**
		 * @return the upperRange
		 */
		public double getDblUpperRange() {
			return upperRange;
		}
		/**
		 * @param upperRange the upperRange to set
		 */
		public void setDblUpperRange(double upperRange) {
			this.upperRange = upperRange;
		}
		/**
		 * @return the threshold
		 */
		public double getDblThreshold() {
			return threshold;
		}
		/**
		 * @param intThreshold the threshold to set
		 */
		public void setDblThreshold(double intThreshold) {
			this.threshold = intThreshold;
		}
		/**
		 * @return the lastObservationTime
		 */
		public long getLastObservationTime() {
			return lastObservationTime;
		}
		/**
		 * @param lastObservationTime the lastObservationTime to set
		 */
		public void setLastObservationTime(long lastObservationTime) {
			this.lastObservationTime = lastObservationTime;
		}
		/**
		 * @return the chartTitle
		 */
		public String getChartTitle() {
			return chartTitle;
		}
		/**
		 * @param chartTitle the chartTitle to set
		 */
		public void setChartTitle(String chartTitle) {
			this.chartTitle = chartTitle;
		}
		/**
		 * @return the uniqueID
		 */
		public String getUniqueID() {
			return uniqueID;
		}
		/**
		 * @param uniqueID the uniqueID to set
		 */
		public void setUniqueID(String uniqueID) {
			this.uniqueID = uniqueID;
		}
		/**
		 * @return the element
		 */
		public Element getElement() {
			return element;
		}
		/**
		 * @param element the element to set
		 */
		public void setElement(Element element) {
			this.element = element;
		}
		/**
		 * @return the bolUSUnits
		 */
		public boolean getBolUSUnits() {
			return usUnits;
		}
		/**
		 * @return the bolUSUnits
		 */
		public boolean isBolUSUnits() {
			return usUnits;
		}
		/**
		 * @param bolUSUnits the bolUSUnits to set
		 */
		public void setBolUSUnits(boolean bolUSUnits) {
			this.usUnits = bolUSUnits;
		}
		/**
		 * @return the lngLoggingInterval
		 */
		public long getLngLoggingInterval() {
			return loggingInterval;
		}
		/**
		 * @param lngLoggingInterval the lngLoggingInterval to set
		 */
		public void setLngLoggingInterval(long lngLoggingInterval) {
			this.loggingInterval = lngLoggingInterval;
		}
		/**
		 * @return the lngConnectionInterval
		 */
		public long getLngConnectionInterval() {
			return connectionInterval;
		}
		/**
		 * @param lngConnectionInterval the lngConnectionInterval to set
		 */
		public void setLngConnectionInterval(long lngConnectionInterval) {
			this.connectionInterval = lngConnectionInterval;
		}
		/**
		 * @return the next observationTime
		 */
		public long getNextObservationTime() {
			return nextObservationTime;
		}
		/**
		 * @param nextObservationTime the next observation time to set
		 */
		public void setNextObservationTime(long nextObservationTime) {
			this.nextObservationTime = nextObservationTime;
		}

		/**
		 * Same field as getUniqueID and setUniqueID.
		 */
		public String getStrUniqueID() {
			return uniqueID;
		}

		public void setStrUniqueID(String strUniqueID) {
			this.uniqueID = strUniqueID;
		}

		/**
		 * Same field as getSensorType and setSensorType.
		 */
		public String getStrSensorType() {
			return sensorType;
		}

		public void setStrSensorType(String strSensorType) {
			this.sensorType = strSensorType;
		}

		/**
		 * Same field as getChartMode and setChartMode.
		 */
		public String getStrChartMode() {
			return chartMode;
		}

		public void setStrChartMode(String strChartMode) {
			this.chartMode = strChartMode;
		}

		/**
		 * Same field as getChartLabel and setChartLabel.
		 */
		public String getStrChartLabel() {
			return chartLabel;
		}

		public void setStrChartLabel(String strChartLabel) {
			this.chartLabel = strChartLabel;
		}

		/**
		 * Same field as getChartTitle and setChartTitle.
		 */
		public String getStrChartTitle() {
			return chartTitle;
		}

		public void setStrChartTitle(String strChartTitle) {
			this.chartTitle = strChartTitle;
		}

		public double getLastObservationValue() {
			return lastObservationValue;
		}

		public void setLastObservationValue(double lastObservationValue) {
			this.lastObservationValue = lastObservationValue;
		}



		/* (non-Javadoc)
		 * @see java.lang.Object#clone()
		 */
		@Override
		public Object clone() {
			Object o = null;
			try {
				// The class implements Cloneable, so super.clone does not throw here and the
				// result is not null.
				o = super.clone();
			} catch (CloneNotSupportedException e) {
			}
			return o;
		}
		
	}
