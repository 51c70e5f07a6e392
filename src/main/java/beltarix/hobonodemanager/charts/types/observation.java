package beltarix.hobonodemanager.charts.types;

import RalreVan.OMeasurement;

import com.onset.cosmos.persistence.pojos.Element;

import org.jfree.data.time.TimeSeries;

/**
 * Bean holding one sensor observation.
*/
public class observation{

		
		/**
		 * Name and serial strings start empty; type, measurement type and units start null.
		 */
		private String m_SensorName = "";
		private String m_SensorSerialNumber = "";
		private String m_SensorSubSerialNumber = "";
		
		/**
		 * Value and time start at 0 until set.
		 */
		private double m_dblData = 0;
		private long m_observationTime = 0;
		private String m_SensorType;
		private String m_MeasurementType;
		private String m_UnitsOfMeasure;
		/**
		 * Read and written by both getStrBaseSerialNumber and getStrSensorBaseSerialNumber.
		 */
		private String m_strBaseSerialNumber = "";
		/**
		 * Read and written by both getSensorElement and getSensorElment.
		 */
		private Element m_sensorElement = null;
		private OMeasurement m_oMeasurement = null;
		private boolean m_bolUSUnits = false;
		/**
		 * The series and chart record are references shared with the chart that draws this
		 * observation.
		 */
		private TimeSeries m_localSeries = null;
		private chartRecord m_ChartRecord = null;
		/**
		 * @return the m_localSeries
		 */
		public TimeSeries getLocalSeries() {
			return m_localSeries;
		}
		/**
		 * @param m_localSeries the m_localSeries to set
		 */
		public void setLocalSeries(TimeSeries m_localSeries) {
			this.m_localSeries = m_localSeries;
		}
		/**
		 * @return the m_chartRecord
		 */
		public chartRecord getChartRecord() {
			return m_ChartRecord;
		}
		/**
		 * @param m_chartRecord the m_chartRecord to set
		 */
		public void setChartRecord(chartRecord m_chartRecord) {
			this.m_ChartRecord = m_chartRecord;
		}
		/**
		 * @return the m_bolUSUnits
		 */
		public boolean isUsUnits() {
			return m_bolUSUnits;
		}
		/**
		 * @param m_bolUSUnits the m_bolUSUnits to set
		 */
		public void setUsUnits(boolean m_bolUSUnits) {
			this.m_bolUSUnits = m_bolUSUnits;
		}    
		
		
		
		public String getStrBaseSerialNumber() {
			return m_strBaseSerialNumber;
		}
		public void setStrBaseSerialNumber(String strBaseSerialNumber) {
			this.m_strBaseSerialNumber = strBaseSerialNumber;
		}
		/**
		 * Same field as getSensorElment; either name works.
		 */
		public Element getSensorElement() {
			return m_sensorElement;
		}
		public void setSensorElement(Element sensorElement) {
			this.m_sensorElement = sensorElement;
		}
		public OMeasurement getOm() {
			return m_oMeasurement;
		}
		public void setOm(OMeasurement om) {
			this.m_oMeasurement = om;
		}
		
		
		
		/**
		 * @return the m_SensorName
		 */
		public String getStrSensorName() {
			return m_SensorName;
		}
		/**
		 * @param sensorName the m_SensorName to set
		 */
		public void setStrSensorName(String sensorName) {
			this.m_SensorName = sensorName;
		}
		/**
		 * @return the m_data
		 */
		public double getData() {
			return m_dblData;
		}
		/**
		 * @param data the m_data to set
		 */
		public void setData(double data) {
			this.m_dblData = data;
		}
		/**
		 * @return the m_observationTime
		 */
		public long getObservationTime() {
			return m_observationTime;
		}
		/**
		 * @param observationTime the m_observationTime to set
		 */
		public void setObservationTime(long observationTime) {
			this.m_observationTime = observationTime;
		}
		/**
		 * @return the m_SensorType
		 */
		public String getStrSensorType() {
			return m_SensorType;
		}
		/**
		 * @param sensorType the m_SensorType to set
		 */
		public void setStrSensorType(String sensorType) {
			this.m_SensorType = sensorType;
		}
		/**
		 * @return the m_MeasurementType
		 */
		public String getStrMeasurementType() {
			return m_MeasurementType;
		}
		/**
		 * @param measurementType the m_MeasurementType to set
		 */
		public void setStrMeasurementType(String measurementType) {
			this.m_MeasurementType = measurementType;
		}
		/**
		 * @return the m_UnitsOfMeasure
		 */
		public String getStrUnitsOfMeasure() {
			return m_UnitsOfMeasure;
		}
		/**
		 * @param unitsOfMeasure the m_UnitsOfMeasure to set
		 */
		public void setStrUnitsOfMeasure(String unitsOfMeasure) {
			this.m_UnitsOfMeasure = unitsOfMeasure;
		}
		/**
		 * @return the m_SensorSerialNumber
		 */
		public String getStrSensorSerialNumber() {
			return m_SensorSerialNumber;
		}
		/**
		 * @param sensorSerialNumber the m_SensorSerialNumber to set
		 */
		public void setStrSensorSerialNumber(String sensorSerialNumber) {
			this.m_SensorSerialNumber = sensorSerialNumber;
		}
		/**
		 * @return the m_strBaseSerialNumber
		 */
		public String getStrSensorBaseSerialNumber() {
			return m_strBaseSerialNumber;
		}
		/**
		 * @param sensorBaseSerialNumber the m_strBaseSerialNumber to set
		 */
		public void setStrSensorBaseSerialNumber(String sensorBaseSerialNumber) {
			this.m_strBaseSerialNumber = sensorBaseSerialNumber;
		}
		/**
		 * @return the m_SensorSubSerialNumber
		 */
		public String getStrSensorSubSerialNumber() {
			return m_SensorSubSerialNumber;
		}
		/**
		 * @param sensorSubSerialNumber the m_SensorSubSerialNumber to set
		 */
		public void setStrSensorSubSerialNumber(String sensorSubSerialNumber) {
			this.m_SensorSubSerialNumber = sensorSubSerialNumber;
		}
		/**
		 * @return the m_sensorElement
		 */
		public Element getSensorElment() {
			return m_sensorElement;
		}
		/**
		 * @param sensorElment the m_sensorElement to set
		 */
		public void setSensorElment(Element sensorElment) {
			this.m_sensorElement = sensorElment;
		}
	
}
