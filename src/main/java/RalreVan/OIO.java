package RalreVan;

import Milebex.MilebexFrame;
import Milebex.HOBOware;
import Milebex.ODialog;
import Milebex.OPlotManager;
import Milebex.OSwingUtilities;
import Milebex.PointsTableExporter;
import Milebex.PreferencesDialog;
import Milebex.TextImportDelimiterDialog;
import Milebex.TextImportMetaDialog;

import Graphing.ULGHelp;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jvyaml.ComposerImpl;
import org.jvyaml.ParserImpl;
import org.jvyaml.ResolverImpl;
import org.jvyaml.SafeConstructorImpl;
import org.jvyaml.ScannerImpl;

/**
 * OIO
 * Reads and writes logger datafiles, imports text files and writes
 * tables as text or Excel files.
 */
public class OIO {

	protected static ResourceBundle olmessageBundle = ResourceBundle.getBundle("RalreVan/OLMessage");

	private static Logger log = Logger.getLogger(OIO.class);

	protected OnsetSystem m_onsetsystem;
	protected OLogger m_ologger;
	protected ODevice m_odevice;
	protected String m_fileName = null;
	protected File m_file;
	protected DataInputStream m_dis;
	protected DataOutputStream m_dos;
	protected byte[] m_data;
	private Preferences prefs;
	public static final String END_OF_LINE = "\r\n";
	public static final char DEFAULT_DATA_SEPARATOR = ',';
	public static final char HEADER_SEPARATOR = ' ';
	public static final char QUOTES = '"';

	public OIO(OnsetSystem system) {
		m_onsetsystem = system;
	}

	/**
	 * Reads the device's datafile.  Then attempts to scan the data for a
	 * delimited signature block, and validate the data against the
	 * signature.  Removes the signature (if the file is signed),
	 * constructs the OLogger instance that came from the imported disk
	 * file.  Any background decoding/interpretation of the raw data
	 * is performed during instantiation of the logger object that is
	 * returned.
	 */
	public OLogger read(String fileName, boolean secFileRepair) {
		m_fileName = fileName;
		m_file = new File(m_fileName);

		return read(m_file, secFileRepair);
	}

