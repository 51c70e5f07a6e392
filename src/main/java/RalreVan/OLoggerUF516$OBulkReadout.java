package RalreVan;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

    /**
     * This inner class implements the 'bulk readout' of shuttle memory where memory size is huge (4MB)
     */
    public class OLoggerUF516$OBulkReadout extends Thread
    {
        /**
         * Reads 64 banks into separate temporary files; m_Files must have at least 64 slots.
         */
        protected OLoggerUF516$OBulkReadout( OLoggerUF516 p_Owner, OMessenger p_Messenger, OLoggerUF516 p_OConnect, File[] p_Files)
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_OConnect = p_OConnect;
            m_Files = p_Files;
        }

        //buffers used  shuttle and messenger
        private OShuttle m_OConnect = null;
        private OMessenger m_messenger = null;
        private File[] m_Files;
        private OLoggerUF516 m_owner;

        @Override
        public void run()
        {
            m_messenger.setErrorCode(0);

            //bookmark the current time
            long lStartBookmark = Calendar.getInstance().getTimeInMillis();

            // Each bank is 65536 bytes, so the 64 banks total 4194304 bytes (4MB).
            for (int iBankNum = 0; iBankNum < 64; ++iBankNum)
            {
                int iLbaStart = 0;
                int iPercentComplete = -1;
                int iRetryCount = 0;
                int i = 0;

            	// Create a file to dump data
                File file;
                try
            	{
            		file = File.createTempFile("Onset", null);

            		file.deleteOnExit();
            	}
                catch ( IOException ex )
                {
                    m_messenger.setPercentComplete(0);
                    m_messenger.setErrorCode(2017);
                    // This early return, like the bank-select failures, does not call
                    // setTaskComplete.
                    return;
                }

                // Select the bank first
                try
                {
                    // The bank must be selected before reads, because read addresses restart at 0
                    // within each bank.
                    if ( !m_owner.executeSELCTBANKCommand( (byte)iBankNum ) )
                    {

                    	m_messenger.setPercentComplete(0);
                        m_messenger.setErrorCode(2014);
                        return;
                    }
                }
                catch ( OException ex )
                {
              	  m_messenger.setPercentComplete(0);
                    m_messenger.setErrorCode(2014);
                    return;
                }

                m_OConnect.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " +
                                              	DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));

                DataOutputStream out;
                try
                {
                    out = new DataOutputStream( new FileOutputStream( file ) );
                }
                catch ( IOException ex )
                {
                    m_messenger.setErrorCode(2017);
                    m_messenger.setTaskComplete();
                    return;
                }

                // Perform the bulk READ command
                for (i = 1; i <= 1024; ++i)
                {
                	boolean readSuccess;
            		try { 
            			// Only OException is caught here; any other exception ends the thread.
            			readSuccess = m_owner.executeREADCommand(iLbaStart);
            		}
            		catch (OException ex ){
            			readSuccess = false;        			
            		}

                	// test to see if we received data
            		if ( readSuccess )
            		{             			
            			iRetryCount = 0;                    // successful, reset retry count
            			int bytesToWrite = m_owner.getOConnect().getDataSize();      // Get the data size from response packet

            			try
            			{
            				out.write( m_OConnect.m_byResponse,  0, bytesToWrite);
            			}
            			catch ( IOException ex )
            			{
            				m_messenger.setErrorCode(2091);
            				m_messenger.setTaskComplete();
            				return;
            			}

            			iLbaStart += bytesToWrite;

            			// 64 banks of 65536 bytes each
            			double dPercentComplete = (iLbaStart + 65536.0 * iBankNum) / 4194304.0 * 100.0;
            			int iPercentReport = (int) Math.round(dPercentComplete);

            			if ( iPercentReport > iPercentComplete )
            			{
            				System.out.println("Percent Complete = "+dPercentComplete);
            				m_messenger.setPercentComplete(iPercentReport);
            				m_OConnect.getOnsetSystem().writeLoggingMessage(iPercentReport + "% complete");
            				iPercentComplete = iPercentReport;
            			}

            			if ( m_messenger.getWorkerQuit() )
            			{
                        	m_messenger.setPercentComplete(0);
            				m_messenger.setTaskComplete();

            				return;
            			}

            			// iBankNum << 16 is the byte offset of the bank, iBankNum * 65536.
            			m_messenger.updateUIRead( iLbaStart + (iBankNum << 16), 4194304);
            		}
            		else
            		{
            			// Error occurred -- no data returned--retry twice, then report error
            			m_OConnect.getOnsetSystem().writeLoggingMessage( Level.SEVERE,"No data returned on READ (block) # = "
                			+ i + ", retry # " + ++iRetryCount );
            			if ( iRetryCount < 3 )
            			{
            				i--;                // do not increment progress
            				continue;           // try again
            			}
            			// not successful three times; report error
            			m_messenger.setErrorCode(2103);
            			m_messenger.setTaskComplete();

            			return;
            		}
                }
                try
                {
                	out.close();
                }
                catch ( Exception e )
                {
                	e.printStackTrace();
                }

                // A bank's file is published only after the bank is fully read and closed.
                m_Files[iBankNum] = file;
            }

            //bookmark the current time
            long lEndBookmark = Calendar.getInstance().getTimeInMillis();
            // convert milliseconds to minutes
            double dTotalTime = (lEndBookmark - lStartBookmark) * 1.67e-05;

            System.out.println("Full Readout took: " + dTotalTime + "minutes");

            m_messenger.setTaskComplete();
        }
    }
