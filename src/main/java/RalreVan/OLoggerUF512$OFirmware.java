package RalreVan;

/** This inner class implements the reading of the firmware */
    public class OLoggerUF512$OFirmware extends Thread
    {
        /**
         * Writes the image to EEPROM page by page, reads it back to verify, then commits it with a
         * DTF page write and a reset.
         */
        public OLoggerUF512$OFirmware( OLoggerUF512 p_OConnect, OMessenger p_Messenger, byte[] p_byFirmwareHex )
        {
            m_OConnect = p_OConnect;
            m_messenger = p_Messenger;
            m_byFirmwareHex = p_byFirmwareHex;
        }

        private byte[] m_byFirmwareHex;
        private OMessenger m_messenger;
        private OLoggerUF512 m_OConnect;

        @Override
        public void run()
        {
            int length = m_byFirmwareHex.length;
            // length is twice the image size, so the write pass covers 0–50% of progress and the
            // verify pass covers 50–100%.
            length *= 2;

            // Only images whose first two bytes match this signature are accepted; an image
            // shorter than two bytes throws here, outside the try block.
            if (!(m_byFirmwareHex[0] == (byte)'¶' && m_byFirmwareHex[1] == (byte)'Ã'))
            {
                m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Invalid firmware hex file");
            	m_messenger.setErrorCode(2102);
            	m_messenger.setPercentComplete(0);

            	m_messenger.setTaskComplete();
            	return;
            }

            try
            {
                // Start writing the program to EEPROM...
                int iIndex = 0;

                // Each iteration handles one 512-byte page at page offset iPage.
                for ( int iPage = 0; iPage < m_byFirmwareHex.length; iPage += 512 )
                {
                    // Set registers to write in the page where data is coming
                    try
                    {
                        // The page is read first so that bytes not overwritten in the device
                        // buffer keep their current content.
                        if ( !m_OConnect.executeEEPROM_PAGE_READCommand( iPage ) )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                        	m_messenger.setErrorCode(2100);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                    	m_messenger.setErrorCode(2100);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // This outer loop goes until it has filled in up to a 512-byte page
                    while (iIndex < (iPage + 512) && iIndex < m_byFirmwareHex.length)
                    {
                        int iLength = 0;
                        // Chunks are at most 26 bytes and never cross the page end or the image
                        // end. For example, with a 600-byte image and iPage = 512, chunks run from
                        // 512 in 26-byte steps until fewer than 27 bytes remain, then the
                        // remainder is sent.
                        if (iIndex + 26 < m_byFirmwareHex.length &&
                                iIndex + 26 < (iPage + 512))
                            iLength = 26;
                        else if (iIndex < m_byFirmwareHex.length &&
                                    (m_byFirmwareHex.length - iIndex) < (iPage + 512 - iIndex))
                            iLength = m_byFirmwareHex.length - iIndex;
                        else
                            iLength = (iPage + 512) - iIndex;

                        // Fill in the buffer first and then repeat the loop
                        try
                        {
                            // The first argument is the offset within the device buffer and the
                            // second is the offset within the source array.
                            if ( !m_OConnect.executeBUFFER_WRITECommand( iIndex - iPage,
                                                                            iIndex, iLength,
                                                                            m_byFirmwareHex ) )
                            {
                                m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                            	m_messenger.setErrorCode(2100);
                            	m_messenger.setPercentComplete(0);

                            	m_messenger.setTaskComplete();
                            	return;
                            }
                        }
                        catch ( Exception e )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                        	m_messenger.setErrorCode(2100);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }

                        // NOTE: To make sure host and device stay in sync about where data is coming from,
                        // we need to keep track of our own index
                        iIndex += iLength;
                    } // end inner while

                    // Then actually do the transfer...
                    try
                    {
                        // Commits the filled buffer to the EEPROM page at iPage.
                        if ( !m_OConnect.executeEEPROM_PAGE_WRITECommand( iPage ) )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
                        	m_messenger.setErrorCode(2100);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_WRITE command");
                    	m_messenger.setErrorCode(2100);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // For example, at iPage 512 of a 1024-byte image: 512 / 2048 * 100 = 25%.
                    m_messenger.setPercentComplete( (int)(((double)iPage / (double)(length)) * 100.0f) );
                }

                // --------------------------------------------------------------------------------------------
                // Now verify, i.e. repeat the above-only this time to read and compare results

            	iIndex = 0;
                for ( int iPage = 0; iPage < m_byFirmwareHex.length; iPage += 512 )
                {
                    // Set registers to read the page back
                    try
                    {
                        if ( !m_OConnect.executeEEPROM_PAGE_READCommand( iPage ) )
                        {

                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                        	m_messenger.setErrorCode(2101);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending EEPROM_PAGE_READ command");
                    	m_messenger.setErrorCode(2101);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    // When the image ends exactly on a page boundary, this stops the loop after a
                    // page read that has no data left to compare.
                    if ( iIndex >= m_byFirmwareHex.length )
                        break;

                    int iLength;
                    // The last page may be partial, so only the image's remaining bytes are
                    // compared.
                    if (iIndex + 512 < m_byFirmwareHex.length)
                        iLength = 512;
                    else
                        iLength = m_byFirmwareHex.length - iIndex;

                    // Read the page back into the response buffer
                    try
                    {
                        if ( !m_OConnect.executeBUFFER_READCommand() )
                        {
                            m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                        	m_messenger.setErrorCode(2101);
                        	m_messenger.setPercentComplete(0);

                        	m_messenger.setTaskComplete();
                        	return;
                        }
                    }
                    catch ( Exception e )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_READ command");
                    	m_messenger.setErrorCode(2101);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }

                    boolean bVerify = true;
                    for (int i = 0; i < iLength; i++)
                    {
                        // The loop keeps comparing after a mismatch; only the overall result
                        // matters.
                        if (m_byFirmwareHex[iIndex + i] != m_OConnect.m_byResponse[i])
                            bVerify = false;
                    }

                    // Check the verification...
                    if ( !bVerify )
                    {
                        // error so throw an exception
                        throw new OException(3, 2101, OMessageLibrary.getMessage(2101));
                    }

                    iIndex += iLength;

                    // The image length is added so that verify progress continues from 50%.
                    m_messenger.setPercentComplete( (int)(((double)(iPage + m_byFirmwareHex.length) / (double)(length)) * 100.0f) );
                }

                // --------------------------------------------------------------------------------------------
                // Now send the command to have the firmware program flashed to internal...
                m_OConnect.getOnsetSystem().writeLoggingMessage("Firmware program written...");

                try
                {
                    if ( !m_OConnect.executeDTF_PAGE_READCommand( 0 ) )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                    	m_messenger.setErrorCode(2101);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }
                }
                catch ( Exception ex )
                {
                    m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_READ command");
                	m_messenger.setErrorCode(2101);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                try
                {
                    // Four zero bytes are written at buffer offset 0 before DTF page 0 is written
                    // back.
                    byte[] byDefault = { (byte)0, (byte)0, (byte)0, (byte)0 };

                    if ( !m_OConnect.executeBUFFER_WRITECommand( 0,
                                                                 0, 4,
                                                                 byDefault ) )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending BUFFER_WRITE command");
                    	m_messenger.setErrorCode(2100);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }
                }
                catch ( Exception e )
                {
                    m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending WRITE command");
                	m_messenger.setErrorCode(2100);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                try
                {
                    if ( !m_OConnect.executeDTF_PAGE_WRITECommand( 0 ) )
                    {
                        m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command");
                    	m_messenger.setErrorCode(2101);
                    	m_messenger.setPercentComplete(0);

                    	m_messenger.setTaskComplete();
                    	return;
                    }
                }
                catch ( Exception ex )
                {
                    m_OConnect.getOnsetSystem().writeLoggingMessage("FIRMWARE - Error sending DTF_PAGE_WRITE command");
                	m_messenger.setErrorCode(2101);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                try
                {
                    // The result of the reset is not checked
                    m_OConnect.executeRESETCommand();
                }
                catch ( Exception ex )
                {
                	m_messenger.setErrorCode(2101);
                	m_messenger.setPercentComplete(0);

                	m_messenger.setTaskComplete();
                	return;
                }

                // --------------------------------------------------------------------------------------------
                m_messenger.setErrorCode(0);
                m_messenger.setPercentComplete(100);
                m_messenger.setTaskComplete();
            }
            catch ( Exception e )
            {
                // Any exception not handled inside the try, including a verify mismatch, lands
                // here.
                System.out.println("Firmware not upgraded");

            	m_messenger.setErrorCode(2100);
            	m_messenger.setPercentComplete(0);

            	m_messenger.setTaskComplete();
            }
        }
    }
