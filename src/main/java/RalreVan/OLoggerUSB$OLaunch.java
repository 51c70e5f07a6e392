package RalreVan;

import Milebex.Milebex;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;
import Milebex.UIMessageLibrary;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.logging.Level;

/** Runs the launch sequence of a USB logger on its own thread.
*/
public class OLoggerUSB$OLaunch extends Thread {
	protected OLoggerUSB$OLaunch ( OLoggerUSB p_rUSBLogger, OMessenger p_rMessenger, OLaunchParameters p_rLaunchParameters, OLogger p_rLogger ) {
		super();
		usbLogger = p_rUSBLogger;
		messenger = p_rMessenger;
		launchParameters = p_rLaunchParameters;
		logger = p_rLogger;
	}
	private OLogger logger = null;
	private OMessenger messenger = null;
	private OLaunchParameters launchParameters;
	private OLoggerUSB usbLogger;

	/** This method writes the header section to the logger, performs the initialization commands and EVENTST
	* of the USB-powered loggers, and then launches the logger.
	*/
	@Override
	public void run ( ) {
		int iJ = 0, iI = 0;
		int	iLaunchInterval = 0;
		int iStartDataAddr = 0;
		int iHeaderSizeAddr = 0;
		int iShuttleHeader = -1;
		int iCommandsOffset = -1;
		final byte byHeader[] = new byte[] {'H', (byte)0xff, 'B', (byte)0xff};
		int iLocation = 0;
		String strHOBO = "HOBO";
		boolean bHOBOVerified = false;
		byte byTempBuffer[] = new byte[7];

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream( baos );
		byte byDateTime[] = new byte[8];

		messenger.setPercentComplete( 0 );

		//
		// provide diagnostic data in log file regarding launch
		//
		logger.getOnsetSystem().writeLoggingMessage( "Current time = " + DateFormat.getDateTimeInstance( DateFormat.SHORT,
																									DateFormat.FULL ).format( Calendar.getInstance().getTime() ) );

		// The event and state settings overwrite the first two configured channels, so at least
		// two channels must exist.
		if ( usbLogger.getLaunchParameters().isEventStateChannelsOpted() == true ) {
			//
			// copy the configured event/state settings onto the first two channels
			//
			for ( int idx = 0; idx < 2; idx++ ) {
				OChannel chan = (OChannel)launchParameters.getChannels().get( idx );

				chan.setEventOrStateName( launchParameters.getEventChannels().getEventName() );
				chan.setChannelHighDescription( launchParameters.getEventChannels().getLine1Open() );
				chan.setChannelLowDescription( launchParameters.getEventChannels().getLine1Close() );
				chan.setBitSize( 0 );

				// Channel 0 becomes the event channel (type 9, table 5); channel 1 becomes the
				// state channel (type 10, table 4).
				if ( idx == 0 ) {
					//
					// this is the event channel
					//
					chan.setChannelTypeIdentifier( 9 );
					chan.setSensorTableIndex( 5 );
					chan.setEventStepValue( launchParameters.getEventChannels().getEventStepValue() );
					chan.setEventUnits( launchParameters.getEventChannels().getEventUnits() );

				} else {
					//
					// and this is the state channel
					//
					chan.setChannelTypeIdentifier( 10 );
					chan.setSensorTableIndex( 4 );
				}
			}
		}
		Calendar calStartTime = usbLogger.getLaunchParameters().getNewLaunchTime();

		calStartTime.getTime();
		DateFormat df = DateFormat.getDateTimeInstance( DateFormat.SHORT, DateFormat.FULL );

		df.setTimeZone( calStartTime.getTimeZone() );
		logger.getOnsetSystem().writeLoggingMessage( "New launch time = " + df.format( calStartTime.getTime() ) );
		System.out.println( "Before Switch for setting delay" );
		switch( usbLogger.getLaunchParameters().getLaunchType() ) {
		case 1:
		case 3:
			//
			//	Launch at a specific date & time. A start time in the past is replaced by the current time
			//	with a one-second delay.
			//
			Calendar calCurrentTime = Calendar.getInstance();
			// Whole seconds until the launch time; for example, a start 90 s ahead gives a delay
			// of 90.
			int iStartTime = (int)((calStartTime.getTimeInMillis() / 1000) - (calCurrentTime.getTimeInMillis() / 1000));	// in seconds

			System.out.println( "Start time msecs = " + calStartTime.getTimeInMillis() + ", Current time msecs = " + calCurrentTime.getTimeInMillis() );

			// A start time that is now or past becomes the current time with a one-second delay.
			if ( iStartTime <= 0 ) {
				iStartTime = 1;
				calStartTime = calCurrentTime;
				usbLogger.getLaunchParameters().setNewLaunchTime( calStartTime );
			}
			usbLogger.getLaunchParameters().setDelay( iStartTime );
			// Moves the start time back by the delay, so the header start time equals now and the
			// delay carries the wait.
			calStartTime.add( Calendar.SECOND, -iStartTime );
			break;
		case 2:
			//
			//	Trigger launch: no delay, start time is now
			//
			usbLogger.getLaunchParameters().setDelay( 0 );
			calStartTime = Calendar.getInstance();
			break;
		default:
			// Other launch types start after a one-second delay, and calStartTime is left as read.
			usbLogger.getLaunchParameters().setDelay( 1 );
			break;
		}
		Calendar calLaunchDate = Calendar.getInstance();

		calLaunchDate.setTime( calStartTime.getTime() );
		logger.getOnsetSystem().writeLoggingMessage( "calLaunchDate launch time = " + df.format( calLaunchDate.getTime() ) );

		df.setTimeZone( calLaunchDate.getTimeZone() );
		logger.getOnsetSystem().writeLoggingMessage( "Launch time after launch-type adjustment = " + df.format( calStartTime.getTime() ) );
		logger.getOnsetSystem().writeLoggingMessage( "Launch delay = " + usbLogger.getLaunchParameters().getDelay() );
		logger.getOnsetSystem().writeLoggingMessage( "First Logging interval = " + usbLogger.getLaunchParameters().getLoggingInterval() );

		TimeZone tz = calLaunchDate.getTimeZone();

		long lMilliSecsSince1970 = calLaunchDate.getTimeInMillis();

		// Offset from UTC in seconds at the launch instant; for example, UTC-5 gives -18000.
		usbLogger.getLaunchParameters().setStartTZOffset( tz.getOffset( lMilliSecsSince1970 ) / 1000 );

		usbLogger.getLaunchParameters().setTZisDST( tz.inDaylightTime( calLaunchDate.getTime() ) );

		usbLogger.getLaunchParameters().setStartTZString( tz.getDisplayName( usbLogger.getLaunchParameters().isTZisDST(), TimeZone.LONG ) );

		short sChanData;
		int iHeaderSize;
		int iStartOfData;
		int iHeaderLength;
		byte byResultData[];

		try {
			//
			//	Header signature 'H 0xFF B 0xFF'; replaced with 'HOBO' once the header has been written and verified
			//
			dos.write( byHeader, 0, 4 );

			for ( iI = 0; iI < usbLogger.m_headerTags.length; iI++ ) {
				OLoggerUSB$TagTable tagTable = usbLogger.m_headerTags[iI];

				switch( tagTable.getTagValue() ) {
					case 34817:		// header version
						dos.writeShort( 34817 );
						dos.writeByte( 2 );
						dos.writeShort( 3867 );
						break;
					case 34818:		// product
						dos.writeShort( 34818 );
						dos.writeByte( 2 );
						dos.writeShort( usbLogger.getLaunchParameters().getProductID() );
						break;
					case 34819:		// version number
						dos.writeShort( 34819 );
						dos.writeByte( 2 );

						if ( logger.getDevice().isUX100Device() ) {
							// For UX100 devices, the USB PIC version goes in the high byte and the
							// device version in the low byte.
							short sCombinedVersion = (short)( ( logger.getDevice().getUSBPicVersionNumber() << 8 ) + logger.getDevice().getVersionNumber() );

							dos.writeShort( sCombinedVersion );
						} else {
							dos.writeShort( usbLogger.getLaunchParameters().getVersionNumber() );
						}
						break;
					case 34820:		// manufacturer
						{
						dos.writeShort( 34820 );
						// An empty manufacturer is replaced by the library default, and that
						// default is also stored in the launch parameters.
						if ( usbLogger.getLaunchParameters().getManufacturer().length() == 0 ) {
							usbLogger.getLaunchParameters().setManufacturer( OMessageLibrary.getMessage( 4017 ) );
						}
						byte byLocal[] = usbLogger.getLaunchParameters().getManufacturer().getBytes();

						dos.writeByte( byLocal.length );
						dos.write( byLocal );
						break;
						}
					case 34821:		// product name
						dos.writeShort( 34821 );
						if ( usbLogger.getProductName().length() == 0 ) {
							dos.writeByte( 0x00 );
						} else {
							byte abyLocalBytes[] = usbLogger.getProductName().getBytes();

							dos.writeByte( abyLocalBytes.length );
							dos.write( abyLocalBytes );
						}
						break;
					case 34822:		// serial number
						dos.writeShort( 34822 );
						// A null serial number in the launch parameters falls back to the device
						// serial; if that is empty, a length byte of 0 is written.
						if ( usbLogger.getLaunchParameters().getSerialNumber() == null ) {
							if ( usbLogger.getDevice().getSerialNumber().length() > 0 ) {
								byte byLocal[] = usbLogger.getDevice().getSerialNumber().getBytes();

								dos.writeByte( byLocal.length );
								dos.write( byLocal );
							} else {
								//
								// add the zero byte to indicate that serial number size of zero
								//
								dos.writeByte( 0x00 );
							}
						} else {
							byte byLocal[] = usbLogger.getLaunchParameters().getSerialNumber().getBytes();

							dos.writeByte( byLocal.length );
							dos.write( byLocal );
						}
						break;
					case 34823:		// start time
						{
							dos.writeShort( 34823 );
							dos.writeByte( 8 );
							// Year is split into century and two-digit year, and Calendar's
							// 0-based month becomes 1-based; the eighth byte is 0.
							byDateTime[0] = (byte)( calStartTime.get( Calendar.YEAR ) / 100 );
							byDateTime[1] = (byte)( calStartTime.get( Calendar.YEAR ) % 100 );
							byDateTime[2] = (byte)( calStartTime.get( Calendar.MONTH ) + 1 );
							byDateTime[3] = (byte)calStartTime.get( Calendar.DAY_OF_MONTH );
							byDateTime[4] = (byte)calStartTime.get( Calendar.HOUR_OF_DAY );
							byDateTime[5] = (byte)calStartTime.get( Calendar.MINUTE );
							byDateTime[6] = (byte)calStartTime.get( Calendar.SECOND );
							byDateTime[7] = 0;
							dos.write( byDateTime, 0, 8 );
						}
						break;
					case 34824:		// sample time
						// An interval count of 0 writes a fixed interval of 1.
						if ( usbLogger.getLaunchParameters().getIntervalCount() == 0 ) {
							dos.writeShort( 34824 );
							dos.writeByte( 4 );
							dos.writeInt( 1 );
						} else if ( usbLogger.getLaunchParameters().getIntervalCount() == 1 ) {
							dos.writeShort( 34824 );
							dos.writeByte( 4 );
							int iValue = 0;
							//
							//	Sub-second intervals are scaled by the fast-logging divisor
							//
							if ( ( usbLogger.isFastLoggingSupported() == true ) && ( usbLogger.getLaunchParameters().getLoggingInterval() < 1 ) ) {
								// A sub-second interval is stored in divisor units; for example,
								// 0.5 times a divisor of 8 gives 4.
								iValue = (int)( usbLogger.getLaunchParameters().getLoggingInterval() * usbLogger.getPossibleIntervalDivisors()[ 1 ] );
							} else {
								//
								//	Seconds based launch
								//
								iValue = (int)(usbLogger.getLaunchParameters().getLoggingInterval());
							}
							dos.writeInt( iValue );

						} else {
							//
							//	A series of samples-per-interval successions
							//
							for ( iJ = 0; iJ < usbLogger.getLaunchParameters().getIntervalCount(); iJ++ ) {
								dos.writeShort( 34856 );	// interval set
								dos.writeByte( 0 );	// no data present
								dos.writeShort( 34952 );	// shuttle interval
								dos.writeByte( 0 );	// no data present
								dos.writeShort( 34824 );
								dos.writeByte( 4 );
								dos.writeInt( (int)( usbLogger.getLaunchParameters().getLogIntervalSeconds( iJ ) ) );
								if ( usbLogger.getLaunchParameters().getIntervalSamples( iJ ) > 0 ) {
									dos.writeShort( 34857 );	// number of samples
									dos.writeByte( 4 );
									dos.writeInt( usbLogger.getLaunchParameters().getIntervalSamples( iJ ) );
								}
								//
								//	Optional interval description
								//
								if ( usbLogger.getLaunchParameters().getIntervalItem( iJ ).getIntervalDescription().length() > 0 ) {
									dos.writeShort( 34826 );
									byte abyLocalBytes[] = usbLogger.getLaunchParameters().getIntervalItem( iJ ).getIntervalDescription().getBytes();

									dos.writeByte( abyLocalBytes.length );
									dos.write( abyLocalBytes );
								}
								dos.writeShort( 34833 );	// interval end
								dos.writeByte( 0 );
							}
						}
						break;
					case 34825:		// delay
						dos.writeShort( 34825 );
						dos.writeByte( 4 );
						dos.writeInt( usbLogger.getLaunchParameters().getDelay() );
						break;
					case 34826:		// description
						dos.writeShort( 34826 );
						if ( usbLogger.getLaunchParameters().getLaunchDescription() == null ) {
							dos.writeByte( 0 );
						} else {
							byte abyLocalBytes[] = usbLogger.getLaunchParameters().getLaunchDescription().getBytes();

							dos.writeByte( abyLocalBytes.length );
							dos.write( abyLocalBytes );
						}
						break;
					case 34829:		// start address
						dos.writeShort( 34829 );
						dos.writeByte( 4 );
						//
						//	Placeholder, patched once the start-of-data address is known
						//
						iStartDataAddr = dos.size();
						dos.writeInt( 0 );
						break;
					case 34830:		// deployment count
						dos.writeShort( 34830 );
						dos.writeByte( 4 );
						// The header carries the count after this launch; the stored count is
						// raised by the same 1 once the launch succeeds.
						dos.writeInt( usbLogger.getLaunchParameters().getDeploymentCount() + 1 );
						break;
					case 34831:		// file creation time
						{
							dos.writeShort( 34831 );
							dos.writeByte( 8 );
							Calendar calRightNow = usbLogger.getLaunchParameters().getCreationDate();

							if ( calRightNow == null ) {
								calRightNow = Calendar.getInstance();
								usbLogger.getLaunchParameters().setCreationDate( calRightNow );
							}
							byDateTime[0] = (byte)( calRightNow.get( Calendar.YEAR ) / 100 );
							byDateTime[1] = (byte)( calRightNow.get( Calendar.YEAR ) % 100 );
							byDateTime[2] = (byte)( calRightNow.get( Calendar.MONTH ) + 1 );	// From 0 based to 1 based
							byDateTime[3] = (byte)calRightNow.get( Calendar.DAY_OF_MONTH );
							byDateTime[4] = (byte)calRightNow.get( Calendar.HOUR_OF_DAY );
							byDateTime[5] = (byte)calRightNow.get( Calendar.MINUTE );
							byDateTime[6] = (byte)calRightNow.get( Calendar.SECOND );
							byDateTime[7] = 0;
							dos.write( byDateTime, 0, 8 );
						}
						break;
					case 34834:		// start time zone offset
						dos.writeShort( 34834 );
						dos.writeByte( 4 );
						dos.writeInt( usbLogger.getLaunchParameters().getStartTZOffset() );	// i.e. -18000 seconds EST
						break;
					case 34835:		// start DST
						dos.writeShort( 34835 );
						dos.writeByte( 1 );
						dos.writeBoolean( usbLogger.getLaunchParameters().isTZisDST() );
						break;
					case 34836:		// start time zone name
						dos.writeShort( 34836 );
						// When no zone name is set, the new launch time's zone display name is
						// written and stored.
						if ( usbLogger.getLaunchParameters().getStartTZString() == null ) {
							String strZoneName = null;
							byte byLocal[] = null;

							strZoneName = usbLogger.getLaunchParameters().getNewLaunchTime().getTimeZone().getDisplayName();
							byLocal = strZoneName.getBytes();			// i.e. 'Eastern Standard Time'
							dos.writeByte( byLocal.length );
							dos.write( byLocal );
							usbLogger.getLaunchParameters().setStartTZString( strZoneName );
						} else {
							byte byLocal[] = usbLogger.getLaunchParameters().getStartTZString().getBytes();

							dos.writeByte( byLocal.length );
							dos.write( byLocal );
						}
						break;
				case 34843:		// DTF behavior
					dos.writeShort( 34843 );
					dos.writeByte( 2 );
					dos.writeShort( usbLogger.getLaunchParameters().getDTFBehavior() );
					break;
				case 34844:		// DTF version
					dos.writeShort( 34844 );
					dos.writeByte( 2 );
					dos.writeShort( usbLogger.getLaunchParameters().getDTFVersion() );
					break;
				case 34845:		// header size
					dos.writeShort( 34845 );
					dos.writeByte( 4 );
					//
					//	Placeholder, patched once the header size is known
					//
					iHeaderSizeAddr = dos.size();
					dos.writeInt( 0 );
					break;
				case 34846:		// battery voltage
					double fBatVoltage = usbLogger.getBatteryVoltageLevel();

					dos.writeShort(34846);
					dos.writeByte(4);
					dos.writeFloat((float)fBatVoltage);
					((OLoggerUSB) logger).setStartBattery((float)fBatVoltage);
					break;
				case 34847:		// memory size
					dos.writeShort( 34847 );
					dos.writeByte( 4 );
					dos.writeInt( logger.getNativeMemorySize() );
					break;
				case 34850:		// shuttle info
					iShuttleHeader = usbLogger.writeShuttleInfoTag( dos, usbLogger.getLaunchParameters() );
					logger.getOnsetSystem().writeLoggingMessage("Wrote SHUTTLE_INFO tag");
					break;
				case 34868:		// shuttle version
					String strShuttleVersion;
					String strOSDesignator;	// e.g. "Linux"

					dos.writeShort( 34868 );
					switch( OnsetSystem.getPlatform() ) {
						case 1:
							strOSDesignator = "Mac";
							break;
						case 2:
							strOSDesignator = "Linux";
							break;
						case 3:
							strOSDesignator = "Windows";
							break;
						default:
							strOSDesignator = "Unknown";
						break;
					}
					strShuttleVersion = Milebex.getApplicationName() + ' ' + HOBOware.getApplicationModifier() + '-' + Milebex.getApplicationVersion() + Milebex.getBuildNumber() + '_' + strOSDesignator;
					byte byShuttleVersionBytes[] = strShuttleVersion.getBytes();

					dos.writeByte( byShuttleVersionBytes.length );
					dos.write( byShuttleVersionBytes );
					break;
				// The reserved count must cover every command later copied into the relaunch area:
				// SETCHAN and SETSENS, NEWINTV, two per alarm channel, LOGMODE, and
				// logger-specific commands.
				case 34869:		// relaunch commands
					{
						byte byIndexCount = 2;

						if ( logger.getMaxIntervals() > 1 )
							byIndexCount = 3;				// room for the NEWINTV command
						if ( logger.isAlarmSupported() == true )
							byIndexCount += ( logger.getAlarmChannelCount() << 1 );		// SETALRM and SETALOP per alarm channel
						else if ( logger.supportsSimpleAlarms() == true )
							byIndexCount += 2;
						if ( logger.isFastLoggingSupported() )
							byIndexCount++;				// room for the LOGMODE command
						// With a null buffer and true flag this only returns how many
						// logger-specific command slots to reserve.
						byIndexCount += logger.execLoggerSpecificCommands( null, 0, true );
						iCommandsOffset = usbLogger.writeRelaunchCommandsTag( dos, byIndexCount );
						logger.getOnsetSystem().writeLoggingMessage( "Wrote RELAUNCH_COMMANDS tag, reserving space for " + byIndexCount + " commands" );
						break;
					}
				case 34875:		// signed by
					// The signer tag is written only when file signing is on in preferences.
					if ( logger.getOnsetSystem().getMilebexFrame().getPreferences().getBoolean( "sign_files", PreferencesDialog.bSIGN_FILES) ) {
						String strUserName = null;

						dos.writeShort( 34875 );
						strUserName = System.getProperty("user.name");
						if (strUserName.length() <= 0)
							strUserName = "Unknown username";
						byte byUserNameBytes[] = strUserName.getBytes();

						dos.writeByte( byUserNameBytes.length );
						dos.write( byUserNameBytes );
					}
					break;
				case 34915:		// start mission
					dos.writeShort( 34915 );
					dos.writeByte( 1 );
					dos.writeByte( usbLogger.getLaunchParameters().getWrapEnabled() ? 1 : 0 );
					break;
				case 34976:		// application version
					dos.writeShort( 34976 );
					dos.writeByte( 2 );
					dos.writeShort( OLoggerUtilities.stripVersionDecimals( Milebex.getApplicationVersion() ) );
					break;
				default:
					logger.getOnsetSystem().writeLoggingMessage( Level.FINER, "Advisory - Unhandled tag type encountered, " + Integer.toHexString( tagTable.getTagValue() ) );
					break;
				}
			}
			if ( logger.getLaunchParameters().getDA_Params() != null ) {
				OLoggerUSB.writeDATagData( null, dos, logger.getLaunchParameters().getDA_Params() );
				iLocation = 0;
			}
			if ( logger.getLaunchParameters().getFilter_Params() != null ) {
				OLoggerUSB.writeFiltersTagData( null, dos, logger.getLaunchParameters().getFilter_Params() );
			}
			byte[] byChanData = ((OLoggerUSB)logger).writeChannelConfiguration( dos );
			//
			//	Grab the channel parameters for the SETCHAN and SETSENS commands below...
			//
			if ( byChanData == null ) {
				logger.getOnsetSystem().writeLoggingMessage( "Failure on writing channel data into logger header" );
				try { ((DataOutputStream)dos).close(); baos.close(); } catch( Exception e ) { };
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;		// Failure on initial channel write
			}
			// The first two bytes of the channel data form the SETCHAN word, high byte first.
			sChanData = (short)( ( byChanData[0] << 8 ) + byChanData[1] );

			// Copies channel bytes 2..6 into byTempBuffer[0..4] for SETSENS; the last two buffer
			// bytes stay 0.
			for ( iJ = 2, iI = 0; iJ < byTempBuffer.length; iJ++, iI++ ) {
				byTempBuffer[ iI ] = byChanData[ iJ ];
			}
			usbLogger.deviceSpecificSerialize( dos );
			// This must stay the last tag; the padding after it is not part of the recorded header
			// size.
			dos.writeShort( 65535 );	// end-of-header tag, must always be the last one in the header
			//
			//	Grab the header data size and pad the buffer to the next dword
			//
			iHeaderSize = dos.size();
			// Pads to a multiple of 4 with 0xFF bytes; for example, a size of 13 gives 3 pad bytes
			// (16), and a size of 16 gives 4, which the check below treats as no padding.
			int iOddWords = 4 - ( dos.size() % 4 );

			if ( iOddWords < 4 ) {
				if ( iOddWords > 0 ) {
					for ( iJ = 0; iJ < iOddWords; iJ++ ) {
						dos.writeByte( (byte)0xff );
					}
				}
			}
			//
			//	this is the address in which the beginning of the data will be written...
			//
			iStartOfData = dos.size();
			iHeaderLength = iStartOfData;
			byResultData = baos.toByteArray();

			//
			// validate header does allow for data to start at 0x1000
			//
			if ( logger instanceof OLoggerUSBPhoenix ) {
				// 4032 is the byte limit on the header length checked for Phoenix devices, whose
				// data is placed at 4096.
				if ( byResultData.length > 4032 ) {
					logger.getOnsetSystem().writeLoggingMessage( "The logger header exceeded available space by " + ( byResultData.length - 4032 ) + " x characters" );
					try { ((DataOutputStream)dos).close(); baos.close(); } catch( Exception e ) { OSwingUtilities.printStackTrace( e, logger.getOnsetSystem() ); };
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2066 );
					messenger.setTaskComplete();
					return;
				}
			}

			//
			// check for header size > 511 and alert user if launching COUPLER file...
			//
			if ( ( logger.hasCoupler() ) && ( byResultData.length > 511 ) ) {
				int iAnswer = 0;
				String strDialogTitle = OSwingUtilities.reformatUIString( UIMessageLibrary.getMessage( 1122 ), 100, true );
				String strDialogMessage = OSwingUtilities.reformatUIString( UIMessageLibrary.getMessage( 1123 ), 100 );

				strDialogMessage = "<html>" + strDialogTitle + strDialogMessage;
				strDialogTitle = UIMessageLibrary.getMessage( 1124 );

				iAnswer = ODialog.showSuperConfirmDialog( logger.getOnsetSystem().getMilebexFrame(), strDialogMessage, strDialogTitle, 1122, 0, 0 );
				if ( iAnswer != 0 ) {
					//
					//	Cancel
					//
					try { ((DataOutputStream)dos).close(); baos.close(); } catch( Exception e ) { OSwingUtilities.printStackTrace( e, logger.getOnsetSystem() ); };
					messenger.setPercentComplete( 0 );
					messenger.setTaskComplete();
					return;
				}
			}

			int iAddress = iHeaderSizeAddr;

			// Big-endian patch of the header-size placeholder; for example, a size of 0x1A4 gives
			// bytes 00 00 01 A4.
			byResultData[iAddress++] = (byte)( iHeaderSize >>> 24 & 0xff );
			byResultData[iAddress++] = (byte)( iHeaderSize >> 16 & 0xff );
			byResultData[iAddress++] = (byte)( iHeaderSize >> 8 & 0xff );
			byResultData[iAddress]   = (byte)( iHeaderSize & 0xff );
			//
			//	Wrapping loggers and Phoenix devices place the data at a fixed address instead of right after the header
			//
			if( usbLogger.getLaunchParameters().getWrapEnabled() ) {
				iStartOfData = ((OLoggerUFWrap)logger).getStartOfDataAddress();
			} else if ( logger instanceof OLoggerUSBPhoenix ) {
				iStartOfData = 4096;
			}
			logger.getOnsetSystem().writeLoggingMessage( "Launch processing - Start-of-data address = " + Integer.toHexString( iStartOfData ) );
			//
			//	Tack on the start of data address too
			//
			iAddress = iStartDataAddr;
			byResultData[iAddress++] = (byte)( iStartOfData >>> 24 & 0xff );
			byResultData[iAddress++] = (byte)( iStartOfData >> 16 & 0xff );
			byResultData[iAddress++] = (byte)( iStartOfData >> 8 & 0xff );
			byResultData[iAddress]   = (byte)( iStartOfData & 0xff );
			//
			//	Same for the start-of-data field of the shuttle info tag
			//
			if ( iShuttleHeader != -1 ) {
				byResultData[ iShuttleHeader ]     = (byte)( iStartOfData >> 8 );
				byResultData[ iShuttleHeader + 1 ] = (byte)( iStartOfData );
			}
			dos.close();
			baos.close();

		} catch( OException e ) {
			logger.getOnsetSystem().writeLoggingMessage( "OException encountered in startLogger, " + e.getMessage() );
			try { ((DataOutputStream)dos).close(); baos.close(); } catch( Exception e1 ) { };
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( e.getStatus() );
			messenger.setTaskComplete();
			return;
		} catch( Exception e ) {
			logger.getOnsetSystem().writeLoggingMessage( "Exception encountered in startLogger, " + e.getMessage() );
			try { ((DataOutputStream)dos).close(); baos.close(); } catch( Exception e1 ) { };
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2012 );
			messenger.setTaskComplete();
			return;
		}
		//
		//	Commands sent below are copied into the header's relaunch command area.
		//
		((OLoggerUSB)logger).setRelaunchCommandManager( new OLoggerUSB$RelaunchCommandManager( logger, iCommandsOffset, byResultData, iCommandsOffset - 1 ) );
		//
		//	Prepare and execute the LAUNCH commands that actually configure and start the launch
		//
		//	Stop logger unconditionally.
		//
		try {
			// The logger is stopped before any configuration or memory write, whatever state it
			// was in.
			usbLogger.executeSTOPCommand( false );
			logger.getOnsetSystem().writeLoggingMessage( "Launch - Stopped the logger..." );
			if ( logger.getDevice().isPhoenixDevice() ) {
				((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)1 );
			}
			usbLogger.executeEVENTSTCommand();
			logger.getOnsetSystem().writeLoggingMessage( "Launch - EVENTST command completed..." );

			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream( baos );

			// Before anything else goes to memory, address 0 gets the placeholder signature, so
			// the header cannot carry the final signature until it is complete.
			dos.write( byHeader, 0, byHeader.length );
			byte[] bySignatureData = baos.toByteArray();
			int iReturn = usbLogger.executeWRITECommand( 0, bySignatureData, 0, 4 );

			if ( iReturn != 4 ) {
				dos.close();
				baos.close();
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE \"H 0xFF B 0xFF\" completed..." );
			dos.close();
			baos.close();

			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream( baos );
			dos.writeInt( 0xFFFFFFFF );
			byte[] byEOFData = baos.toByteArray();
			// Marks the start of the data area with 0xFFFFFFFF, so the area begins empty after the
			// launch.
			iReturn = usbLogger.executeWRITECommand( iStartOfData, byEOFData, 0, 4 );	// write EOF at the start-of-data position
			if ( iReturn != 4 ) {
				dos.close();
				baos.close();
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			logger.getOnsetSystem().writeLoggingMessage( "Launch - WRITE EOF completed..." );
			dos.close();
			baos.close();
			if ( usbLogger.executeSETCHANCommand( sChanData ) == false ) {
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETCHAN completed..." );
			if ( usbLogger.executeSETSENSCommand( byTempBuffer ) == false ) {
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2012 );
				messenger.setTaskComplete();
				return;
			}
			iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETSENS completed..." );

		} catch( Exception e ) {
			try { ( ( DataOutputStream )dos ).close(); baos.close(); } catch( Exception e1 ) { };
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2008 );
			messenger.setTaskComplete();
			return;
		}
		//
		//	Interval setting to support stepping intervals
		//
		if ( logger.getMaxIntervals() > 1 ) {
			// A basic NEWINTV is always sent first; the per-step commands follow only for stepped
			// launches and are not copied into the relaunch area.
			try {
				if ( usbLogger.executeNEWINTVCommand( 0, 0, 0 ) == true ) {
					iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
					logger.getOnsetSystem().writeLoggingMessage( "Launch - basic NEWINTV completed..." );
					//
					//	Adjust interval values for stepped interval launch
					//
					if ( usbLogger.getLaunchParameters().getIntervalCount() > 1 ) {
						for ( iI = 0; iI < usbLogger.getLaunchParameters().getIntervalCount(); iI++ ) {
							if ( usbLogger.executeNEWINTVCommand( iI, usbLogger.getLaunchParameters().getIntervalSamples( iI ), (int)(usbLogger.getLaunchParameters().getLogIntervalSeconds( iI )) ) == false ) {
								messenger.setPercentComplete( 0 );
								messenger.setErrorCode( 2012 );
								messenger.setTaskComplete();
								return;
							}
						}
					}
				} else {
					// A failed basic NEWINTV is only logged, and the launch continues.
					logger.getOnsetSystem().writeLoggingMessage( "Launch - NEWINTV section failed!" );
				}
			} catch( Exception e ) {
				try { ( ( DataOutputStream )dos ).close(); baos.close(); } catch( Exception e1 ) { };
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		//
		//	Execute the SETALRM/SETALOP commands
		//
		if ( ( logger.isAlarmSupported() == true ) && ( logger.getAlarmTypeSupported( OLogger$ALARM_TYPE.MAINTAIN_W_BUTTON ) == false ) ) {
			logger.getOnsetSystem().writeLoggingMessage( "Launch - processing alarms..." );
			for ( int idx = 0; idx < usbLogger.getLaunchParameters().getAlarmChannelList().size(); idx++ ) {
				OChannel chan = usbLogger.getLaunchParameters().getAlarmChannel( idx );

				if ( chan != null ) {
					short iAlarmHigh = -1;
					short iAlarmLow = -1;
					short iHighNumSamples = 0;
					short iLowNumSamples = 0;
					byte byAlarmOperation = 0;
					byte byChannelNumber = (byte)chan.getChannelNumber();

					// For a disabled channel, SETALRM/SETALOP still run, with unset limits and
					// zero counts.
					if ( usbLogger.getLaunchParameters().getChannel( byChannelNumber ).isEnabled() == true ) {
						//
						//	RH raw values run opposite to the alarm limits, so high and low are swapped for them
						//
						if ( chan.isHighAlarmEnabled() == true ) {
							double dbHigh = chan.getAlarmHigh();

							switch ( chan.getChannelTypeIdentifier() ) {
								case 1:
									short sHighRaw = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), dbHigh );

									// Temperature raw values are mirrored against the table
									// length; for example, a length of 256 and a raw value of 10
									// give 245.
									iAlarmHigh = (short)( Math.abs( sHighRaw - logger.getTempAlarmValues().length ) - 1 );
									break;
								case 2:
									// For RH, the high limit goes into the low raw slot and the
									// low limit into the high raw slot.
									iAlarmLow = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), dbHigh );
									break;
								default:
									break;
							}
						}
						if ( chan.isLowAlarmEnabled() == true ) {
							double fltLow = chan.getAlarmLow();

							switch( chan.getChannelTypeIdentifier() ) {
								case 1:
									short sLowRaw = (short)OChannel.convertSensorValueToRaw( logger.getTempAlarmValues(), fltLow );

									iAlarmLow = (short)( Math.abs( sLowRaw - logger.getTempAlarmValues().length ) - 1 );
									break;
								case 2:
									iAlarmHigh = (short)OChannel.convertSensorValueToRaw( logger.getRHAlarmValues(), fltLow );
									break;
								default:
									break;
							}
						}
						// Aligns the raw limit to the top of 16 bits; for example, a 12-bit
						// channel shifts it left by 4. A value of -1 means the limit is unset and
						// is left unshifted.
						if ( iAlarmHigh != -1 ) {
							iAlarmHigh <<= ( 16 - usbLogger.getLaunchParameters().getChannel( byChannelNumber ).getBitSize() );
						}
						if ( iAlarmLow != -1 ) {
							iAlarmLow <<= ( 16 - usbLogger.getLaunchParameters().getChannel( byChannelNumber ).getBitSize() );
						}
						byAlarmOperation = chan.getAlarmMode();
						switch( chan.getChannelTypeIdentifier() ) {
							case 1:
								iLowNumSamples = chan.getNumSamplesLowAlarm();
								// A sample count of -1 means unset and is sent as 0.
								if ( iLowNumSamples == -1 ) {
									iLowNumSamples = 0;
								}
								iHighNumSamples = chan.getNumSamplesHighAlarm();
								if ( iHighNumSamples == -1 ) {
									iHighNumSamples = 0;
								}
								break;
							case 2:
								// RH swaps the sample counts the same way it swaps the limits.
								iHighNumSamples = chan.getNumSamplesLowAlarm();
								if ( iHighNumSamples == -1 ) {
									iHighNumSamples = 0;
								}
								iLowNumSamples = chan.getNumSamplesHighAlarm();
								if ( iLowNumSamples == -1 ) {
									iLowNumSamples = 0;
								}
								break;
							default:
								break;
						}
					}
					try {
						if ( usbLogger.executeSETALRMCommand( byChannelNumber, iAlarmHigh, iAlarmLow, chan.isRawTableInverted() ) == false ) {
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( 2012 );
							messenger.setTaskComplete();
							return;
						}
						iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
						if ( usbLogger.executeSETALOPCommand( byChannelNumber, byAlarmOperation, iHighNumSamples, iLowNumSamples ) == false ) {
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( 2012 );
							messenger.setTaskComplete();
							return;
						}
						iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
					} catch( Exception e ) {
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2008 );
						messenger.setTaskComplete();
						return;
					}

				}		// end if ( chan != null )...
			}		// end for loop over the alarm channels...
			logger.getOnsetSystem().writeLoggingMessage( "Launch - SETALRM/SETALOP complete..." );
		}		// end if alarm supported...
		//
		//	Relay alarm mode and temperature units for products 309 and 310
		//
		if ( ( usbLogger.getAlarmTypesSupported() != null ) && ( ( logger.getProductID() == 309 ) || ( logger.getProductID() == 310 ) ) ) {
			try {
				if ( usbLogger.executeGETRLYCommand() ) {
					boolean bMaintainW = usbLogger.getAlarmActive();
					boolean b302TPins = usbLogger.getLaunchParameters().getContactsNormallyClosed();
					boolean bMaintainW_B = usbLogger.getLaunchParameters().getAlarmUntilHostContact();
					boolean bAlarmBatteryLow = usbLogger.getLaunchParameters().getLowBatteryAlarms();

					((OLoggerUSB)logger).executeSETRLYCommand( bMaintainW, b302TPins, bMaintainW_B, bAlarmBatteryLow, false );
				}
				usbLogger.executeASCIIRDCommand( 0, usbLogger.getLaunchParameters().getUSUnits() );
			} catch( OException e ) {
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		//
		//	Simple alarms use channel 0 with the depth alarm limits
		//
		if ( logger.supportsSimpleAlarms() == true ) {
			try {
				if ( usbLogger.executeSETALRMCommand( (byte)0, usbLogger.getLaunchParameters().getMinDepthAlarmLimit(), usbLogger.getLaunchParameters().getMaxDepthAlarmLimit(), false ) ) {
					iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
					if ( usbLogger.executeSETALOPCommand( (byte)0, (byte)1, usbLogger.getLaunchParameters().getMinAlarmSamples(), usbLogger.getLaunchParameters().getMaxAlarmSamples() ) ) {
						iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
					} else {
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2012 );
						messenger.setTaskComplete();
						return;
					}
				} else {
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2012 );
					messenger.setTaskComplete();
					return;
				}
			} catch( OException e ) {
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
		}
		//
		//	Sub-second intervals need the fast logging mode
		//
		byte by2MHz = 0;

		// LOGMODE is 1 for sub-second intervals and 0 otherwise; it is sent whenever fast logging
		// is supported.
		if ( usbLogger.isFastLoggingSupported() == true ) {
 			if ( usbLogger.getLaunchParameters().getLoggingInterval() < 1 ) {
 				by2MHz = 1;
 			}
 			try {
 				if ( usbLogger.executeLOGMODECommand( by2MHz ) ) {
 					iCommandsOffset = usbLogger.copyCommandToRelaunchBuffer( byResultData, iCommandsOffset );
 				} else {
 					messenger.setPercentComplete( 0 );
 					messenger.setErrorCode( 2008 );
 					messenger.setTaskComplete();
 					return;
 				}
 			} catch( Exception e ) {
 				messenger.setPercentComplete( 0 );
 				messenger.setErrorCode( 2008 );
 				messenger.setTaskComplete();
 				return;
			}
		}
		//
		//	Let the logger add its own launch commands
		//
		logger.execLoggerSpecificCommands( byResultData, iCommandsOffset, false );
		try {
			//
			//	Execute the launch command
			//
			if ( ( usbLogger.isFastLoggingSupported() == true ) && ( usbLogger.getLaunchParameters().getLoggingInterval() < 1 ) ) {
				iLaunchInterval = (int)( usbLogger.getLaunchParameters().getLoggingInterval() * usbLogger.getPossibleIntervalDivisors()[1] );
			} else {
				iLaunchInterval = (int)(usbLogger.getLaunchParameters().getLoggingInterval());
			}
			// With no interval channel enabled, the interval is 0, which the launch command sends
			// as 3600.
			if ( logger.isAnyIntervalChannelEnabled() == false ) {
				iLaunchInterval = 0;
			}
			// a zero interval is sent as 3600
			if ( usbLogger.executeLAUNCHCommand( iStartOfData, ( iLaunchInterval > 0 ) ? iLaunchInterval : 3600, usbLogger.getLaunchParameters().getDelay() ) == false ) {
				messenger.setPercentComplete( 0 );
				messenger.setErrorCode( 2008 );
				messenger.setTaskComplete();
				return;
			}
			logger.getOnsetSystem().writeLoggingMessage( "Launch - LAUNCH command completed..." );

			//
			//	Write the header a dword at a time, reading back every 64 bytes to verify it
			//
			byte[] byReadData = new byte[64];
			// Starts one block below 0 so the first readback, after 16 dwords (64 bytes) have been
			// written, reads the block at address 0.
			int iTargetAddress = -64;
			int iActualAddress = 0;
			int iWriteRetries = 0;
			int iI1, iCalculatedAddress = 0, iHeaderCommands = iHeaderLength / 4;

			// Each pass writes one 4-byte dword at iCalculatedAddress, so the header goes out in
			// exactly iHeaderLength / 4 writes, padding included.
			for ( iI1 = 0; iI1 < iHeaderCommands; iI1++ ) {
				// Gives up after 16 rewinds without a successful block check in between.
				if ( iWriteRetries >= 16 ) {
					logger.getOnsetSystem().writeLoggingMessage( "Retry count on header write exceeded, exiting" );
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2079 );
					messenger.setTaskComplete();
					return;
				}

				int iReturn = usbLogger.executeWRITECommand( iCalculatedAddress, byResultData, iCalculatedAddress, 4 );

				if ( iReturn != 4 ) {
					logger.getOnsetSystem().writeLoggingMessage( "WRITE command failed on header write, exiting" );
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2079 );
					messenger.setTaskComplete();
					return;		// Write failure
				}

				// Progress is reported on every third dword to limit UI and log traffic.
				if ( ( iI1 % 3 ) == 0 ) {
					double dbPercentDone = (double)iCalculatedAddress / (double)iHeaderLength * 100.0d;

					messenger.setPercentComplete( (int)Math.round( dbPercentDone ) );
					messenger.updateUIWrite( iCalculatedAddress, iHeaderLength );
					logger.getOnsetSystem().writeLoggingMessage( (int)Math.round( dbPercentDone ) + "% complete" );
				}
				// After every 16 dwords the previous 64-byte block is read back and compared; for
				// example, at iI1 = 32 the block at 64..127 is checked.
				if ( ( iI1 > 0 ) && ( ( iI1 % 16 ) == 0 ) ) {
					iTargetAddress += byReadData.length;
					try {
						usbLogger.executeREADCommand( iTargetAddress );
					} catch( OException e ) {
						logger.getOnsetSystem().writeLoggingMessage( "error caught on READ command to verify header, code = " + e.getMessage() );
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2079 );
						messenger.setTaskComplete();
						return;
					}
					System.arraycopy( logger.m_byResponse, 0, byReadData, 0, byReadData.length );
					for ( iI = 0, iLocation = iTargetAddress; iI < byReadData.length; iI++, iLocation++ ) {
						// On a mismatch the write position moves back 64 bytes and the loop index
						// back 16, so the whole block is written again.
						if ( byResultData[iLocation] != byReadData[iI] ) {
							iCalculatedAddress -= byReadData.length;
							iI1 -= 16;
							iWriteRetries++;
							logger.getOnsetSystem().writeLoggingMessage( "Readback to verify header showed mismatched data, retry # " + iWriteRetries + " starting at " + iCalculatedAddress );
							byte[] writtenBuffer = new byte[ 64 ];
							byte[] readBackBuffer = new byte[ 64 ];
							System.arraycopy( byResultData, iTargetAddress, writtenBuffer, 0, byReadData.length );
							System.arraycopy( byReadData, 0, readBackBuffer, 0, byReadData.length );
							logger.getOnsetSystem().writeLoggingMessage( "Data written to header:" );
							String strFormattedString = OLoggerUtilities.byteArrayToString( writtenBuffer, writtenBuffer.length, 16 );	// 16 bytes/line

							logger.getOnsetSystem().writeLoggingMessage( "\n" + strFormattedString + "\n" );
							logger.getOnsetSystem().writeLoggingMessage( "Data read from header:" );
							strFormattedString = OLoggerUtilities.byteArrayToString( readBackBuffer, readBackBuffer.length, 16 );	// 16 bytes/line
							logger.getOnsetSystem().writeLoggingMessage( "\n" + strFormattedString + "\n" );
							break;
						}
						iActualAddress = iTargetAddress + byReadData.length;
						// Reset after each matching byte, so the 16-retry cap at the top of the
						// loop only counts consecutive mismatches.
						iWriteRetries = 0;				// Did complete check successfully...
					}
				}

				if( iI1 == ( iHeaderCommands - 1 ) ) {
					//
					// verify the tail of the header that the 64-byte checks did not cover
					//
					if ( iActualAddress != ( ( iCalculatedAddress + 4 ) - 0x40 ) ) {
						try {
							usbLogger.executeREADCommand( iActualAddress );
						} catch( OException e ) {
							logger.getOnsetSystem().writeLoggingMessage( "error caught on last READ command to verify header, code = " + e.getMessage() );
							messenger.setPercentComplete( 0 );
							messenger.setErrorCode( 2079 );
							messenger.setTaskComplete();
							return;
						}
						System.arraycopy( logger.m_byResponse, 0, byReadData, 0, byReadData.length );
						// Bytes from the last verified address through the end of the final dword;
						// for example, a 200-byte header verified to 192 leaves 8 bytes here.
						int iRemainingData = iCalculatedAddress + 4 - iActualAddress;

						for ( iI = 0, iLocation = iActualAddress; iI < iRemainingData; iI++, iLocation++ ) {
							if ( byResultData[iLocation] != byReadData[iI] ) {
								iCalculatedAddress = iTargetAddress;
								// Rewinds by the number of dwords in the unverified tail, plus one
								// more when the tail is not a whole number of dwords.
								iI1 -= ( iRemainingData / 4 );
								if ( ( iRemainingData % 4 ) != 0 ) {
									iI1--;
								}
							}
						}
					}
				}
				iCalculatedAddress += 4;		// Prepare for the next address
			}		// End for loop for header write/verify
			//
			//	Replace the signature with "HOBO" and read it back to confirm
			//
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream( baos );
			boolean bMatch = false;

			// The final signature is written only after the full header has been written and
			// verified, so the header start reads 'H 0xFF B 0xFF' until then.
			dos.writeBytes( strHOBO );
			byResultData = baos.toByteArray();
			// At most two write-and-read-back attempts; a failed write ends the launch at once,
			// while a read mismatch allows one more try.
			for ( iI = 0; iI < 2; iI++ ) {
				if ( usbLogger.executeWRITECommand( 0, byResultData, 0, 4 ) == 4 ) {
					//
					// Write to flash memory succeeded, what about the read back...
					//
					try {
						usbLogger.executeREADCommand( 0 );
					} catch( OException e ) {
						logger.getOnsetSystem().writeLoggingMessage( "error caught on READ command to read back HOBO, code = " + e.getMessage() );
						messenger.setPercentComplete( 0 );
						messenger.setErrorCode( 2079 );
						messenger.setTaskComplete();
						return;
					}
					System.arraycopy( logger.m_byResponse, 0, byReadData, 0, byReadData.length );
					if ( ( ( byReadData[ 0 ] == 'H' ) && ( byReadData[ 1 ] == 'O' ) ) && ( ( byReadData[ 2 ] == 'B' ) && ( byReadData[ 3 ] == 'O' ) ) ) {
						bMatch = true;
						break;
					}
				} else {
					try { ( ( DataOutputStream )dos ).close(); baos.close(); } catch( Exception e1 ) { };
					messenger.setPercentComplete( 0 );
					messenger.setErrorCode( 2079 );
					messenger.setTaskComplete();
					return;
				}
			}		// for loop, attempt at most 2 writes
			bHOBOVerified = bMatch;
		} catch( Exception e ) {
			try { ( dos ).close(); baos.close(); } catch( Exception e1 ) { };
		}
		// Also reached when an exception inside the write/verify block is swallowed, because
		// bHOBOVerified is still false.
		if ( bHOBOVerified == false ) {
			logger.getOnsetSystem().writeLoggingMessage( "Failure on attempt to overwrite LOAD with HOBO on launch" );
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2079 );
			messenger.setTaskComplete();
			return;
		}
		try {
			if ( logger.getDevice().isPhoenixDevice() ) {
				//	Take things back to initial state
				((OLoggerUSBPhoenix)logger).executeSETLCDCONFIGCommand( (byte)0 );
			}
		} catch( Exception e ) {
			messenger.setPercentComplete( 0 );
			messenger.setErrorCode( 2079 );
			messenger.setTaskComplete();
			return;
		}
		//
		//	In manufacturing mode the logger is not left running: stop it and clear its read state.
		//
		if ( logger.getOnsetSystem().getMilebexFrame().m_bManufLaunch == true ) {
				logger.getOnsetSystem().writeLoggingMessage( "In Manufacturing Mode - issues final STOP command to logger" );
			usbLogger.executeSTOPCommand( false );
			try {
				usbLogger.executeCLRREADCommand();
			} catch( Exception e ) { }
		}
		usbLogger.getLaunchParameters().setLastLaunchTime( usbLogger.getLaunchParameters().getNewLaunchTime() );
		logger.setTimeZoneOffsets();
		int iLaunches = usbLogger.getLaunchParameters().getDeploymentCount();

		usbLogger.getLaunchParameters().setDeploymentCount( iLaunches + 1 );
		//
		//	Recompute the bit offsets of the enabled real channels; a virtual channel is enabled only
		//	if all of its secondary channels are.
		//
		int offsetOfChannels = 0;

		// Real enabled channels are packed in list order; for example, 12-bit and 10-bit channels
		// get offsets 0 and 12.
		for ( iI = 0; iI < logger.getChannels().size(); iI++ ) {
			OChannel chan = (OChannel)logger.getChannels().get( iI );
			int iOldOffset = chan.getBitOffsetInChanData();

			if ( ( chan.isReal() == true ) && ( chan.isEnabled() == true ) ) {
				chan.setBitOffsetInChanData( offsetOfChannels );
				offsetOfChannels += chan.getBitSize();
			}
			// A virtual channel is enabled only when every secondary channel is enabled.
			if ( ( chan.isReal() == false ) && ( chan.getSecondaryChannelCount() > 0 ) ) {
				boolean haveSecondary = false;

				for ( int iIndex = 0; iIndex < chan.getSecondaryChannelCount(); iIndex++ ) {
					OChannel secondary = (OChannel)logger.getChannels().get( chan.getSecondaryChannelIndex( iIndex ) );

					if ( secondary.isEnabled() == false ) {
						haveSecondary = false;
						break;
					} else {
						haveSecondary = true;
					}
				}
				chan.setEnabled( haveSecondary );
			}
		}
		((OLoggerUSB)logger).setSampleSize();
		logger.setRunning();
		int iLaunchType = usbLogger.getLaunchParameters().getLaunchType();
		// Types 1 and 3 mark the logger delayed, type 2 trigger-waiting, and other types neither.
		switch( iLaunchType ) {
			case 1:
			case 3:
				logger.setOnDelay( true );
				break;
			case 2:
				logger.setOnTrigger( true );
				break;
			default:
				break;
		}
		usbLogger.setHeaderWasRecovered( false );
		usbLogger.setStartOfData( iStartOfData );
		usbLogger.setEndOfHeader( iHeaderSize );
		logger.deviceSpecificPostLaunch();
		messenger.setPercentComplete( 100 );
		messenger.setTaskComplete();
		messenger.updateUIWrite( iHeaderLength, iHeaderLength );
	}
}
