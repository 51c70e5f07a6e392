/*
 * Merges two plotted series into one and keeps their sampling metadata consistent, with helpers
 * for unit conversion and grid-button state; subclasses supply the actual series building.
 * mergeSeries is the entry point: when units differ it converts series1 through
 * changeUnitsInSeries, shifts series1 into series2's time zone through shiftToTimeZone, then picks
 * mergeSeriesAllBefore, mergeSeriesAllAfter or an interleaving loop guarded by isWithinInterval.
 * Alongside the time and value arrays it builds parallel interval and samplesN lists, where each
 * samplesN entry counts the samples of one block taken at the matching interval. The result is
 * constructed from series2 and receives series1's device and sensor records; an overlap failure
 * returns null and sets a flag read through isMergeFail.
 */
package Milebex;

import Data.IData;

import Graphing.GraphLinker;
import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.LGView;

import RalreVan.OChannel;
import RalreVan.OException;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JOptionPane;

//============================================================
//  	LGSeriesBuilder
//============================================================
//		Makes Series for 1 to many OChannel(s).
public abstract class LGSeriesBuilder {

	/**
	 * Localized messages from the Milebex/OPlot bundle; mergeSeries uses its overlap message in
	 * the error dialog.
	 */
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("Milebex/OPlot");

	/**
	 * Holds the valBase passed to the full constructor; null when built through the short
	 * constructor.
	 */
	LGAxis			axis;
	LGSeries 		series;
	LGView 			view;
	/**
	 * Set true when mergeSeries gives up on overlapping times; nothing in this class resets it, so
	 * one failure stays reported by isMergeFail for the builder's lifetime.
	 */
	private boolean mergeFailed = false;
	OnsetSystem 	system;
	OPlotManager 	plotManager;
	HOBOViewX.HOBOSeriesX 	hoboSeries;
	/**
	 * Taken from the system at construction; used for logging and for the grid toggle buttons.
	 */
	private MilebexFrame frame;
	GraphLinker  linker;
	
	//-----------------------------------
	//-----------------------------------
	public LGSeriesBuilder(LGView inView, LGSeries _series, OnsetSystem inSystem)
	{
		// Delegates with no axes and no plot manager; inSystem and _series must still be non-null,
		// as the full constructor dereferences both.
		this(inView, _series, null, null, inSystem, null);
	};
	
	//-----------------------------------
	//-----------------------------------
	public LGSeriesBuilder(LGView view, LGSeries _series, LGAxis timeBase, 
			LGAxis valBase, OnsetSystem system2, OPlotManager _plotManager) {
		frame = system2.getMilebexFrame();
		plotManager = _plotManager;
		this.view = view;
		series = _series;
		system = system2;
		axis = valBase;
		// Same reference as the series' own HOBO record, so changes made through either are
		// shared.
		hoboSeries = _series.m_HOBOseries;
	}

		
    //-----------------------------------
    //  Replaces every series that shares the group of
    //  seriesArray[thisIndex] with the given series.
    //-----------------------------------
    public void updateMatchingSeries( LGSeries seriesArray[], LGSeries series, int thisIndex)
    {
        // seriesArray[thisIndex] must be non-null. The comparison re-reads seriesArray[thisIndex]
        // on every pass, so once that slot itself is replaced, later slots are matched against the
        // new series' group index.
        for (int i = 0; i < seriesArray.length; i++)
        {
        	if (seriesArray[i] != null)	{
	            if (seriesArray[i].GetGroupIndex() == seriesArray[thisIndex].GetGroupIndex())
	            {
	                seriesArray[i] = series;
	            }
        	}
        }
    }

	
	//-----------------------------------
	//-----------------------------------
	public boolean isMergeFail() {
		// Stays true after the first failed merge.
		return mergeFailed;
	}
	
