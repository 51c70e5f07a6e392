/*
 * Wraps a serial port, opened by port name, as a byte-stream connection. open builds the port
 * configuration, creates the port, and layers a buffered input stream and an output stream over
 * it, then registers this connection with the system object. writeBytes opens the port lazily,
 * discards pending input before each send, and can log the bytes sent as hex. readBytes reads only
 * what is already available. close releases everything and nulls the port, so the next write
 * reopens it.
 */
package RalreVan;

import Milebex.OSwingUtilities;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;

public class OConnectSerialHT extends OConnectHOBOtalk{

	protected File m_fCommPortIn;
	protected File m_fCommPortOut;
	protected InputStream m_inputPort;
	protected OutputStream m_outputPort;
	protected BufferedInputStream m_buffInput;
	protected SerialPortLocal m_serPort;



	/**
	 * The port is not opened here; open or the first writeBytes call does that, using the port
	 * name passed to the parent constructor.
	 */
	public OConnectSerialHT (OResponseData dataFile, OnsetSystem MyOnset, String CommPort)
	{
		super(CommPort);

		m_objResponseData = dataFile;
		m_objMyOnset = MyOnset;		
	}



	/**
	 * Flushes received data, then closes the port and the three streams. If any step throws, the
	 * whole sequence is logged and tried once more. m_serPort is set to null in every case, so
	 * isOpen reports false afterwards and writeBytes will reopen the port.
	 */
	public void close() 
	{
		if ( m_serPort != null )
		{
			m_objMyOnset.writeLoggingMessage("Closing Port ("+m_strCommPortName+")");

			try
			{ 
				m_serPort.rxFlush();
				m_serPort.close();
				m_buffInput.close();
				m_inputPort.close();
				m_outputPort.close();
				m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closed the connection ("+m_strCommPortName+")");

			}
			catch(Exception e)
			{
				m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception thrown from close " + m_strCommPortName);
				OSwingUtilities.printStackTrace(e, m_objMyOnset);
				m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closing again " + m_strCommPortName);
				try
				{ 
					m_serPort.rxFlush();
					m_serPort.close();
					m_buffInput.close();
					m_inputPort.close();
					m_outputPort.close();
					m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Closed the connection ("+m_strCommPortName+")");

				}
				catch(Exception f)
				{
					m_objMyOnset.writeLoggingMessage("OConnectPCOSER: Exception thrown again from close " + m_strCommPortName);
					OSwingUtilities.printStackTrace(e, m_objMyOnset);
				}
			}
		}

		m_serPort = null;
	}



	public void flush() 
	{
		// Count the flush, then drop pending input and rebuild the input streams.
		
		m_iFlushes++;

		// Rebuilding the streams drops bytes already held in the old BufferedInputStream, which
		// rxFlush alone does not reach. On IOException the port is reopened by device name at
		// getSpeed().
		if ( m_serPort != null )

			try 
		{
				m_serPort.rxFlush();

				m_inputPort = new SerInputStream(m_serPort);
				m_buffInput = new BufferedInputStream (m_inputPort);


		} catch (IOException e) {

			open(m_serPort.getDevName(), getSpeed());
			m_objMyOnset.writeLoggingMessage("IOException caught in flush "+m_strCommPortName);
		}
	}
	

	public int getIOStatus() 
	{
		return 0;
	}


	/**
	 * Returns false and logs on any exception. On success, the system object is given this
	 * connection through setObjConnect.
	 */
	public boolean open(String PortName, int iSpeed)
	{
		// Close the port first if it is already open.
		if ( m_serPort != null ) {

			close();
		}

		boolean fRet = true;
		try {
			SerialConfig objSerConfig	= new SerialConfig(PortName);

			objSerConfig.setDataBits(3);
			objSerConfig.setStopBits(0);
			objSerConfig.setParity(0);
			objSerConfig.setBitRate(11);
			objSerConfig.setRxLen(512);


			m_serPort = new SerialPortLocal(objSerConfig);              
			m_serPort.setBitRate(11);
			m_serPort.setTimeoutRx(100);
			m_inputPort = new SerInputStream(m_serPort);
			m_outputPort = new SerOutputStream(m_serPort);
			m_buffInput = new BufferedInputStream (m_inputPort);
			
			m_objMyOnset.setObjConnect(this);


		}
		catch(Exception e){
			m_objMyOnset.writeLoggingMessage("Error opening port" +m_strCommPortName);
			fRet = false;
		}

        return fRet;
	}



