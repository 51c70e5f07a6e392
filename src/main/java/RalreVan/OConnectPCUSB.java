/*
 * Sends commands to a USB-attached device through the driver interface held by the OnsetSystem,
 * and reports the outcome through inherited status, severity and read-length setters. Each call
 * copies the command into a shared buffer at offset 1, clears a shared response buffer before each
 * driver call, and copies a good reply into the caller's array. Two variants differ in which
 * driver entry they call and in which results they retry: the first retries only zero-byte
 * replies, the second retries negative ones. The four-argument int variant does no I/O and always
 * returns false.
 */
package RalreVan;

import java.util.logging.Level;

public class OConnectPCUSB extends OConnectUSB
{

    public OConnectPCUSB(OnsetSystem oOnsetSys, ODevice oDevice)
    {
        // Because commands are copied starting at offset 1, at most 39 command bytes fit; a longer
        // command makes System.arraycopy throw IndexOutOfBoundsException. Byte 0 is not written
        // anywhere in this class, so it keeps its initial zero.
        byteCommand = new byte[40];
        // Every attempt clears this buffer with nullOutBuffer before the driver call.
        byteResponse = new byte[520];
        m_objMyOnset = oOnsetSys;
        m_objDevice = oDevice;
    }

    /**
     * Makes up to i driver calls and returns true only when one of them returns a positive byte
     * count; word0 is not read. With i of zero or less, no call is made, the result is false and
     * the exhausted message is still logged.
     */
    @Override
    public boolean transmitCommand(byte abyte0[], byte abyte1[], short word0, int i)
    {
        boolean flag = false;
        int j = 0;
        String s = "";
        // Status, severity and read length are reset first so that values from a previous call
        // never carry over into this result.
        setStatusSeverity((short)0);
        setReadDataLength(0);
        setLastStatus(0);
        if(m_objDevice.isOpen() || open())
        {
            boolean flag2 = false;
            // the command bytes start at offset 1 of the driver buffer
            System.arraycopy(abyte0, 0, byteCommand, 1, abyte0.length);
            // In java.util.logging a lower intValue means a more verbose level, so this also logs
            // when the level is finer than CONFIG. The first two command bytes serve as the
            // command tag, so abyte0 needs at least two bytes.
            if(m_objMyOnset.isUSBLoggingEnabled() || m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue())
            {
                byte abyte2[] = {
                    abyte0[0], abyte0[1]
                };
                writeUSBLoggingMessage(abyte0, abyte2, true);
            }
            int k;
            for(k = 0; k < i; k++)
            {
                flag2 = false;
                nullOutBuffer(byteResponse, byteResponse.length);
                // Phoenix devices use executeCommand5 and all other devices use executeCommand.
                // Both calls get the same buffers and the USB read timeout.
                if(getODevice().isPhoenixDevice())
                {
                    s = "executeCommand5";
                    j = m_objMyOnset.getDriverInterface().executeCommand5(m_objDevice.getDeviceHandle(), byteCommand, byteResponse, getUSBReadTimeout());
                } else
                {
                    s = "executeCommand";
                    j = m_objMyOnset.getDriverInterface().executeCommand(m_objDevice.getDeviceHandle(), byteCommand, byteResponse, getUSBReadTimeout());
                }
                m_objMyOnset.writeLoggingMessage(Level.ALL, (new StringBuilder(String.valueOf(s))).append(": ").append("executeCommand returned - command=").append(abyte0[0]).append("-").append(abyte0[1]).append(", iResult=").append(j).toString());
                // A positive result is the reply length, and exactly j bytes are copied, so abyte1
                // must hold at least j bytes.
                if(j > 0)
                {
                    System.arraycopy(byteResponse, 0, abyte1, 0, j);
                    setReadDataLength(j);
                    setStatusSeverity((short)0);
                    flag = true;
                    break;
                } else
                if(j < 0)
                {
                    // Negative results are driver error codes. Each code is mapped to a status and
                    // is never retried, because flag2 stays false and the loop breaks. For
                    // example, -31 sets COULD_NOT_COMMUNICATE_WITH_LOGGER with severity 3, while
                    // an unlisted code such as -7 is stored unchanged as the last status.
                    m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("executeCommand returned no data: iResult = ").append(j).toString());
                    flag2 = false;
                    switch(j)
                    {
                    case -2:
                        m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Setting Last Status to COULD_NOT_OPEN_LOGGER").toString());
                        setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                        break;

                    case -31:
                        m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Setting Last Status to COULD_NOT_COMMUNICATE_WITH_LOGGER").toString());
                        setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
                        setStatusSeverity((short)3);
                        break;

                    case -1167: 
                        m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Setting Last Status to COULD_NOT_OPEN_LOGGER, severity NoLogger").toString());
                        setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                        setStatusSeverity((short)3);
                        break;

                    case -1:
                        m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Setting Last Status to OUT_OF_MEMORY").toString());
                        setLastStatus(OMessageLibrary.OUT_OF_MEMORY);
                        break;

                    default:
                        m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Setting Last Status to iResult").toString());
                        setLastStatus(j);
                        break;
                    }
                    flag = false;
                } else
                {
                    // A zero-byte reply is the only outcome that leads to another attempt.
                    m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("executeCommand returned zero bytes, iResult=").append(0).toString());
                    m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("retrying - try # ").append(k + 1).toString());
                    flag2 = true;
                    flag = false;
                }