	//-----------------------------------
	//-----------------------------------
	public void mergeSeriesAllBefore(double[] timesOut, double[] nodesOut, 
			double[] nodeSeries1, double[] times1, double[] nodes1, 
			ArrayList intervalOut, double[] times2, double[] nodes2, 
			double[] nodeSeries2, int[] samplesNSeries1, ArrayList samplesNOut, 
			int[] samplesNSeries2)
	{
		// All times1 before times2
		// Copy series1 into out
		for (int i = 0; i < times1.length; i++) {
			// timesOut and nodesOut must hold at least times1.length + times2.length entries;
			// series1 fills the front and series2 follows from index times1.length.
			timesOut[i] = times1[i];
			nodesOut[i] = nodes1[i];
		}
		// Copy series2 into out
		for (int i = 0; i < times2.length; i++) {
			timesOut[times1.length+i] = times2[i];
			nodesOut[times1.length+i] = nodes2[i];
		}
		// Copy Intervals series1 into out
		for (int i = 0; i < nodeSeries1.length; i++) {
			// intervalOut collects boxed Double intervals plus a Long gap, so readers must go
			// through toString, as mergeSeries does.
			intervalOut.add(Double.valueOf(nodeSeries1[i]));
		}
		// Add interval between series
		if (nodeSeries1.length > 0) {
			// The gap is the time from series1's last sample to series2's first, added only when
			// series1 has intervals.
			intervalOut.add(Long.valueOf((long) (times2[0] - times1[times1.length-1])));
		}
		// Copy Intervals series2 into out
		for (int i = 0; i < nodeSeries2.length; i++) {
			intervalOut.add(Double.valueOf(nodeSeries2[i]));
		}
		/*
		 * SamplesN series1 into out
		 */
		for (int i = 0; i < samplesNSeries1.length; i++) {
			samplesNOut.add(Integer.valueOf(samplesNSeries1[i]));
		}
		/*
		 * add 1 at back of samplesNOut for 
		 * the interval between series1 and series2
		 */
		samplesNOut.add(Integer.valueOf(1));
		/*
		 * Copy SamplesN series2 minus 1 into out.
		 */
		boolean firstSamplesN = true;
		// series2's first sample is already counted by the one-sample gap block, so only its first
		// count drops by one. Example: series1 samplesN {5} and series2 {3} give {5, 1, 2}, still
		// eight samples in all.
		for (int i = 0; i < samplesNSeries2.length; i++) {
			samplesNOut.add(Integer.valueOf(samplesNSeries2[i] - (firstSamplesN ? 1:0)));
			firstSamplesN = false;
		}
	}
	
	//-----------------------------------
	//-----------------------------------
	public void mergeSeriesAllAfter(double[] timesOut, double[] nodesOut, 
			double[] nodeSeries1, double[] times1, double[] nodes1, 
			ArrayList intervalOut, double[] times2, double[] nodes2, 
			double[] nodeSeries2, int[] samplesNSeries1, ArrayList samplesNOut, 
			int[] samplesNSeries2) {
		
		// All times2 before times1
		// Copy series2 into out
		for (int i = 0; i < times2.length; i++) {
			// Mirror of mergeSeriesAllBefore with series2 placed first: its samples fill the front
			// and series1 follows from index times2.length.
			timesOut[i] = times2[i];
			nodesOut[i] = nodes2[i];
		}
		// Copy series1 into out
		for (int i = 0; i < times1.length; i++) {
			timesOut[times2.length+i] = times1[i];
			nodesOut[times2.length+i] = nodes1[i];
		}
		// Copy Intervals series2 into out
		for (int i = 0; i < nodeSeries2.length; i++) {
			intervalOut.add(Double.valueOf(nodeSeries2[i]));
		}
		// Add interval between series
		if (nodeSeries2.length > 0) {
			// Gap from series2's last sample to series1's first, added only when series2 has
			// intervals.
			intervalOut.add(Long.valueOf((long) (times1[0] - times2[times2.length-1])));
		}
		// Copy Intervals series1 into out
		for (int i = 0; i < nodeSeries1.length; i++) {
			intervalOut.add(Double.valueOf(nodeSeries1[i]));
		}
		
		// series2's block counts go first, then 1 for the gap, then series1's counts with the
		// first reduced by one because its first sample forms the gap block.
		for (int i = 0; i < samplesNSeries2.length; i++) {
			samplesNOut.add(Integer.valueOf(samplesNSeries2[i]));
		}

		boolean firstSamplesN = true;
		/*
		 * add 1 at back of samplesNOut for 
		 * the interval between series2 and series1
		 */
		samplesNOut.add(Integer.valueOf(1));
		
		// Example: series2 {4, 2} and series1 {3} give {4, 2, 1, 2}.
		for (int i = 0; i < samplesNSeries1.length; i++) {
			samplesNOut.add(Integer.valueOf(samplesNSeries1[i] - (firstSamplesN ? 1:0)));
			firstSamplesN = false;
		}
	}


