package RalreVan;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Level;

/** This inner class implements the 'offload' of shuttle 'banks' */
    public class OLoggerUF512$OReadout extends Thread
    {
        /**
         * Reads one bank, starting at its file ID address, in whole 512-byte pages into m_File.
         */
        protected OLoggerUF512$OReadout( OLoggerUF512 p_Owner, OMessenger p_Messenger, OLoggerUF512 p_shuttle, File p_File, OShuttle$OShuttleBank p_shuttleBank )
        {
            m_owner = p_Owner;
            m_messenger = p_Messenger;
            m_shuttle = p_shuttle;
            m_File = p_File;
            m_shuttleBank = p_shuttleBank;
        }

        //buffers used  shuttle and messenger
        private OShuttle m_shuttle = null;
        private OMessenger m_messenger = null;
        private File m_File;
        private OShuttle$OShuttleBank m_shuttleBank;
        private OLoggerUF512 m_owner;

        @Override
        public void run()
        {
            int iPercentComplete = -1;
            double dPercentComplete;

        	m_owner.reportProgress(OLogger.olmessageBundle.getString("offloading"));

            // Number of 512-byte pages to read, rounded up
            int iTotalSize = (m_shuttleBank.getEndOfFile()%512 == 0) ? (m_shuttleBank.getEndOfFile()/512) : (m_shuttleBank.getEndOfFile()/512) +1;
            int iTotalBytes = iTotalSize << 9;

            // Perform the bulk READ command
            int i = m_shuttleBank.getFileIDNumber();
            int iLastProgressReported = -10, iProgressDelta = 10;
            double dProgress = 0.0f;

            int iRetryCount = 0;
            boolean readSuccess = false;

            m_messenger.setErrorCode(0);

            m_shuttle.getOnsetSystem().writeLoggingMessage("Start of bank readout - Current time = " +
                                              	DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL).format(Calendar.getInstance().getTime()));
            try {
            	DataOutputStream out = new DataOutputStream( new FileOutputStream( m_File ));
            	for (int j= 1; j <= iTotalSize; j++){
            		try { 
            			// Here i is a device address that starts at the bank's file ID number, not
            			// a page counter.
            			readSuccess = m_owner.executeDTF_PAGE_READ_FASTCommand( i );
            		}
            		catch (OException ex ){
            			readSuccess = false;        			
            		}
            		catch (Exception e )
            		{
            			// A generic exception leaves readSuccess at its previous value.
            			System.out.println("Exception caught");
            		}
            		// test to see if we received data
            		if ( readSuccess )
            		{             			
            			iRetryCount = 0;                    // successful, reset retry count
            			// A full 512 bytes is always written, so the file is padded to whole pages
            			// beyond the end of file.
            			int bytesToWrite = 512;

            			try
            			{
            				out.write( m_shuttle.m_byResponse, 0, bytesToWrite);
            			}
            			catch ( IOException ex )
            			{
            				m_messenger.setErrorCode(2091);
            				m_messenger.setTaskComplete();
            				m_owner.Reset(-1);
            				return;
            			}

            			i += 512;

            			// Progress is the number of bytes read from the bank start divided by the
            			// rounded-up byte total.
            			dPercentComplete = ((double)(i - m_shuttleBank.getFileIDNumber()) / (double)iTotalBytes) * 100.0f;
            			dPercentComplete = Math.round(dPercentComplete);

            			if ( (int)dPercentComplete > iPercentComplete )
            			{
            				iPercentComplete = (int)dPercentComplete;
            				m_messenger.setPercentComplete(iPercentComplete);
            				m_shuttle.getOnsetSystem().writeLoggingMessage(String.valueOf((int)dPercentComplete) + "% complete");
            			}

            			if ( m_messenger.getWorkerQuit() )
            			{
            				m_messenger.setPercentComplete(0);
            				m_messenger.setTaskComplete();
            				m_owner.Reset(-1);
            				return;
            			}

            			m_messenger.updateUIRead( i - m_shuttleBank.getFileIDNumber(), iTotalBytes );

                        dProgress = (i - m_shuttleBank.getFileIDNumber()) / (double)iTotalBytes;
                        dProgress *= 100.0f;

                        // Reset is called only when progress passes the last reported value by
                        // more than 10 points.
                        if ( (int)dProgress > iLastProgressReported + iProgressDelta )
                        {
                            int iProgress = (int)dProgress;
                            m_owner.Reset(iProgress);
                            iLastProgressReported = iProgress;
                        }
            		}
            		else
            		{
            			// Error occurred -- no data returned--retry twice, then report error
            			m_shuttle.getOnsetSystem().writeLoggingMessage( Level.SEVERE,"No data returned on READ (block) # = "
            				+ j + ", retry # " + ++iRetryCount );
            			if ( iRetryCount < 3 )
            			{
            				j--;                // do not increment progress
            				// Retries the same address; after three failures in a row the readout
            				// stops.
            				continue;           // try again
            			}
            			// not successful three times; report error
            			m_messenger.setErrorCode(2103);
            			m_messenger.setTaskComplete();
            			// This return skips closing the stream and skips Reset(-1).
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
            }	
            catch (IOException e) // We couldn't create the output file
            {
                m_messenger.setErrorCode(2017);
                m_messenger.setTaskComplete();
                m_owner.Reset(-1);
                return;
            }

            m_messenger.setTaskComplete();
            // Reset(-1) is called on every exit except a read failure.
            m_owner.Reset(-1);

            // Reset the status
            m_owner.reportProgress(OLogger.olmessageBundle.getString("device.selected"));
            m_owner.reportSuccess(OLogger.olmessageBundle.getString("in.hoboware"));

        }
    }
