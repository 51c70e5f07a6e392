package Milebex;

import Data.AbsoluteDateOffset;
import Data.DateOffset;
import Data.FirstDateOffset;
import Data.IData;
import Data.IntervalDateOffset;

import Graphing.AppletGraphLinker;
import Graphing.DesktopGraphLinker;
import Graphing.LGAxis;
import Graphing.LGSeries;
import Graphing.LGView;
import Graphing.ULGGraphMaker;

import RalreVan.OChannel;
import RalreVan.OMeasurement;
import RalreVan.OnsetSystem;

import java.util.prefs.Preferences;

public class LGRangeSeriesBuilder extends LGSeriesBuilder
{
	/**
	 * Read during field initialization, which runs after the superclass constructor, so it relies
	 * on the superclass having set hoboSeries by then; the count is fixed here and later
	 * sample-count changes are not seen.
	 */
	private int sampleCount = this.hoboSeries.getTotalSamples();
	
	//===================================================================
	//Constructors

	/**
	 * @param view					The view to append to
	 * @param series				The series to build
	 * @param system				(Optional) OnsetSystem to create attendent OMeasurements with
	 */
	public LGRangeSeriesBuilder(LGView view, LGSeries series, OnsetSystem system)
	{
		this(view, series, null, null, system);		
	}
	
	/** 
	 * Specifies the axes for the series.
	 * @param view					The view to append to
	 * @param series				The series to build
	 * @param horizontalAxis		(Optional) Forces use of this horizontalAxis, regardless of series
	 * @param verticalAxis			(Optional) Forces use of this verticalAxis, regardless of series
	 * @param system				(Optional) OnsetSystem to create attendent OMeasurements with
	 */
	public LGRangeSeriesBuilder(LGView view, LGSeries series, LGAxis horizontalAxis, LGAxis verticalAxis, OnsetSystem system) 
	{
		super(view, series, horizontalAxis, verticalAxis, system, null);
	}