	//-----------------------------------
	//-----------------------------------
	public LGSeries mergeSeries(LGSeries _series1, LGSeries _series2, LGView m_view,int i)
	{
		double[] timesOut2;
		double[] nodesOut2;
		// Holds the series whose value axes changeUnitsInSeries may reuse; series2 goes in before
		// the conversion so series1 can join series2's axis when its name matches the new unit.
		ArrayList seriesMerge = new ArrayList();
       	// Event series skip unit matching; otherwise, when unit names differ, series1 is converted
       	// in place to series2's current unit index.
       	if (!_series1.m_HOBOseries.getEvent())
    	{
     		if (!_series1.getUnitName().equals(_series2.getUnitName()))
     		{
     			seriesMerge.add(_series2);
         		changeUnitsInSeries(_series1, _series2.getCurrentUnitIndex(),m_view,seriesMerge);
     			seriesMerge.add(_series1);
     		}
     		else
     			seriesMerge.add(_series1);
    	}
		double[] nodes1 = _series1.GetValueData();
		double[] times1 = _series1.GetTimeData();
		double[] nodes2 = _series2.GetValueData();
		double[] times2 = _series2.GetTimeData();		
		
		nodesOut2 = new double[nodes1.length + nodes2.length];
		timesOut2 = new double[times1.length + times2.length];
	
		int i2 = 0;
		int j2 = 0;
		// Naming is crossed: nodeSeries1 and samplesNSeries1 belong to _series2, nodeSeries and
		// samplesNSeries to _series1.
		double[] nodeSeries1 = _series2.m_HOBOseries.getInterval();
		double[] nodeSeries = _series1.m_HOBOseries.getInterval();
		int[] samplesNSeries1 = _series2.m_HOBOseries.getSamplesN();
		int[] samplesNSeries = _series1.m_HOBOseries.getSamplesN();
		ArrayList intervalOut = new ArrayList();
		// The Next flags say whether the next sample taken from that series begins a new interval
		// block; numCopy1 and numCopy2 count samples taken into each series' current block, and
		// interval1Index and interval2Index point at each series' next block.
		boolean interval1Next = true;
		boolean interval2Next = true;
		int interval1Index = 0;
		int interval2Index = 0;
		int numCopy1 = 0;
		int numCopy2 = 0;
		boolean completed1 = false;
		boolean completed2 = false;
		ArrayList samplesNOut = new ArrayList();
		
		String timeZone1;
		String timeZone2;
		
		// With either series empty the whole merge is skipped and null is returned without setting
		// mergeFailed.
		if(times1.length > 0 && times2.length > 0)
		{
			timeZone1 = _series1.m_HOBOseries.getTimeZoneID();
	        timeZone2 = _series2.m_HOBOseries.getTimeZoneID();
	        
	        // On differing zones, series1's own time array, first-sample time and zone ID are
	        // rewritten to series2's zone, so the change outlasts the merge even if it later
	        // fails.
	        if(!timeZone1.equals(timeZone2))
	        {
	        	times1 = shiftToTimeZone(_series1,timeZone2);
	        }
		// Disjoint ranges are joined block-wise; strict comparisons mean a shared boundary
		// timestamp falls through to the interleaved path.
		if ( times1[times1.length-1] < times2[0]) {
			mergeSeriesAllBefore(timesOut2,nodesOut2,nodeSeries,times1, nodes1,
					intervalOut, times2, nodes2, nodeSeries1,samplesNSeries,
					samplesNOut,samplesNSeries1);			
		}
		else if (times2[times2.length-1] < times1[0]) {
			mergeSeriesAllAfter(timesOut2,nodesOut2,nodeSeries,times1, nodes1,
					intervalOut, times2, nodes2, nodeSeries1,samplesNSeries,
					samplesNOut,samplesNSeries1);
		}
		
		else {
			// Interleaving is allowed only when series1 lies wholly inside a gap of series2; the
			// arguments are swapped so isWithinInterval walks series2's blocks.
			if(!isWithinInterval(samplesNSeries1,nodeSeries1,times2,times1)) {
			JOptionPane.showMessageDialog(
					null,
					MessageFormat.format(
							bundle.getString("unable.to.merge.series.0.due.to.series.time.overlap"),
								_series1.mName));
			
				mergeFailed = true;
				return null;
			}
		// Two-pointer merge by time: each pass copies the earlier of the two current samples and
		// stops once both series are used up.
		for (int i1 = 0; i1 < timesOut2.length && (!completed1 || !completed2); i1 ++) {
			// Equal timestamps satisfy neither branch and end in the failure dialog.
			if(completed2 || (!completed1 && times1[i2] < times2[j2])) {
				timesOut2[i1] = times1[i2];
				nodesOut2[i1] = nodes1[i2];
				i2 ++;
				numCopy1 ++;
				if(i2 == times1.length){
					completed1 = true;
				}
				// On the first sample of a new series1 block, a fresh interval is written only if
				// it differs from the last one output; otherwise the samples extend that run.
				if(interval1Next && nodeSeries.length > interval1Index){
					interval1Next = false;
					interval2Next = true;
					if(intervalOut.size() == 0 || Double.parseDouble(intervalOut.get(intervalOut.size()-1).toString()) != nodeSeries[interval1Index]){
						// Closes series2's open block so counts stay aligned with intervals.
						if(numCopy2 > 0)
						{
							samplesNOut.add(Integer.valueOf(numCopy2));
							numCopy2 = 0;
							interval2Index ++;
						}
						// Except at the very start, the switch becomes a one-sample block whose
						// interval is the time since the previous output sample; this sample is
						// counted there, hence numCopy1 drops by one. intervalOut is non-empty
						// only after i1 > 0, so timesOut2[i1-1] is in range.
						if (intervalOut.size() != 0){
							intervalOut.add(Double.valueOf((long) times1[i2-1] - timesOut2[i1-1]));
							samplesNOut.add(Integer.valueOf(1));
							numCopy1 --;
						}
						intervalOut.add(Double.valueOf(nodeSeries[interval1Index]));
						interval1Index ++;
					}
				}
				// Once series1's block count matches its recorded samplesN, the block is closed
				// and the next series1 sample starts a new one.
				if(interval1Index > 0  && numCopy1 == samplesNSeries[interval1Index-1])
				{
					samplesNOut.add(Integer.valueOf(numCopy1));
					numCopy1 = 0;
					interval1Next = true;
				}
			}
			else if(completed1 || (!completed2 && times2[j2] < times1[i2])) {
				timesOut2[i1] = times2[j2];
				nodesOut2[i1] = nodes2[j2];
				j2 ++;
				numCopy2 ++;
				if(j2 == times2.length){
					completed2 = true;
				}
				// Same bookkeeping as the series1 branch, with the roles of the two series
				// swapped.
				if(interval2Next && nodeSeries1.length > interval2Index){
					interval1Next = true;
					interval2Next = false;
					if(intervalOut.size() == 0 || Double.parseDouble(intervalOut.get(intervalOut.size()-1).toString()) != nodeSeries1[interval2Index])
					{
						if(numCopy1 > 0)
						{
							samplesNOut.add(Integer.valueOf(numCopy1));
							numCopy1 = 0;
							interval1Index ++;
						}
						
						
						if (intervalOut.size() != 0){
							intervalOut.add(Double.valueOf((long) times2[j2-1] - timesOut2[i1-1]));
							samplesNOut.add(Integer.valueOf(1));
							numCopy2 --;
						}
						intervalOut.add(Double.valueOf(nodeSeries1[interval2Index]));
						interval2Index ++;
					}	

				}
				if(interval2Index > 0 && numCopy2 == samplesNSeries1[interval2Index-1])
				{
					samplesNOut.add(Integer.valueOf(numCopy2));
					numCopy2 = 0;
					interval2Next = true;
				}
			}
			else {
				// if not sequential
				JOptionPane.showMessageDialog(
						null,
						MessageFormat.format(
								bundle.getString("unable.to.merge.series.0.due.to.series.time.overlap"),
								_series1.mName));
				mergeFailed = true;
				return null;
			}
		}
		// Closes whichever blocks are still open when the loop ends.
		if (numCopy1 > 0) {
			samplesNOut.add(Integer.valueOf(numCopy1));
		}
		if (numCopy2 > 0) {
			samplesNOut.add(Integer.valueOf(numCopy2));
		}
		}
			
		// The merged series is built from series2 and given a new HOBO record made from series2's,
		// then receives the merged arrays.
		LGSeries group1IBN = new LGSeries((short) 2, timesOut2.length, _series2);
		/*
		 * Copy HoboSeries from Series2 to the merged series, assume bin
		 * info from Series2.
		 */
		group1IBN.m_HOBOseries = new HOBOViewX.HOBOSeriesX(
				 _series2.m_HOBOseries);
		/*
		 * set the arrays
		 */
		group1IBN.fillDataArrays(timesOut2, nodesOut2);
		
		// A series without start times gets one entry: its first sample time minus its zone's raw
		// offset. TimeZone.getTimeZone falls back to GMT, offset zero, for an unrecognised ID.
		if(_series2.getStartTimes() != null && ((_series1.getStartTimes() == null) || (_series1.getStartTimes().size() == 0))){
			ArrayList obs = new ArrayList(1);
			obs.add(Long.valueOf((long) times1[0] - TimeZone.getTimeZone(_series1.getTimeZoneID()).getRawOffset()));
			_series1.setStartTimes(obs);
		}
		
		// Same for series2 when series1 already has a list.
		if ((_series2.getStartTimes() == null || _series2.getStartTimes().size() == 0) && _series1.getStartTimes() != null){
			ArrayList obs = new ArrayList(1);
			obs.add(Long.valueOf((long) times2[0] - TimeZone.getTimeZone(_series2.getTimeZoneID()).getRawOffset()));
			_series2.setStartTimes(obs);
		}
		
		// When neither has start times, both get a one-entry list before mergeGaps combines them.
		if((_series2.getStartTimes() == null && _series1.getStartTimes() == null) || (_series2.getStartTimes().size() == 0 && _series1.getStartTimes().size() == 0))
		{
			ArrayList obs = new ArrayList(1);
			obs.add(Long.valueOf((long) times2[0] - TimeZone.getTimeZone(_series2.getTimeZoneID()).getRawOffset()));
			_series2.setStartTimes(obs);
			
			ArrayList obs2 = new ArrayList(1);
			obs2.add(Long.valueOf((long) times1[0] - TimeZone.getTimeZone(_series1.getTimeZoneID()).getRawOffset()));
			_series1.setStartTimes(obs2);
		}
		
		ArrayList mergedGapTimes = _series2.mergeGaps(_series2.getStartTimes(), _series1.getStartTimes());
		group1IBN.setStartTimes(mergedGapTimes);
	
		// populate samplesN array of merged series
		int[] samplesNMerged = new int[samplesNOut.size()];
		for (int i3 = 0; i3 < samplesNOut.size(); i3++) {
			samplesNMerged[i3] = Integer.parseInt(samplesNOut.get(i3).toString());
			
		}

		//populate Interval array of merged series
		double[] nodeMerged = new double[intervalOut.size()];
		// intervalOut mixes Double and Long entries; parsing each one's toString yields a double
		// for both.
		for (int i3 = 0; i3 < intervalOut.size(); i3++) {
			nodeMerged[i3] = Double.parseDouble(intervalOut.get(i3).toString());
		}
	
		group1IBN.m_HOBOseries.setInterval(nodeMerged);
		//setSamplesN
		group1IBN.m_HOBOseries.setSamplesN(samplesNMerged);
		group1IBN.m_HOBOseries.setTimeAlsoRequiredInArchive(true);
		
		double RBB[] = new double[4];
		
		// Copy device information of series1 into the merged series
		for(int i3 = 0; i3 < _series1.m_HOBOseries.getSNArray().size(); i3++){
			// series1's per-device records are appended to the merged record; index i3 assumes
			// series1's device lists are as long as its serial-number list. Cal dates are appended
			// only when series1 has any.
			group1IBN.m_HOBOseries.addSN(_series1.m_HOBOseries.getSN(i3));
			group1IBN.m_HOBOseries.addFWVer(_series1.m_HOBOseries.getFWVer(i3));
			if(_series1.m_HOBOseries.getCalDateArray() == null || _series1.m_HOBOseries.getCalDateArray().size() == 0){
			}
			else{
				group1IBN.m_HOBOseries.addCalDate(_series1.m_HOBOseries.getCalDate(i3));
			}
			group1IBN.m_HOBOseries.addDevMem(_series1.m_HOBOseries.getDevMem(i3));
			group1IBN.m_HOBOseries.addHdrDate(_series1.m_HOBOseries.getHdrDate(i3));
			group1IBN.m_HOBOseries.addMnfc(_series1.m_HOBOseries.getMnfc(i3));
			group1IBN.m_HOBOseries.addProdID(_series1.m_HOBOseries.getProdID(i3));
		}
		
		// Per-channel sensor records are appended only when series1 reports sensor info support.
		if (_series1.m_HOBOseries.isSensorInfoSupported())
		{				
			for(int i3 = 0; i3 < _series1.m_HOBOseries.getChanSerialArray().size(); i3++)
			{
				group1IBN.m_HOBOseries.addSensorInfoSupported(_series1.m_HOBOseries.isSensorInfoSupported(i3));
				group1IBN.m_HOBOseries.addChanSerial(_series1.m_HOBOseries.getChanSerial(i3));
				group1IBN.m_HOBOseries.addSubSensorNumber(_series1.m_HOBOseries.getSubSensorNumber(i3));
				group1IBN.m_HOBOseries.addPartNumber(_series1.m_HOBOseries.getPartNumber(i3));
				group1IBN.m_HOBOseries.addLabel(_series1.m_HOBOseries.getLabel(i3));
				group1IBN.m_HOBOseries.addResolution(_series1.m_HOBOseries.getResolution(i3));
				group1IBN.m_HOBOseries.addWarmUpTime(_series1.m_HOBOseries.getWarmUpTime(i3));
				group1IBN.m_HOBOseries.addUserConfigurationMin(_series1.m_HOBOseries.getUserConfigurationMin(i3));
				group1IBN.m_HOBOseries.addUserConfigurationMax(_series1.m_HOBOseries.getUserConfigurationMax(i3));
				
				group1IBN.m_HOBOseries.addSensorPartNumber(_series1.m_HOBOseries.getSensorPartNumber(i3));
				group1IBN.m_HOBOseries.addNativeConfigurationLow(_series1.m_HOBOseries.getNativeConfigurationLow(i3));
				group1IBN.m_HOBOseries.addNativeConfigurationHigh(_series1.m_HOBOseries.getNativeConfigurationHigh(i3));
				group1IBN.m_HOBOseries.addNativeUnits(_series1.m_HOBOseries.getNativeUnits(i3));
				
			}
		 }
		// Real base bounds and unit options come from series2, then CalcBaseBounds runs on the
		// merged series.
		_series2.GetRealBaseBounds(RBB);
		group1IBN.SetRealBaseBounds(RBB[0], RBB[1], RBB[2], RBB[3]);	
		group1IBN.SetUnitOptions(_series2.GetUnitOptions());
		group1IBN.CalcBaseBounds();
		
		return group1IBN;
		}
		return null;
	}

