/*
 * Contract for a device firmware updater: look up a target by serial, push an update through a
 * messenger, report errors.
 */
package BrinoRia;

import RalreVan.OMessenger;

public interface IFirmwareUpdate {
  public OCEFWUpdateTarget checkSerialNumber(String sn);
  /**
   * The return value signals success; on failure, getErrorMessage and getErrorCode describe the
   * reason.
   */
  public boolean updateDeviceFW(OCEFWUpdateTarget object_update_info, OMessenger msgr, int current_FW_version_number, boolean version_compatible);
  public String getErrorMessage();
  public int getErrorCode();
  public void notifyUpdaterReceiverReady();

}
