package Milebex;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface MilebexFrame$simpleDLL extends Library
{
    /**
     * JNA loads the "JavaDLL" native library when this interface is first used; if it cannot be
     * found, that first use fails.
     */
    MilebexFrame$simpleDLL INSTANCE = (MilebexFrame$simpleDLL) Native.loadLibrary("JavaDLL", MilebexFrame$simpleDLL.class);
    boolean PerformFirmwareUpdate(String filename);
    boolean IssueDeviceReset();
}
