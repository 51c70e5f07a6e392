/*
 * Serves chart records both as table cell content and as a row ordering. As a cell renderer it
 * returns the chart panel stored in each chartRecord cell value. As a Comparator it orders table
 * rows, each a Vector with its chartRecord at index 0, by a key chosen with setSortOption and in
 * the direction set with setAscending. These settings, along with the plot type that decides how
 * MEAS_TYPE reads a chart, are plain fields read afresh on every compare call, so a change applies
 * only to later comparisons.
 */
package beltarix.hobonodemanager.renderers;

import com.onset.cosmos.persistence.pojos.Alarms.ALARM_STATE;

import beltarix.hobonodemanager.charts.types.chartRecord;
import beltarix.utilities.BeltarixUtilities;

import java.awt.Component;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class RealTimeChartRenderer extends DefaultTableCellRenderer implements Comparator{

	public static enum SORT_OPTIONS {LABEL, MEAS_TYPE, SN, VALUE, TIME, ALARM, SEN_TYPE}
	public static enum PLOT_TYPES {SENSOR, MEASUREMENT,NODE}
	
	/**
	 * Key used by compare; it starts as LABEL whatever plot type the constructor receives.
	 */
	private SORT_OPTIONS sortOption = SORT_OPTIONS.LABEL;
	private PLOT_TYPES plotType = PLOT_TYPES.SENSOR;
	
	/**
	 * Each case honours this flag by swapping the operands rather than negating the result, so
	 * descending order mirrors ascending exactly.
	 */
	private boolean ascending = true;
	
	public RealTimeChartRenderer(PLOT_TYPES plotType){
		this.plotType = plotType;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		chartRecord chartRec = null;

		try{
			// A value of another type is caught below and, like a null value, yields null instead
			// of a component.
			chartRec = (chartRecord)value;
			if(chartRec == null ) return null;
		}catch(ClassCastException e){
			return null;
		}

		return chartRec.getChartPanel();		
	}

	@Override
	public int compare(Object row1, Object row2) {
		
		System.out.println("Comparing plots");
		// Rows must be Vectors whose first element is a chartRecord; any other row shape throws
		// ClassCastException, which compare does not catch.
		Vector rowVect1 = (Vector)row1;
		Vector rowVect2 = (Vector)row2;
		chartRecord chartRec1 = (chartRecord)rowVect1.get(0);
		chartRecord chartRec2 = (chartRecord)rowVect2.get(0);

		//local variables
		String s1 = null;
		String s2 = null;
		Double d1 = null;
		Double d2 = null;
		Long t1 = null;
		Long t2 = null;
		Integer i1 = null;
		Integer i2 = null;
		
		//do comparisons based on sortOption
		switch(getSortOption()){
		case LABEL:
			// Titles are trimmed before comparing, so " Flow" and "Flow" compare equal and return
			// 0.
			s1 = chartRec1.getChartPanel().getChart().getTitle().getText().trim();
			s2 = chartRec2.getChartPanel().getChart().getTitle().getText().trim();
			System.out.println("Title1: " + s1);
			System.out.println("Title2: " + s2);
			if(isAscending()){
				return s1.compareTo(s2);
			}else{
				return s2.compareTo(s1);
			}
			
		case MEAS_TYPE:
			// Sensor plots are ordered by the range axis label of their XY plot; measurement and
			// node plots use the full chart title instead, compared without trimming.
			if(plotType == PLOT_TYPES.SENSOR){
				s1 = chartRec1.getChartPanel().getChart().getXYPlot().getRangeAxis().getLabel();
				s2 = chartRec2.getChartPanel().getChart().getXYPlot().getRangeAxis().getLabel();
				
				if(isAscending())
					return s1.compareTo(s2);
				else
					return s2.compareTo(s1);
			}else{
				s1 = chartRec1.getChartPanel().getChart().getTitle().getText();
				s2 = chartRec2.getChartPanel().getChart().getTitle().getText();
				System.out.println("Title1: " + s1);
				System.out.println("Title2: " + s2);
				if(isAscending()){
					return s1.compareTo(s2);
				}else{
					return s2.compareTo(s1);
				}
			}
		case SN:
			// Serial numbers are compared as text, so "10" sorts before "9" when ascending.
			s1 = chartRec1.getElement().getFullSensorSerialNumber();
			s2 = chartRec2.getElement().getFullSensorSerialNumber();
			
			System.out.println("SN1: " + s1);
			System.out.println("SN2: " + s2);
			
			if(isAscending()){
				return s1.compareTo(s2);
			}else{
				return s2.compareTo(s1);
			}
			
		case VALUE:
			// Boxed Double comparison is numeric, e.g. 2.5 before 10.0 when ascending, and ranks
			// NaN above every number.
			d1 = chartRec1.getLastObservationValue();
			d2 = chartRec2.getLastObservationValue();
			
			if(isAscending()){
				return d1.compareTo(d2);
			}else{
				return d2.compareTo(d1);
			}
			
		case TIME:
			t1 = chartRec1.getLastObservationTime();
			t2 = chartRec2.getLastObservationTime();
			System.out.println("Title: " + chartRec1.getChartTitle() + "time1: " + t1);
			System.out.println("Title: " + chartRec2.getChartTitle() + "time2: " + t2);
			int result;
			if(isAscending()){
				result =  t1.compareTo(t2);;
			}else{
				result =  t2.compareTo(t1);
			}
			
			System.out.println("Comparison result: " + result);
			return result;
			
		case ALARM:
			
			if(chartRec1.getElement() == null || chartRec2.getElement() == null)
				return 0;

			//elements without an alarm state sort first when ascending
			ALARM_STATE a1 = null;
			ALARM_STATE a2 = null;
			a1 = BeltarixUtilities.getAlarmStateForElement(chartRec1.getElement());
			a2 = BeltarixUtilities.getAlarmStateForElement(chartRec2.getElement());

			// When descending, the record without a state goes to the end instead; two records
			// without a state tie.
			if(a1 == null && a2 != null){
				if(isAscending() ) return -1;
				else return 1;

			}else if(a2 == null && a1 != null){
				if(isAscending() ) return 1;
				else return -1;
			}else if(a1 == null && a2 == null) return 0;

			// Both states are non-null here, and they are ranked by their integer codes rather
			// than by enum declaration order.
			i1 = a1.getInt();
			i2 = a2.getInt();

			if(isAscending()){
				return i1.compareTo(i2);
			}else{
				return i2.compareTo(i1);
			}
			
		case SEN_TYPE:
			
			// As with ALARM, a missing element on either side makes the pair tie.
			if(chartRec1.getElement() == null || chartRec2.getElement() == null)
				return 0;

			// Product codes compare as case-sensitive strings, so uppercase letters sort before
			// lowercase ones.
			String productCode1 = chartRec1.getElement().getProductId().getProductCode();
			String productCode2 = chartRec2.getElement().getProductId().getProductCode();

			System.out.println("Product1: " + productCode1);
			System.out.println("Product2: " + productCode2);

			if(isAscending()){
				return productCode1.compareTo(productCode2);
			}else{
				return productCode2.compareTo(productCode1);
			}
		}
		
		return 0;
	}

	public SORT_OPTIONS getSortOption() {
		return sortOption;
	}

	public void setSortOption(SORT_OPTIONS sortOption) {
		// The new key is only stored; rows already sorted keep their order until compare runs
		// again.
		System.out.println("Changing sort option to: " + sortOption);
		this.sortOption = sortOption;
	}

	public PLOT_TYPES getPlotType() {
		return plotType;
	}

	public void setPlotType(PLOT_TYPES plotType) {
		this.plotType = plotType;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}
	
	
	
}