	public boolean isOpen()
	{
		if (m_serPort != null)
			return true;
		else
			return false;
	}
	
	
	
	public int dataAvailable()
	{
		try {
			return m_buffInput.available();
		}
		catch ( Exception e ) {
			m_objMyOnset.writeLoggingMessage("Exception caught in dataAvailable()" +m_strCommPortName);
			return 0;
		}
	}


	public int readBytes(byte[] abyRxBuffer, int iOffset, int iBufferLen )
	{

		// Clamping to the available count keeps the read from waiting on the port. A request for
		// 64 bytes with 10 available reads at most 10, and with none available the length becomes
		// 0 and read returns 0.
		if (dataAvailable() < iBufferLen)
			iBufferLen = dataAvailable();

		int iNumRead = 0;

		try{
			iNumRead = m_buffInput.read(abyRxBuffer, iOffset, iBufferLen);

		} 

		catch(IOException e){

			e.printStackTrace();

		}

		return iNumRead;
	}

	/**
	 * Returns iTxLen when the write succeeds, or 0 if the port could not be opened or the write
	 * threw.
	 */
	public int writeBytes (byte[] abyTxBuffer, int iTxLen)
	{
		boolean fOpened;
		
		if (m_serPort == null) 		
			try	{
			
				fOpened = open(getCommPortName(), m_iCurrentBaudRate);

				if ( !fOpened )
					return 0;

			} 
		catch(Exception e) {
			
			m_iCurrentBaudRate = 38400;
			return 0;

		}
		try	{
			
			// Pending received bytes are discarded before sending, so anything read afterwards
			// arrived after this write.
			m_serPort.rxFlush();

			m_outputPort.write(abyTxBuffer, 0, iTxLen);

			if ( m_objMyOnset.getLogMessageLevel() == Level.FINEST) {
				
				String sMessage = "OConnectPCOSER: Writing to "+m_strCommPortName+" - ";

				// Each byte is masked to 0..255 and padded to two uppercase hex digits, e.g. -6
				// becomes FA and 5 becomes 05.
				for (int i=0; i<iTxLen;i++) {

		              	String str = Integer.toHexString(abyTxBuffer[i]&0xff).toUpperCase();
		               	if (str.length()<2) str = "0"+str; sMessage += str + " ";

				}
				m_objMyOnset.writeLoggingMessage(sMessage);
			}

			fOpened = true;

		}
		catch(IOException e) {
		
			fOpened = false;
			m_objMyOnset.writeLoggingMessage("I/O exception on write "+m_strCommPortName+", "+e.toString());

		}
        return fOpened ? iTxLen : 0;


	}

	/**
	 * Only records the rate and closes the port; the next writeBytes call reopens it through open.
	 */
	public void setSpeed(int iSpeed) {

		m_iCurrentBaudRate = iSpeed;
		this.close();

	}
	

	// Not supported on this connection; only logs and reports failure.

	public boolean transmitCommand(byte[] abyCmdBuffer,
			byte[] abyRespBuffer,
			int iTimeout,
			short shLength) {
		
		m_objMyOnset.writeLoggingMessage(Level.FINER,"OConnectSerialHT: This variant of transmitCommand() not implemented");
		
		return false;
       
	}

	// Not supported on this connection; only logs and reports failure.

	public boolean transmitCommand(byte[] abyCmdBuffer,
			int iCmdBufferSize,
			int iResponseLenStart,
			int iResponseLenFixedOrMoreSets) {					// ignored

		m_objMyOnset.writeLoggingMessage(Level.FINER,"OConnectSerialHT: This variant of transmitCommand() not implemented");
		
		return false;
	}
	
	
	/**
	 * mark and reset delegate to the buffered stream, so bytes read after mark can be read again
	 * after reset, within readLimit bytes.
	 */
	public void mark(int readLimit) {
		
		m_buffInput.mark(readLimit);
		
	}
	
	
	public int read(byte[] abyReadBuffer, int iOffset, int iBufferSize) throws IOException, IOException {
		
		return m_buffInput.read(abyReadBuffer, iOffset, iBufferSize);
		
	}
	
	
	/**
	 * If no mark is set or the read limit was passed, the IOException is printed and the stream
	 * position stays where it is.
	 */
	public void reset() {
		
		try {
			
			m_buffInput.reset();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			
		}
		
	}

}
