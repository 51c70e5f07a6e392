package BrinoRia;

import RalreVan.OnsetSystem;

import java.io.File;

import org.apache.log4j.Logger;

public class OCEFirmwareFiles {

	private static Logger logger = Logger.getLogger(OCEFirmwareFiles.class);

	private hoboCEServer ceServer;
	
	public OCEFirmwareFiles(hoboCEServer serverObj) {
		
		setCEServer(serverObj);
		
	}

	/*
	 * loadFilesToDB(): This method will process all the firmware update
	 * files in the firmware updates folder and load them into the database.
	 */
	public int loadFilesToDB() {
		
		// The trailing separator is added so the folder path is complete before the File is built.
		String path = OnsetSystem.getFWUpdatesFolderString() + System.getProperty("file.separator");
		File folder = new File(path);
		File[] fileList;
		int nodesProcessed = 0;
		
		String targetModel, fwVersion, deviceFWVersion, serialNumber;
		String fileName;

		// listFiles returns null when the folder is missing or unreadable; both that and an empty
		// folder return 0.
		if ((fileList = folder.listFiles(new OCEFileFilter(new String[] {"hex"}, "firmware files"))) != null &&
			fileList.length > 0) {

			deviceFWVersion = "";
			serialNumber = "";

			// Process all the files
			for (File fName : fileList) {
				if (fName == null)
					break;

				try {
					// Counted before parsing, so files later skipped for a bad name or failed
					// insert still add to the returned total.
					nodesProcessed++;
					fileName = fName.getName();
					logger.info("OCEFirmwareFiles.FWUpdatesFolder.process: handling file " + fName.getName());

					// Expected name layout: prefix_version_model.hex; for "fw_12_ABC.hex", version
					// is "12" and model is "ABC".
					int part1 = fileName.indexOf('_') + 1;
					int part2 = fileName.indexOf('_', part1);
					int part3 = fileName.indexOf('.', part2);

					// Firmware version
					fwVersion = fileName.substring(part1, part2++);

					// Make sure the firmware version is a number
					try {
						// Integer.decode also accepts forms like "0x1A" and "#1A" as valid
						// versions.
						Integer.decode(fwVersion).intValue();
					} catch (NumberFormatException e) {
						logger.error("OCEFirmwareFiles.FWUpdatesFolder.process: Caught NumberFormatException when processing the firmware update file name " + fileName);
						continue;
					}

					// Device model
					targetModel = fileName.substring(part2, part3);

					// Entries loaded from files carry empty device version and serial number and
					// no element, so they apply per model rather than per device.
					OCEFWUpdateTarget fwit = new OCEFWUpdateTarget(fileName, fName.getPath(), fwVersion,
							deviceFWVersion, null, targetModel, serialNumber);

					// Create a new firmware update entry in the database
					if (getCEServer().getCEDataStorage().createNewFirmwareUpdate(fwit))
						logger.info("OCEFirmwareFiles: Added FW update to the database for model " + fwit.getTargetModel());

				} catch (Exception ex) {
					logger.error("OCEFirmwareFiles.FWUpdatesFolder.process: Exception caught/ignored when processing the firmware update file name " + fName.getName());
				}
			}
			
		} else {

			logger.error("OCEFirmwareFiles.FWUpdatesFolder.process: No files available");

			// No files to process
			return 0;

		}

		return nodesProcessed;
		
	}

	public hoboCEServer getCEServer() {
		return ceServer;
	}

	public void setCEServer(hoboCEServer ceServer) {
		this.ceServer = ceServer;
	}
	
}