	//-----------------------------------
	//	Shifts the series' time data from its own time zone
	//	to the given one and returns the shifted times.
	//-----------------------------------
	private static double[] shiftToTimeZone(LGSeries mSeries, String timeZone) {
			
			// Zone IDs are parsed by fixed position, as in "GMT-05:00": character 3 is the sign, 4
			// to 5 the hours, 7 to 8 the minutes; IDs shorter than nine characters throw
			// StringIndexOutOfBoundsException.
			IData dataType = mSeries.getTimeData();
			double[] times = dataType.getDataArray();
			
			double firstSample = mSeries.m_HOBOseries.getFstSampleTime();
			//Add the timeZone offset
			//in milliseconds
			String sign = timeZone.substring(3,4);
			String hours = timeZone.substring(4,6);
			String mins = timeZone.substring(7,9);
			
			// Example: "GMT-05:00" gives 5 × 3,600,000 = 18,000,000, negated below to -18,000,000
			// ms.
			double newTimeZoneOffset = (Double.parseDouble(hours) * 
					(double) 60 * (double) 60 * (double) 1000) + 
					(Double.parseDouble(mins) * (double) 60 * (double) 1000);
			
			if(sign.equals("-"))
			{
	        	newTimeZoneOffset = -(newTimeZoneOffset);
	        }
			
			String timeZone2 = mSeries.m_HOBOseries.getTimeZoneID();
			String sign2 = timeZone2.substring(3,4);
			String hours2 = timeZone2.substring(4,6);
			String mins2 = timeZone2.substring(7,9);
			
			double oldTimeZoneOffset = (Double.parseDouble(hours2) * (double) 60 * (double) 60 * (double) 1000) + (Double.parseDouble(mins2) * (double) 60 * (double) 1000);
			
			if(sign2.equals("-"))
			{
				oldTimeZoneOffset = -(oldTimeZoneOffset);
			}
			
			// Adding or subtracting the absolute difference amounts to adding newOffset minus
			// oldOffset. Example: from GMT-05:00 to GMT+01:00 every time grows by 21,600,000 ms.
			double diff = Math.abs(newTimeZoneOffset - oldTimeZoneOffset);
			
			double newFirstSample = 0;
			
			if (newTimeZoneOffset > oldTimeZoneOffset)
			{			
				newFirstSample = firstSample + diff;
				for(int j = 0; j < times.length; j++)
				{
					times[j] = times[j] + diff;
				}
			}
			else
			{			
				newFirstSample = firstSample - diff;
				for(int j = 0; j < times.length; j++)
				{
					times[j] = times[j] - diff;
				}
			}
			// First-sample time, data array and zone ID are all updated together so the series
			// stays consistent; the returned array is the one stored back into the series.
			mSeries.m_HOBOseries.setFstSampleTime(newFirstSample);
			dataType.setDataArray(times);
			
			mSeries.m_HOBOseries.setTimeZoneID(timeZone);
			
			return times;
	}

