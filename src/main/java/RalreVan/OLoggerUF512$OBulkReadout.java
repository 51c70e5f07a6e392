package RalreVan;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;

/** This inner class implements the 'bulk readout' of shuttle memory */
    public class OLoggerUF512$OBulkReadout extends Thread
    {
        /**
         * Runs on its own thread and reports only through the messenger; on success the dump file
         * is stored in slot 0 of the caller's array, so that array must hold at least one element.
         */
        protected OLoggerUF512$OBulkReadout( OLoggerUF512 p_Owner, OMessenger p_Messenger, OLoggerUF512 p_OConnect, File[] p_Files )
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
        private OLoggerUF512 m_owner;

        @Override
        public void run()
        {
            // Error code 1 marks the run as in progress until the success path sets 0; early
            // returns overwrite it with their own code.
            m_messenger.setErrorCode(1);

            //bookmark the current time
            long lStartBookmark = Calendar.getInstance().getTimeInMillis();

            // number of 512-byte pages in the device memory
            int iPageCount = m_owner.getMaxMemorySize() / 512;
            // Progress is measured against the full memory size, so a size that is not a multiple
            // of 512 never reaches exactly 100%.
            int iTotalSize = m_owner.getMaxMemorySize();

            int iRetryCount = 0;
            int iLastByteRead = 0;
            int iPercentComplete = -1;
            boolean readSuccess = false;

            // Setup a file to dump data
            File file;
            try
            {
                // The dump file is temporary and is removed when the JVM exits, so the caller must
                // copy or consume it before then.
                file = File.createTempFile("Onset", null);

                file.deleteOnExit();
            }
            catch ( IOException theException )
            {
                m_messenger.setPercentComplete(0);
                m_messenger.setErrorCode(2017);
                // This early return does not call setTaskComplete, unlike the other failure paths.
                return;
            }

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
            for ( int i = 1; i <= iPageCount; i++ )
            {
                try
                {
                    // The device address advances by the byte count the device actually returned,
                    // not by a fixed 512.
                    readSuccess = m_owner.executeDTF_PAGE_READ_FASTCommand( iLastByteRead );
                }
                catch ( OException ex )
                {
                    // A generic exception only prints a message and leaves readSuccess at its
                    // previous value, so the page may be treated as read when it was not.
                    readSuccess = false;
                }
                catch ( Exception e )
                {
                    System.out.println("Exception caught");
                }

                // test to see if we received data
                if ( readSuccess )
                {
                    iRetryCount = 0;                    // successful, reset retry count
                    int bytesToWrite = m_owner.getOConnect().getDataSize();      // Get the data size from response packet

                    try
                    {
                        // Bytes come from the m_OConnect response buffer while the size comes from
                        // the owner's connection; both must refer to the same packet.
                        out.write( m_OConnect.m_byResponse, 0, bytesToWrite );
                    }
                    catch ( IOException ex )
                    {
                        m_messenger.setErrorCode(2091);
                        m_messenger.setTaskComplete();
                        return;
                    }

                    iLastByteRead += bytesToWrite;

                    // Progress is computed from the page counter; for example, page 8 of a
                    // 16384-byte memory gives 8 * 512 / 16384 * 100 = 25%.
                    double dPercentComplete = i * 512.0 / iTotalSize * 100.0;
                    int iPercentReport = (int) Math.round(dPercentComplete);

                    // The percentage is reported only when the rounded value rises, so each step
                    // is logged once.
                    if ( iPercentReport > iPercentComplete )
                    {
                        System.out.println("Percent Complete = " + dPercentComplete);
                        m_messenger.setPercentComplete(iPercentReport);
                        m_OConnect.getOnsetSystem().writeLoggingMessage(iPercentReport + "% complete");
                        iPercentComplete = iPercentReport;
                    }

                    if ( m_messenger.getWorkerQuit() )
                    {
                        m_messenger.setPercentComplete(0);
                        m_messenger.setTaskComplete();
                        m_messenger.setErrorCode(4001);
                        return;
                    }

                    // i << 9 is i * 512, the byte count of the completed pages.
                    m_messenger.updateUIRead( i << 9, iTotalSize );
                }
                else
                {
                    // Error occurred -- no data returned--retry twice, then report error
                    m_OConnect.getOnsetSystem().writeLoggingMessage( Level.SEVERE, "No data returned on READ (block) # = "
                        + i + ", retry # " + ++iRetryCount );
                    // After three failed attempts in a row on the same page the whole readout is
                    // abandoned.
                    if ( iRetryCount >= 3 )
                    {
                        m_messenger.setErrorCode(2103);
                        m_messenger.setTaskComplete();
                        return;
                    }
                    // Cancels the loop increment so that the same page is retried.
                    i--;                // do not increment progress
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

            // The file is published only after the stream is closed, so a caller never sees a
            // partly written dump.
            m_Files[0] = file;

            //bookmark the current time
            long lEndBookmark = Calendar.getInstance().getTimeInMillis();
            // convert milliseconds to minutes
            double dTotalTime = (lEndBookmark - lStartBookmark) * 1.67e-05;
            System.out.println("Full Readout took: " + dTotalTime + "minutes");

            m_messenger.setErrorCode(0);
            m_messenger.setTaskComplete();
        }
    }
