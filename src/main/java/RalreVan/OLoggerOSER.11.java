package RalreVan;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/**
 * Command writers for the OSER logger protocol (commands D through _),
 * plus the max block number accessors.
 */
abstract public class OLoggerOSER extends OLogger
{
	private int m_iMaxBlockNumber;	//maximum block in logger
	
    protected int m_iOserSDelay;
    protected int m_iOserCDelay;
    protected int m_iOserRetries;
	
	/**
	* Command CMD_STOP_LOGGING('D')
	*/
	public int writeDCommand()
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_STOP_LOGGING('D')");

		byte[] dCmd = {'D'};
		if(!getOConnect().transmitCommand(dCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'D' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'D' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeDCommand()
	
	/**
	* Command CMD_READ_AT_ADDR('E')
	*/
	protected int writeECommand(int iAddress, int iBytesToRead)
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_READ_AT_ADDR('E'), address = " + iAddress);


		byte[] eCommand = new byte[5];
		eCommand[0]	= 'E';
		eCommand[1] = (byte)(iAddress >> 16);
		eCommand[2] = (byte)(iAddress >> 8);
		eCommand[3]	= (byte)iAddress;
		eCommand[4] = (byte)iBytesToRead;
		
		if(!getOConnect().transmitCommand(eCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) || 
		    	m_objResponseData.getResponseLength() <= 0)
		{
			getOnsetSystem().writeLoggingMessage("'E' Command Failed");
			m_iLastStatus = 2012;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'E' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeECommand()

	/**
	* Command CMD_LAUNCH('F')
	*/
	public int writeFCommand()
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LAUNCH('F')");

		byte []fCmd = new byte[2];
		fCmd[0]	= 'F';
		fCmd[1] = 0;

		if(!getOConnect().transmitCommand(fCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'F' Command Failed");
			m_iLastStatus = 2008;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'F' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeFCommand()

	/**
	* Command CMD_BATTERY('G')
	*/
	public int writeGCommand()
	{
        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_BATTERY('G')");

		byte [] gCmd = {'G'};
		if(!getOConnect().transmitCommand(gCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'G' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'G' Command Successful");
                    m_iLastStatus = 0;
		}

		return m_iLastStatus;
	} //--- writeGCommand()

	/**
	* Command CMD_LOW_POWER('H')
	*/
	public int writeHCommand()
	{
		byte []hCmd = {'H'};

        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_LOW_POWER('H')");

		if(!getOConnect().transmitCommand(hCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'H' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'H' Command Successful");
                    m_iLastStatus = 0;
		}

		return m_iLastStatus;
	} //---- writeHCommand()


	/**
	* Command CMD_TERMINATE_COMM('I')
	* @return onset defined result code
	*/
	protected int writeICommand()
	{
		m_iLastStatus = 0;
		if (getOConnect().isOpen())
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TERMINATE_COMM('I')");

		byte [] iCmd = {'I'};
		System.out.println("Sending Sleep command");
		if(!getOConnect().transmitCommand(iCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) ) {

			getOnsetSystem().writeLoggingMessage("'I' Command Failed");
			m_iLastStatus = 2014;
		} else
				{
		    getOnsetSystem().writeLoggingMessage(Level.FINER, "'I' Command Successful");
		}
		}
		return(m_iLastStatus);
	} //---- writeICommand()

	/**
	* Command CMD_WRITE_PROTECT_OFF('J')
	* @return onset defined result code
	*/
	public int writeJCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_WRITE_PROTECT_OFF('J')");

		byte [] jCmd = {'J'};
		if(!getOConnect().transmitCommand(jCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'J' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'J' Command Successful");
                    m_iLastStatus = 0;
		}

		return m_iLastStatus;
	} //--- writeJCommand()


	/**
	* Command CMD_GET_RTC('K')
	* @return <int> - logger time
	*/
	protected int writeKCommand()
	{
		int iLoggerTime;

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_RTC('K')");


		byte [] kCmd = {'K'};
		if(!getOConnect().transmitCommand(kCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) ||
		   m_objResponseData.getResponseLength() < 4)
		{
			getOnsetSystem().writeLoggingMessage("'K' Command Failed");
			m_iLastStatus = 2014;
			iLoggerTime = -1;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'K' Command Successful");
                    m_iLastStatus = 0;

			iLoggerTime = OLoggerUtilities.convertToInteger(m_objResponseData.m_byLoggerData, 0, 4);
		}
		return iLoggerTime;
	} //--- writeKCommand()

	/**
	* Command CMD_SET_RTC('L')
	* @return <integer> - logger time
	*/
	protected int writeLCommand()
	{
		byte lCmd[] =  {'L', 0, 0, 0, 0};
		int iLoggerOffset;					// seconds since 2000-01-01 00:00 GMT

                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_RTC('L')");

                Calendar cCalendar = Calendar.getInstance();
		cCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// convert Unix seconds to seconds since 2000-01-01 00:00 GMT
		iLoggerOffset = (int)(cCalendar.getTimeInMillis()/1000) - 946728000 + 43200;
			
		lCmd[1] = (byte)(iLoggerOffset >> 24);
		lCmd[2] = (byte)(iLoggerOffset >> 16);
		lCmd[3] = (byte)(iLoggerOffset >> 8);
		lCmd[4] = (byte)iLoggerOffset;
		
		if(!getOConnect().transmitCommand(lCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) )
		{
			getOnsetSystem().writeLoggingMessage("'L' Command Failed");
			m_iLastStatus = 2061;
			return -1;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'L' Command Successful");
                    m_iLastStatus = 0;
			// Pause two seconds after setting the clock
			try {	Thread.sleep(2000);	}
			catch(Exception ex) {	/* do nothing */	}
		}

		return iLoggerOffset;
	} //--- writeLCommand()



	/**
	* Command CMD_GET_DATAFILE_PTR('M')
	* @return <int> - result code
	*/
	public int writeMCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_DATAFILE_PTR('M')");


		byte [] mCmd = {'M'};

		if(!getOConnect().transmitCommand(mCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'M' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'M' Command Successful");
			
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeMCommand()

	
	/**
	* Command CMD_GET_LOGGER_STATUS('O')
	* @return <int> - result code
	*/
	public int writeOCommand()
	{
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_LOGGER_STATUS('O')");

		byte[] oCmd = {'O'};
		if(!getOConnect().transmitCommand(oCmd, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'O' Command Failed");

			m_iLastStatus = 2014;
			return m_iLastStatus;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'O' Command Successful");
		}

		switch(m_objResponseData.m_byLoggerData[0])
		{
			case 0:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is stopped");
                            break;
			case 1:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is logging");
                            break;
			case 3:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is waiting for trigger");
                            break;
			case 5:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Logger is delayed");
                            break;
			default:
                            getOnsetSystem().writeLoggingMessage(Level.FINER, "Unknown status returned from logger");
		}
		m_iLastStatus = 0;
		return m_iLastStatus;
	} //--- writeOCommand()


	/**
	* Command CMD_GET_SENSOR_HEADER('P')
	* @param <byte> - sensor number
	* @return <int> - result code
	*/
	public int writePCommand(byte sensorNumber)
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_HEADER('P'), sensor # " + sensorNumber);


                byte[] pCommand = new byte[2];
		pCommand[0] = 'P';
		pCommand[1] = sensorNumber;

		if(!getOConnect().transmitCommand(pCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'P' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'P' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //---- writePCommand()


	/**
	* Command CMD_ATTACHED_SENSORS('Q')
	* @return <char> - sensor mask
	*/
	public char writeQCommand()
	{
		char cSensorMask;
		
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ATTACHED_SENSORS('Q')");


                byte[] qCommand = new byte[1];
		qCommand[0] = 'Q';

		if(!getOConnect().transmitCommand(qCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'Q' Command Failed");
			m_iLastStatus = 2014;
			return '\u0000';
		}
		else
                {
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'Q' Command Successful");
                    m_iLastStatus = 0;
        	}

		// Sensor mask is returned high byte first
		cSensorMask = (char)((char)(m_objResponseData.m_byLoggerData[0] << 8) + (char)(0x00FF & m_objResponseData.m_byLoggerData[1]));
		
		return cSensorMask;
	} //---- writeQCommand()


	/**
	* Command CMD_ASSIGN_SENSORS('R')
	* @return <int> result code
	*/
	public int writeRCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASSIGN_SENSORS('R')");


                byte[] rCommand = new byte[1];
		rCommand[0] = 'R';

		if(!getOConnect().transmitCommand(rCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'R' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'R' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //---- writeRCommand()


	/**
	* Command CMD_GET_SENSOR_ERROR('S')
	* @return <int> result code
	*/
	public int writeSCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_GET_SENSOR_ERROR('S')");


                byte[] sCommand = new byte[1];
		sCommand[0] = 'S';

		if(!getOConnect().transmitCommand(sCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'S' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                        getOnsetSystem().writeLoggingMessage(Level.FINER, "'S' Command Successful");
                        m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //---- writeSCommand()
	
	
	/**
	* Command CMD_TEST_LED('T')
	* @return <int> result code
	*/
	public int writeTCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_LED('T')");


                byte[] tCommand = {'T', (byte)255};

		if(!getOConnect().transmitCommand(tCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'T' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
                    getOnsetSystem().writeLoggingMessage(Level.FINER, "'T' Command Successful");
                    m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeTCommand() 

	/**
	* Command CMD_ASCII_READ('V')
	* @return <String> result 
	*/
	public String writeVCommand(int channel)
	{
		String stringOut;
		int stringLength;
	
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_ASCII_READ('V')");


                byte[] vCommand = {'V', (byte)channel};
		
		if (getOConnect().transmitCommand(vCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) && 
		    	m_objResponseData.getResponseLength() > 0)
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'V' Command Successful");
			m_iLastStatus = 0;
			
			// get the length of the string
			stringLength = m_objResponseData.m_byLoggerData[0];
			
			// extract the string from the logger
			stringOut = new String(m_objResponseData.m_byLoggerData, 1, stringLength);
			getOnsetSystem().writeLoggingMessage("ASCII READ for Channel " + channel + " is : " + stringOut);

			return stringOut;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage("'V' Command Failed");
			stringOut = "ASCIIRD not supported";
		}

		return stringOut;
	} //--- writeVCommand()
	
	/**
	* Commands CMD_SET_EXCITATION('_')
	* @return <int> result code
	*/
	public int write_Command(byte cmdArg)
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_SET_EXCITATION('_')");


                byte[] _Command = {'_', cmdArg};

		if(!getOConnect().transmitCommand(_Command, m_iOserSDelay, m_iOserCDelay, m_iOserRetries))
		{
			getOnsetSystem().writeLoggingMessage("'_' Command Failed");
			m_iLastStatus = 2012;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'_' Command Successful");		
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- write_Command()
	
	/**
	* Command CMD_CONFIG('^')
	* @return <int> result code
	*/
	public int writeConfiguratorCommand(int iCommand, int iSubCommand,
	                            	  int iChannel, byte byCalCoeffs[])
	{
		int iIndex;
                byte[] byCommand;
		
		getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_CONFIG('^'): SubCommand: " + iSubCommand + ", Slot:" +
		                 iCommand + ", Chan:" + iChannel);

		switch(iSubCommand)
		{
			case 3:
			case 4:
			case 6:
				byCommand = new byte[5];	//1, 1 module, 2, subcommand, subcommand arg
				byCommand[0] = '^';
				byCommand[1] = (byte)iCommand;
				byCommand[2] =  2;
				byCommand[3] = (byte)iSubCommand;
				byCommand[4] = (byte)iChannel;
				break;
		case 8:
			byCommand = new byte[8];	//1, 1 module, 6, subcommand, subcommand arg
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] =  6;
			byCommand[3] = (byte)iSubCommand;
			byCommand[4] = byCalCoeffs[0];
			byCommand[5] = byCalCoeffs[1];
			byCommand[6] = byCalCoeffs[2];
			byCommand[7] = byCalCoeffs[3];
			break;
		case 7:
			byCommand = new byte[4+ byCalCoeffs.length];	//1, 1 module, 2, subcommand, subcommand arg
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] =  (byte)(byCalCoeffs.length+1);
			byCommand[3] = (byte)iSubCommand;
			for(iIndex = 0; iIndex < byCalCoeffs.length; iIndex++)
				byCommand[iIndex + 4] = byCalCoeffs[iIndex];
			break;
		case 10:
		case 11:
			byCommand = new byte[5];	//1, 1 module, 2, subcommand, subcommand arg
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] =  2;
			byCommand[3] = (byte)iSubCommand;
			byCommand[4] = byCalCoeffs[0];
			break;
		
		default:
			byCommand = new byte[4];  	//1, 1 module, 2, subcommand
			byCommand[0] = '^';
			byCommand[1] = (byte)iCommand;
			byCommand[2] = 2;
			byCommand[3] = (byte)iSubCommand;
			break;
		}
		
		if(!getOConnect().transmitCommand(byCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries) || 
					 m_objResponseData.getResponseLength() <= 0)
		{
			getOnsetSystem().writeLoggingMessage("'^' Command Failed");
			m_iLastStatus = 2012;
		}
		else
		{
			if(m_objResponseData.m_byLoggerData[0] <= 0)
			{
				getOnsetSystem().writeLoggingMessage("'^' Command problem -- Module returned 0, subcommand " + iSubCommand);
				m_iLastStatus = 2012;
			}
			else
			{
				getOnsetSystem().writeLoggingMessage(Level.FINER, "'^' Command Successful, returned " + m_objResponseData.getResponseLength() + " bytes");
				m_iLastStatus = 0;
			}
		}
				
		return m_iLastStatus;
	} //---- writeConfiguratorCommand()
	
	/**
	* Command CMD_TEST_READINGS('[')
	* @return <int> result code
	*/
	public int writeBracketCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS('[')");


                byte[] bracketCommand = {'['};

		if(!getOConnect().transmitCommand(bracketCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
		&& (m_objResponseData.getResponseLength() > 0) )
		{
			getOnsetSystem().writeLoggingMessage("'[' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'[' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writeBracketCommand()
	
	/**
	* Command CMD_TEST_READINGS2('f')
	* @return <int> result code
	*/
	public int writefCommand()
	{
                getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing CMD_TEST_READINGS2 ('f')");


                byte[] fTwoCommand = {'f'};

		if(!getOConnect().transmitCommand(fTwoCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)
		&& (m_objResponseData.getResponseLength() > 0) )
		{
			getOnsetSystem().writeLoggingMessage("'f' Command Failed");
			m_iLastStatus = 2014;
		}
		else
		{
			getOnsetSystem().writeLoggingMessage(Level.FINER, "'f' Command Successful");
			m_iLastStatus = 0;
		}
		return m_iLastStatus;
	} //--- writefCommand()
	
	/**
	 * Sends the baud rate command (0x00) to the logger, closes the connection
	 * and sets the connection speed that matches the requested rate.
	 * 
	 * @param iDataRate requested data rate code
	 * @return result code
	 */
	public int writeBaudRateCommand(int iDataRate)
	{
	    if(OnsetSystem.getPlatform() == 1)
	    {
	        getOnsetSystem().writeLoggingMessage("-->Baud Rate Command ignored (Windows only)");
	    }
	    else
	    {
	        getOnsetSystem().writeLoggingMessage(Level.FINER, "Writing Baud Rate Command(0x00), iDataRate = " + iDataRate);
                    
	        byte[] bCommand = new byte[2];
	        bCommand[0] = (byte)0x00;
	        bCommand[1] = (byte)iDataRate;
	        if(!(((OConnectOSER)getOConnect()).transmitCommCommand(bCommand, m_iOserSDelay, m_iOserCDelay, m_iOserRetries)))
	        {
	            getOConnect().close();
	            ((OConnectOSER)getOConnect()).setSpeed(38400);
	            getOnsetSystem().writeLoggingMessage("0x00 Command Failed, default speed: 38400");
	            m_iLastStatus = 2012;
	        }
	        else
	        {	
	            getOConnect().close();
	            switch(iDataRate)
	            {
	                case 01:
	                    ((OConnectOSER)getOConnect()).setSpeed(57600);
	                    getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 57600");
	                    break;
	                case 02:
	                    ((OConnectOSER)getOConnect()).setSpeed(115200);
	                    getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 115200");
	                    break;
	                default:
	                    ((OConnectOSER)getOConnect()).setSpeed(38400);
	                    getOnsetSystem().writeLoggingMessage("OLoggerOSER new speed: 38400");
	                    break;
	            }
					
	            getOnsetSystem().writeLoggingMessage(Level.FINER, "0x00 Command Successful");
	            m_iLastStatus = 0;
	        }
	    }
                
	    return m_iLastStatus;
	} //--- writeBaudRateCommand()

	/**
	 * Gets the maximum block number
	 * @return <int> Maximum block number.
	 */
	public int getMaxBlockNumber()
	{
		return m_iMaxBlockNumber;
	} //--- getMaxBlockNumber()
			
	/**
	 * Sets the class's maximum block number. This is the value
	 * that can be stored in this object's <i>m_iMaxBlockNumber</i>
	 * field.
	 */
	public void setMaxBlockNumber(int iMaxBlockNumber)
	{
		m_iMaxBlockNumber = iMaxBlockNumber;
	}//--- setMaxBlockNumber()
	
}