	/**
	 * This reads the raw bytes only, with no signature check or decoding. The bytes also stay in
	 * m_data.
	 */
	public byte[] read(String fileName) {
		try {
			m_fileName = fileName;
			m_file = new File(m_fileName);

			try {
				// declare a buffer the same size as the size of the file
				m_data = new byte[(int) (m_file.length())];
				m_dis = new DataInputStream(new FileInputStream(m_file));
				// read the entire file into the m_data buffer
				m_dis.readFully(m_data);
				// close the file
				m_dis.close();
			} catch (IOException e) {
				log.error("Error reading " + this.m_fileName);
				if (e.getMessage() == null) {
					throw new IOException("Failure reading disk file: \r\n" + this.m_fileName);
				} else {
					throw e;
				}
			}
			return m_data;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * The buffer is sized from the file length cast to int, so files of 2 GiB or more cannot be
	 * held. readFully throws EOFException if the file shrinks while it is being read.
	 */
	public static byte[] readFile(String path) throws IOException {
		byte[] m_data = null;
		File file = new File(path);
		try {
			// declare a buffer the same size as the size of the file
			m_data = new byte[(int) (file.length())];
			DataInputStream stream = new DataInputStream(new FileInputStream(file));
			// read the entire file into the m_data buffer
			stream.readFully(m_data);
			// close the file
			stream.close();
		} catch (IOException e) {
			System.out.println("Error reading " + path);
			if (e.getMessage() == null) {
				throw new IOException("Failure reading disk file: \r\n" + path);
			} else {
				throw e;
			}
		}
		return m_data;
	}

	/**
	 * Line terminators are dropped, so "a\nb" comes back as "ab". A read error is printed, and
	 * whatever was read so far is returned.
	 */
	public static String read(File file) {
		StringBuilder contents = new StringBuilder();
		try {
			// use buffering, reading one line at a time
			BufferedReader input = new BufferedReader(new FileReader(file));
			try {
				String line = null;
				// readLine returns each line without its line terminator
				// and null at the end of the stream
				while ((line = input.readLine()) != null) {
					contents.append(line);
				}
			} finally {
				input.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return contents.toString();
	}

	/**
	 * The whole file is read into m_data. If the file is signed, the signature is stripped out in
	 * place, then a logger object is built from the contents and returned. The device found is
	 * kept for getDevice.
	 */
	public OLogger read(File file, boolean secFileRepair) {
		try {
			// set when the signature of a signed file verifies
			int dataFileCompromised = 0;
			// set when the file carries a signature
			int fileIsValidlySigned = 0;
			// Signature parameters object to contain signature data (if any)
			OSignParameters oSignParams = null;

			// track the file and its name
			this.m_file = file;
			m_fileName = m_file.getName();

			// check to ensure the file still exists
			if (!m_file.exists()) {
				throw new IOException(olmessageBundle.getString("file.not.found"));
			}
			// check to ensure the file isn't a directory, or an invalid file
			else if (!m_file.isFile()) {
				throw new IOException(MessageFormat.format(
						olmessageBundle.getString("0.is.not.a.file"),
						new Object[] { m_file.getName() }));
			}
			// check to ensure the file is readable
			else if (!m_file.canRead()) {
				throw new IOException(m_file.getName() + " cannot be read");
			}

			try {
				// declare a buffer the same size as the size of the file
				m_data = new byte[(int) (m_file.length())];
				m_dis = new DataInputStream(new FileInputStream(m_file));
				// read the entire file into the m_data buffer
				m_dis.readFully(m_data);
				// close the file
				m_dis.close();
			} catch (IOException e) {
				log.debug("Error reading " + this.m_fileName);
				if (e.getMessage() == null) {
					throw new IOException("Failure reading disk file: \r\n" + this.m_fileName);
				} else {
					throw e;
				}
			}

			// test the file for digital signature
			byte sigStatus;
			// Only names ending in hsec or dsec, in any case, are checked for a signature.
			// verifyFile returns 0 for an unsigned file, a positive value when the signature
			// verifies and a negative one when it does not.
			if ((this.m_fileName.toUpperCase().endsWith("hsec".toUpperCase()) || this.m_fileName.toUpperCase().endsWith("dsec".toUpperCase()))
					&& (sigStatus = m_onsetsystem.getOSignObject().verifyFile(m_data)) != 0) {
				fileIsValidlySigned = 1;
				// launching file contains a digital signature that is VALID
				if (sigStatus > 0) {
					dataFileCompromised = 1;

					log.debug("Data file " + this.m_fileName + " is signed and valid!");
				} else
				// launching file contains a digital signature that is
				// NOT VALID
				{
					// report that the data has been compromised, and ask
					// the user to continue or cancel the view
					ImageIcon icon = new ImageIcon(Toolkit
							.getDefaultToolkit()
							.getImage(ClassLoader
									.getSystemResource("Milebex/Images/newschenkcons/lock-broken.png")));

					// ask the user if they want to continue
					int response = JOptionPane.showOptionDialog(
							null, // parent component
							olmessageBundle.getString("integrity.has.been.compromised"), // message

							olmessageBundle.getString("data.integrity.compromised"), // title
							JOptionPane.YES_NO_OPTION, // option type
							JOptionPane.YES_OPTION, // message type
							icon, // optional icon, use null for default
							null, // options object array
							null); // option name string array

					// Any answer other than Yes, including closing the dialog, ends the read with
					// the "CANCELED" exception.
					if (response != JOptionPane.YES_OPTION) {
						// cancel button press from user
						throw new Exception("CANCELED");
					}

					log.error("!!!!!!!!!!!!! Data file " + this.m_fileName
							+ " is signed but is NOT VALID !!!!!!!!!!!!!!");

				}

				// initialize the object that will hold the signature
				// parameters
				oSignParams = new OSignParameters();

				// put the values from the signature into the object
				m_onsetsystem.getOSignObject().extractSignData(m_data, oSignParams);

				// put the raw contents into the data buffer for subsequent
				// processing
				m_onsetsystem.getOSignObject().extractRawDataFile(m_data, m_data);
			}

			ODevice device;
			try {
				// create device to return
				device = new ODevice("999", 2);
				boolean isHIDFile = true;
				OLogger logger;
				// The file type is chosen by the name's suffix. dsec or dtf files are read as
				// serial files only while serial support is enabled; otherwise they fall back to
				// the HID reader.
				if ((this.m_fileName.toUpperCase().endsWith("hsec".toUpperCase()))) {
					// HID logger file
					logger = new OLoggerUFGeneric(m_onsetsystem, device);
					isHIDFile = true;
				} else if ((this.m_fileName.toUpperCase().endsWith("dsec".toUpperCase()) || this.m_fileName.toUpperCase().endsWith("dtf".toUpperCase()))
						&& MilebexFrame.ENABLE_SERIAL) {
					// serial logger file
					logger = new OLoggerHFGeneric(m_onsetsystem, device);
					isHIDFile = false;
				} else {
					// HID logger file by default
					logger = new OLoggerUFGeneric(m_onsetsystem, device);
					isHIDFile = true;
				}

				// try to take the real part number from the file's tags
				try {
					// The real PID taken from the tags is optional: any failure here is ignored.
					// For HID files it is overwritten below with the PID the logger reports.
					OTagDataList otdl = new OTagDataList(m_data,4);
					OTagData tagPID = otdl.seekTag(0x8802);
					if(tagPID!= null) {
						device.setRealPID(tagPID.getTagShortValue());
						device.setModelNumber(Integer.toString(tagPID.getTagShortValue()));
					}
				} catch (Exception e) {
					// the real part number is optional
				}

				if(!logger.getLoggerInfo(m_data)) {
					throw new OException(OMessageLibrary.SEVERITY_NO_LOGGER, OMessageLibrary.INVALID_LOGGER_DATA_FILE, OMessageLibrary.getMessage(OMessageLibrary.INVALID_LOGGER_DATA_FILE));
				}

				if (isHIDFile) // HID class file format
				{
					device.setCommClass(2);
					// The product ID string must parse as a short, or the read fails with the
					// "corrupted" handling below.
					short sPID = Short.parseShort(logger.getProductIDString());
					// the device keeps the full PID as its real PID
					device.setRealPID(sPID);

					// other than Phoenix devices, only the lower 9 bits of
					// the PID form the model number
					short sModelNumber;

					if(device.isPhoenixDevice()) {
						sModelNumber = sPID;
					}else {
						// Only the low 9 bits are kept. For example, PID 0x0A05 gives model 0x005,
						// which is 5.
						sModelNumber = (short) ((int)sPID & 0x1ff);
					}

					device.setModelNumber(Short.toString(sModelNumber));

					log.debug("Read datafile: Logger PID = " + Short.toString(sModelNumber));
					// get the canonical datalogger class to store and process all
					// the information.
					m_ologger = (OLoggerUSB) m_onsetsystem.createLoggerInstance(
							device, m_data);
				} else // SERIAL class DTF serial file format
				{
					device.setCommClass(0);
					String strProdPID = logger
							.getProductIDString();
					log.debug("Read datafile: Logger S-PID = " + strProdPID);
					device.setModelNumber(strProdPID);
					// get the canonical datalogger class to store and process all
					// the information.
					m_ologger = m_onsetsystem.createLoggerInstance(
							device, m_data);
				}

				// A null from createLoggerInstance means no logger class fits this data, so the
				// file is reported as possibly corrupted.
				if (m_ologger == null) {
					log.debug("Read datafile: Couldn't construct the static logger object");
					log.debug("Datafile may be corrupted:\r\n" + m_fileName);
					throw new IOException(
							"Datafile may be corrupted:\r\n" + m_fileName);
				}

				// signal the data object to process it's raw data and configuration
				// bytes
				m_ologger.readoutLogger(m_data, secFileRepair);

				// if the file was signed, record the signature state and
				// parameters on the logger, its channels and its events
				if (fileIsValidlySigned == 1) {
					// set the value in the device to indicated that it is
					// signed
					m_ologger.setLoggerIsSigned(true);

					// inform the logger that it is either valid or not
					// depending on the value of the
					// dataFileCompromised flag
					m_ologger.setDigitalSignatureStatus(
							(dataFileCompromised == 1) ? true : false);

					// set the parameters object in the device as well
					m_ologger.setSignParameters(oSignParams);

					for (int i = 0; i < m_ologger.getDataSet().getChannels()
							.size(); i++) {
						// get a channel
						OChannel channel = m_ologger.getDataSet()
								.getChannels().get(i);

						// mark it as signed
						channel.setChanIsSigned(true);

						// indicate whether its data is valid or not
						channel.setDigitalSignatureValid(
								(dataFileCompromised == 1) ? true : false);

						// set the parameters for it
						channel.setSignParameters(oSignParams);

					} // end of for() loop for each channel

					for (int i = 0; i < m_ologger.getDataSet().getEvents()
							.size(); i++) {
						// get an event
						OEvent event = m_ologger.getDataSet().getEvents()
								.get(i);

						// mark it as signed
						event.setSigned(true);

						// indicate whether its data is valid or not
						event.setDigitalSignatureValid(
								(dataFileCompromised == 1) ? true : false);

						// set the parameters for it
						event.setSignParameters(oSignParams);

					} // end of for() loop for each event

				} // end of if() block for signed file
			} // try construction, and interpretation of file data
			catch (Exception e2) {
				log.error("Error parsing datafile");
				log.error("Datafile may be corrupted: " + m_fileName + "\r\n");
				log.error(e2);

				// Exceptions without a message are replaced by one that names the file, so the
				// user sees which datafile failed.
				if (e2.getMessage() == null) {
					throw new IOException("Datafile may be corrupted: "
							+ m_fileName + "\r\n");
				} else {
					throw e2;
				}
			}

			// use the logger and register the device
			try {
				// The device fields are copied from the logger only after readoutLogger has
				// decoded the data. m_odevice is set only when every step succeeds.
				device.setSerialNumber(m_ologger.getSerialNumber());

				// the numeric vendor id
				device.setVendorNumber(
						String.valueOf(m_ologger.getVendorID()));

				// the description, from the product name
				device.setDescription(
						m_ologger.getProductName());

				// and the vendor name from the manufacturer
				device.setVendorName(
						m_ologger.getManufacturer());
				m_odevice = device;
			} catch (Exception e2) {
				log.error("Error parsing datafile");
				log.error("Datafile may be corrupted:\r\n"
						+ m_fileName);

				if (e2.getMessage() == null) {
					throw new IOException("Failure interpreting datafile:\r\n"
							+ m_fileName);
				} else {
					throw e2;
				}
			}

			// return the successfully constructed device
			return m_ologger;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * for finding the the starting line of data
	 *
	 * @param dataSeparator
	 * @param decimalSeparator
	 * @return
	 */
	private int findDataStartLine(File file, Character dataSeparator, Character decimalSeparator) {

		int dataStartLine = 0;
		String line;
		LineNumberReader read;
		try {
			read = new LineNumberReader(new FileReader(file));
			line = null;

			OUTER: while ((line = read.readLine()) != null) {
				boolean contains = line.indexOf(dataSeparator.charValue()) != -1 && !line.contains("Serial Number:");
				if (!contains) {
					continue; // skip lines without a separator and the serial number line
				}

				// stop at the first line holding a token that parses as a number
				StringTokenizer tok = new StringTokenizer(line, dataSeparator.toString());
				while (tok.hasMoreTokens()) {
					if (readTextFile_validSample(tok.nextToken(), decimalSeparator)) {
						break OUTER;
					}
				}
			}
			dataStartLine = read.getLineNumber();
		} catch (IOException e) {
			log.debug("Error trying find start of data in import file");
		}
		return dataStartLine;

	}

	/**
	 * for finding the serial number
	 *
	 * @param dataSeparator
	 * @return
	 */
	private static String readSerialNumber(File file, Character dataSeparator) {
		String serialNumber = "";
		String line;
		LineNumberReader read;
		try {
			read = new LineNumberReader(new FileReader(file));
			line = null;

			while ((line = read.readLine()) != null) {
				boolean contains = line.indexOf(dataSeparator.charValue()) != -1 && line.indexOf("Serial Number:") == -1;
				// Lines that contain the separator are treated as data and skipped. Of the
				// remaining lines, the last one with the label decides the result.
				if (contains) {
					continue; // skip data lines
				}

				if (line.contains("Serial Number:")) {
					// The serial number is the text between the last "Serial Number:" label and
					// the first "--" on the line. The line must contain "--" after the label, or
					// substring throws.
					serialNumber = line.substring(line.lastIndexOf("Serial Number:") + "Serial Number:".length(), line.indexOf("--")).trim();
				}
			}
		} catch (IOException e) {
			log.debug("Error trying to establish Loggers serial number from import file");
		}
		return serialNumber;

	}

	/**
	 * Utility method to read in a plain text file and setup the members of the
	 * structure, for use in the browser. Because of the lack of information
	 * about the channels in the plain text file it is necessary to make some
	 * guesses.
	 *
	 * @param file
	 *            The file to be imported
	 * @param parent
	 *            owner of the meta information dialog, may be null
	 * @return ODataSet
	 * @throws OException
	 */
	public ODataSet readTextFile(File file, ODialog parent) {
		try {
			boolean sampleStarted = false;
			boolean hasInfoFile = true;
			DecimalFormat decFormat = new DecimalFormat();
			DecimalFormatSymbols decSymbols = new DecimalFormatSymbols();

			// the _info file is comma separated
			Character COMMA_OF_CSV = ',';

			Character dataDelimiter = null;
			Character dateTimeDelimiter = null;
			Character decimalDelimiter = null;
			String dateFmt = null;

			String timeFmt = null;

			ArrayList<OChannel> channels = new ArrayList<>();
			// create dummy logger and build the data object
			OLoggerUFGeneric tempLogger = new OLoggerUFGeneric(m_onsetsystem, null);
			OLogger.OLoggerParameters tempParams = tempLogger.getEmptyParameters();

			// check if it's a txt or a csv
			boolean txtFile = file.getName().toLowerCase().contains(".txt");
			boolean csvFile = file.getName().toLowerCase().contains(".csv");

			prefs = m_onsetsystem.getPreferences();
			String encoding = prefs.get(PreferencesDialog.DATA_ENCODING, "utf-8");
			Scanner in = null;
			String infoFileName = null;
			// The _info file sits next to the data file, named by inserting "_info" before the
			// extension. For example, data.txt gives data_info.txt. For data.TXT the lowercase
			// search finds nothing, substring(0, -1) throws, and the fallback searches the
			// uppercase extension.
			if (txtFile && file.getName().toLowerCase().lastIndexOf("_info.txt") == -1) {
				infoFileName = file.getAbsolutePath();

				try {
					infoFileName = infoFileName.substring(0, infoFileName.lastIndexOf(".txt")) + "_info.txt"; // lowercase
				} catch (Exception e1) {
					infoFileName = infoFileName.substring(0, infoFileName.lastIndexOf(".TXT")) + "_info.txt"; // uppercase
				}

			} else if (csvFile && file.getName().toLowerCase().lastIndexOf("_info.csv") == -1) {
				infoFileName = file.getAbsolutePath();

				try {
					infoFileName = infoFileName.substring(0, infoFileName.lastIndexOf(".csv")) + "_info.csv"; // lowercase
				} catch (Exception e1) {
					infoFileName = infoFileName.substring(0, infoFileName.lastIndexOf(".CSV")) + "_info.csv"; // uppercase
				}
			} else {
				// If the chosen file is itself an _info file, the matching data file is opened
				// instead, .txt first and then .TXT. If neither exists, the name is built from the
				// chosen file.
				int lastIndex = file.getAbsolutePath().toLowerCase().lastIndexOf("_info.txt");
				File plainFile = new File(file.getAbsolutePath().substring(0, lastIndex) + ".txt");
				if (!plainFile.exists()) {
					plainFile = new File(file.getAbsolutePath().substring(0, lastIndex) + ".TXT");
				}

				if (plainFile.exists()) {
					infoFileName = file.getAbsolutePath();
					file = plainFile;
				} else {
					infoFileName = file.getAbsolutePath();
					String fileStr = infoFileName.substring(0, infoFileName.toLowerCase().lastIndexOf(".txt")) + "_info.txt";
					infoFileName = fileStr;
				}
			}

			// find the first non-empty line
			String oneLine = null;
			LineNumberReader read = new LineNumberReader(new FileReader(file));
			line: while ((oneLine = read.readLine()) != null) {
				if (oneLine.equals("")) {
					continue line;
				}
				break line;
			}
			read.close();

			// Files whose first non-blank line starts with one of these YAML sections are read by
			// the YAML-header reader, and no dialogs are shown.
			if (oneLine.startsWith("Data Format")
					|| oneLine.startsWith("Logger Info")
					|| oneLine.startsWith("Series Info")) {

				try {
					return readAlarmsV2TextFile(file);
				} catch (Exception e) {
					read.close();
					e.printStackTrace();
					throw e;
				}

			}

			// delimiters and date / time format chosen by the user
			Character fieldsDelimiter = null;
			Character xDelimiter = null;
			String timeFormat = null;
			String dateFormat = null;

			// ask for the delimiters and the date / time format
			try {
				TextImportDelimiterDialog importDialog = new TextImportDelimiterDialog(
						m_onsetsystem.getMilebexFrame(),
						olmessageBundle.getString("text.import.information"),
						file, true);
				importDialog.initComponents();
				OSwingUtilities.centerWindow(importDialog);
				importDialog.showWindow(false);
				// Cancelling the delimiter dialog ends the import with null, not with an
				// exception.
				if (importDialog.m_bOKClicked) {
					// get the values
					fieldsDelimiter = importDialog.getDataDelimiter();
					dateTimeDelimiter = importDialog.getDateTimeDelimiter();
					xDelimiter = importDialog.getDecimalDelimiter();
					dateFmt = importDialog.getDateFormatPattern();
					timeFmt = importDialog.getTimeFormatPattern();

					dataDelimiter = fieldsDelimiter;
					timeFormat = timeFmt;
					dateFormat = dateFmt;
					decimalDelimiter = xDelimiter;
					decSymbols.setDecimalSeparator(xDelimiter.charValue());
					decFormat.setDecimalFormatSymbols(decSymbols);

				} else {
					return null;
				}
			} catch (Exception e) {
				if (e instanceof OException) {
					throw e;
				}
				log.error(
						"Unknown error in OIO.readTextFile:" + e);
				e.printStackTrace();
				OSwingUtilities.printStackTrace(e, m_onsetsystem);
				throw new OException(2, 2000,
						olmessageBundle.getString("an.error.has.occurred.while.parsing.your.text.file"));
			}

			// Both searches use the delimiter the user chose, so they must run after the dialog.
			int dataStartLine = findDataStartLine(file, dataDelimiter, decimalDelimiter);
			String tempSerialNumber = readSerialNumber(file, dataDelimiter);

			// read the series information from the _info file, or from the
			// header line of the data file if there is none
			StringTokenizer st;
			try {
				boolean hasInfoLines = true;
				in = new Scanner(new File(infoFileName), "utf-8");
				if (in.hasNextLine()) {
					oneLine = in.nextLine();
					st = new StringTokenizer(oneLine, COMMA_OF_CSV.toString());
				} else {
					hasInfoLines = false;
					st = new StringTokenizer("");
				}

				OChannel tempChannel;

				tempChannel = new OChannel(
						String.valueOf(tempLogger.hashCode()));
				while (hasInfoLines) {
					String key = null;
					String value = null;
					try {
						key = st.nextToken();
						value = st.nextToken();

					} catch (NoSuchElementException e) {
						log.debug("Ran out of tokens while trying to import");
						// When the last line of the _info file has been used, st is not replaced,
						// so the next nextToken throws here and ends the loop.
						break;
					}

					while (st.hasMoreTokens()) {
						value += "," + st.nextToken();
					}

					// if key or value contained , it should have quote
					if (key.indexOf("\"") != -1) {
						key = key.substring(1, key.length() - 1).trim();
					}

					if (value.indexOf("\"") != -1) {
						value = value.substring(1, value.length() - 1).trim();
					}

					// Each "Series" line starts a new channel. Later keys such as Points Used or
					// Max Value apply to the most recent channel; Model, Serial Number and similar
					// keys go to the shared parameters.
					if (key.equals("Series")) {

						// a new series starts, the following keys belong to it
						tempChannel = new OChannel(
								String.valueOf(tempLogger.hashCode()));
						tempChannel.setEnabled(true);
						OIntervalItem myInterval = new OIntervalItem();
						ArrayList<OIntervalItem> intervals = new ArrayList<>();
						myInterval.setLogIntervalSeconds(-1);
						intervals.add(myInterval);
						intervals.add(myInterval);
						tempChannel.setIntervals(intervals);
						try {
							readTextFile_setMeasurementType(value, tempChannel);
						} catch (Exception e) {
							throw e;
						}

						tempParams = tempLogger.getEmptyParameters();
						tempChannel.setLoggerParameters(tempParams);
						tempChannel.setOLogger(tempLogger);
						// add the channel to the collection
						channels.add(tempChannel);
					}

					else if (key.equals("Model")) {
						tempLogger.setProductName(value);
						if (value.toLowerCase().lastIndexOf("onset") != -1
								|| value.toLowerCase().lastIndexOf("hobo") != -1) {
							tempParams
									.setVendorName("Example Instruments Inc.");
						} else {
							tempParams.setVendorName(
									OPlotManager.UNKNOWN_STRING);
						}
					} else if (key.equals("Points Used")) {
						tempChannel.setSampleCount(Integer.parseInt(value));
					}

					else if (key.equals("First Point")) {
						// The fraction is padded to three digits so SSS reads it as milliseconds.
						// For example, ":00.5" becomes ":00.500", and 5 ms does not become 500 ms.
						while (value.length() - value.lastIndexOf(".") <= 3) {
							value += "0";
						}
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM/dd/yy HH:mm:ss.SSS");
						Calendar firstPointCalendar = Calendar.getInstance();
						firstPointCalendar.setTime(sdf.parse(value));
						TimeZone infoTimeZone = TimeZone.getTimeZone(
								OSwingUtilities.getCustomTimeZoneID(firstPointCalendar));
						firstPointCalendar.setTimeZone(infoTimeZone);
						tempChannel.setFirstSampleTime(firstPointCalendar);
						tempParams.setFirstSampleTime(firstPointCalendar);
						tempParams.setLaunchTime(firstPointCalendar);
						tempParams.setCreationDate(firstPointCalendar);
						tempParams.setRawTZOffset(
								firstPointCalendar.getTimeZone().getRawOffset());
						// The offset adds DST savings whenever the zone has DST, even when DST
						// does not apply at that date.
						tempParams.setTZOffset(
								firstPointCalendar.getTimeZone().getRawOffset()
										+ firstPointCalendar.getTimeZone()
												.getDSTSavings());


					} else if (key.equals("Max Value")) {
						tempChannel.setChannelMax(
								decFormat.parse(value).doubleValue());
					} else if (key.equals("Min Value")) {
						tempChannel.setChannelMin(
								decFormat.parse(value).doubleValue());
					} else if (key.equals("Avg Value")) {
						tempChannel.setAverage(
								decFormat.parse(value).doubleValue());
					} else if (key.equals("Serial Number")) {
						tempParams.setSerialNumber(value);
					} else if (key.equals("Version Number")) {
						tempParams
								.setVersion(Short.parseShort(value));
					} else if (key.indexOf("Memory Size") != -1) {
						tempParams
								.setMemorySize(Integer.parseInt(value));
					} else if (key.startsWith("Description")) {
						tempParams.setLaunchDescription(value);
						tempLogger.setLaunchDescription(tempParams.getLaunchDescription());
					} else if (key.equals("Deployment")) {
						tempParams
								.setDeploymentNumber(Integer.parseInt(value));
					}

					try {
						if (in.hasNextLine()) {
							oneLine = in.nextLine();
							st = new StringTokenizer(oneLine,
									COMMA_OF_CSV.toString());
						}
					} catch (NullPointerException e) {
						break;
					}

				}
				in.close();
			} catch (FileNotFoundException e) {
				// assume the _INFO file is missing and take the series
				// from the header line in front of the first data line

				hasInfoFile = false;
				in = new Scanner(file, encoding);

				int curLine = 0;
				// The do-while always reads at least one line. It stops at line dataStartLine - 1,
				// the header line just above the first data line, which names the series.
				do {
					if (in.hasNextLine()) {
						oneLine = in.nextLine();
					}

					curLine++;
				} while (curLine < dataStartLine - 1);

				LineNumberReader numberReader = new LineNumberReader(
						new FileReader(file));
				// Skipping to the end makes getLineNumber the total number of lines in the file.
				numberReader.skip(Long.MAX_VALUE);
				int totlatDataLineNum = numberReader.getLineNumber();
				int lineNum = (totlatDataLineNum - dataStartLine);

				if (dataStartLine >= totlatDataLineNum) {
					throw new OException(2, 2000,
							olmessageBundle.getString("couldn.t.find.any.data.in.the.datafile"));
				}

				// The count is made inclusive of the first data line. For example, data from line
				// 5 to line 14 gives 14 - 5 + 1 = 10 samples per channel.
				lineNum++;

				st = new StringTokenizer(oneLine, dataDelimiter.toString());
				// skip tokens according to delimiter type
				if (dataDelimiter.equals(dateTimeDelimiter)) {
					st.nextToken(); // Datetime
					st.nextToken();
				} else {
					st.nextToken(); // LoggerNet
				}

				while (st.hasMoreTokens()) {
					String oneToken = st.nextToken();

					String token = oneToken.trim();

					OChannel tempChannel = new OChannel(
							String.valueOf(tempLogger.hashCode()));
					tempChannel.setEnabled(true);

					try {
						log.debug("Read measurement type for series: "
								+ token);
						readTextFile_setMeasurementType(token,
								tempChannel);
					} catch (Exception e1) {
						log.error(
								"Unknown umn Header in OIO.readTextFile:" + e1);
						throw new OException(2, 2000,
								OMessageLibrary.getMessage(OMessageLibrary.UNKNOWN_COLUMN_HEADER));
					}

					// add the channel to the collection
					tempChannel.setLoggerParameters(tempParams);
					tempChannel.setOLogger(tempLogger);
					// the first sample time is unknown, mark it with a
					// placeholder year
					int unKnownYear = 1492;
					tempChannel.getFirstSampleTime().set(Calendar.YEAR,
							unKnownYear);
					tempChannel.setSampleCount(lineNum);

					OIntervalItem myInterval = new OIntervalItem();
					ArrayList<OIntervalItem> intervals = new ArrayList<>();
					myInterval.setLogIntervalSeconds(-1);
					intervals.add(myInterval);
					intervals.add(myInterval);
					tempChannel.setIntervals(intervals);

					channels.add(tempChannel);

				}
				// set up some parameters we skipped
				tempParams.setVersion(0);
				tempParams.setDeploymentNumber(-1);
				tempParams.setMemorySize(-1);
				tempParams
						.setVendorName(OPlotManager.UNKNOWN_STRING);
			}

			catch (Exception e) {
				log.error(
						"Unknown error in OIO.readTextFile:" + e);
				e.printStackTrace();
				throw new OException(2, 2000,
						olmessageBundle.getString("an.error.has.occurred.while.parsing.your.text.file"));
			}

			// buffers collecting the samples of each channel
			DataPointBuffer[] dpb;
			// read the real data now
			try {
				in = new Scanner(file, encoding);
				int curlNum = 0;
				// This positions the scanner so the next nextLine is the first data line, the same
				// line that findDataStartLine found.
				do {
					if (in.hasNextLine()) {
						in.nextLine();
					}
					curlNum++;
				} while (curlNum < dataStartLine - 1);

				dpb = new DataPointBuffer[channels.size()];

				for (int i = 0; i < channels.size(); i++) {
					dpb[i] = new DataPointBuffer(this,
							channels.get(i).getSampleCount());
				}

				if (in.hasNextLine()) {
					oneLine = in.nextLine();
					st = new StringTokenizer(oneLine, dataDelimiter.toString());
				}

				OException exception = new OException(2, 2000,
						olmessageBundle.getString("couldn.t.find.the.proper.number.of.channels"));
				if (dataDelimiter.equals(dateTimeDelimiter))
				{
					// The first data line must hold exactly one value per channel after the
					// date/time tokens, or the import stops.
					if (st.countTokens() != channels.size() + 2) {
						System.out.println("Token count: " + st.countTokens() + " ChannelList Size: " + channels.size());
						throw exception;
					}
				} else if (st.countTokens() != channels.size() + 1) {
					System.out.println("Token count: " + st.countTokens() + " ChannelList Size: " + channels.size());
					throw exception;
				}

				sampleStarted = true;
				String valueToken = null;
				Calendar valueCalendar = null;
				// The loop ends when a line has no tokens. At end of file st is not replaced, so
				// its spent tokens end the loop.
				while (true) {
					String oneToken = null;
					valueToken = null;
					valueCalendar = null;
					if (!st.hasMoreTokens()) {
						log.debug("Ran out of Tokens while parsing import file");
						break;
					}

					oneToken = st.nextToken();// first token is date/time
					if (dataDelimiter.equals(dateTimeDelimiter)) {
						oneToken = oneToken + dateTimeDelimiter + st.nextToken();
					}
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(dateFormat + dateTimeDelimiter + timeFormat);
						valueCalendar = Calendar.getInstance();

						valueCalendar.setTime(
								ULGHelp.parseSpecial(sdf, oneToken.toString()));
					} catch (Exception e) {
						throw new OException(2, 2000, olmessageBundle.getString("couldn.t.parse.the.date.time.string"));
					}
					TimeZone infoTimeZone = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(valueCalendar));
					valueCalendar.setTimeZone(infoTimeZone);

					for (int i = 0; i < channels.size(); i++) {
						// Every line must have a token for each channel. A short line throws,
						// which is reported as a general parse error.
						valueToken = st.nextToken();
						if (readTextFile_validSample(valueToken,
								decimalDelimiter)) {
							// Without an _info file, the first valid sample of each channel sets
							// that channel's first time. The shared parameters take the time of
							// the most recent channel to be set.
							if (hasInfoFile == false && channels.get(i)
									.getFirstSampleTime()
									.get(Calendar.YEAR) == 1492) {
								channels.get(i)
										.setFirstSampleTime(valueCalendar);
								tempParams.setFirstSampleTime(valueCalendar);
								tempParams.setLaunchTime(valueCalendar);
								tempParams.setCreationDate(valueCalendar);
								tempParams.setRawTZOffset(valueCalendar.getTimeZone().getRawOffset());
								tempParams.setTZOffset(
										valueCalendar.getTimeZone().getRawOffset() + valueCalendar.getTimeZone().getDSTSavings());
							}

							double ox = valueCalendar.getTimeInMillis()
									- channels.get(i).getFirstSampleTime().getTimeInMillis();
							// x is milliseconds since the channel's first sample; y is parsed with
							// the decimal separator the user chose.
							dpb[i].add(ox, decFormat.parse(valueToken).doubleValue());
						}
						valueToken = null;
					}
					try {
						if (in.hasNextLine()) {
							oneLine = in.nextLine();
							st = new StringTokenizer(oneLine, dataDelimiter.toString());
						}
					} catch (NullPointerException e) {
						break;
					}
				}

			} catch (FileNotFoundException e) {
				System.out.println(file.getAbsolutePath() + " not found.");
				throw new OException(2, 2000, olmessageBundle.getString("data.file.not.found"));
			} catch (OException e) {
				throw e;
			}

			catch (Exception e) {

				log.error("Unknown error in OIO.readTextFile:" + e);
				OSwingUtilities.printStackTrace(e, log);
				throw new OException(2, 2000,
						olmessageBundle.getString("an.error.has.occurred.while.parsing.your.text.file"));
			}

			// without an INFO file, post a dialog to allow them to enter the
			// missing information
			if (hasInfoFile == false) {
				try {
					TextImportMetaDialog importmeta;
					String sTitle = olmessageBundle.getString("text.file.information");
					if (parent == null) {
						importmeta = new TextImportMetaDialog(
								m_onsetsystem.getMilebexFrame(), sTitle,
								channels, true);
					} else {
						importmeta = new TextImportMetaDialog(parent, sTitle,
								channels, true);
					}

					importmeta.initComponents();
					importmeta.setSerialNumber(tempSerialNumber);
					OSwingUtilities.centerWindow(importmeta);
					importmeta.showWindow(false);
					if (importmeta.m_bOKClicked == true) {
						tempParams.setLaunchDescription(importmeta.getDescription());
						tempLogger.setLaunchDescription(tempParams.getLaunchDescription());
						tempParams.setSerialNumber(importmeta.getSerialNumber());
						tempLogger.setProductName(importmeta.getModel());
						int[] units = importmeta.getUnits();
						// The unit indexes from the dialog are in channel order, one per channel.
						for (int i = 0; i < channels.size(); i++) {
							channels.get(i).getMeasurementObj()
									.setUnitIndex(units[i]);
						}
					} else {
						return null;
					}

				} catch (Exception e) {
					throw e;
				}
			}

			// finish off the setup of the dataset, including the new data
			// buffers

			for (int i = 0; i < channels.size(); i++) {
				// Statistics are computed from the data only when no _info file supplied them.
				if (hasInfoFile == false) {
					double[] minMax;
					minMax = OSwingUtilities
							.getStatistics(dpb[i].getYValues());
					channels.get(i).setChannelMin(minMax[0]);
					channels.get(i).setChannelMax(minMax[1]);
					channels.get(i).setAverage(minMax[2]);
					channels.get(i).setStdDev(minMax[3]);
				}
				channels.get(i).addSensorData(dpb[i].getYValues(), dpb[i].getYValues().length);
				channels.get(i).setTimeArray(dpb[i].getXValues());
			}

			ODataSet tempSet = new ODataSet(channels, tempLogger);
			tempLogger.addDataSet(tempSet);

			// The dataset's first sample time is the earliest of any of its
			// channels, not necessarily the first channel's.
			Calendar earliestSampleTime = channels.get(0).getFirstSampleTime();
			for (int i = 0; i < channels.size(); i++) {

				channels.get(i).getLoggerParameters().setDataSet(tempSet);
				if (earliestSampleTime.getTimeInMillis() > channels.get(i)
						.getFirstSampleTime().getTimeInMillis()) {
					earliestSampleTime = channels.get(i).getFirstSampleTime();
				}

			}
			TimeZone infoTimeZone = TimeZone.getTimeZone(OSwingUtilities.getCustomTimeZoneID(earliestSampleTime));
			earliestSampleTime.setTimeZone(infoTimeZone);
			tempSet.setFirstSampleTime(earliestSampleTime);

			// there is only one launch time, so the last launch time is set
			// to the first sample time
			tempSet.setLastLaunchTime(earliestSampleTime);

			// use the offset of the first sample time
			tempSet.setTZOffset(earliestSampleTime.getTimeZone().getRawOffset() + earliestSampleTime.getTimeZone().getDSTSavings());

			// final step is to convert the measurements to SI units
			ArrayList<OChannel> dataSetChannels = tempSet.getChannels();
			for (int i = 0; i < dataSetChannels.size(); i++) {
				OChannel channel = dataSetChannels.get(i);
				// convertToUnits returns a channel, and that channel replaces the old one in the
				// list, so the data set holds the converted version.
				channel = channel.convertToUnits(channel.getPrefSIUnitIndex());
				dataSetChannels.set(i, channel);
			}
			return tempSet;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * If the plain text file doesn't have an INFO file, it is necessary to
	 * determine the measurement type from the title of the channel
	 */
	protected void readTextFile_setMeasurementType(String firstTok, OChannel channel) {
		String copy = firstTok;
		String unit = null;
		String measureName = firstTok;
		int openCurley = firstTok.indexOf("(");
		int closeCurley = firstTok.indexOf(")");

		// the name is followed by the units in parentheses
		if (openCurley != -1) {
			measureName = copy.substring(0, openCurley);

			// Remove a trailing space
			if (measureName.charAt(measureName.length() - 1) == ' ') {
				measureName = measureName.substring(0, measureName.length() - 1);
			}

			if (closeCurley != -1) {
				unit = copy.substring(openCurley + 1, closeCurley);
			}
		}

		// Special case for Macintosh: replace the macron with a slashed o
		if (OnsetSystem.isMacintosh() && unit != null) {
			unit = unit.replace('\u00af', '\u00f8');
		}

		String temp = measureName.toLowerCase();
		String unitStr;

		try
		{
			unitStr = (unit == null) ? "" : unit.toLowerCase();
		} catch (NullPointerException e){
			throw e;
		}

		// The first matching branch wins, so order matters. Any name containing "temp" is a
		// temperature, even "Dew Point Temp". Only "rh" is an exact match; the others are
		// substring matches.
		if (temp.indexOf("temp") != -1) //$NON-NLS-1$
		{
			channel.setChannelTypeIdentifier(1);
			channel.setObjMeasurement(new OMTemp_Thermistor());
			// Any "f" in the unit selects the US unit; any other unit selects the SI unit.
			if (unitStr.lastIndexOf("f") != -1) //$NON-NLS-1$
			{
				channel.getObjMeasurement()
						.setUnitIndex(channel.getObjMeasurement()
								.getPrefUSUnitIndex());
			} else {
				channel.getObjMeasurement()
						.setUnitIndex(channel.getObjMeasurement()
								.getPrefSIUnitIndex());
			}
		} else if (temp.indexOf("dew point") != -1) { //$NON-NLS-1$
			channel.setChannelTypeIdentifier(6);
			channel.setObjMeasurement(new OMDewPoint_Ohmic());
			if (unitStr.lastIndexOf("f") != -1) //$NON-NLS-1$
			{
				channel.getObjMeasurement()
						.setUnitIndex(channel.getObjMeasurement()
								.getPrefUSUnitIndex());
			} else {
				channel.getObjMeasurement()
						.setUnitIndex(channel.getObjMeasurement()
								.getPrefSIUnitIndex());
			}
		} else if (temp.equals("rh")) {
			channel.setChannelTypeIdentifier(2);
			channel.setObjMeasurement(
					new OMRH_Sensirion(m_onsetsystem.getMilebexFrame().getOLogger()));

			channel.getObjMeasurement()
					.setUnitIndex(0);
		} else if (temp.indexOf("pres") != -1) { //$NON-NLS-1$
			channel.setChannelTypeIdentifier(7);
			channel.setObjMeasurement(new OMPressure_Otter());
			readTextFile_setUnitIndex(channel, unit);

		} else if (temp.indexOf("intensity") != -1) { //$NON-NLS-1$
			// light sensor
			channel.setChannelTypeIdentifier(3);
			channel.setObjMeasurement(new OMLightIntensityLumens());
			readTextFile_setUnitIndex(channel, unit);

		} else if (temp.indexOf("wind speed") != -1) { //$NON-NLS-1$
			// Wind speed
			channel.setChannelTypeIdentifier(16);
			channel.setObjMeasurement(new OMWindWCA_HWS());
			readTextFile_setUnitIndex(channel, unit);

		}
		/**
		 * Gust speed, old files may have a gust speed channel.
		 */
		else if (temp.indexOf("gust speed") != -1) {
			// Wind speed
			channel.setChannelTypeIdentifier(16);
			channel.setObjMeasurement(new OMWindWCA_HWS());
			readTextFile_setUnitIndex(channel, unit);
			channel.getObjMeasurement().setProp(measureName);
		} else if (temp.indexOf("solar rad") != -1) { //$NON-NLS-1$
			// Solar radiation
			channel.setChannelTypeIdentifier(19);
			channel.setObjMeasurement(new OMSolarRad_HWS());
			readTextFile_setUnitIndex(channel, unit);

		} else if (temp.indexOf("co2") != -1) //$NON-NLS-1$
		{
			channel.setChannelTypeIdentifier(27);
			channel.setObjMeasurement(new OMCarbonDioxide());
			channel.getObjMeasurement()
					.setUnitIndex(0);
		} else if (temp.indexOf("rain") != -1) { //$NON-NLS-1$
			// Rain
			channel.setChannelTypeIdentifier(17);
			channel.setObjMeasurement(new OMRain_HWS());
			readTextFile_setUnitIndex(channel, unit);
		} else if (temp.indexOf("par") != -1) { //$NON-NLS-1$
			// PAR
			channel.setChannelTypeIdentifier(22);
			OMeasurement obj = new OMeasurement();
			obj.setUnit(unit);
			channel.setObjMeasurement(obj);
		} else if (temp.indexOf("wind direction") != -1) { //$NON-NLS-1$
			// Wind direction
			channel.setChannelTypeIdentifier(20);
			OMeasurement obj = new OMeasurement();
			obj.setUnit(unit);
			channel.setObjMeasurement(obj);
		} else if (temp.indexOf("soil moisture") != -1) { //$NON-NLS-1$
			// Soil moisture
			channel.setChannelTypeIdentifier(18);
			OMWaterContent_HWS obj = new OMWaterContent_HWS();
			obj.setUnit(unit);
			channel.setObjMeasurement(obj);
		} else if (temp.indexOf("leaf wetness") != -1) { //$NON-NLS-1$
			// Leaf wetness
			channel.setChannelTypeIdentifier(21);
			OMeasurement obj = new OMeasurement();
			obj.setUnit(unit);
			channel.setObjMeasurement(obj);
		} else if (temp.indexOf("counts") != -1) //$NON-NLS-1$
		{
			// both event and state can have this
			channel.setChannelTypeIdentifier(15);
			channel.setObjMeasurement(new OMCounts());
		} else if (temp.indexOf("accel") != -1) //$NON-NLS-1$
		{

			String name = ""; //$NON-NLS-1$
			String desc = ""; //$NON-NLS-1$

			if (temp.indexOf("x ") != -1 || temp.indexOf("x-") != -1) //$NON-NLS-1$ //$NON-NLS-2$
			{
				channel.setChannelTypeIdentifier(33);
				name = "X-Axis Acceleration (+/- 3g)"; //$NON-NLS-1$
				desc = "X Accel"; //$NON-NLS-1$
			} else if (temp.indexOf("y") != -1 || temp.indexOf("y-") != -1) //$NON-NLS-1$ //$NON-NLS-2$
			{
				channel.setChannelTypeIdentifier(34);
				name = "Y-Axis Acceleration (+/- 3g)"; //$NON-NLS-1$
				desc = "Y Accel"; //$NON-NLS-1$
			} else {
				channel.setChannelTypeIdentifier(35);
				name = "Z-Axis Acceleration (+/- 3g)"; //$NON-NLS-1$
				desc = "Z Accel"; //$NON-NLS-1$
			}

			channel.setObjMeasurement(new OMAcceleration(name, desc, 256.0, 3));
			readTextFile_setUnitIndex(channel, unit);

		} else if (temp.indexOf("sum vector") != -1) //$NON-NLS-1$
		{

			channel.setChannelTypeIdentifier(36);
			channel.setObjMeasurement(new OMUnitVector());
			readTextFile_setUnitIndex(channel, unit);

		} else if (temp.indexOf("tilt") != -1) //$NON-NLS-1$
		{

			String name = ""; //$NON-NLS-1$
			String desc = ""; //$NON-NLS-1$
			int axisNumber = 0;

			if (temp.indexOf("x ") != -1 || temp.indexOf("x-") != -1) //$NON-NLS-1$ //$NON-NLS-2$
			{
				channel.setChannelTypeIdentifier(33);
				name = "X-Axis Tilt"; //$NON-NLS-1$
				desc = "X Tilt"; //$NON-NLS-1$
				axisNumber = 0;
			} else if (temp.indexOf("y ") != -1 || temp.indexOf("y-") != -1) //$NON-NLS-1$ //$NON-NLS-2$
			{
				channel.setChannelTypeIdentifier(34);
				name = "Y-Axis Tilt"; //$NON-NLS-1$
				desc = "Y Tilt"; //$NON-NLS-1$
				axisNumber = 1;
			} else {
				channel.setChannelTypeIdentifier(35);
				name = "Z-Axis Tilt"; //$NON-NLS-1$
				desc = "Z Tilt"; //$NON-NLS-1$
				axisNumber = 2;
			}

			channel.setObjMeasurement(new OMRotation(name, desc, 3, axisNumber));
			readTextFile_setUnitIndex(channel, unit);

		} else if (temp.indexOf("low range") != -1 || temp.indexOf("full range") != -1 || temp.indexOf("high range") != -1) {
			channel.setChannelTypeIdentifier(37);
			channel.setObjMeasurement(new OMConductivity());
			channel.getObjMeasurement().setUnitIndex(0);
		} else if (temp.indexOf("salinity") != -1) {
			channel.setChannelTypeIdentifier(44);
			channel.setObjMeasurement(new OMSalinity());
			channel.getObjMeasurement().setUnitIndex(0);
		} else if (temp.indexOf("conductance") != -1) {

			channel.setChannelTypeIdentifier(38);
			channel.setObjMeasurement(new OMConductance());
			channel.getObjMeasurement().setUnitIndex(0);
		}

		else {
			OMeasurement obj = new OMeasurement();
			obj.setUnit(unit);
			channel.setObjMeasurement(obj);
			channel.setChannelTypeIdentifier(4);
		}

		// record the long property, looking for an applicable short property
		channel.getObjMeasurement().setLongProp(measureName);
		// The short property is kept if the measurement already set one, as the gust speed branch
		// does. Otherwise it becomes the full name.
		if (channel.getObjMeasurement().getProp() == null
				|| channel.getObjMeasurement().getProp().equals("")) {
			channel.getObjMeasurement().setProp(measureName);
		}
	}

	/**
	 * This sets the unit index of the first option found inside the given unit text. If none
	 * matches, the channel's measurement is replaced with a plain one carrying the unit text.
	 */
	protected void readTextFile_setUnitIndex(OChannel tempChannel, String name) {
		// a title without a unit keeps the measurement's own unit
		if (name == null) {
			return;
		}
		// loop through the unit options, see if one is found
		String tempName = name.toLowerCase();
		String measurementUnit;

		for (int i = 0; i < tempChannel.getObjMeasurement().getUnitOptions().length; i++) {
			measurementUnit = tempChannel.getObjMeasurement().getUnitOptions()[i].toLowerCase();

			if (tempName.lastIndexOf(measurementUnit) != -1) {
				// don't take kpa for pa
				if (measurementUnit.equals("pa")) {
					if (tempName.lastIndexOf("kpa") != -1) {
						continue;
					}
				}

				// check for a match in the list
				tempChannel.getObjMeasurement().setUnitIndex(i);
				return;
			}
			else {
				// try a few special cases
				// -- lux and lumens
				if (measurementUnit.lastIndexOf("lum") != -1) {
					if (tempName.lastIndexOf("lum/sqf") != -1) {
						// match for lum/sqf
						tempChannel.getObjMeasurement().setUnitIndex(i);
						return;
					}
				}
				// -- degrees
				else if (measurementUnit.equals("\u00b0")) {
					if (tempName.equals("deg")) {
						tempChannel.getObjMeasurement().setUnitIndex(i);
						return;
					}
				}
				// -- acceleration
				else if (measurementUnit.equals("m/s\u00b2")) {
					if (tempName.equals("m/s2")) {
						tempChannel.getObjMeasurement().setUnitIndex(i);
						return;
					}
				} else if (measurementUnit.equals("ft/s\u00b2")) {
					if (tempName.equals("ft/s2")) {
						tempChannel.getObjMeasurement().setUnitIndex(i);
						return;
					}
				}
			}
		}

		// no known unit matched, use a plain measurement with this unit
		OMeasurement mystery = new OMeasurement();
		mystery.setUnit(name);
		tempChannel.setObjMeasurement(mystery);
	}

	/**
	 * Whether a token could be converted to a double
	 *
	 * @param str
	 * @param decimalDelimiter
	 * @return
	 */
	protected boolean readTextFile_validSample(String str, char decimalDelimiter) {
		try {
			DecimalFormat decFormat = new DecimalFormat();
			DecimalFormatSymbols decSymbols = new DecimalFormatSymbols();
			decSymbols.setDecimalSeparator(decimalDelimiter);
			decFormat.setDecimalFormatSymbols(new DecimalFormatSymbols());
			decFormat.parse(str).doubleValue();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * This maps the event names written in text files to event type codes, ignoring case. Button
	 * and coupler events share codes 0 and 1; an unknown name gives -1.
	 */
	protected int readTextFile_eventType(String typeStr) {
		typeStr = typeStr.toLowerCase();
		// event
		if (typeStr.equals("bad battery")) { //$NON-NLS-1$
			return 4;
		} else if (typeStr.equals("button down")) { //$NON-NLS-1$
			return 1;
		} else if (typeStr.equals("button up")) { //$NON-NLS-1$
			return 0;
		} else if (typeStr.equals("custom event")) { //$NON-NLS-1$
			return 14;
		} else if (typeStr.equals("end of file")) { //$NON-NLS-1$
			return 15;
		} else if (typeStr.equals("ext. line event")) { //$NON-NLS-1$
			return 7;
		} else if (typeStr.equals("good battery")) { //$NON-NLS-1$
			return 5;
		} else if (typeStr.equals("coupler attached")) { //$NON-NLS-1$
			return 1;
		} else if (typeStr.equals("coupler detached")) { //$NON-NLS-1$
			return 0;
		} else if (typeStr.equals("host connected")) { //$NON-NLS-1$
			return 6;
		} else if (typeStr.equals("line 1 closed")) { //$NON-NLS-1$
			return 9;
		} else if (typeStr.equals("line 1 open")) { //$NON-NLS-1$
			return 8;
		} else if (typeStr.equals("line 2 closed")) { //$NON-NLS-1$
			return 11;
		} else if (typeStr.equals("line 2 open")) { //$NON-NLS-1$
			return 10;
		} else if (typeStr.equals("line 3 closed")) { //$NON-NLS-1$
			return 13;
		} else if (typeStr.equals("line 3 open")) { //$NON-NLS-1$
			return 12;
		} else if (typeStr.equals("started")) { //$NON-NLS-1$
			return 2;
		} else if (typeStr.equals("stopped")) { //$NON-NLS-1$
			return 3;
		}
		return -1;
	}

	/**
	 * replace all blank cells with a special value
	 *
	 * @param oLine
	 * @param dataDelimiter
	 * @param balnkSign
	 * @return
	 */
	protected String readTextFile_replaceBlankTokens(String oLine, Character dataDelimiter, String balnkSign) {
		String dd = dataDelimiter.toString();
		String doubleDelimiter = dd + dd;
		String singleDelimiter = dd + balnkSign + dd;
		while (oLine.indexOf(doubleDelimiter) != -1) {
			oLine = oLine.replaceAll(doubleDelimiter, singleDelimiter);
		}

		// StringTokenizer drops an empty last field, so a line ending in the delimiter gets the
		// blank sign appended. That keeps the token count equal to the number of columns. The line
		// must not be empty, because charAt on an empty line throws.
		if (oLine.charAt(oLine.length() - 1) == dataDelimiter.charValue()) {
			oLine += balnkSign;
		}
		return oLine;
	}

	/**
	 * for ALM2/V2 import textfile, use the serial number and deployment number
	 * to find out the right ologger this series is in
	 * @param seriesInfo_Logger
	 * @param loggerInfo_Loggers
	 * @return
	 */
	protected OLogger readTextFile_findCorrespondingOlogger(
			HashMap seriesInfo_Logger, ArrayList loggerInfo_Loggers) {
		OLogger correspondingLogger = null;
		for (int i = 0; i < loggerInfo_Loggers.size(); i++) {
			OLogger temp = (OLogger) loggerInfo_Loggers.get(i);
			// A logger matches only when both its serial number and its deployment number match.
			// The first match wins, and null is returned when nothing matches.
			if (temp.getSerialNumber().equals(
					seriesInfo_Logger.get("serialNumber").toString())
					&& temp.getDeploymentNumber() == Integer.parseInt(seriesInfo_Logger
							.get("deploymentNumber").toString())) {
				correspondingLogger = temp;
				break;
			}
		}
		return correspondingLogger;
	}

	/**
	 * Reads a text file with a YAML header (Data Format, Logger Info,
	 * Series Info) followed by the data lines.
	 * @param file
	 * @return
	 */
	public ODataSet readAlarmsV2TextFile(File file) {
		try {
			Calendar infoTimeArray = Calendar.getInstance();
			// The calendar is set to 1 January 1970 at midnight. It serves as the creation date
			// and last launch time, because the header supplies neither. Its zone is changed below
			// to the header's fixed offset.
			infoTimeArray.set(1970, 0, 1, 0, 0, 0);
			infoTimeArray.set(Calendar.MILLISECOND, 0); // 1, January, 1970
			Date dd = infoTimeArray.getTime();

			String delimiterStr = "------------"; //$NON-NLS-1$
			DecimalFormat decFormat = new DecimalFormat();
			DecimalFormatSymbols decSymbols = new DecimalFormatSymbols();

			// series index -> sample buffer
			HashMap index_state = new HashMap();
			// series index -> channel
			HashMap index_channels = new HashMap();
			// series index -> internal event type
			HashMap index_events = new HashMap();
			ArrayList events = new ArrayList();
			ArrayList loggers = new ArrayList();

			LineNumberReader read = new LineNumberReader(new FileReader(file));
			String line = "";
			String firstLine = "";
			// Everything before the dashed separator line is the YAML header; the separator itself
			// is not included. A file whose first line is the separator has no header and is
			// rejected.
			while ((line = read.readLine()) != null) {
				if (line.startsWith(delimiterStr)) {
					break;
				}
				firstLine += line + "\n";
			}// does NOT includes the delimiterStr

			if (firstLine.equals("")) {
				read.close();
				throw new OException(2, 2000,
						olmessageBundle.getString("could.not.determine.the.separating.point"));
			}

			// Blank lines after the separator are skipped. The loop stops on the first non-blank
			// line, and the reset below goes back to it.
			read.mark(2000);
			while ((line = read.readLine()) != null) {
				if (line.equals("")) {
					read.mark(2000);
					continue;
				}
				break;
			}
			read.reset();
			// The mark lets the first data line be read once here for the column count and again
			// at the top of the data loop. That line must fit within the 2000-character
			// read-ahead, or reset cannot return to it.
			read.mark(2000);
			String firstData = read.readLine();// first data line
			// After the first data line is read, getLineNumber is that line's 1-based number. For
			// example, 10 header lines, the dashed separator and one blank line put the first data
			// line at 13.
			int numberOfPoints = read.getLineNumber();

			read.reset();
			LineNumberReader numberReader = new LineNumberReader(new FileReader(file));

			while (numberReader.readLine() != null);// read to the end of files

			int totlatDataLineNum = numberReader.getLineNumber();
			// This is the number of data lines, counting the first one. With the first data line
			// at 13 and 112 lines in the file, 112 - 13 + 1 = 100, which sizes each series buffer.
			int proprtyNum = totlatDataLineNum - numberOfPoints + 1;
			numberReader.close();

			HashMap infoHashMap = (HashMap) loadYamlHeader(firstLine);

			HashMap dateTimeInfo = (HashMap) infoHashMap.get("Data Format");
			// Only the first character of each delimiter entry in the header is used.
			Character dataDelimiter = new Character(dateTimeInfo.get("dataDelimiter").toString().charAt(0));
			Character dateTimeDelimiter = new Character(dateTimeInfo.get("dateTimeDelimiter").toString().charAt(0));
			Character decimalDelimiter = new Character(dateTimeInfo.get("decimalSeparator").toString().charAt(0));
			String dateFormat = dateTimeInfo.get("dateFormat").toString();
			String timeFormat = dateTimeInfo.get("timeFormat").toString();
			double gmtOffset = Double.parseDouble(dateTimeInfo.get("gmtOffset").toString());
			boolean daylightSaving = Boolean.valueOf(dateTimeInfo.get("daylightSavings").toString());

			decSymbols.setDecimalSeparator(decimalDelimiter.charValue());
			decFormat.setDecimalFormatSymbols(decSymbols);

			String gmtStr = "GMT";
			int offsetMillis = 0;
			// One hour is added when the header reports daylight saving, so the zone is a fixed
			// offset with no DST rules. For example, gmtOffset -5 with daylight saving gives -4,
			// then -14400000 ms, hour 4 and minute 0, and the string "GMT-4:00". An offset of 5.5
			// without daylight saving gives "GMT+5:30".
			double offset = (daylightSaving == true) ? gmtOffset + 1 : gmtOffset;
			offsetMillis = (int) (offset * 60 * 60 * 1000);
			int hour = Math.abs(offsetMillis) / 1000 / 60 / 60;
			int minute = (Math.abs(offsetMillis) / 1000 / 60) % 60;
			// The minute is padded to two digits because TimeZone.getTimeZone only accepts custom
			// IDs in the form GMT+h:mm. An ID it does not recognise falls back to GMT.
			String minuteStr = minute < 10 ? "0" + minute : minute + "";
			gmtStr += ((offsetMillis >= 0) ? "+" : "-") + hour + ":" + minuteStr;
			TimeZone timeZone = TimeZone.getTimeZone(gmtStr);
			infoTimeArray.setTimeZone(timeZone);

			// Each logger entry becomes its own temporary logger. Series find their logger by
			// serial number and deployment number together.
			ArrayList loggers_Arry = (ArrayList) infoHashMap.get("Logger Info");

			for (int i = 0; i < loggers_Arry.size(); i++) {
				HashMap loggerInfo = (HashMap) loggers_Arry.get(i);
				OLoggerUFGeneric tempLogger = new OLoggerUFGeneric(m_onsetsystem, null);
				OLogger.OLoggerParameters tempParams = tempLogger.getEmptyParameters();
				ODevice dlogger = new ODevice();

				tempLogger.setLaunchDescription(loggerInfo.get("launchDescription").toString());
				tempLogger.setProductName(loggerInfo.get("model").toString());
				tempLogger.setSerialNumber(loggerInfo.get("serialNumber").toString());
				tempLogger.setMemorySize(Integer.parseInt(loggerInfo.get("memorySize").toString()));
				tempLogger.setVersionNumber(Short.parseShort(loggerInfo.get("firmwareVersionRaw").toString()));
				tempLogger.setDeploymentCount(Integer.parseInt(loggerInfo.get("deploymentNumber").toString()));
				tempLogger.setCreationDate(infoTimeArray);
				tempLogger.setLoggerParameters(tempParams);

				tempLogger.setDevice(dlogger);

				tempParams.setLaunchDescription(loggerInfo.get("launchDescription").toString());
				tempParams.setVendorName(loggerInfo.get("vendor").toString());
				tempParams.setSerialNumber(loggerInfo.get("serialNumber").toString());
				tempParams.setMemorySize(Integer.parseInt(loggerInfo.get("memorySize").toString()));
				tempParams.setVersion(Integer.parseInt(loggerInfo.get("firmwareVersionRaw").toString()));
				tempParams.setDeploymentNumber(Integer.parseInt(loggerInfo.get("deploymentNumber").toString()));
				tempParams.setCreationDate(infoTimeArray);

				tempLogger.getLaunchParameters().setLaunchDescription(loggerInfo.get("launchDescription").toString());

				dlogger.setSerialNumber(loggerInfo.get("serialNumber").toString());
				dlogger.setDescription(loggerInfo.get("model").toString());
				dlogger.setVendorName(loggerInfo.get("vendor").toString());
				loggers.add(tempLogger);
			}

			// build the OChannels, each one attached to the logger with its
			// serial number and deployment number

			ArrayList series_Arry = (ArrayList) infoHashMap.get("Series Info");
			for (int i = 0; i < series_Arry.size(); i++) {
				HashMap seriesInfo = (HashMap) series_Arry.get(i);
				// A series with no matching logger gets null here, and the dereference below then
				// fails the import.
				OLogger olger = readTextFile_findCorrespondingOlogger((HashMap) seriesInfo.get("logger"), loggers);
				String type = seriesInfo.get("type").toString();

				// Internal events get no channel or buffer. They are kept as event types by series
				// index, and their cells become OEvent objects.
				if (!type.equals("internalEvent")) {
					OChannel tempChannel = new OChannel(String.valueOf(olger.hashCode()));

					tempChannel.setReal(true);
					tempChannel.setEnabled(true);
					tempChannel.setLoggerParameters(olger.getLoggerParameters());
					tempChannel.setSerialNumber(olger.getSerialNumber());
					tempChannel.setOLogger(olger);

					// add intervals
					OIntervalItem interval;

					interval = new OIntervalItem();
					ArrayList intervals = new ArrayList();
					// The interval is set to -1 because the file records none. The same item is
					// added twice, so both interval entries refer to one object.
					interval.setLogIntervalSeconds(-1);// dummy value, the file has no interval
					intervals.add(interval);
					intervals.add(interval);
					tempChannel.setIntervals(intervals);

					// placeholder year until the first sample is read
					int unKnownYear = 1492;
					tempChannel.getFirstSampleTime().set(Calendar.YEAR, unKnownYear);

					if (type.equals("value")) {
						int channelType = Integer.parseInt(seriesInfo.get("OMChannelType").toString());
						tempChannel.setChannelTypeIdentifier(channelType);
						// Here unitName takes the series "name" entry and name takes the
						// "unitName" entry. The calls below depend on that crossing.
						String className = seriesInfo.get("OMClassName") != null ? "RalreVan." + seriesInfo.get("OMClassName").toString() : "";
						String unitName = seriesInfo.get("name") != null ? seriesInfo.get("name").toString() : "";
						String name = seriesInfo.get("unitName") != null ? seriesInfo.get("unitName").toString() : "";
						String OMValuePattern = seriesInfo.get("OMValuePattern") != null ? seriesInfo.get("OMValuePattern").toString() : "";
						String OMUnitIndex = seriesInfo.get("OMUnitIndex") != null ? seriesInfo.get("OMUnitIndex").toString() : "";
						String OMPartNumber = seriesInfo.get("OMPartNumber") != null ? seriesInfo.get("OMPartNumber").toString() : "";
						boolean currentLoggerUnits = false;
						// Series stored under OMeasurementH21 are mapped to a more specific class
						// by their name and part number. Any other name becomes a plain
						// OMeasurement shown in the logger's own units with unit index 0.
						if (className.indexOf("OMeasurementH21") != -1) {
							if (unitName.equals("Counts")) {
								className = "RalreVan.OMCounts";

							} else if (unitName.startsWith("Wind Speed") || unitName.startsWith("Gust Speed")) {
								// pick the wind measurement class from the part number
								if (OMPartNumber.startsWith("S-WCA")) {
									className = "RalreVan.OMWindWCA_HWS";
								} else if (OMPartNumber.startsWith("S-WSA")) {
									className = "RalreVan.OMWindWSA_HWS";
								} else if (OMPartNumber.startsWith("S-WSB")) {
									className = "RalreVan.OMWindWSB_HWS";
								} else if (OMPartNumber.startsWith("S-WCB")) {
									className = "RalreVan.OMWindWCB_HWS";
								} else if (OMPartNumber.startsWith("S-WCC")) {
									className = "RalreVan.OMWindWCC_HWS";
								} else if (OMPartNumber.startsWith("S-WCD")) {
									className = "RalreVan.OMWindWCD_HWS";
								} else if (OMPartNumber.startsWith("S-WCE")) {
									className = "RalreVan.OMWindWCE_HWS";
								}
							} else if (unitName.startsWith("Wind Direction")) {
								if (OMPartNumber.startsWith("S-WDA")) {
									className = "RalreVan.OMeasurementH21";
								}
							} else {
								// any other series becomes a plain measurement
								className = "RalreVan.OMeasurement";
								currentLoggerUnits = true;
								OMUnitIndex = "0";
							}
						}

						OMeasurement oMeasurement = m_onsetsystem.createMeasurementInstance(className, unitName, unitName, name, OMValuePattern, Integer.parseInt(OMUnitIndex),
								currentLoggerUnits);
						tempChannel.setObjMeasurement(oMeasurement);

						try
						{
							if (tempChannel.getObjMeasurement().getCurrentUnit() == ""
									&& tempChannel.getObjMeasurement().getUnitOptions().length == 1)
							{
								tempChannel.getObjMeasurement().getUnitOptions()[0] = name;
								tempChannel.getObjMeasurement().setUnitIndex(0);
								log.debug(
										"Empty units array, set unit to: " + name + " and unit index to 0");
							}

						}
						catch (ArrayIndexOutOfBoundsException arExc)
						{
							tempChannel.getObjMeasurement().getUnitOptions()[0] = name;
							tempChannel.getObjMeasurement().setUnitIndex(0);
							log.debug(
									"ArrayIndexOutOfBoundsException thrown.  Empty units array, set unit to: " + name + " and unit index to 0");
						}

						if (seriesInfo.get("OMPartNumber") != null) {
							tempChannel.setPartNumber(seriesInfo.get("OMPartNumber").toString());
						}
					} else if (type.equals("state")) {
						ArrayList states = (ArrayList) seriesInfo.get("unitName");

						tempChannel.setChannelTypeIdentifier(10);
						tempChannel.setObjMeasurement(new OMeasurement());
						tempChannel.setLongDescription(seriesInfo.get("name").toString());
						tempChannel.getObjMeasurement().setLongProp(seriesInfo.get("name").toString());
						tempChannel.setShortDescription(seriesInfo.get("name").toString());
						tempChannel.getObjMeasurement().setProp(seriesInfo.get("name").toString());
						// For a state series, the first entry of unitName is the high-state
						// description and the second is the low-state description.
						tempChannel.setChannelHighDescription(states.get(0).toString());
						tempChannel.setChannelLowDescription(states.get(1).toString());
						tempChannel.setEventOrStateName(seriesInfo.get("name").toString());
					} else if (type.equals("event")) {
						tempChannel.setChannelTypeIdentifier(9);
						tempChannel.setObjMeasurement(new OMeasurement());
						tempChannel.setLongDescription(seriesInfo.get("name").toString());
						tempChannel.getObjMeasurement().setLongProp(seriesInfo.get("name").toString());
						tempChannel.setShortDescription(seriesInfo.get("name").toString());
						tempChannel.getObjMeasurement().setProp(seriesInfo.get("name").toString());
						tempChannel.setEventStepValue(1);
						tempChannel.setEventUnits(seriesInfo.get("unitName").toString());
						tempChannel.setEventOrStateName(seriesInfo.get("name").toString());
					}

					// Channels and buffers are keyed by the series index, which is the series'
					// column position on the data line.
					index_channels.put(new Integer(i), tempChannel);
					index_state.put(new Integer(i), new DataPointBuffer(this, proprtyNum));

				} // real series
				else {
					int eventType = readTextFile_eventType(seriesInfo.get("name").toString());
					index_events.put(new Integer(i), new Integer(eventType));
				} // other type of series
			} // deal with all the series info

			String oneLine = firstData;
			String newLine = readTextFile_replaceBlankTokens(firstData, dataDelimiter, " "); // $NON-NLS-1$

			StringTokenizer st = new StringTokenizer(newLine, dataDelimiter.toString());

			// Each data line holds one column that is skipped, the date/time, and one field per
			// series, including internal events. When the date and time are split by the data
			// delimiter, they take two tokens instead of one.
			int properCountToken = (series_Arry.size() + 2/*first date and first time*/);
			if (dataDelimiter.equals(dateTimeDelimiter)) {
				properCountToken++;/*first date time*/
			}

			if (properCountToken != st.countTokens()) {
				read.close();
				throw new OException(2, 2000, olmessageBundle.getString("couldn.t.find.the.proper.number.of.channels"));
			}

			oneLine = read.readLine();// read the first data line again
			String newLine2 = readTextFile_replaceBlankTokens(oneLine, dataDelimiter, " "); // $NON-NLS-1$
			st = new StringTokenizer(newLine2, dataDelimiter.toString());
			String valueToken = null;
			Calendar valueCalendar = null;
			while (true) {
				// skip the first column
				st.nextToken();
				String oneToken = st.nextToken();// date time
				if (dataDelimiter.equals(dateTimeDelimiter)) {
					oneToken = oneToken + dateTimeDelimiter + st.nextToken();
				}
				try {
					SimpleDateFormat sdf = new SimpleDateFormat(dateFormat + dateTimeDelimiter + timeFormat);
					valueCalendar = Calendar.getInstance();
					valueCalendar.setTimeZone(timeZone);
					sdf.setTimeZone(timeZone);
					valueCalendar.setTime(ULGHelp.parseSpecial(sdf, oneToken.toString()));
				} catch (Exception e) {
					read.close();
					throw new OException(2, 2000, olmessageBundle.getString("couldn.t.parse.the.date.time.string"));
				}
				try {
					for (int i = 0; i < series_Arry.size(); i++) {
						HashMap tempHashMap = (HashMap) series_Arry.get(i);
						String seriesType = tempHashMap.get("type").toString();
						Integer intTemp = new Integer(i);

						// blank cells were replaced by " "

						if (seriesType.equals("value") || seriesType.equals("state") || seriesType.equals("event")) {
							String value = st.nextToken();
							valueToken = value.toString();
							value = null;
							// Blank cells were replaced with a single space. That space is
							// excluded here as well, so an empty cell adds no point to the series.
							if (readTextFile_validSample(valueToken, decimalDelimiter) && !valueToken.equals(" ")) {
								OChannel thistemp = (OChannel) index_channels.get(intTemp);
								// Year 1492 marks a channel that has no sample yet. The first
								// valid sample sets the channel's first sample time and its
								// parameters, so later samples are measured from that instant.
								if (thistemp.getFirstSampleTime().get(Calendar.YEAR) == 1492) {
									thistemp.setFirstSampleTime(valueCalendar);
									OLogger.OLoggerParameters tempParams = thistemp.getLoggerParameters();
									tempParams.setFirstSampleTime(valueCalendar);
									tempParams.setLaunchTime(valueCalendar);
									tempParams.setCreationDate(infoTimeArray);
									tempParams.setRawTZOffset(valueCalendar.getTimeZone().getRawOffset());
									// The offset is taken at the sample's own instant, so DST is
									// included only when it applies at that moment.
									tempParams.setTZOffset(valueCalendar.getTimeZone().getOffset(valueCalendar.getTimeInMillis()));
								}
								// X values are milliseconds since the channel's first sample, so
								// each channel's first point has x = 0.
								double ox = valueCalendar.getTimeInMillis() - thistemp.getFirstSampleTime().getTimeInMillis();
								DataPointBuffer temDto = (DataPointBuffer) index_state.get(intTemp);
								temDto.add(ox, decFormat.parse(valueToken).doubleValue());
							}
							valueToken = null;

						} else if (seriesType.equals("internalEvent")) {
							String value = st.nextToken();
							// An internal event is recorded on any line where its cell is not
							// blank; the cell's value is not used.
							if (!value.equals(" ")) {
								Integer interType = (Integer) index_events.get(intTemp);
								OEvent tempEvent = new OEvent();
								tempEvent.setEventType(interType.byteValue());
								tempEvent.setDescription(((HashMap) series_Arry.get(i)).get("name").toString());
								tempEvent.setDateTime(valueCalendar);
								events.add(tempEvent);
							}
						}
					}

				} catch (Exception e) {
					int lineNum = read.getLineNumber();
					read.close();
					throw new OException(2, 2000, "A parse error occurred on line #" + lineNum + "."); // $NON-NLS-1$
				}
				try {
					oneLine = read.readLine();
					newLine2 = readTextFile_replaceBlankTokens(oneLine, dataDelimiter, " "); // $NON-NLS-1$
					// At end of file readLine returns null, and readTextFile_replaceBlankTokens
					// then throws NullPointerException when it reads the null line. This handler
					// is the only exit of the data loop: it closes the reader and assembles the
					// data set from everything read so far.
					st = new StringTokenizer(newLine2, dataDelimiter.toString());
				} catch (NullPointerException e) {
					// end of file reached
					read.close();
					// collect the data
					Calendar earliestSampleTime = Calendar.getInstance();
					ODataSet currentDataSet;
					// A placeholder data set is created so that each channel's parameters can
					// point to a data set while the channels are collected. It is replaced below
					// once the channel list is complete.
					currentDataSet = new ODataSet(new ArrayList(), (OLogger) loggers.get(0));
					ArrayList channelList = new ArrayList();
					Iterator iterator = index_channels.entrySet().iterator();

					while (iterator.hasNext()) {
						Map.Entry entry = (Map.Entry) iterator.next();
						OChannel tempChannel = (OChannel) entry.getValue();
						DataPointBuffer tempBuffer = (DataPointBuffer) index_state.get(entry.getKey());
						tempChannel.addSensorData(tempBuffer.getYValues(), tempBuffer.size());
						tempChannel.setTimeArray(tempBuffer.getXValues());
						tempChannel.setSampleCount(tempBuffer.size());
						double[] minMax;
						minMax = OSwingUtilities.getStatistics(tempChannel.getSensorData().getDataArray());
						tempChannel.setChannelMin(minMax[0]);
						tempChannel.setChannelMax(minMax[1]);
						tempChannel.setAverage(minMax[2]);
						tempChannel.setStdDev(minMax[3]);

						tempChannel.getLoggerParameters().setDataSet(currentDataSet);
						if (tempChannel.getFirstSampleTime().before(earliestSampleTime)) {
							earliestSampleTime = tempChannel.getFirstSampleTime();
							// time zone has to be the time zone of the channel
							earliestSampleTime.setTimeZone(tempChannel.getFirstSampleTime().getTimeZone());
						}
						channelList.add(tempChannel);
					}

					// Every logger in the file gets the same data set, and the channels are
					// pointed at this final set instead of the placeholder.
					currentDataSet = new ODataSet(channelList, (OLogger) loggers.get(0));
					currentDataSet.setFirstSampleTime(earliestSampleTime);
					currentDataSet.setLastLaunchTime(infoTimeArray);
					currentDataSet
							.setTZOffset(earliestSampleTime.getTimeZone().getOffset(earliestSampleTime.getTimeInMillis()));
					for (int i = 0; i < currentDataSet.getChannels().size(); i++) {
						OChannel tempChannel = currentDataSet.getChannels().get(i);
						tempChannel.getLoggerParameters().setDataSet(currentDataSet);
					}

					for (int i = 0; i < loggers.size(); i++) {
						((OLogger) loggers.get(i)).addDataSet(currentDataSet);
					}

					for (int i = 0; i < events.size(); i++) {
						currentDataSet.addEvent((OEvent) events.get(i));
					}

					return currentDataSet;

				}

			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * Returns the ODevice object that was read in during a read() operation.
	 *
	 * @return the ODevice object that was read in during a read() operation.
	 */
	public ODevice getDevice() {
		return (m_odevice);
	}

	/**
	 * Write a byte array out to the disk as the device's data file. Returns the
	 * number of bytes written
	 */
	public int write(String fileName, byte[] bytes, int responseLength) {
		m_fileName = fileName;
		m_file = new File(m_fileName);

		return (write(m_file, bytes, responseLength));
	}

	/**
	 * Writes out a canonical ologger object as the native device's data file.
	 * Returns the number of bytes written
	 */
	public int write(String fileName, OLogger iologger, boolean secFileRepair) {
		m_fileName = fileName;
		m_file = new File(m_fileName);

		return (write(m_file, iologger, secFileRepair));
	}

	public int write(File file, OLogger logger, boolean repairForSecFile) {
		// Only the first responseLength bytes of the logger image are written.
		int responseLength = logger.getDataSet().m_loggerImage.getResponseLength();
		return (write(file, logger.getDataSet().m_loggerImage.m_byLoggerData, responseLength));
	}

	/**
	 * Write a byte array out to the disk as the device's data file. Returns the
	 * number of bytes written
	 */
	public int write(File fileIn, byte[] bytes, int responseLength) {
		// Exactly responseLength bytes are written from the start of the array, and that count is
		// returned. A length larger than the array throws.
		try {
			// track the input data
			this.m_data = bytes;
			// track the file and its name
			this.m_file = fileIn;
			m_fileName = this.m_file.getName();

			try {
				// build a streamwriter to write to the file
				m_dos = new DataOutputStream(new FileOutputStream(this.m_file));

				// write only the first responseLength bytes of the buffer
				m_dos.write(m_data, 0, responseLength);
				m_dos.close();
				return (responseLength);
			} catch (Exception e) {
				log.error("Error writing " + String.valueOf(responseLength) + " bytes to " + m_fileName);
				throw e;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Writes the exporter's table as delimited text, split over several
	 * files if the exporter asks for it.
	 */
	public void writeTextTable(PointsTableExporter exp) {
		try {
			TableModel model = exp.getTableModel();
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			boolean isMulti = exp.isMultiFile();
			int rowsPerFile = exp.getRowsPerFile();
			int fileCount = 1;
			// digitLen is the number of digits for the file number. For example, 25000 rows at
			// 10000 per file gives 25000 / 10000 = 2, so 1 digit. rowsPerFile must not be 0 when
			// isMulti is set.
			int digitLen = isMulti ? (Integer.toString(rowCount / rowsPerFile)).length() : 0;
			char delimiter = exp.getColumnSeparator();

			m_file = null;
			if (isMulti) {
				m_file = exp.getMultiExportFile(fileCount++, digitLen);

			} else {
				m_file = exp.getSingleExportFile();

			}

			BufferedWriter bw;

			prefs = this.getPrefs();
			String encoding = prefs.get(PreferencesDialog.DATA_ENCODING, "utf-8");
			bw = new BufferedWriter(
					new OutputStreamWriter(new FileOutputStream(m_file), encoding));
			log.info("Writing Text Table and Data Encoding is: " + encoding);

			String header = buildExportHeader(exp);
			boolean bomHOBOware;
			bomHOBOware = "true".equals(System.getProperty("hoboware.write.bom.on.export"));
			if(encoding.equals("utf-8") && bomHOBOware)
			{
				log.info("Encoding is UTF-8, writing a Byte Order Marker to beginning of Export");
				bw.append('\uFEFF');
			}
			bw.append(header);
			log.debug("Wrote export header to file: " + m_file.getAbsolutePath());

			int rowsCount = 0;

			try {

				for (int j = 0; j < rowCount; j++) {

					// When a file holds rowsPerFile rows, it is closed and a new numbered file is
					// opened. The new file repeats the header.
					if (isMulti && rowsCount == rowsPerFile) {
						bw.close();
						m_file = exp.getMultiExportFile(fileCount++, digitLen);

						bw = new BufferedWriter(
								new OutputStreamWriter(new FileOutputStream(m_file), encoding));

						rowsCount = 0;
						bw.append(header);

					}

					for (int i = 0; i < columnCount; i++) {
						if (i > 0) {
							bw.append(delimiter);
						}

						// drop any delimiter characters inside the value
						String val = (String) (model).getValueAt(j, i);
						// Delimiter characters inside a value are dropped, not quoted. For
						// example, "1,5" with ',' is written as "15".
						if (val.indexOf(delimiter) >= 0) {
							char[] ch = val.toCharArray();
							for (int k = 0; k < ch.length; k++) {
								if (ch[k] != delimiter) {
									bw.append(ch[k]);
								}
							}
						} else {
							bw.append(val);
						}
					}
					bw.append(END_OF_LINE);

					rowsCount++;
				}
			} finally {
				// done writing
				bw.close();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * Without an OnsetSystem, the general preferences are read from the HOBOware class.
	 */
	private Preferences getPrefs()
	{
		Preferences prefs;
		if (m_onsetsystem == null)
		{
			log.debug("No OnsetSystem, fetching prefs from HOBOware class");
			prefs = HOBOware.getGeneralPrefsNode();
		} else
		{
			prefs = m_onsetsystem.getMilebexFrame().getPreferences();
		}
		return prefs;
	}

	/**
	 * Utility method for creating a date pattern from the Preference setting
	 *
	 * @param dateFormat 0 = month/day/year, 1 = day/month/year, 2 = year/month/day
	 * @param sepIndex 0 = "/", 1 = "-"
	 * @param timeFormat 0 = 12 hours, 1 = 24 hours
	 * @param allowLower
	 * @return format String
	 */
	public String createDateFormat(int dateFormat, int sepIndex, int timeFormat, boolean allowLower)
	{
		String sep[] = { "/", "-" };
		String outStr = "";
		// year format as set in the preferences: 0 = two digits, 1 = four digits
		int year_format = getPrefs().getInt("year_format", 0);

		switch (dateFormat)
		{
		case 0:
			if (year_format == 0)
				outStr = "MM" + sep[sepIndex] + "dd" + sep[sepIndex] + "yy";
			else
				outStr = "MM" + sep[sepIndex] + "dd" + sep[sepIndex] + "yyyy";
			break;
		case 1:
			if (year_format == 0)
				outStr = "dd" + sep[sepIndex] + "MM" + sep[sepIndex] + "yy";
			else
				outStr = "dd" + sep[sepIndex] + "MM" + sep[sepIndex] + "yyyy";
			break;
		case 2:
			if (year_format == 0)
				outStr = "yy" + sep[sepIndex] + "MM" + sep[sepIndex] + "dd";
			else if (year_format == 1)
				outStr = "yyyy" + sep[sepIndex] + "MM" + sep[sepIndex] + "dd";
			break;
		default:
			outStr = null;
		}

		switch (timeFormat)
		{
		case 0:
			outStr += allowLower ? " hh:mm:ss a" : " hh:mm:ss AM/PM";
			break;
		case 1:
			outStr += " HH:mm:ss";
			break;
		default:
			outStr = null;
		}
		return outStr;
	}

	/**
	 * Writes the exporter's table as an Excel workbook, split over several
	 * sheets or files when needed.
	 */
	public void writeBinaryTable(PointsTableExporter exp) {
		try {
			TableModel model = exp.getTableModel();
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			boolean isMulti = exp.isMultiFile();
			int rowsPerFile = exp.getRowsPerFile();
			int fileCount = 1;
			int digitLen = isMulti ? (Integer.toString(rowCount / rowsPerFile)).length() : 0;
			char delimiter = exp.getColumnSeparator();

			m_file = null;
			if (isMulti) {
				m_file = exp.getMultiExportFile(fileCount++, digitLen);

			} else {
				m_file = exp.getSingleExportFile();

			}

			HSSFWorkbook wb = new HSSFWorkbook();
			String sheetName = null;
			int sheetCount = 0;
			// Each sheet holds at most 64000 data rows. When more may be needed, the first sheet
			// name gets the "_0" suffix.
			if (rowsPerFile < 64000) {
				sheetName = limitStringToThirtyOne(m_file.getName().substring(0, m_file.getName().lastIndexOf(".")), false, 0);
			} else {
				sheetName = limitStringToThirtyOne(m_file.getName().substring(0, m_file.getName().lastIndexOf(".")), true, 0);
			}
			HSSFSheet currentSheet = wb.createSheet(sheetName);
			int headerRows = writeSheetHeader(exp, currentSheet);

			log.debug("Wrote export header");

			int rowsPerSheet = 0;

			try {
				for (int j = 0; j < rowCount; j++) {

					if (j % 64000 == 0) {
						System.out.println("Row Number: " + j);
					}

					// Multi-file export writes the full workbook before starting a new one, so
					// each file holds at most rowsPerFile rows.
					if (isMulti && rowsPerSheet == rowsPerFile) {
						FileOutputStream fileOut = new FileOutputStream(m_file.getPath());
						wb.write(fileOut);
						fileOut.close();

						m_file = exp.getMultiExportFile(fileCount++, digitLen);
						wb = new HSSFWorkbook();
						currentSheet = wb.createSheet(limitStringToThirtyOne(m_file.getName().substring(0, m_file.getName().lastIndexOf(".")), false, 0));
						rowsPerSheet = 0;
						writeSheetHeader(exp, currentSheet);
					}
					// add a sheet if we go over the row limit
					else if (rowsPerSheet == 64000) {
						sheetCount += 1;
						rowsPerSheet = 0;

						sheetName = limitStringToThirtyOne(m_file.getName().substring(0, m_file.getName().lastIndexOf(".")), true, sheetCount);
						currentSheet = wb.createSheet(sheetName);
						writeSheetHeader(exp, currentSheet);
					}

					// generate a row below the header rows
					HSSFRow row = currentSheet.createRow(rowsPerSheet + headerRows);

					// write the table values to the cells
					for (int f = 0; f < columnCount; f++) {
						HSSFCell cell = row.createCell(f);
						cell.setCellValue((String) (model).getValueAt(j, f));
					}

					rowsPerSheet++;
				}
			} finally {
				// The last workbook is always written here, after the loop ends or fails.
				FileOutputStream fileOut = new FileOutputStream(m_file.getPath());
				try {
					wb.write(fileOut);
				} catch (Exception e) {
					log.debug("Writing binary stream, exception caugth = " + e.getLocalizedMessage());
					throw new IOException("Out of memory)");
				}

				fileOut.close();
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	// sheet names are limited to 31 characters
	private static String limitStringToThirtyOne(String filename, boolean addUnderscore, int sheetCount) {
		String updatedTabName;
		if (addUnderscore) {
			String number = "_" + sheetCount;
			int numLength = number.length();
			if ((filename.length() + numLength) > 31) {
				String nameWithNoNumOfSheets = filename.substring(0, 31 - numLength);
				updatedTabName = nameWithNoNumOfSheets.concat(number);
			} else {
				updatedTabName = filename.concat(number);
			}

		} else {
			updatedTabName = (filename.length() > 31) ? filename.substring(0, 31) : filename;
		}
		return updatedTabName;
	}

	/**
	 * Writes the exporter's table as an Excel workbook with numeric and
	 * date cells where the values parse as such.
	 */
	public void writeBinaryTable_New(PointsTableExporter exp) {
		try {
			TableModel model = exp.getTableModel();
			int rowCount = model.getRowCount();
			int columnCount = model.getColumnCount();
			boolean isMulti = exp.isMultiFile();
			int rowsPerFile = exp.getRowsPerFile();
			int fileCount = 1;
			int digitLen = isMulti ? (Integer.toString(rowCount / rowsPerFile)).length() : 0;

			m_file = null;
			if (isMulti) {
				m_file = exp.getMultiExportFile(fileCount++, digitLen);

			} else {
				m_file = exp.getSingleExportFile();

			}

			HSSFWorkbook wb = new HSSFWorkbook();
			String sheetName = null;
			int sheetCount = 0;
			// Sheet names here are not shortened to 31 characters.
			if (rowsPerFile < 64000) {
				sheetName = m_file.getName().substring(0, m_file.getName().lastIndexOf("."));
			} else {
				sheetName = m_file.getName().substring(0, m_file.getName().lastIndexOf(".")) + "_" + sheetCount;
			}
			HSSFSheet currentSheet = wb.createSheet(sheetName);
			int headerRows = writeSheetHeader(exp, currentSheet);

			log.debug("Wrote export header");

			int rowsPerSheet = 0;

			try {

				// getting the date pattern to compare to strings in the cells
				Preferences preferences = getPrefs();
				int dateFormat = preferences.getInt("export_date_format", 0);
				int sepIndex = preferences.getInt("export_date_separator", 0);
				int timeFormat = preferences.getInt("export_time_format", 0);

				// The full pattern with "a" is used to recognise date cells. The pattern with the
				// literal "AM/PM" becomes the Excel cell format.
				String fullDateTimePat = (createDateFormat(dateFormat, sepIndex, timeFormat, true));
				String datePat = (createDateFormat(dateFormat, sepIndex, timeFormat, false));
				SimpleDateFormat formatter = new SimpleDateFormat(fullDateTimePat, Locale.ROOT);
				formatter.setLenient(true);
				HSSFCellStyle dateCellStyle = null;

				log.debug("Processing through " + rowCount + " rows");
				for (int j = 0; j < rowCount; j++) {
					System.out.println("Row Number: " + j);

					if (j % 64000 == 0) {
						System.out.println("Row Number: " + j);
					}

					if (isMulti && rowsPerSheet == rowsPerFile) {
						FileOutputStream fileOut = new FileOutputStream(m_file.getPath());
						wb.write(fileOut);
						fileOut.close();

						m_file = exp.getMultiExportFile(fileCount++, digitLen);
						wb = new HSSFWorkbook();
						dateCellStyle = null;
						currentSheet = wb.createSheet(m_file.getName().substring(0, m_file.getName().lastIndexOf(".")));
						rowsPerSheet = 0;
						writeSheetHeader(exp, currentSheet);
					}
					// add a sheet if we go over the row limit
					else if (rowsPerSheet == 64000) {
						sheetCount += 1;
						rowsPerSheet = 0;

						sheetName = m_file.getName().substring(0, m_file.getName().lastIndexOf(".")) + "_" + sheetCount;
						currentSheet = wb.createSheet(sheetName);
						writeSheetHeader(exp, currentSheet);
					}

					// generate a row below the header rows
					HSSFRow row = currentSheet.createRow(rowsPerSheet + headerRows);

					// write the table values to the cells
					for (int f = 0; f < columnCount; f++) {
						currentSheet.autoSizeColumn((short) f);

						HSSFCell cell = row.createCell(f);
						String val = (model).getValueAt(j, f).toString();

						// Each cell is tried as a number first, then as a date/time in the export
						// pattern, and is written as text otherwise.
						try {
							double docVal = Double.parseDouble(val);
							cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							cell.setCellValue(docVal);
						} catch (NumberFormatException e) {

							try {
								Date date = formatter.parse(val);// Check for date time
								cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
								if (dateCellStyle == null) {
									dateCellStyle = wb.createCellStyle();
									HSSFDataFormat format = wb.createDataFormat();
									dateCellStyle.setDataFormat(format.getFormat(datePat));
								}
								cell.setCellStyle(dateCellStyle);
								cell.setCellValue(date);
							} catch (ParseException pe) {
								HSSFRichTextString str = new HSSFRichTextString(val);
								cell.setCellType(HSSFCell.CELL_TYPE_STRING);
								cell.setCellValue(str);
							}
						}
					}

					rowsPerSheet++;
				}
			} finally {
				FileOutputStream fileOut = new FileOutputStream(m_file.getPath());
				wb.write(fileOut);
				fileOut.close();

			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * The header is the quoted table title line, if enabled, followed by the column names. The
	 * names are quoted unless export_without_quotes is set; each line ends with CRLF.
	 */
	private static String buildExportHeader(PointsTableExporter exp) {
		Preferences node =
				HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		boolean noQuotes = node.getBoolean("export_without_quotes", false);
		boolean title = node.getBoolean("export_plot_title", true);
		StringBuilder buffer = new StringBuilder();

		if (title) {
			buffer.append(QUOTES);
			buffer.append(exp.getTableTitle());
			buffer.append(QUOTES);
			buffer.append(END_OF_LINE);
		}

		TableModel model = exp.getTableModel();
		int columnCount = model.getColumnCount();
		char delimiter = exp.getColumnSeparator();
		for (int i = 0; i < columnCount; i++) {
			if (i > 0) {
				buffer.append(delimiter);
			}

			if (!noQuotes)
				buffer.append(QUOTES);

			buffer.append(model.getColumnName(i));
			if (!noQuotes)
				buffer.append(QUOTES);
		}

		buffer.append(END_OF_LINE);
		return buffer.toString();
	}

	/**
	 * This returns the number of header rows written: 2 with a title row and 1 without. Data rows
	 * start at that index.
	 */
	private static int writeSheetHeader(PointsTableExporter exp, HSSFSheet currentSheet) {
		Preferences node =
				HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
		boolean title = node.getBoolean("export_plot_title", true);

		int headerRow = 0;
		if (title) {
			headerRow += 1;
			HSSFRow titleRow = currentSheet.createRow(0);
			HSSFCell cell = titleRow.createCell(0);
			HSSFRichTextString str = new HSSFRichTextString(exp.getTableTitle());
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(str);
		}

		TableModel model = exp.getTableModel();
		int columnCount = model.getColumnCount();
		HSSFRow row = currentSheet.createRow(headerRow++);

		for (int i = 0; i < columnCount; i++) {
			HSSFCell cell = row.createCell(i);
			HSSFRichTextString str = new HSSFRichTextString(model.getColumnName(i));
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			cell.setCellValue(str);
		}
		return headerRow;
	}

	/**
	 * The new file is deleted and the temp file is copied over it, not renamed. The temp file is
	 * deleted only when the copy exists, and false means the temp file is left in place.
	 */
	public boolean rename(File newFile, File tmpFile) throws FileNotFoundException {
		if (!tmpFile.exists()) {
			log.error("Error renaming tmp file - source file doesn't exist");
			return false;
		}
		try {
			// remove soon to be overwritten file
			if (newFile.exists()) {
				newFile.delete();
			}
			// copy the temp file over
			copyFile(tmpFile, newFile);
			if (!newFile.exists()) {
				return false;
			}
			// delete old temp file
			tmpFile.delete();
			return true;

		} catch (Exception e) {
			log.error("Error renaming tmp file to " + newFile);
			throw e;
		}
	}

	/**
	 * The degree sign becomes "*", and superscript 2 and 3 become plain digits.
	 */
	protected String replaceBadExcelChars(String prop) {
		String mainStr = prop;
		prop = mainStr.replaceAll("\u00b0", "*");// DEGREE SIGN
		prop = prop.replaceAll("\u00b2", "2"); // SUPERSCRIPT TWO
		prop = prop.replaceAll("\u00b3", "3"); // SUPERSCRIPT THREE
		return prop;
	}

	public void copyFile(File src, File dst) {
		try {
			FileChannel in;
			in = new FileInputStream(src).getChannel();
			FileChannel out = new FileOutputStream(dst).getChannel();
			// The whole source is transferred from position 0, which replaces the contents of the
			// destination file.
			in.transferTo(0, in.size(), out);
			in.close();
			out.close();
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	/**
	 * Doubles the single-letter month, day and hour fields (M, d, h, H) of
	 * the pattern, unless the letter is inside the first quoted part.
	 * Letters that already appear more than once are left alone.
	 * @param sdf	the format whose pattern is changed
	 */
	public static void addLeadingCharsToDateFormat(SimpleDateFormat sdf)
	{
		String originalPattern = sdf.toPattern();

		ArrayList<Character> needsLeadingCharacter = new ArrayList<Character>();
		needsLeadingCharacter.add('M');
		needsLeadingCharacter.add('d');
		needsLeadingCharacter.add('h');
		needsLeadingCharacter.add('H');

		Iterator<Character> it = needsLeadingCharacter.iterator();
		while (it.hasNext())
		{
			char currentLetter = it.next();
			int startIndex = originalPattern.indexOf(currentLetter);
			int endIndex = originalPattern.lastIndexOf(currentLetter);
			if (startIndex != -1 && (startIndex == endIndex))
			{
				int firstQuote = originalPattern.indexOf("'");
				int secondQuote = -1;
				if (firstQuote != - 1)
				{
					secondQuote = originalPattern.indexOf("'", firstQuote+1);
				}
				if (startIndex <= firstQuote || startIndex >=secondQuote)
				{
					String replaceString = String.valueOf(currentLetter);
					String newString = replaceString+replaceString;
					originalPattern = originalPattern.replaceAll(replaceString, newString);
				}
			}
		}
		sdf.applyPattern(originalPattern);
	}

	// builds the plain maps, lists and scalars of a YAML document
	private static Object loadYamlHeader(String text) {
		SafeConstructorImpl ctor = new SafeConstructorImpl(
				new ComposerImpl(new ParserImpl(new ScannerImpl(text)), new ResolverImpl()));
		return ctor.checkData() ? ctor.getData() : null;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type parameter is erased at run time, so any Throwable, checked or not,
		// leaves this method unchanged and undeclared. Callers write "throw sneakyThrow(t)" so the
		// compiler sees the statement end in a throw, although the method itself never returns.
		throw (T) thrown;
	}
}
