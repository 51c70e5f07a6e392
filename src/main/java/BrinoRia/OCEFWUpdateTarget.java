package BrinoRia;

import com.onset.cosmos.persistence.pojos.Element;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/*
 * FWUpdateFile: This class defines the firmware updates pending in the update 
 *               list of firmware update files.
 */
public class OCEFWUpdateTarget {

	private static Logger logger = Logger.getLogger(OCEFWUpdateTarget.class);

	private Element element;
	private String fileName;
	private String filePath;
	private String fwVersion;
	private String deviceFWVersion;
	private String targetModel;			// Model of the device
	private String serialNumber;		// The serial number of the device
	private short crc;					// 16-bit Cyclic Redundancy Check
	private boolean applied;
	private int dataSize;
	private int fileSize;
	private byte[] tempDataArray;
	private byte[] dataArray;

	private FWUPDATE_RESULT fwUpdateResult = FWUPDATE_RESULT.FWUPDATE_COMPLETED;

	public enum FWUPDATE_RESULT {
		FWUPDATE_UNDEFINED,				// Status code not known
		FWUPDATE_COMPLETED,				// Firmware update ok
		FWUPDATE_NO_NODE,				// Node to be updated not available
		FWUPDATE_BAD_NODE,				// Node to be updated not valid/accepted
		FWUPDATE_BADMEMIMAGE,			// Firmware memory image corrupt
		FWUPDATE_FILE_MISSING			// Firmware file missing
	}

	public OCEFWUpdateTarget() {
	}

	public OCEFWUpdateTarget(String fileName, String filePath, String fwVersion, String deviceFWVersion,
		Element element, String targetModel, String serialNumber) {

		this.setFileName(fileName);
		this.setFilePath(filePath);
		this.setFWVersion(fwVersion);
		this.setDeviceFWVersion(deviceFWVersion);
		this.setElement(element);
		this.setTargetModel(targetModel);
		this.setSerialNumber(serialNumber);

		// -1 marks the CRC as not calculated yet
		setCRC((short) -1);

	}

	public boolean generateCRC() {

		// Don't generate the same thing twice
		if (getCRC() != (short) -1) {
			logger.info("FWUpdateFile.generateCRC: CRC already calculated for this file, value = "
				+ OCEUtilities.shortToHexString(getCRC()));
			return true;
		}

		// Get the filename string
		logger.info("FWUpdateFile.generateCRC: Source pathname = " + getFilePath());

		// Read the file into a string object
		setFileSize((int) (new File(getFilePath()).length()));
		// File length is only a capacity hint; line terminators are dropped when reading, so the
		// text ends up shorter.
		StringBuffer contents = new StringBuffer(getFileSize());

		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new FileReader(getFilePath()));

			try {
				String aux;
				int lineNumber = 0;

				// Get the contents of the file into a string buffer
				while ((aux = reader.readLine()) != null) {
					// readLine strips line endings, so the checksum covers the record characters
					// only.
					contents.append(aux);
					logger.debug("FWUpdateFile.generateCRC: Line " + ++lineNumber
						+ " = " + aux);
				}

				reader.close();

				// Get the bytes of the string
				setTempDataArray(contents.toString().getBytes());

				// Keep ':' characters as they are and convert each pair of hex
				// characters into one byte. We allocate space for data array
				setDataSize(getTempDataArray().length);
				setDataArray(new byte[getDataSize()]);

				int i = 0;
				for (int j = 0; j < getDataSize(); j++) {
					// ':' record markers are kept as single bytes; every other pair of hex
					// characters is packed into one byte, e.g. "3A" becomes 0x3A.
					switch (getTempDataArray()[j]) {
					case (byte)':':
						getDataArray()[i++] = (byte)':';
						break;
					default:
						// Each non-colon character is taken as the first of a pair, so an odd
						// count of hex digits at the end reads past the array and throws.
						int d1 = Character.digit((char)getTempDataArray()[j], 16);
						int d2 = Character.digit((char)getTempDataArray()[j+1], 16);
						getDataArray()[i++] = (byte) ((d1 << 4) + d2);
						j++;
						break;
					}
				}

				// Set data size
				setTempDataArray(null);
				// The packed length is about half the text length plus one byte per ':', so only
				// the first i bytes of dataArray are meaningful.
				setDataSize(i);

				logger.info("FWUpdateFile.generateCRC: Filtered data stream size = " + getDataSize());
				setCRC((short) OCEUtilities.calculateCRC16(getDataArray(), getDataSize()));
				logger.info("FWUpdateFile.generateCRC: CRC calculated for this file = "
					+ OCEUtilities.shortToHexString(getCRC()));

			} catch (IOException ioex) {
				logger.error("FWUpdateFile.generateCRC: Error on reading firmware file, reason = "
					+ ioex.getMessage());
				try {
					reader.close();
				} catch (Exception x) {}
			}
		} catch (FileNotFoundException fnfex) {
			logger.error("FWUpdateFile.generateCRC: Error on construction for reading firmware file, reason = "
					+ fnfex.getMessage());
			// A missing file leaves the CRC at -1 and records FILE_MISSING, but the method still
			// returns true; callers must check the result and CRC.
			setFWUpdateResult(FWUPDATE_RESULT.FWUPDATE_FILE_MISSING);
		}

		return true;

	}

	public Element getElement() {
		return element;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public short getCRC() {
		return crc;
	}

	public void setCRC(short crc) {
		this.crc = crc;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFWVersion() {
		return fwVersion;
	}

	public void setFWVersion(String fwVersion) {
		this.fwVersion = fwVersion;
	}

	public String getDeviceFWVersion() {
		return deviceFWVersion;
	}

	public void setDeviceFWVersion(String deviceFWVersion) {
		this.deviceFWVersion = deviceFWVersion;
	}

	public String getTargetModel() {
		return targetModel;
	}

	public void setTargetModel(String targetModel) {
		this.targetModel = targetModel;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public boolean isApplied() {
		return applied;
	}

	public void setIsApplied(boolean applied) {
		this.applied = applied;
	}

	public byte[] getTempDataArray() {
		return tempDataArray;
	}

	public void setTempDataArray(byte[] tempDataArray) {
		this.tempDataArray = tempDataArray;
	}

	public byte[] getDataArray() {
		return dataArray;
	}

	public void setDataArray(byte[] dataArray) {
		this.dataArray = dataArray;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public FWUPDATE_RESULT getFWUpdateResult() {
		return fwUpdateResult;
	}

	public void setFWUpdateResult(FWUPDATE_RESULT fwUpdateResult) {
		this.fwUpdateResult = fwUpdateResult;
	}

	public int getDataSize() {
		return dataSize;
	}

	public void setDataSize(int dataSize) {
		this.dataSize = dataSize;
	}

}