                if(!flag2)
                    break;
                int l = 0;
                // Only for command codes 3, 4 and 5 are bytes 2–3 read for the "addr" value in the
                // log; for any other code it logs 0.
                if(abyte0[0] == 3 || abyte0[0] == 4 || abyte0[0] == 5)
                    l = OLoggerUtilities.convertToInteger(abyte0, 2, 2);
                m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Retrying cmd=").append(abyte0[0]).append("-").append(abyte0[1]).append(", try #=").append(k + 1).append(", addr=").append(l).toString());
            }

            // k reaches i only if the loop ran out without a break, which means every attempt
            // returned zero bytes (or no attempt was made).
            if(k == i)
                m_objMyOnset.writeLoggingMessage((new StringBuilder(String.valueOf(s))).append(": ").append("Retries exhausted, status = ").append(getLastStatus()).toString());
        }
        return flag;
    }

    /**
     * Makes up to i calls to executeCommand2, passing word0 as the expected size. Any non-negative
     * result ends the loop with true. A result below word0 copies nothing into abyte1 but still
     * records that count as the read length.
     */
    @Override
    public boolean transmitCommand(byte abyte0[], byte abyte1[], int i, short word0)
    {
        boolean flag = false;
        int j = 0;
        setStatusSeverity((short)0);
        setReadDataLength(0);
        setLastStatus(0);
        if(m_objDevice.isOpen() || open())
        {
            boolean flag2 = false;
            System.arraycopy(abyte0, 0, byteCommand, 1, abyte0.length);
            m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand: entry - Cmd len=")).append(abyte0.length).append(", rsp len=").append(byteResponse.length).append(", expected size=").append(word0).toString());
            if(m_objMyOnset.isUSBLoggingEnabled() || m_objMyOnset.getLogMessageLevel().intValue() < Level.CONFIG.intValue())
            {
                byte abyte2[] = {
                    abyte0[0], abyte0[1]
                };
                writeUSBLoggingMessage(abyte0, abyte2, true);
            }
            for(int k = 0; k < i; k++)
            {
                flag2 = false;
                nullOutBuffer(byteResponse, byteResponse.length);
                try
                {
                    // An exception from the driver ends the whole call at once with severity 3 and
                    // no retry, and the last status stays 0.
                    j = m_objMyOnset.getDriverInterface().executeCommand2(m_objDevice.getDeviceHandle(), byteCommand, byteResponse, word0);
                }
                catch(Exception exception)
                {
                    m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand 0: Exception caught on executeCommand2() invocation = ")).append(exception.getMessage()).toString());
                    setStatusSeverity((short)3);
                    return false;
                }
                m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand 1: command=")).append(Integer.toHexString(abyte0[0])).append("-").append(Integer.toHexString(abyte0[1])).append(", iResult=").append(j).toString());
                if(m_objMyOnset.isUSBLoggingEnabled())
                {
                    byte abyte3[] = {
                        abyte0[0], abyte0[1]
                    };
                    writeUSBLoggingMessage(byteResponse, abyte3, false);
                }
                if(j >= 0)
                {
                    flag2 = true;
                    flag = true;
                    // Example: with word0 = 8 and a 9-byte reply, bytes 1–8 of the response go to
                    // abyte1[0..7]. For any other length of at least word0, all j bytes are copied
                    // from offset 0.
                    if(j >= word0)
                    {
                        // a 9-byte reply carries the payload after a leading byte
                        if(j == 9)
                        {
                            System.arraycopy(byteResponse, 1, abyte1, 0, word0);
                        } else
                        {
                            System.arraycopy(byteResponse, 0, abyte1, 0, j);
                        }
                        setReadDataLength(j);
                    } else
                    {
                        m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand 2: failure of transmitCommand, iResult = ")).append(j).toString());
                        setReadDataLength(j);
                    }
                    setStatusSeverity((short)0);
                    break;
                }
                // Only negative results reach this point, so the loop tries again until it gets a
                // non-negative count or has made i attempts.
                flag2 = false;
                flag = false;
                m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand 3: error on TransmitCommand,iResult = ")).append(j).toString());
                // Unlike the first variant, bytes 2–3 are read for every command code.
                int l = OLoggerUtilities.convertToInteger(abyte0, 2, 2);
                m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand: Retrying cmd=")).append(abyte0[0]).append(",").append(abyte0[1]).append(", addr=").append(l).toString());
            }

            // The status mapping uses only the result of the final attempt. If i is zero or less,
            // j is still 0, so the default branch sets the last status to 0.
            if(!flag2)
            {
                m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand: Returning Error: iResult = ")).append(j).toString());
                switch(j)
                {
                case -2:
                    setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                    break;

                case -31:
                    setLastStatus(OMessageLibrary.COULD_NOT_COMMUNICATE_WITH_LOGGER);
                    setStatusSeverity((short)3);
                    break;

                case -1167: 
                    setLastStatus(OMessageLibrary.COULD_NOT_OPEN_LOGGER);
                    setStatusSeverity((short)3);
                    break;

                case -1:
                    setLastStatus(OMessageLibrary.OUT_OF_MEMORY);
                    break;

                default:
                    setLastStatus(j);
                    break;
                }
                m_objMyOnset.writeLoggingMessage((new StringBuilder("transmitCommand: Retries exhausted, status = ")).append(getLastStatus()).toString());
            }
        }
        return flag;
    }

    /**
     * Does nothing but log at FINER; it leaves the device, the buffers and the status untouched.
     */
    @Override
    public boolean transmitCommand(byte abyte0[], int i, int j, int k)
    {
        m_objMyOnset.writeLoggingMessage(Level.FINER, "OConnectPCUSB: This variant of transmitCommand() not implemented");
        return false;
    }

    /**
     * Both buffers are allocated once per instance and reused, so each call overwrites the
     * contents left by the previous one.
     */
    private byte byteCommand[];
    private byte byteResponse[];
}