	//-----------------------------------
	//-----------------------------------
	public boolean isWithinInterval(int[] samplesN, double[] intervals, double[] times1, double[] times2){
		// highLim2 is the first and lowLim2 the last value of times2. mergeSeries passes series1's
		// times here and series2's samplesN, intervals and times as the rest.
		double highLim2 = times2[0];
		double lowLim2 = times2[times2.length-1];
		int index = 0;
		// Walks the blocks of times1 by a running sample count; the counts in samplesN must not
		// run past times1, or it is read out of range.
		for(int i = 0; i < intervals.length; i++){
			// The first block starts at its own first sample, so with one sample its span is a
			// single instant and cannot enclose times2.
			if(i == 0){
				index += samplesN[i]; 
				double lowLim1 = times1[0];
				double highLim1 = times1[index-1];
				
				if(((samplesN[i] == 1) && (lowLim2 < highLim1)) && (highLim2 > lowLim1)){
					return true;
				}
			}
			else{
				// For later blocks the span runs from the previous block's last sample to this
				// block's last, so a one-sample block spans the gap before it. Example: samplesN
				// {3, 1, 2}, times1 {0, 10, 20, 100, 110, 120}: block 1 spans 20 to 100, and
				// times2 {40, 50} lies inside, so true.
				double lowLim1 = times1[index-1];
				index += samplesN[i];
				
				double highLim1 = times1[index-1];
				
				if(((samplesN[i] == 1) && (lowLim2 < highLim1)) && (highLim2 > lowLim1)){
					return true;
				}
			}
		}
		return false;
	}
	//-----------------------------------
	//-----------------------------------
	public boolean iswithinInterval(int[] samplesN, double[] intervals, double lowLim2, double highLim2, double firstSampTime){
		
		// Same idea computed from the first sample time: each block spans intervals[i] ×
		// samplesN[i] × 1000 past the previous one, highLim1 holding its start and lowLim1 its
		// end. intervals must be non-empty.
		double highLim1 = firstSampTime;
		double lowLim1 = firstSampTime + (1000*(intervals[0] * samplesN[0]));
	
		for(int i = 0; i < intervals.length; i++){
			if(i != 0){
				highLim1 = lowLim1;
				lowLim1 = lowLim1 + (1000*(intervals[i] * samplesN[i]));
			}
			// True at the first one-sample block with lowLim2 before its end and highLim2 after
			// its start. Example: firstSampTime 0, intervals {60, 600}, samplesN {10, 1}: block 1
			// spans 600,000 to 1,200,000, so limits 700,000 and 800,000 give true.
			if(((samplesN[i] == 1) && (lowLim2 < lowLim1)) && (highLim2 > highLim1)){
			
				return true;
			}
		}
		return false;	
	}
	
