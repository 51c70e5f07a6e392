package RalreVan;

import Milebex.MilebexFrame;
import Milebex.OSwingUtilities;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.logging.Level;

// OLoggerUSB ---------------------------------------------------------------------------------------------------
//
//
// Overview:   Base class for the logger classes.

// Each supported logger type has a custom subclass derived
// from OLogger. This class contains several methods that
// are inherited and used by the subclasses as well as a few
// abstract methods which the subclass is required to implement. The
// object is intended to be subclassed, do not try to
// instantiate one of these guys directly.


public abstract class OLoggerUSB extends OLogger
   {   
    	
    	 //******************************************************************
    	 // Reading current data
    	 //******************************************************************
    	 @Override
    	 public OParameters getCurrentReading(int iShowHeadingValues, boolean showEU2) throws OException
    	 {
    		 return getCurrentReading(iShowHeadingValues, showEU2, null);
    	 }
    		  
    	 @Override
    	 public OParameters getCurrentReading(int iShowHeadingValues, boolean showEU2, byte[] buffer) throws OException 
    	 {
    		boolean enableASCIIRDSupport = MilebexFrame.ENABLE_ASCII_MODE;    	   
	       m_iLastStatus = 0;
	       
	       OParameters theParamList = new OParameters(6);
	       theParamList.m_bReturnValue = false;
	       
	       // A buffer supplied by the caller is parsed instead of issuing a new read command.
	       byte byReading[] = buffer; 
	       try 
	       {    	    
	          if (byReading == null)
	          {
	             byReading = executeNEWREADCommand(getNEWREADPause());
	          }
	       }
	       catch (OException exception)
	       {	     
	    	  getOnsetSystem().writeLoggingMessage(Level.FINER, "Exception caught in getCurrentReading, Severity=" + exception.getSeverity() + ", status code=" + exception.getStatus() + ", message=" + exception.getMessage());
	          // Severity 3 and above is rethrown. Lower severities return an unfilled result with
	          // status 2013.
	          if (exception.getSeverity()>=3)
	             throw new OException(exception);
	          theParamList.m_iReturnStatusCode = 2013;
	          m_iLastStatus = 2013;
	          return theParamList;
	       }

	       // Three slots are used because channels with secondary channels pass up to three raw
	       // values to Xfer. More than three secondary channels would overflow this array.
	       int[] samples = {0, 0, 0};
	       DecimalFormat decimalFormat = new DecimalFormat();

	       // First pass, fill in all data for channels not running off of secondary channels
	       for(Iterator channelEnumerator = getChannelViewCollection().iterator(); channelEnumerator.hasNext();)
	       {
	          //loop over channel entries

	          OChannelView channelView = (OChannelView)channelEnumerator.next();
	          
	           // Slot 1 is cleared so a single-input channel never sees a value left over from a
	           // previous channel.
	           samples[1] = 0;
	           OChannel channel = (OChannel)(channelView.getChanOrSensor());
	          
	           // get all the data for real channels only
	           // if it's a logger-filtered channel leave the m_objChannelCollection with all the previously logged data
	           if((channel.isReal()) & !channel.isChannelLoggerFiltered())
	           {  
	              try
	              {
	                 samples[0] = (OSample.intGetXBits(byReading, channel.getRawBitOffset(), channel.getBitSize()));
	              } catch (Exception e)
	              {
	            	  Exception e_Inner = e;
	              	e.printStackTrace();
	              }
	              // The raw value is stored even for channels with secondary channels, because the
	              // second pass reads these stored raw values. If the bit extraction fails, the
	              // previous sample is stored again.
	              channel.setTempRawValue(samples[0]);
	              if (channel.getSecondaryChannelCount() <= 0)
	              {
		              OMeasurement objMeas = channel.getObjMeasurement();
		              if (null != objMeas)
		              {
			              double dVal = objMeas.Xfer(samples);
			              if (showEU2)
			              {
			            	  dVal = objMeas.convertTo(dVal, objMeas.getPrefUSUnitIndex());
			              }
			              channel.setIndividualValue(dVal);
		              }
	              }
	           }
	       }

	       // Second pass, fill in all data for channels running off of secondary channels
	       for(Iterator channelEnumerator = getChannelViewCollection().iterator(); channelEnumerator.hasNext();)
	       {
	          //loop over channel entries

	          OChannelView channelView = (OChannelView)channelEnumerator.next();

	          OChannel channel = (OChannel)(channelView.getChanOrSensor());
	          OChannel secondaryChannel = channel;
	          
	          if (channel.getSecondaryChannelCount() > 0)
	          {
	             // based on our index in the m_objChannelCollection, get the secondary raw value...
	             for(int SecChannelIndex = 0; SecChannelIndex < channel.getSecondaryChannelCount(); SecChannelIndex++)
	             {
	                // Secondary indexes refer to positions in m_objChannelCollection, not in the
	                // view collection.
	                secondaryChannel = (OChannel)m_objChannelCollection.get(channel.getSecondaryChannelIndex(SecChannelIndex));
	           
	                samples[SecChannelIndex] = secondaryChannel.getTempRawValue();
	             }
	             
	             OMeasurement objMeas = channel.getObjMeasurement();
		         if (null != objMeas)
		         {
			        double dVal = objMeas.Xfer(samples);
			        if (showEU2)
			        {
			     	  dVal = objMeas.convertTo(dVal, objMeas.getPrefUSUnitIndex());
			        }
			        channel.setIndividualValue(dVal);
		         }
	          }

	          String valuePattern = channel.getValuePattern();
			  decimalFormat.applyPattern(valuePattern);
			  String channelName;
			  String unitName;
	          OMeasurement objMeas = channel.getObjMeasurement();
	          if (null != objMeas)
	          {
	        	  channelName = objMeas.getLongProp();         		  
	        	  if (objMeas.getAddonProp() != null && objMeas.getAddonProp().length() > 0)
	        	     channelName = objMeas.getAddonProp();
	        	  if (showEU2)
	        	  {
	        		  final String[] unitOptions = objMeas.getUnitOptions();
	        		  // The unit label is taken from the same preferred index that was used to
	        		  // convert the value, so the label matches the number.
	        		  unitName = unitOptions[objMeas.getPrefUSUnitIndex()];
	        	  }
	        	  else 
	        	  {
	        		  final String[] unitOptions = objMeas.getUnitOptions();
	        		  unitName = unitOptions[objMeas.getPrefSIUnitIndex()];
	        	  }
	          }
	          else
	          {
	        	  channelName = channel.getLongDescription();
	        	  unitName = channel.getCurrentUnit(); 
	          }

		      getOnsetSystem().writeLoggingMessage(Level.FINEST, "getCurrentReading for " + channelName + " : " + decimalFormat.format(channel.getIndividualValue()));		     	 
		     	 
		      // The hash of the last secondary channel, or of the channel itself when there are
		      // none, is used to tag the entry.
		      theParamList.addParam(-1, decimalFormat.format(channel.getIndividualValue()), channelName, unitName, "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode());
		     	 
	          //  add ASCIIRD data here too
		      try
		      {
		    	  // executeASCIIRDCommand declares no OException
		    	  if (false) throw (OException) null;
		      	  if (channel.isReal() && enableASCIIRDSupport)
		          {
		    	  	theParamList.addParam(-1, executeASCIIRDCommand(channel.getChannelNumber(), showEU2), channelName + "-ASCII", "", "", channel.isEnabled(), channel.getChannelTypeIdentifier(), secondaryChannel.hashCode());
		    	  }
		      } catch (OException caughtException)
	          {
	             getOnsetSystem().writeLoggingMessage("ASCIIRD threw exception");  
	             OSwingUtilities.printStackTrace(caughtException, getOnsetSystem());
	          }
	       }
	       
	       // do "point" data
	       for(Iterator channelEnumerator = getChannelViewCollection().iterator(); channelEnumerator.hasNext();)
	       {
	          //loop over channel entries

	          OChannelView channelView = (OChannelView)channelEnumerator.next();
	          OChannel channel = (OChannel)(channelView.getChanOrSensor());

	          if (channel.isReal())
			  {
	        	  // Point data is skipped for channel types 45, 9 and 10.
	        	  if (channel.isEnabled() && channel.getChannelTypeIdentifier() != 45 && channel.getChannelTypeIdentifier() != 9 && channel.getChannelTypeIdentifier() != 10)         	  
		          {
	        		 double doubleValue = channel.getIndividualValue();
		        	 int N = generatePointData(theParamList, channel, doubleValue, showEU2);
		        	 
		        	 getOnsetSystem().writeLoggingMessage("getCurrentReading: Added " + N + " \"channels\" to the OParameters collection");
		          }                            	
			  }                   
	       }
	       
	       // The return flag is set to true only when every pass finishes.
	       theParamList.m_bReturnValue = true;	       
	       return theParamList;	    
	       
	    }
    	     
       @Override
       public double getMinimumStatusInterval()
       {
          return 0.5;
       }
      
       public int getEndOfHeader()
       {
          return m_iEndOfHeadingZone;
       }

       public void setEndOfHeader(int newValue)
       {
          m_iEndOfHeadingZone =  newValue;
       }

       protected void setSampleSize()
       {
          int sum = 0;
          for (int i = 0; i < m_objChannelCollection.size(); i++) {
             OChannel channel = (OChannel)m_objChannelCollection.get(i);
             if (null != channel)
             {
                 if (channel.isEnabled() && channel.isReal())
                 {
                     sum += channel.getBitSize();
                 }
             }
          }
          super.setSampleSize(sum);
       }
       
       // event size is 6 plus a quarter of the bit size of the first enabled channel
       private void initChannelGroup() {

    	  int sum = 6;
          for (int i = 0; i < m_objChannelCollection.size(); i++) {
             OChannel channel = (OChannel)m_objChannelCollection.get(i);
             if (null != channel)
             {
                 if (channel.isEnabled())
                 {
                     // Only the first enabled channel counts, for example 12 bits gives 6 + 3 = 9.
                     // With no enabled channel the size stays 6.
                     sum = 6 + (channel.getBitSize()/4); 
                     break;
                 }
             }
          }
       	 super.setEventSize(sum);
       }

       public void setupEventDefaultChannelInfo(OLaunchParameters.OEventChannels ec, OLoggerUSB logger)
       {
          // Event names come from fixed slots 7 to 13 of m_localEvents, so that array must have at
          // least 14 entries.
          ec.setEventName(logger.m_localEvents[7].getDescription());
          ec.setState1Name("");
          ec.setLine1Open(logger.m_localEvents[8].getDescription());
          ec.setLine1Close(logger.m_localEvents[9].getDescription());
          ec.setState2Name("");
          ec.setLine2Open(logger.m_localEvents[10].getDescription());          
          ec.setLine2Close(logger.m_localEvents[11].getDescription());
          ec.setState3Name("");
          ec.setLine3Open(logger.m_localEvents[12].getDescription());
          ec.setLine3Close(logger.m_localEvents[13].getDescription());          
          ec.setEventUnits("");
          ec.setEventStepValue(0.0);
       }
      
       @Override
       protected double getDeadBatteryVoltage() 
       {
           return 2.7;
       }
      
       @Override
       protected double getLowBatteryVoltage()
       {
           return 2.85;
       }
      
       @Override
       protected double getFullBatteryVoltage() 
       {
           return 3.0;
       }

       @Override
       public int getDisplayableBatteryLevel(double dBatteryVoltage) 
       {
           // four LEDs
    	   if (dBatteryVoltage >= getFOUR_LED_BATTERY_VOLTAGE())
               return 4;
           // three LEDs
           else if (dBatteryVoltage >= getTHREE_LED_BATTERY_VOLTAGE())
               return 3;
           // two LEDS
           else if (dBatteryVoltage >= getTWO_LED_BATTERY_VOLTAGE())
               return 2;
           // one LED
           else if (dBatteryVoltage >= getONE_LED_BATTERY_VOLTAGE())
               return 1;
           // zero LEDs
           else
               return 0;
       }
      
      public OLogger.OLoggerParameters createLoggerParameters(ODataSet dataSet)
      {
         return new OLogger.OLoggerParameters(dataSet, this);
      }
      
      protected boolean writeLinearScaling(OChannel channel, DataOutputStream outstream)
      {
         try
         {
            // channel name
            outstream.writeShort(34840);
            byte[] b = channel.getScaledChannelName().getBytes();
        	
            // The name length is written as one byte, so names longer than 255 bytes in the
            // default charset produce a wrong length.
            outstream.writeByte(b.length);
    		outstream.write(b);
            	
            // channel units
            outstream.writeShort(34849);
            
            b = channel.getScaledUnits().getBytes();
            
            outstream.writeByte(b.length);
    		outstream.write(b);
            	
            // raw scaling values
            outstream.writeShort(34870);
            // Each scaling value is a 4-byte float behind its tag id, which matches the length
            // byte written before it.
            outstream.writeByte(4);
            outstream.writeFloat((float)channel.getFirstRawScalingValue());
            outstream.writeShort(34871);
            outstream.writeByte(4);
            outstream.writeFloat((float)channel.getSecondRawScalingValue());
                      
            // real (lookup) scaling values
   		    outstream.writeShort(34872);
   		    outstream.writeByte(4);
   		    outstream.writeFloat((float)channel.getFirstRealScalingValue());
   		    outstream.writeShort(34873);
   		    outstream.writeByte(4);
   		    outstream.writeFloat((float)channel.getSecondRealScalingValue());
            return true;
         }
         catch(Exception ex)
         {
            return false;
         }
      }
	   
	   protected boolean readLinearScaling()
	   {
	      int linearscalingtag = 0;
          OChannel channel = null;
	      try
	      {
	          // Go through the list of tags and find our first linearscaling group
	          linearscalingtag = m_objTagDataList.findTag(34838, 0, 0);
	          if (linearscalingtag == -1)  //If the tag doesn't exist...
	             return false;  // get out!
	         
	          for(int i = 0; i < m_objChannelCollection.size(); i++)
	          {
	              channel = (OChannel)m_objChannelCollection.get(i);
	              if (channel == null || !channel.isReal()) continue;
	              
	              // get out if we can't find anymore linearscalingtag tags.
	              if(linearscalingtag >= m_objTagDataList.tags.size()) break;
	         
		          if (!m_objTagDataList.checkForGroup(linearscalingtag))
		          {
		             // if there is no group then set defaults.
		        	  channel.setLinearScaled(false);
		          }
		          else
				  {
		             OTagData curtag = null;
		                
		             OTagDataGroup curgrouptag = (OTagDataGroup)m_objTagDataList.getTag(linearscalingtag++);
		             if (null != curgrouptag)
		             {
		                OTagData rawTag1 = curgrouptag.getTagInGroup(34870, 0); 
		                if (rawTag1 == null) //is the first raw value missing?
		                    channel.setLinearScaled(false);
		                else
						{
		                    // Linear scaling is turned off on the channel even when the group is
		                    // present. The values are passed on through a data-assistant
		                    // parameters entry instead.
		                    channel.setLinearScaled(false);
		                        
		            		getOnsetSystem().writeLoggingMessage("readLinearScaling: 3.2 - Setting up an OLDataAssistantParams object rather than manipulating with the current channel");
		                    OLDataAssistantParamsX da_params = createOLDataAssistantParams();
					    	da_params.setSerialNumber(channel.getSerialNumber());
					    	da_params.setSubSerialNumber(String.valueOf(channel.getSubSensorNumber()));
					    	da_params.setDA_ID("lsa");
					    	da_params.setDA_Version("1.8");
					    	da_params.setDARawSeries(channel.getShortDescription());
					    	String cUnit = "";
					    	String cRawVal1 = "";
					    	String cRawVal2 = "";
					    	String cLookupVal1 = "";
					    	String cLookupVal2 = "";
					    	
					    	// series name
			                curtag = curgrouptag.getTagInGroup(34840, 0);
			                if (null != curtag)
			                {
			                	da_params.getNewSeriesName().add(new String(curtag.getTagDataBytes()));
			                }    
		                    
		                    //get the ending values as NewUnits
			                curtag = curgrouptag.getTagInGroup(34849, 0);
			                if (null != curtag)
			                {
			                    cUnit = new String(curtag.getTagDataBytes());  //Keep for DA_Params
			                	da_params.getNewUnits().add(cUnit);    
			                }
		                
		                    //first raw value
			                cRawVal1 = Float.toString(rawTag1.getTagFloatValue());
		                    
			                //second raw value
			                curtag = curgrouptag.getTagInGroup(34871, 0);
			                if (null != curtag)
			                {
			                    cRawVal2 = Float.toString(curtag.getTagFloatValue());
			                }
			                
			                //first lookup value
			                curtag = curgrouptag.getTagInGroup(34872, 0);
			                if (null != curtag)
			                {
			                 	cLookupVal1 = Float.toString(curtag.getTagFloatValue());
			                }
			                
			                //second lookup value
			                curtag = curgrouptag.getTagInGroup(34873, 0);
			                if (null != curtag)
			                {
			                    cLookupVal2 = Float.toString(curtag.getTagFloatValue());
			                }
			                
			            //build a "unit|raw1|raw2|lookup1|lookup2" string and pass it
			            String changeList = cUnit + "|" + cRawVal1 + "|" + cRawVal2 + "|" + cLookupVal1 + "|" + cLookupVal2;
			            da_params.getDA_Params().add(changeList);
			            getDA_Params().add(da_params);
		               }		            
   	               }
	              }
	          }
	          return true;
	      }			     
	      catch(Exception ex)
	      {
	      	OSwingUtilities.printStackTrace(ex, getOnsetSystem());
	      }
	      return false;
	   }  
	   
	   private int datafilePtr;
	   private int m_iEndOfHeadingZone;
	   
	   private byte readSpeed = 4;
	   
	   private byte batteryType;
	   
	   private boolean stateFlag;
	   private boolean modeFlag;
		
	    protected int writeShuttleInfoTag(DataOutputStream shuttleInfoDataOutputStream, OLaunchParameters newLaunchParameters)
	    {
	    	int shuttleInfoPointer = 0;
					
	    	try {
				shuttleInfoDataOutputStream.writeShort(34850);
				// The declared length of 0x1d (29 bytes) has to match the fields written below.
				// Adding or removing a field without changing it breaks the tag.
				shuttleInfoDataOutputStream.writeByte(0x1d);  // length
				shuttleInfoDataOutputStream.writeByte(0x01);
				shuttleInfoDataOutputStream.writeByte(0); 
				shuttleInfoDataOutputStream.writeShort((short)(newLaunchParameters.getDeploymentCount()+1));
				
				//adjust launch time so it is start (rather than finish) time
				System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL).format(newLaunchParameters.getNewLaunchTime().getTime()));
				// The calendar is cloned so that shifting the start time does not change the
				// launch parameters.
				Calendar startTime = (Calendar)newLaunchParameters.getNewLaunchTime().clone();
				// For launch types 1 and 3 the delay in seconds is subtracted, so the time written
				// is the start time rather than the finish time. For example, a 60 s delay moves
				// it back 60000 ms.
				if ((getLaunchParameters().getLaunchType() == 3) || (getLaunchParameters().getLaunchType() == 1))
				{
					long duration = newLaunchParameters.getDelay();		
					duration = duration * 1000;				// convert duration to milliseconds
					startTime.setTimeInMillis(startTime.getTimeInMillis() - duration);
				}
				System.out.println(DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL).format(startTime.getTime()));
				
				shuttleInfoDataOutputStream.writeInt(calculateHWSTime(startTime));

				// start delay (24 bit)
				shuttleInfoDataOutputStream.writeByte((newLaunchParameters.getDelay() >> 16) & 0xff);
				shuttleInfoDataOutputStream.writeByte((newLaunchParameters.getDelay() >> 8) & 0xff);
				shuttleInfoDataOutputStream.writeByte(newLaunchParameters.getDelay() & 0xff);
				
				//get final time interval
		     	double dLogInterval = 3600.0;	//provide a sufficiently large number for default if no interval entered
		     	// With no intervals or a zero interval, 3600 seconds is used. Otherwise the last
		     	// interval in the list is the one written.
		     	if ((newLaunchParameters.getIntervalCount() == 0) || (newLaunchParameters.getLoggingInterval() == 0.0))
		     	    dLogInterval = 3600.0;
				else
					dLogInterval = newLaunchParameters.getIntervalItem(newLaunchParameters.getIntervalCount()-1).getLogIntervalSeconds();
							
				//write log interval
				int logInterval = 0;
				// Sub-second intervals are written as a count of fractions of a second using the
				// second possible divisor, so 0.5 s with a divisor of 8 gives 4. Otherwise the
				// interval is truncated to whole seconds.
				if ((isFastLoggingSupported()) && (dLogInterval > 0 && dLogInterval < 1))
					logInterval = (int)(getPossibleIntervalDivisors()[1]*dLogInterval);
				else
					logInterval = (int)dLogInterval;
				// Only the low 16 bits are kept, so intervals above 65535 seconds wrap around.
				shuttleInfoDataOutputStream.writeShort((short)(logInterval & 0xffff));

				// save the file position when we write the Tag Data Log Size Placeholder 
				shuttleInfoPointer = shuttleInfoDataOutputStream.size();
				// write 2 bytes so we can later change to real value 
				shuttleInfoDataOutputStream.writeShort(0);
				
				shuttleInfoDataOutputStream.writeInt(newLaunchParameters.getStartTZOffset());
				shuttleInfoDataOutputStream.writeByte(newLaunchParameters.isTZisDST() ? 1 : 0);
				shuttleInfoDataOutputStream.writeInt(newLaunchParameters.getMemorySize());
				
			    // The first flag bit indicates if the units need to be converted on offload
				long usUnitSetting = getOnsetSystem().getMilebexFrame().getUnitsPreference() ? 0 : 1;
				// A units preference of false sets this bit to 1, which marks that units must be
				// converted on offload.
				long flag = usUnitSetting << 1;
				
		     	boolean multiIntervalMode;
		    	if (newLaunchParameters.isShuttleReLaunchImmediate())						//single file relaunch
				{
					flag = flag + 1;
		    		// The shuttle flag byte is built by shifting left after each bit, so bit order
		    		// from high to low is: units conversion, relaunch/multi-interval,
		    		// field-replaceable battery, batch readout. With US units off and only batch
		    		// readout on, the value is 0b1001 = 9. Adding a bit without a shift here would
		    		// merge two flags.
		    		flag = flag << 1;
				}	
		    	else 																//multi-intervals
		    	{
		     		int numberOfIntervals = newLaunchParameters.getIntervalCount();
			     	// A non-negative logging interval below one second counts as multi-interval
			     	// even when only one interval is listed.
			     	if ((numberOfIntervals > 1) || ((newLaunchParameters.getLoggingInterval() >= 0.0) && (newLaunchParameters.getLoggingInterval() < 1)))
			     		multiIntervalMode = true;
			     	else 
			     		multiIntervalMode = false;
					if (multiIntervalMode)
						flag += 1; //multi-interval
					// This shift happens whether or not the multi-interval bit was set, so the
					// battery bit always lands in the same position.
					flag = flag << 1;
				} 
		    	
		    	if (isBatteryFieldReplaceable())
		    		flag = flag + 1;
		    	flag = flag << 1;
		    	
		    	//bit for supporting optional batch readout feature
		    	if (isASCIIRDSupported())
		    		flag = flag + 1;
		    	
		    	shuttleInfoDataOutputStream.writeByte((byte)(flag & 0xff));
				
				// bit size of the first enabled data channel
				OChannel channel = null;
				for (int i = 0; i < getChannels().size(); i++)
				{
					OChannel candidate = (OChannel)getChannels().get(i);
					// Channel types 9 and 10 are skipped when choosing the first enabled channel.
					// If none qualifies, a bit size of 0 is written.
					if (candidate.isEnabled() && candidate.getChannelTypeIdentifier() != 9 && candidate.getChannelTypeIdentifier() != 10) 
					{
						channel = candidate;
					    break;
					}
				}
				int channelBitSize = 0;
				if (null != channel)
				   channelBitSize = channel.getBitSize();

				shuttleInfoDataOutputStream.writeByte(channelBitSize & 0xff);

			    writeShuttleInfoChannelData(shuttleInfoDataOutputStream);
	    	}
	    	catch(Exception ex)
	    	{
	    		shuttleInfoPointer = -1;
	    	}
	    	return shuttleInfoPointer;
	    	
	    }
	    
	    protected void writeShuttleInfoChannelData(DataOutputStream dataOutputStream) throws IOException
	    {
	    	byte batterySlot = 0;
			OChannel channel = null;
			byte batteryType = 1;
			short startingBitNumber=0;
			short samplebitsize = 0;
			for(int i = 0; i < getChannels().size(); i++)
			{
				channel = (OChannel)getChannels().get(i);
				if (null != channel && channel.isReal())
				{
					if (channel.getChannelTypeIdentifier() == 5)
					{
					   // The battery slot is the bit offset of the type-5 channel among all real
					   // channels, enabled or not. It is stored as a byte, so offsets above 127
					   // turn negative.
					   batterySlot = (byte)startingBitNumber;
					   batteryType = getBatteryType();	
					}
					
					startingBitNumber += channel.getBitSize();
					
					// Only enabled channels that are not type 9 or 10 add to the sample size. The
					// bit offset above, however, counts every real channel.
					if (channel.isEnabled() && channel.getChannelTypeIdentifier() != 9 && channel.getChannelTypeIdentifier() != 10)
					{
					   samplebitsize += channel.getBitSize();
					}
				}
			}
			
			// Only the low byte is written, so sample sizes above 255 bits are truncated.
			dataOutputStream.writeByte(samplebitsize);//[written as a byte]
			dataOutputStream.writeByte(batterySlot);
			dataOutputStream.writeByte(batteryType);
	    }
	    
	    protected int writeRelaunchCommandsTag(DataOutputStream relaunchCommandsDataOutputStream, byte numberOfEntries)
	    {
			int relaunchCommandPointer = -1;
			
			// each relaunch command is 8 bytes.  We store number of relaunch command entries in a byte
			int desiredFileLength = numberOfEntries << 3;


	    	final int numberOfBytesInTheseFields = 2;
	    	// Two extra bytes cover the tag-id byte and the options byte written after the length.
	    	int lengthOfRelaunchCommandsBuffer = desiredFileLength + numberOfBytesInTheseFields; 

	    	try {
				relaunchCommandsDataOutputStream.writeShort(34869);
				// Lengths above 127 are written as two bytes with the high bit set, and shorter
				// lengths as one byte. With 20 entries, 20*8+2 = 162 becomes 0x80A2.
				if (lengthOfRelaunchCommandsBuffer > 127)
					relaunchCommandsDataOutputStream.writeShort(lengthOfRelaunchCommandsBuffer + 0x8000);
				else
					relaunchCommandsDataOutputStream.writeByte(lengthOfRelaunchCommandsBuffer);
				

				byte currentTag = 0x01;
				relaunchCommandsDataOutputStream.writeByte(currentTag);
				
				int relaunchOptions = 0;

				relaunchCommandsDataOutputStream.writeByte(relaunchOptions);
				
				// The stream offset where the blank command slots begin is returned so commands
				// can be copied into them later. It stays -1 if writing fails.
				int commandsStart = relaunchCommandsDataOutputStream.size();
				
				// Write a blank-filled buffer.  We'll overwrite it with relaunch commands.
				byte[] blankBuffer = new byte[desiredFileLength];
				relaunchCommandsDataOutputStream.write(blankBuffer, 0, desiredFileLength);
				relaunchCommandPointer = commandsStart;
			}
	    	catch(Exception ex)
	    	{
	    		;
	    	}
			return relaunchCommandPointer;
	    }
	    
	    protected int copyCommandToRelaunchBuffer(byte[] newStatusCommand, int lastCommandPosition)
	    {
	    	// A command position of -1 means no relaunch buffer is being filled, and the previous
	    	// position is returned unchanged.
	    	if (getRelaunchCommandManager().getCommandPosition() != -1)
	    	{
	    			// each relaunch command is 8 bytes
	    			System.arraycopy(getRelaunchCommandManager().getLogger().m_byCommand, 0, 
	    							 getRelaunchCommandManager().getBuffer(), 
	    							 getRelaunchCommandManager().getCommandPosition(), 
	    							 8);
	    			getRelaunchCommandManager().setCommandPosition(getRelaunchCommandManager().getCommandPosition() + 8);
	    			// The byte at the command-count position is used as a counter and is
	    			// incremented once per 8-byte command copied. It wraps after 255 commands.
	    			getRelaunchCommandManager().getBuffer()[getRelaunchCommandManager().getCommandCountPosition()]++;
	    	
	    			return getRelaunchCommandManager().getCommandCountPosition();
	    	}
	    	
			return lastCommandPosition;    	
	    }
	    
		protected byte[] readLoggerBytes(OLoggerUSB logger, int startOffset, int numberOfBytes)
		{
		    byte[] returnedData = null;

			try
			{
				// 64 extra bytes leave room for the final block read, which can run past
				// numberOfBytes.
				returnedData = new byte[numberOfBytes + 64];
				
				try
				{
					int finalAddress = startOffset + numberOfBytes;
					int currentAddress = 0;

					for (int loggerAddress = startOffset; loggerAddress<finalAddress; loggerAddress+=64)
					{
				    	// Reads are done in 64-byte blocks. A failed block sets the result to
				    	// null, but the loop keeps going, and the next successful copy would then
				    	// fail and be caught, so any failure yields null.
				    	if (logger.executeREADCommand(loggerAddress) == true)
				    	{
							//repack the data
				    		System.arraycopy(m_byResponse, 0, returnedData, currentAddress, getOConnect().getDataSize());
				    	}						
			    		else
				    	{
				    		returnedData = null;
				    	}
				    	currentAddress += 64;
					}
					
				}
				catch(Exception ex)
				{
			    	returnedData = null;
				}
				
			} catch (Exception ex) {
				returnedData = null;
			}  
			return returnedData;
		}
		
		public byte getBatteryType() {
			return batteryType;
		}

		public void setBatteryType(byte batteryType) {
			this.batteryType = batteryType;
		}

		public double getFOUR_LED_BATTERY_VOLTAGE() {
			return 2.95;
		}

		public double getTHREE_LED_BATTERY_VOLTAGE() {
			return 2.85;
		}

		public double getTWO_LED_BATTERY_VOLTAGE() {
			return 2.77;
		}

		public double getONE_LED_BATTERY_VOLTAGE() {
			return 2.715;
		}

		//--------------------------------------------------------------------------------------------------------------
		//	Purpose: 	Returns the number of real channels
		//  Parameters:	bSendNotifications -- This parameter is not used.
		//--------------------------------------------------------------------------------------------------------------
		@Override
		public int setUpChannelsFromLogger (boolean bSendNotifications)
		{
			OChannel channel = null;
			int i_ReadyChannels = 0;
			
			for (int i = 0; i < getChannels().size(); i++)
			{
				channel = (OChannel)getChannels().get(i);
				if (null != channel && channel.isReal())
				{
					i_ReadyChannels ++;
				}
			}
			
			return i_ReadyChannels;
		}
		
		private int currentStatusInterval;
		
		public int getCurrentStatusInterval() {
			return currentStatusInterval;
		}

		public void setCurrentStatusInterval(int currentStatusInterval) {
			this.currentStatusInterval = currentStatusInterval;
		}
		
		private RelaunchCommandManager relaunchCommandManager;
		
	
		public RelaunchCommandManager getRelaunchCommandManager() {
			return relaunchCommandManager;
		}

		public void setRelaunchCommandManager(
				RelaunchCommandManager relaunchCommandManager) {
			this.relaunchCommandManager = relaunchCommandManager;
		}
	    
		public byte[] getPartialReadoutBuffer() 
		{
			return m_byPartialOffloadData;
		}
		
		public OExternalSensor[] getExternalSensorArray() 
		{
			return m_externalSensorTable;
		}
						
		public OExternalSensor getExternalSensor(int iSensorNumber)
		{
			OExternalSensor sensor = null;
			try
			{
			    // An out-of-range index or a null table gives null.
			    sensor = m_externalSensorTable[iSensorNumber];
			}
			catch (Exception ex)	
			{;}

			return sensor;
		}

		public OExternalSensor getExternalSensor(byte byHardwareType)
		{
			OExternalSensor sensor = null;
			try
			{
			   // The first sensor whose identifier matches is returned. A null table or entry is
			   // caught and gives null.
			   for(OExternalSensor externalSensor : m_externalSensorTable)
			   {
				  if(externalSensor.getIdentifier() == byHardwareType)
					 return externalSensor;
			   }
			}
			catch (Exception ex)	
			{;}

			return sensor;
		}

		public byte getReadSpeed() 
		{
			return readSpeed;
		}

		public void setReadSpeed(byte readSpeed) 
		{
			this.readSpeed = readSpeed;
		}
		
		protected int getExpectedReadResponseSize()
		{
			return 64;
		}
		
		protected OExternalSensor[] m_externalSensorTable = null;
}
