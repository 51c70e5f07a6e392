package RalreVan;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/** This inner class implements the 'offload' of shuttle 'banks' */
    public class OLoggerUF516$OReadout extends Thread
    {
        /**
         * Reads m_iTotalSize bytes from address 0 into m_File, using as many reads as 64-byte
         * blocks require.
         */
        protected OLoggerUF516$OReadout( OLoggerUF516 p_Owner, OMessenger p_Messenger, OLoggerUF516 p_OConnect, File p_File, int p_iTotalSize )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_OConnect = p_OConnect;
            m_File = p_File;
            m_iTotalSize = p_iTotalSize;
        }

        //buffers used  shuttle and messenger
        private OShuttle m_OConnect = null;
        private OMessenger m_messenger = null;
        private File m_File;
        private int m_iTotalSize;
        private OLoggerUF516 m_owner;

        @Override
        public void run()
        {
            // Perform the bulk READ command
            int iLbaStart = 0;
            int iPercentComplete = -1;
            double dPercentComplete;
            int iRetryCount = 0;

            // Compute how many 64-byte reads we need
            int iIterations = m_iTotalSize / 64;

            if (m_iTotalSize % 64 > 0)
                iIterations++; // round up for a partial last block

            m_messenger.setErrorCode(0);

            m_OConnect.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " +
                                              	DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));

            DataOutputStream out;
            try
            {
            	 out = new DataOutputStream( new FileOutputStream( m_File ));
            }	
            catch (IOException e)
            {
                m_messenger.setErrorCode(2017);

                m_messenger.setTaskComplete();
                
                return;
            }

            for (int i = 1; i <= iIterations; ++i)
            {
            	boolean readSuccess;
            		try { 
            			// The address advances by the returned data size, so more bytes than
            			// m_iTotalSize can be written if the last response is full.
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

            			// Progress can exceed 100% when the final read goes beyond m_iTotalSize.
            			dPercentComplete = (double)(iLbaStart / (double)m_iTotalSize) * 100.0f;

            			dPercentComplete = Math.round(dPercentComplete);

            			if ( (int)dPercentComplete > iPercentComplete )
            			{
            				iPercentComplete = (int)dPercentComplete;
            				m_messenger.setPercentComplete(iPercentComplete);
            				m_OConnect.getOnsetSystem().writeLoggingMessage(String.valueOf((int)dPercentComplete) + "% complete");
            			}

            			if ( m_messenger.getWorkerQuit() )
            			{
                        	m_messenger.setPercentComplete(0);
                        	
            				m_messenger.setTaskComplete();

            				return;
            			}

            			m_messenger.updateUIRead( iLbaStart, m_iTotalSize );
            		}
            		else
            		{
            			// Error occurred -- no data returned--retry twice, then report error
            			 m_OConnect.getOnsetSystem().writeLoggingMessage( Level.SEVERE,"No data returned on READ (block) # = "
                			+ i + ", retry # " + ++iRetryCount );
            			if ( iRetryCount < 3 )
            			{
            				i--;                // do not increment progress
            				// Retries the same address; after three failures in a row the readout
            				// stops without closing the stream.
            				continue;           // try again
            			}
            			// not successful three times; report error
            			 m_messenger.setErrorCode(2103);

            			 m_messenger.setTaskComplete();

            			return;
            		}
            }
            try {
              	 out.close();
              }
              catch (Exception e) {
            	  e.printStackTrace();
              }

            m_messenger.setTaskComplete();
        }
    }
