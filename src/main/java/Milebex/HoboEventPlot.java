package Milebex;

import Graphing.LGSeries;
import Graphing.ULGHelp;

import RalreVan.OChannel;
import RalreVan.ODataSet;
import RalreVan.ODataSetSource;
import RalreVan.OEvent;
import RalreVan.OMeasurement;
import RalreVan.OSignParameters;
import RalreVan.OnsetSystem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Plot builder that represents a raw Phoenix event data set as a plot.
 */
final class HoboEventPlot extends AbstractDataSetPlotter {
	/* Constructor for event data sets. */
	HoboEventPlot(ODataSet dataSet, String title, String subtitle, int tempFileNameType, boolean printing) {
		super(dataSet, title, subtitle, tempFileNameType, printing);
	}
	
	/* Returns the source data set logger. */
	@Override
	final ODataSetSource getDataSetSource() {
		return dataSet.getLogger();
	}
	
	/* Separates the events by type and prepares to build series. */
	@Override
	final void processEvents(ArrayList eventList) {
		// Maps each event type index to its trace slot, or null when not selected; selections
		// true,false,true give 0,null,1.
		ArrayList eventTraceIndexList = new ArrayList();
		int index = 0;
		for(int i=0;i<this.allEventTypes.size();i++) {
			if(selectedEventTypes[i]) {
				eventTraceIndexList.add(new Integer(index));
				index++;
			}
			else {
				eventTraceIndexList.add(null);
			} 
		}
		
		//Create array to store array for each event type to plot
		channelEvents = new ArrayList[selectedEventTypeCount];
		
		// Create array to store the times where each event of this type occurred.
		this.eventTypeLists = new ArrayList[selectedEventTypeCount];
		
		for(int i=0; i<selectedEventTypeCount; i++) {
			//assign an arraylist to each entry for containing the event objects
			channelEvents[i] = new ArrayList(); 
			
			//initialize the event type list
			eventTypeLists[i] = new ArrayList();
		}
		
		for(int i=0; i<eventList.size(); i++) //sort events into appropriate ArrayLists
		{
			OEvent event = (OEvent)eventList.get(i);
			byte eventType = event.getFullEventType();
			onsetSystem.writeLoggingMessage("Event Type: "+eventType);
	        Calendar eventDate = event.getTimeStamp();
	        
	        //match event type to appropriate ArrayList based on index of "all events"
	        for(int j=0; j<selectedEventTypes.length; j++) {
	        	
	        	// A type that matches no entry is dropped silently; the break stops at the first
	        	// matching type even when it is unselected.
	        	if(eventType==((Integer)allEventTypes.get(j)).intValue()) {
	        		if(selectedEventTypes[j])
	        		{
	        			// Only selected types reach here, so the list entry is never null at this
	        			// point.
	        			int eventTraceIndex = ((Integer)eventTraceIndexList.get(j)).intValue();
	        			onsetSystem.writeLoggingMessage("Event Trace Index: "+eventTraceIndex);
	        			channelEvents[eventTraceIndex].add(event);
	        			
	        			//save the time of the event to the eventTypeLists
	        			this.eventTypeLists[eventTraceIndex].add(new Double(ULGHelp.DateTimeToDoubleMillis(eventDate, null)));
	        			// Computed only for the log line, as seconds since the first sample.
	        			long eventStamp = eventDate.getTimeInMillis() - dataSet.getFirstSampleTime().getTimeInMillis();
	        			onsetSystem.writeLoggingMessage("\tAdding event at time: "+(eventStamp/1000.0));
	        		}
	        		break;
	        	}
	        }
		}
	}
	
	/* Formats the series for the type of logger. */
	@Override
	final void formatSeries(HOBOViewX.HOBOSeriesX series, OChannel channel) {
		// The formatter keeps the user's chosen GMT shift for this series.
		HoboSeriesFormatter seriesFormatter = new HoboSeriesFormatter(series, plotParameters.getUserSelectedGMTShift());
		seriesFormatter.formatForLoggerData(channel, dataSet.getLogger());
	}
	