	//-----------------------------------
	//-----------------------------------
	public void changeUnitsInSeries(LGSeries mSeries, int unitIndex, LGView view,ArrayList vectorMerge)
	{
		HOBOViewX.HOBOSeriesX ser = mSeries.m_HOBOseries;
		// Event and Stage series keep their units
		if (ser.getEvent() || ser.getID() == 10 || ser.getID() == 9 || ser.getLinScaleEnable())
			return;
		
		// Values are converted from the series' current unit to unitIndex through a measurement
		// built from the series' own descriptors.
		IData realData = mSeries.getValueData();
		double[] dataCopy = realData.getDataArray();
		double[] dataOut = new double[dataCopy.length];

		try {
			OMeasurement nextOMeasurement = system.createMeasurementInstance(ser.getOMName(),
					ser.getLDesc(), ser.getSDesc(), mSeries.getUnitName(), ser.getValPatt(), mSeries
							.getCurrentUnitIndex());
			
			for (int i1 = 0; i1 < dataCopy.length; i1++) {
				dataOut[i1] = nextOMeasurement.convertTo(dataCopy[i1], unitIndex);
			}	
			
			double min = nextOMeasurement.convertTo(ser.getMin(), unitIndex);
			double max = nextOMeasurement.convertTo(ser.getMax(), unitIndex);
			double avg = nextOMeasurement.convertTo(ser.getAvg(), unitIndex);

			// Standard deviation is recomputed from the converted values rather than converted;
			// element 3 of the returned statistics is taken.
			double[] stdDev = OSwingUtilities.getStatistics(dataOut,ser.getTotalSamples());
			
			ser.setMin(min);
			ser.setMax(max);
			ser.setAvg(avg);
			ser.setStdDev(stdDev[3]);
			
			
			// Launch alarms convert only when enabled; plot alarm levels only when their flags are
			// set.
			if (ser.getAlHiEnLaunch())			
				ser.setAlHiLaunch(nextOMeasurement.convertTo(ser.getAlHiLaunch(), unitIndex));
			if (ser.getAlLoEnLaunch())
				ser.setAlLoLaunch(nextOMeasurement.convertTo(ser.getAlLoLaunch(), unitIndex));
			if (mSeries.mHighAlarmsFlag)
			{
				mSeries.mAlarmHigh = nextOMeasurement.convertTo(mSeries.mAlarmHigh, unitIndex);
			}			
			if (mSeries.mLowAlarmsFlag)
			{
				mSeries.mAlarmLow = nextOMeasurement.convertTo(mSeries.mAlarmLow, unitIndex);
			}
			ser.setChannelMin(nextOMeasurement.convertTo(ser.getChannelMin(), unitIndex));
			ser.setChannelMax(nextOMeasurement.convertTo(ser.getChannelMax(), unitIndex));
			ser.setValPatt(nextOMeasurement.getDisplayFormat(unitIndex));
			
			nextOMeasurement.setUnitIndex(unitIndex);
			frame.getOnsetSystem().writeLoggingMessage("Unit Name: "+ nextOMeasurement.getCurrentUnit());
			// When the measurement reports a unit name, the series moves to a value axis of that
			// name: reused from a series in vectorMerge when one matches, otherwise a copy of its
			// current axis, renamed and added as a new pane.
			if (nextOMeasurement.getCurrentUnit() != null)
			{
				mSeries.setCurrentUnitIndex(nextOMeasurement.getUnitIndex());
				mSeries.setUnitName(null);
				mSeries.setUnitName(nextOMeasurement.getCurrentUnit());
		
				LGAxis oldAxis = mSeries.GetAxis(1);
				
				
	        	LGSeries tempCurSeries;
	        	LGValueAxis newVA;
	        	boolean found = false;
				for(int j = 0; j < vectorMerge.size(); j++)
				{				
					tempCurSeries = (LGSeries)vectorMerge.get(j);
					
					LGAxis valueAxis = tempCurSeries.GetAxis(1);
					if(valueAxis.getName().equals(nextOMeasurement.getCurrentUnit()) )
					{					
						mSeries.SetAxis(1, tempCurSeries.GetAxis(1));
			            mSeries.setPaneColor(tempCurSeries.GetAxis(1).getPaneColor());				
						found = true;
						break;
					}						
				}				
				if(!found)
				{						
					newVA = new LGValueAxis(mSeries.GetAxis(1));
					newVA.setName(nextOMeasurement.getCurrentUnit());					
					view.AddPane(newVA);
					mSeries.SetAxis(1, newVA);
				}
				view.UpdateSeriesToAxisBounds(mSeries.GetAxis(1));
				// The old axis's pane is offered for removal after the switch, and the grid
				// buttons are refreshed since the pane set may have changed.
				view.TryRemovePane(oldAxis);
				
				setGridStatesFromAxes(view);
			}
			
			frame.getOnsetSystem().writeLoggingMessage("New series name: " + mSeries.getName());
			
			// New values are stored only after all steps above succeed; on OException the error is
			// logged and this is skipped, though settings already changed keep their new values.
			realData.setDataArray(dataOut);			
			mSeries.setCurrentUnitIndex(unitIndex);
			
			mSeries.CalcBaseBounds();
		} catch (OException e) {
			OSwingUtilities.printStackTrace(e, system);
		}
	
	}
	//-----------------------------------
	//-----------------------------------
	public void setGridStatesFromAxes(LGView view)
	{
		// Each flag stays true while the scanned axes of its kind have grids on; the first one
		// found with grid off sets it false and locks it. A kind with no axis leaves its flag
		// false, and the loop ends early once both are locked.
		boolean gridVertFlag = false;
		boolean gridHorizFlag = false;
		int timeIndex = 0;
		int valueIndex = 0;
		LGAbsTimeAxis aTimeAxis = null;
		LGValueAxis aValueAxis = null;

		int nbGrids = view.GetNumPanes();
		for(int grid = 0; grid < nbGrids && !(timeIndex != 0 && valueIndex != 0); ++grid)
		{
			if (view.GetPaneAtIndex(grid) instanceof LGAbsTimeAxis)
			{
				aTimeAxis = (LGAbsTimeAxis)view.GetPaneAtIndex(grid);
				if (aTimeAxis != null)
				{
					if(timeIndex == 0)
					{
						if (aTimeAxis.getGrid())
						{
							gridVertFlag = true;
						}
						else
						{
							gridVertFlag = false;
							timeIndex = 1;
						}
					}
				}
			}
			if (view.GetPaneAtIndex(grid) instanceof LGValueAxis)
			{
				if (!((LGValueAxis)view.GetPaneAtIndex(grid)).mHidden) // skip hidden axes when setting grid states
				{
					aValueAxis = (LGValueAxis)view.GetPaneAtIndex(grid);
					if (aValueAxis != null)
					{
						if(valueIndex == 0)
						{
							if (aValueAxis.getGrid())
							{
								gridHorizFlag = true;
							}
							else
							{
								gridHorizFlag = false;							
								valueIndex = 1;
							}
						}
					}
				}
			}
		}
		// The frame's grid buttons mirror the result.
		frame.setGridButtonVert(gridVertFlag);
		frame.setGridButtonHoriz(gridHorizFlag);
		
	}
	
	//-----------------------------------
	//-----------------------------------
	public abstract void buildForProject();
	//-----------------------------------
	//-----------------------------------
    public abstract void buildForChannel( OChannel channel );
	
	/**
	 * Left to subclasses; returns the series they build from the given channel, axes and index.
	 */
	public abstract LGSeries appendSeries(LGView m_view2, LGSeries tempSeries,
			OChannel oChannel, LGAxis valueAxis, LGAxis timeAxis,
			OnsetSystem system2, int i, LGSeries[] newSeries);

 
}