	//Methods
	@Override
	public LGSeries appendSeries(LGView view, LGSeries series, OChannel channel, LGAxis horizontalAxis, LGAxis verticalAxis, OnsetSystem system, int index, LGSeries[] displaySeriesArray) 
	{
		if (System.getProperty("HOBOware.inDesktop") != null)
			this.linker = new DesktopGraphLinker();
		else
			this.linker = new AppletGraphLinker();
		
		LGSeries newSeries = null;				
		HOBOViewX.HOBOSeriesX HOBOseries = null;
		double[] bytes = null;
		double[] time = null;

		//Get the HOBOSeries embedded in this LGSeries
		HOBOseries = series.m_HOBOseries;

		//Decode the data and get the times
		int totalSamples = HOBOseries.getTotalSamples();
		// Stored times are needed when the series has more than one logging interval or the
		// archive requires them; otherwise times are rebuilt from the first sample time and
		// interval.
		boolean getTime = (HOBOseries.getMultiIntvl() || HOBOseries.isTimeAlsoRequiredInArchive());
		double[] interval = HOBOseries.getInterval();
		double time1970 = HOBOseries.getFstSampleTime();
		if (channel == null)
		{
			bytes = HOBOseries.decode(HOBOseries.getData());
			if (getTime)
				time = HOBOseries.decode(HOBOseries.getTime());
		}
		else
		{
			bytes = channel.getSensorData().getDataArray();
			if (getTime)
				time = channel.getTimeArray();
		}		

		//Get the series' IDatas
		IData tempAxis = series.getTimeData();
		IData tempData = series.getValueData();
		
		double time1970S = 0.0;

		//Find time of first point
		series.SetNoPointsTime(time1970);

		//Set series properties from OChannel if factory channel
		if (channel != null)
		{
			series.SetName(channel.getShortDescription());			
			series.SetUnitOptions(channel.getUnitOptions());
			series.setCurrentUnitIndex(channel.getUnitIndex());
			series.setUnitName(channel.getCurrentUnit());

			series.mValueAxisName = channel.getCurrentUnit() + (channel.getCustomFormatter() == null ? "" : " (" + channel.getCustomFormatter().toString() + ")");
			series.setShowAlarmHigh(channel.isHighAlarmEnabled());
			series.setShowAlarmLow(channel.isLowAlarmEnabled());
			series.setAlarmHigh(channel.getAlarmHigh());
			series.setAlarmLow(channel.getAlarmLow());
		}
		else //If not a factory channel, best guess...
		{
			try
			{
				OMeasurement measurement = system.createMeasurementInstance(
						HOBOseries.getOMName(), 
						HOBOseries.getLDesc(), 
						HOBOseries.getSDesc(), 
						series.getUnitName(), 
						HOBOseries.getValPatt(), 
						0);
				series.SetUnitOptions(measurement.getUnitOptions());

				// An index of -1 marks a unit choice that was never saved, so the preferred US or
				// SI unit of the measurement is chosen from the series unit type.
				if (series.getCurrentUnitIndex() == -1)
				{
					system.writeLoggingMessage("This is an old .hproj file, so we're assuming US or SI");
					if (HOBOseries.getUType())
						series.setCurrentUnitIndex(measurement.getPrefUSUnitIndex());
					else
						series.setCurrentUnitIndex(measurement.getPrefSIUnitIndex());
				}
			}
			catch (Exception e)
			{
				// When no measurement can be created, the current unit name becomes the only
				// option so the unit index 0 stays valid.
				String[] options = new String[1];
				options[0] = series.getUnitName();
				series.SetUnitOptions(options);
				series.setCurrentUnitIndex(0);
			}
		}

		//Populate new series		
		tempAxis.begin();
		tempData.begin();
		for (int i = 0; i < totalSamples; i++)
		{
			double timeX;
			if (time != null)
			{
				// Times decoded from the series are already absolute, while channel time arrays
				// are offsets from the first sample time and need time1970 added.
				if (channel == null)
				{
					timeX = time[i];
				}
				else
					timeX = time1970 + time[i];
			}
			else
			{
				// Interval is taken in seconds and times in milliseconds: with an interval of 60
				// and a first sample at 1000, sample 2 lands at 1000 + 2 * 60000 = 121000. Only
				// interval[0] is used, so a multi-interval series must take the stored-time branch
				// instead.
				time1970S = time1970 + (i * (interval[0] * 1000));
				timeX = time1970S;
			}
			
			tempAxis.set(i, timeX);			
			tempData.set(i, bytes[i]);
		}
		tempAxis.complete();
		tempData.complete();
		
		// Bounds are computed only after both arrays are complete, since they depend on the full
		// data.
		series.CalcBaseBounds();

		//Determine if the series should be appended to an existing view or a new view
		if (displaySeriesArray[index] == null) //If make a new view...
		{
			//there's not going to be a series[i] to be removed
			//	   so go ahead and add the pane
			view.AddPane(series);

			//More for the factory channels
			if (channel != null)
			{
				view.SmartPickColor(series);
				view.SmartPickPointType(series);				
			}
			
			//Check the axes and build as needed
			ChannelAxisBuilder builder = new ChannelAxisBuilder();
			builder.buildAxes(view, series, horizontalAxis, verticalAxis);
			return null;
		}
		else
		{
			//Merge the new series onto previous series and then remove that series
			LGSeries tempSeries = this.mergeSeries(series, 
					displaySeriesArray[index], 
					view, 
					index);
			
			if (tempSeries != null)
			{
				//Set the points if you want to for factory channels only
				if (channel != null)
				{
					series.setShowPoints(HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL).getBoolean(
							"mark_all_points", false));
					//set tempSeries' multiIntvl
					if (displaySeriesArray[index].m_HOBOseries.getMultiIntvl() || tempSeries.m_HOBOseries.getMultiIntvl())
					{
						tempSeries.m_HOBOseries.setMultiIntvl(true);
					}
					else
					{
						if (displaySeriesArray[index].m_HOBOseries.getInterval().length == 1 
							&& tempSeries.m_HOBOseries.getInterval().length == 1
							&& displaySeriesArray[index].m_HOBOseries.getInterval()[0] == tempSeries.m_HOBOseries.getInterval()[0])
						{
							tempSeries.m_HOBOseries.setMultiIntvl(false);
						}
						else
						{
							// An empty interval array leaves the multi-interval flag unchanged.
							if (tempSeries.m_HOBOseries.getInterval().length != 0)
							{
								tempSeries.m_HOBOseries.setMultiIntvl(true);
							}
						}
					}
					series.mValueAxisName = channel.getCurrentUnit() + (channel.getCustomFormatter() == null ? "" : " (" + channel.getCustomFormatter().toString() + ")");
				}

				tempSeries.mValueAxisName = series.getUnitName() + (channel == null || channel.getCustomFormatter() == null ? "" : " (" + channel.getCustomFormatter().toString() + ")");

				// The displayed series is removed only after the merged one is appended, so the
				// view is never left without the data; on failure the merged series is still
				// returned but the old pane stays.
				if (ULGGraphMaker.AppendSeriesToView(tempSeries, view))
				{
					tempSeries.setLineStyle(displaySeriesArray[index].getLineStyle());

					//copy the stats flag from the displayed series
					tempSeries.GetAxis(0).setStatsFlag(displaySeriesArray[index].GetAxis(0).getStatsFlag());

					//re-calc the stats to fill in the HOBO series
					double[] stats = this.linker.getStatistics(
							tempSeries.GetChannel((short)1).getDataArray(), 
							tempSeries.m_HOBOseries.getTotalSamples());
					tempSeries.m_HOBOseries.setMin(stats[0]);
					tempSeries.m_HOBOseries.setMax(stats[1]);
					tempSeries.m_HOBOseries.setAvg(stats[2]);
					tempSeries.m_HOBOseries.setStdDev(stats[3]);

					//clean-up
					view.TryRemovePane(displaySeriesArray[index]);
					return tempSeries;
				}
			}
			return tempSeries;
		}		
	}

	@Override
	public void buildForChannel(OChannel opc) 
	{
		//Set the name/etc. from the OChannel
		this.series.SetName(opc.getShortDescription());
		//Hook up the axis info
		this.series.SetUnitOptions(opc.getUnitOptions());
		this.series.setCurrentUnitIndex(opc.getUnitIndex());
		this.series.setUnitName(opc.getCurrentUnit());				
		this.series.mValueAxisName = this.series.getUnitName() + (opc.getCustomFormatter() == null ? "" : " (" + opc.getCustomFormatter().toString() + ")");
		this.series.setShowAlarmHigh(opc.isHighAlarmEnabled());
		this.series.setShowAlarmLow(opc.isLowAlarmEnabled());
		this.series.setAlarmHigh(opc.getAlarmHigh());
		this.series.setAlarmLow(opc.getAlarmLow());

		//Find time of first point
		this.series.SetNoPointsTime(this.hoboSeries.getFstSampleTime());

		//simply set the SensorData object of the channel
		IData data = opc.getSensorData();

		//Set the date data strategy
		boolean usingInterval = opc.isUsingIntervalForTime();
		boolean storingAbsolute = opc.isStoringAbsoluteTime();
		DateOffset offset = null;

		// Interval-based timing wins over absolute storage; a channel with neither flag gets
		// offsets from the first sample.
		if (usingInterval)
			offset = new IntervalDateOffset(opc, this.sampleCount);
		else if (storingAbsolute)
			offset = new AbsoluteDateOffset(opc, this.sampleCount);
		else
			offset = new FirstDateOffset(opc, this.sampleCount);
		
		this.series.SetTimeData(offset);
		this.series.SetValueData(data);
		
		this.series.CalcBaseBounds();
		
		this.view.AddPane(this.series);

		//Pick color and point type for the added series
		this.view.SmartPickColor(this.series);
		this.view.SmartPickPointType(this.series);
		
		//Set the points if you want to
		Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		this.series.setShowPoints(prefs.getBoolean(
				"mark_all_points", false));
	}

	@Override
	public void buildForProject() 
	{
		boolean getTime = (this.hoboSeries.getMultiIntvl() ||
				this.hoboSeries.isTimeAlsoRequiredInArchive());
		double[] interval = this.hoboSeries.getInterval();
		double time1970 = this.hoboSeries.getFstSampleTime();
		
		double[] bytes = this.hoboSeries.decode(this.hoboSeries.getData());
		double[] time = null;

		if (getTime)
		{
			// A missing stored time array is logged and the times are rebuilt from the interval
			// further down.
			if (this.hoboSeries.getTime() == null)
			{
				this.system.writeLoggingMessage("HoboSeries.getTime() is null rebuilding time array");
			}
			else
			{
				time = this.hoboSeries.decode(this.hoboSeries.getTime());
			}
		}

		// Raw encoded data and times are released after decoding; this method must not be called
		// again on the same series because the source arrays are gone.
		this.hoboSeries.setData(null);
		this.hoboSeries.setTime(null);
		
		try
		{
			OMeasurement measurement = this.system.createMeasurementInstance(
					this.hoboSeries.getOMName(), 
					this.hoboSeries.getLDesc(), 
					this.hoboSeries.getSDesc(), 
					this.series.getUnitName(), 
					this.hoboSeries.getValPatt(),
					0);
			
			this.series.SetUnitOptions(measurement.getUnitOptions());
			if (this.series.getCurrentUnitIndex() == -1)
			{
				this.system.writeLoggingMessage("This is an old .hproj file, so we're assuming US or SI");
				if (this.hoboSeries.getUType())
					this.series.setCurrentUnitIndex(measurement.getPrefUSUnitIndex());
				else
					this.series.setCurrentUnitIndex(measurement.getPrefSIUnitIndex());
			}
		}
		catch (Exception e)
		{
			String[] options = new String[1];
			options[0] = this.series.getUnitName();
			this.series.SetUnitOptions(options);
			this.series.setCurrentUnitIndex(0);
		}
		
		//Find time of first point
		this.series.SetNoPointsTime(this.hoboSeries.getFstSampleTime());

		IData tempAxis = this.series.getTimeData();
		IData tempData = this.series.getValueData();
		//Rebuild the time array from the interval when none was stored
		if (time == null)
		{
			// The rebuilt array uses the count captured at construction, while the decoded values
			// keep their own length, so the two can differ if the series changed after
			// construction.
			time = new double[this.sampleCount];
			double timeS = 0.0;
			for (int j = 0; j < this.sampleCount; j++)
			{
				timeS = time1970 + (j * (interval[0] * 1000));
				time[j] = timeS;
			}			
		}
		
		// The decoded arrays are handed over whole, instead of copied point by point as in
		// appendSeries.
		tempData.setDataArray(bytes);
		tempAxis.setDataArray(time);
		this.series.CalcBaseBounds();
		
		this.view.AddPane(this.series);
	}
}