	/* Adds the series and supporting axes to the graphic view after data loading.
	 * One series is built for each selected event type.
	 */
	@Override
	final void onLoaded() {
		//Import event series
		for(int i=0; i<selectedEventTypeCount; i++)
		{
			//Get the first event object for this event type
			OEvent event = (OEvent)channelEvents[i].get(0);
			
			//Get the times at which this event occurred
			ArrayList eventList = eventTypeLists[i];
			
			// Each selected type has at least one event only if processEvents filled it; an empty
			// list would fail at get(0) above and at timeArray[0].
			double[] timeArray = new double[eventList.size()];
			
			//Copy the event times into an array
			for (int j = 0; j < eventList.size(); j++) {
				timeArray[j] = ((Double)eventList.get(j)).doubleValue();
			}
			
			//Display addding event type message
			plotManager.m_Parent.getOnsetSystem().writeLoggingMessage("Adding event type: "+event.getDescription() +
					", " + eventList.size() + " occurences");
			//Create HOBO event series object
			HOBOViewX.HOBOSeriesX hoboEvt = new HOBOViewX.HOBOSeriesX();
			HoboSeriesFormatter seriesFormatter = new HoboSeriesFormatter(hoboEvt, plotParameters.getUserSelectedGMTShift());
			seriesFormatter.formatForLoggerEvent(dataSet.getLogger());
		
			// The time zone offset is in milliseconds, so dividing by 60000 gives minutes: 3600000
			// gives 60.
			hoboEvt.setGMTMinsOrig(dataSet.getTZOffset()/60000);
			hoboEvt.setTimeZoneID(dataSet.getLastLaunchTime().getTimeZone().getDisplayName());
			hoboEvt.setLnchTime(ULGHelp.DateTimeToDoubleMillis(dataSet.getLastLaunchTime(), null));
			
			Calendar creationCal = null;
			
			if (dataSet.getLogger() != null)
			{
				creationCal = dataSet.getLogger().getCreationDate();
			}
			// creationCal stays null when the data set has no logger, and is passed as is.
			hoboEvt.addHdrDate(ULGHelp.DateTimeToDoubleMillis(creationCal, dataSet.getLastLaunchTime().getTimeZone()));
			hoboEvt.setFstSampleTime(timeArray[0]);
			
			//Set samples
			hoboEvt.setSamplesN(new int[] {timeArray.length});
			
			if (event.isPhoenixEvent() && event.isDataEvent())
			{
				//Added for Data Events
				hoboEvt.setDataEvent(true);
				// Every event of this type yields one formatted string, kept in the same order as
				// the event times.
				int dataEventSize = channelEvents[i].size();
				ArrayList dataEvents = new ArrayList(dataEventSize);
				
				OChannel dataEventChannel = OnsetSystem.findChannel(dataSet.getChannels(), event.getDataEventChannelObj());
				
				if (dataEventChannel != null)
				{	
					
					OMeasurement dataEventMeas;
					int dataEventType = 0;
					
					dataEventMeas = dataEventChannel.getObjMeasurement();
					
					// The channel's position in the data set selects its unit from selectedUnits.
					dataEventType = dataSet.getChannels().indexOf(dataEventChannel);
					for (int m=0; m<dataEventSize; m++)
					{
						OEvent curEvent = (OEvent)channelEvents[i].get(m);
						
						double eventDBData = 0.0;
						
						// Real-limit channels keep the raw float bits in the event data; others go
						// through the measurement transfer function.
						if (dataEventChannel.usesRealForLimits())
							eventDBData = (double)Float.intBitsToFloat((int)curEvent.getExtEventData());
						else
						{
							int eventData[] = new int[3];
							eventData[0] = (int)curEvent.getExtEventData();
							eventDBData = dataEventMeas.Xfer(eventData);
						}
						
						String eventDataString = new DecimalFormat(dataEventMeas.getDisplayFormat(selectedUnits[dataEventType])).
						format(dataEventMeas.convertTo(eventDBData, selectedUnits[dataEventType]));
						
						dataEvents.add(eventDataString);
					}
					hoboEvt.setDataEventData(dataEvents);
					
					String channelDescription = event.getDescription()+", "+
					dataEventMeas.getUnitOptions()[selectedUnits[dataEventType]];
					
					hoboEvt.setSDesc(channelDescription);
					hoboEvt.setLDesc(channelDescription);
					
				}
				else
				{
					hoboEvt.setSDesc(event.getDescription());
					hoboEvt.setLDesc(event.getDescription());
				}
			}
			else
			{
				hoboEvt.setSDesc(event.getDescription());
				hoboEvt.setLDesc(event.getDescription());
			}
			
			//Create a channel object holding the event times
			String name = "0";
			if (dataSet.getLogger() != null)
			{
				// The channel name comes from the logger's hash code, or "0" when there is no
				// logger.
				name = ""+dataSet.getLogger().hashCode();
			}
			
			OChannel eventChannel = new OChannel(name);
			eventChannel.setTimeArray(timeArray);
			
			//Store the event data into a series object
			LGSeries eventSeries = new LGSeries((short) 2, hoboEvt.getTotalSamples(), 
					 hoboEvt.getSeries());
			eventSeries.m_HOBOseries = hoboEvt;
			eventSeries.m_HOBOseries.setSeries(eventSeries);
			
			eventSeries.setEventType((new Byte(event.getEventType())).intValue());			
			eventSeries.setSubEventType((new Byte(event.getEventSubcode())).intValue());
			eventSeries.setFullEventType((new Byte(event.getFullEventType())).intValue());
			System.out.println("OEvent event code: " + event.getEventType());
			System.out.println("OEvent full event type: " + event.getFullEventType());
			System.out.println("OEvent description: " + event.getDescription());
			
			//Determine if this is a signed event
			eventSeries.isSigned = event.isDigitalSignatureValid();
			
			//Attempt to retrieve digital signature information
			OSignParameters signParams = event.getSignParameters();
			if (signParams != null)
			{
				eventSeries.strLaunchUser = signParams.getLaunchersName();
				eventSeries.strReadoutUser = signParams.getSignersName();
				eventSeries.calSignTimestamp = signParams.getSignTimestamp();
				eventSeries.iTimezoneOffset = signParams.getTimezoneOffset();
			}
			
			//Added for Data Events
			if (hoboEvt.getDataEvent())
			{
				
				eventSeries.setDataEvent(true);
				eventSeries.setExtraData(hoboEvt.getDataEventData());
				
			}
				
			
			//Build the series using an event series builder
			LGBinarySeriesBuilder seriesBuilder = new LGBinarySeriesBuilder(
					plotControl.plotViewState.view, eventSeries, 
					onsetSystem, LGBinarySeriesBuilder.BinarySource.NAMED_EVENT,
					plotManager);
			// Built from the channel's time array rather than from project axes, so buildAxes
			// below gets null axes.
			seriesBuilder.buildForChannel(eventChannel);
			
			//Add the series to the graph
			ChannelAxisBuilder axisBuilder = new ChannelAxisBuilder();
			axisBuilder.buildAxes(plotControl.plotViewState.view, eventSeries, null, null);
			
			//Apply named event formatting
			OPlotManager.formatNamedEvent(eventSeries);
		}
	}

	/* Returns true if message popping should be suppressed. */
	@Override
	final boolean isSilent() {
		// Event plots always suppress message popups.
		return true;
	}
}
