/*
 * Manages saved queries kept as XML files in a per-user query directory and turns them into what
 * an export needs. exportQuerySensorsInBackground checks the name against getSavedQueryList,
 * decodes the file with encodeSavedQuery, and builds the sensor list (which fetches the current
 * deployment) and the temporal filter, then hands both to the exporter. getCurrentDeployment and
 * getDeploymentList share lazily created persistence facades held in instance fields, and both
 * wait for the database to finish opening unless told not to. Database errors are logged and shown
 * in localized dialogs built from qbDialogBundle.
 */
package beltarix.utilities;

import Milebex.ExportHelper;
import Milebex.HOBOware;
import Milebex.OSwingUtilities;
import Milebex.SaveQuery;

import com.onset.cosmos.persistence.PersistenceFactory;
import com.onset.cosmos.persistence.interfaces.GetCapabilitiesFacade;
import com.onset.cosmos.persistence.interfaces.GetObservationFacade;
import com.onset.cosmos.persistence.interfaces.RegisterDeploymentFacade;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.GetCapabilitiesResponse;
import com.onset.cosmos.persistence.pojos.GetObservationRequest;
import com.onset.cosmos.persistence.pojos.GetObservationResponse;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentRequest;
import com.onset.cosmos.persistence.pojos.RegisterDeploymentResponse;
import com.onset.cosmos.persistence.pojos.TemporalFilter;
import com.onset.cosmos.persistence.pojos.TimePeriod;

import java.awt.Dimension;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class QueryHelper {
	private static Logger logger = Logger.getLogger(QueryHelper.class);

	/**
	 * Supplies dialog titles, error texts and the localized preset labels that getPresetStartTime
	 * compares against.
	 */
	protected static ResourceBundle qbDialogBundle = ResourceBundle
			.getBundle("Milebex.QueryBuilderDialog");

	public static String docsDirectory = OSwingUtilities
			.getDocsDirectoryName();

	// Directory separator (System specific)
	public static String FILE_SEP = System.getProperty("file.separator");

	public static final String QUERY_DIRECTORY_PREF_NAME = "query_directory";

	// Location of the documents
	public final static String USER_DOCUMENTS_DIRECTORY =System.getProperty("user.home")+FILE_SEP+docsDirectory+FILE_SEP;

	/**
	 * getSavedQueryDirectory creates this on demand, but only when the user documents directory
	 * already exists.
	 */
	public static String QUERY_DIRECTORY = USER_DOCUMENTS_DIRECTORY + "HOBOware"+ FILE_SEP+"Queries"+FILE_SEP;

	/**
	 * Starts with a dot, so a query saved under this name is rejected by XmlFileFilter and never
	 * appears in getSavedQueryList.
	 */
	public static final String SPECIAL_SAVE_NAME = ".QB_Last_State";

	/**
	 * Joins the sensor part and the deployment device id in a selector string;
	 * extractSensorsFromSavedQuery reads the id after the first '>', which is this separator's
	 * last character.
	 */
	public static final String SENSOR_SELECTOR_SEP = "<:>";

	// Facades for getting Observations and Deployment List
	private PersistenceFactory persistenceFactory;
	/**
	 * Created together with the factory in getCurrentDeployment or getDeploymentList, and null
	 * until one of them runs.
	 */
	public GetObservationFacade goFacade;
	public GetObservationRequest goRequest;
	public GetObservationResponse goResponse;
	private RegisterDeploymentFacade registerDeploymentFacade;
	private RegisterDeploymentRequest registerDeploymentRequest;

	// Resource objects
	private Icon errorIcon = new ImageIcon(getClass().getResource("/Milebex/Images/HOBOworld_Icons/HOBOwareDialog.png"));

	

	/**
	 * Export the given "Saved Query" in background
	 * 
	 * @param queryName
	 *            name of the SaveQuery to export
	 * @param fileName
	 *            the file name prefix to be used for export
	 */
	public void exportQuerySensorsInBackground(String queryName, String fileName) {
		// Every failure, including the missing-query case, is rethrown unchanged through
		// sneakyThrow, so callers can receive checked exceptions although none are declared.
		try {
			logger.debug("Exporting query: " + queryName + " with file prefix: "
					+ fileName);
			// try to find the saved query with the given name
			boolean found = false;
			// getSavedQueryList returns names without the .xml extension, so queryName must be
			// given the same way.
			for (String name : getSavedQueryList()) {
				if (name.equals(queryName)) {
					found = true;
					break;
				}
			}
			if (!found) {
				throw new Exception("This query does not exist.");
			}
			// if the saved query was found, extract the sensor and time period
			// from the query
			SaveQuery savedQuery = encodeSavedQuery(queryName);
			ArrayList sensors = extractSensorsFromSavedQuery(savedQuery);
			TemporalFilter timePeriod = extractTimePeriodFromSavedQuery(savedQuery);

			// use these to export the selected query sensors in the
			// background
			ExportHelper exporter = new ExportHelper();
			exporter.exportQuerySensors(sensors, timePeriod, null,
					HOBOware.getGeneralPrefsNode(), fileName);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Decodes the saved query file into a Java object.
	 * 
	 * @param fileName
	 *            name of the saved query file to be decoded.
	 * @return the decoded save query object.
	 */
	public SaveQuery encodeSavedQuery(String fileName) throws FileNotFoundException {
		try {
			XMLDecoder decoder = null;

			// The parameter is a query name, not a path; it is expanded here to the full .xml path
			// in the query directory.
			fileName = getFullPathToQueryFile(fileName);
			// Checked up front so a missing query raises FileNotFoundException with the full path
			// in its message.
			if (!new File(fileName).exists()) {
				throw new FileNotFoundException("File not found: " + fileName);
			}

			logger.info("Decoding saved settings file: " + fileName);

			try {
				decoder = new XMLDecoder(new BufferedInputStream(
						new FileInputStream(fileName)));
			} catch (FileNotFoundException e) {
				OSwingUtilities.printStackTrace(e, logger);
				throw e;
			}
			// Only the first object in the file is read; a file holding anything other than a
			// SaveQuery fails on the cast below, and that error is rethrown.
			Object object = decoder.readObject();
			decoder.close();

			SaveQuery q = (SaveQuery) object;
			return q;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}

	}

	public String[] getSavedQueryList() {
		File qDir = getSavedQueryDirectory();

		// Returns null, not an empty array, when the query directory is missing or cannot be
		// created.
		if (qDir != null) {
			String queries[] = qDir.list(new XmlFileFilter());
			for (int i = 0; i < queries.length; i++) {
				int ext;
				// Strips only the last extension, so "Weekly.xml" becomes "Weekly"; names come
				// back in whatever order File.list gives.
				if ((ext = queries[i].lastIndexOf('.')) != -1)
					queries[i] = queries[i].substring(0, ext);
			}

			return queries;
		} else
			return null;
	}

	public String getFullPathToQueryFile(String queryName) {
		// Pass the bare name as listed by getSavedQueryList, since ".xml" is appended here.
		return getSavedQueryDirectory().getAbsolutePath() + FILE_SEP
				+ queryName + ".xml";
	}

	public ArrayList extractSensorsFromSavedQuery(SaveQuery savedQuery){
		ArrayList sensorsToExport = new ArrayList();
		// Passing false makes this wait until the database has finished opening before the
		// deployment is read.
		Deployments deployment = getCurrentDeployment(false);
		String[] selectedSensors = savedQuery.getSelectedSensors();
		
		for (String sensorSelector : selectedSensors){
			// Keeps everything through the character after the first '-'; for the selector
			// "9876-1<:>42" this gives "9876-1".
			String sensorID = sensorSelector.substring(0, sensorSelector.indexOf("-") +2);
			long deploymentDeviceId=0;
			try {
				// Parses everything after the first '>' as the id, 42 for the same selector; a
				// selector whose tail is not a number is logged and skipped.
				deploymentDeviceId = Long.parseLong(sensorSelector.substring(sensorSelector.indexOf(">")+1, sensorSelector.length()));
			} catch (NumberFormatException e) {
				logger.error(e);
				continue;
			}
			DeploymentDeviceSensors sensor = BeltarixUtilities.getAllSensorFromDep(sensorID, deploymentDeviceId, deployment);
			// Sensors the lookup cannot find in the current deployment are dropped, so the result
			// can be shorter than the selection.
			if (sensor!=null){
				sensorsToExport.add(sensor);
			}
		}
		return sensorsToExport;
	}
	
	public TemporalFilter extractTimePeriodFromSavedQuery(SaveQuery savedQuery){
		TemporalFilter filter = new TemporalFilter();
		filter.setOperator("During");
		TimePeriod timePeriod = new TimePeriod();
		// Uses the locale's default pattern and serves only the two debug log lines below.
		SimpleDateFormat sdf = new SimpleDateFormat();
		// "None" marks a custom range whose start and end are stored in the query itself; any
		// other value is treated as a localized preset label.
		if (savedQuery.getTimeMode().equals("None")) {
			// using custom date range
			logger.debug("Getting time period for custom setting");
			timePeriod.setStart(savedQuery.getStartTime());
			timePeriod.setEnd(savedQuery.getEndTime());
		} else {
			logger.debug("Getting time period for preset setting");
			// No database start is passed, so the preset start is only kept from falling before
			// the 1970 epoch.
			timePeriod.setStart(new QueryHelper().getPresetStartTime(savedQuery.getTimeMode(),
							null, new Date()));
			// query end time is now.
			timePeriod.setEnd(new Date());
		}
		logger.debug("Query Start time: "+sdf.format(timePeriod.getStart()));
		logger.debug("Query End time: "+sdf.format(timePeriod.getEnd()));
		filter.setTime(timePeriod);
		return filter;
	}
	
	public JComponent createQuerySelector(){
		
		return null;
	}
	
	public Date getPresetStartTime(String presetTimePeriodText,
			Date databaseStartTime, Date now) {

		// Starts from now and each branch below moves it back by the preset's span, so an unknown
		// label leaves the start equal to now.
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(now);

		logger.debug("Preset name: " + presetTimePeriodText);

		// make sure that the query start date is not before the
		// database start time
		if (databaseStartTime == null) {
			logger.debug("databaseStartTime is null, setting to 1970.");
			databaseStartTime = new Date(0);
		}

		// Labels are compared with the localized strings from qbDialogBundle, so the text must
		// match the current locale's wording exactly.
		if (presetTimePeriodText.equals(qbDialogBundle.getString("all.data"))) {
			startDate.setTime(databaseStartTime);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("past.hour"))) {
			startDate.add(Calendar.HOUR, -1);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("past.12.hours"))) {
			startDate.add(Calendar.HOUR, -12);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("since.midnight"))) {
			// Keeps today's date and sets the time to 00:00:00; for a now of 15:30 the start
			// becomes 00:00 of the same day.
			startDate.set(startDate.get(Calendar.YEAR),
					startDate.get(Calendar.MONTH),
					startDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("past.day"))) {
			startDate.add(Calendar.DATE, -1);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("past.week"))) {
			startDate.add(Calendar.DATE, -7);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("past.month"))) {
			startDate.add(Calendar.MONTH, -1);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("year.to.date"))) {
			// January 1 of the current year at 00:00:00, since Calendar months count from 0.
			startDate.set(startDate.get(Calendar.YEAR), 0, 1, 0, 0, 0);
		} else if (presetTimePeriodText.equals(qbDialogBundle.getString("past.year"))) {
			startDate.add(Calendar.YEAR, -1);
		} else {
			logger.error("Error, no entry for "+presetTimePeriodText);
		}


		Date d = startDate.getTime();

		// Clamps the result: a preset reaching back past the database start, such as the past year
		// on a database started last month, yields the database start instead.
		if (d.before(databaseStartTime))
			d = databaseStartTime;

		return d;
	}

	public File getSavedQueryDirectory() {
		File dir;

		// When the user documents directory itself is absent, null is returned with no dialog and
		// nothing is created.
		if (new File(USER_DOCUMENTS_DIRECTORY).exists()) {
			dir = new File(QUERY_DIRECTORY);

			if (!dir.isDirectory()) {
				// and create it
				if (!dir.mkdirs()) {
					// A failed mkdirs shows the localized error with the query directory path
					// filled in and yields null.
					showErrorDialog(
							MessageFormat.format(qbDialogBundle
									.getString("error.creating.directory.r.n.0"),
									QUERY_DIRECTORY), null);
					return null;
				}

				// return the newly created directory
				dir = new File(QUERY_DIRECTORY);

				// Checked again after mkdirs so that only an actual directory is returned.
				if (!dir.isDirectory())
					return null;
			}

			return dir;
		}

		return null;
	}
	public void showErrorDialog(String errorMsg, JDialog queryDialog) {
		String title = qbDialogBundle.getString("query.builder");
		JLabel qb = new JLabel(title);
		JLabel msg = new JLabel(errorMsg);
		Dimension msgSize = qb.getPreferredSize();
		Dimension contentSize = msg.getPreferredSize();
		// Widens the message label to at least the title's width plus 50 pixels so a short message
		// does not make the dialog narrower than its title; a 200 px title with a 120 px message
		// gives a 250 px message.
		if (msgSize.width + 50 > contentSize.width) {
			msg.setPreferredSize(new Dimension(msgSize.width + 50,
					contentSize.height));
		}

		// A null queryDialog lets JOptionPane fall back to its default frame as parent.
		JOptionPane.showMessageDialog(queryDialog, msg, title,
				JOptionPane.ERROR_MESSAGE, errorIcon);
	}
	public void showWarningDialog(String msg, JDialog queryDialog) {
		String title = qbDialogBundle.getString("query.builder");
		JLabel qb = new JLabel(title);
		JLabel message = new JLabel(msg);
		Dimension msgSize = qb.getPreferredSize();
		Dimension contentSize = message.getPreferredSize();
		if (msgSize.width + 50 > contentSize.width) {
			message.setPreferredSize(new Dimension(msgSize.width + 50,
					contentSize.height));
		}

		// Shows the same icon as the error dialog.
		JOptionPane.showMessageDialog(queryDialog, message, title,
				JOptionPane.WARNING_MESSAGE, errorIcon);
	}
	public int showConfirmationDialog(String msg, JDialog queryDialog) {
		String title = qbDialogBundle.getString("query.builder");
		JLabel qb = new JLabel(title);
		JLabel message = new JLabel(msg);
		Dimension msgSize = qb.getPreferredSize();
		Dimension contentSize = message.getPreferredSize();
		if (msgSize.width + 50 > contentSize.width) {
			message.setPreferredSize(new Dimension(msgSize.width + 50,
					contentSize.height));
		}

		// Returns JOptionPane.YES_OPTION, NO_OPTION, or CLOSED_OPTION when the dialog is dismissed
		// without a choice.
		return JOptionPane.showConfirmDialog(queryDialog, message, title,
				JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, errorIcon);
	}
	public Deployments getCurrentDeployment(boolean waitOverride) {
		try {
			// Unless waitOverride is set, polls every 250 ms until the database is no longer
			// opening; interruptions are ignored and the wait goes on.
			if (!waitOverride)
				while (BeltarixUtilities.isBeltaRixDBOpening())
					try {
						Thread.sleep(250);
					} catch (Exception e) {
					}

			// The factory and both facades are created together on first use, or again if any of
			// them is still null, and are reused by later calls.
			if (persistenceFactory == null || registerDeploymentFacade == null
					|| goFacade == null) {
				persistenceFactory = PersistenceFactory
						.getPersistenceFactory(1);
				registerDeploymentFacade = persistenceFactory
						.registerDeployment();
				goFacade = persistenceFactory.getObservation();
			}

			// A fresh request is built on each call and asks only for the current deployment.
			registerDeploymentRequest = new RegisterDeploymentRequest();
			registerDeploymentRequest.setCurrentOnly(true);
			RegisterDeploymentResponse registerDeploymentResponse = registerDeploymentFacade
					.registerDeployment(registerDeploymentRequest);
			// A non-empty error message is shown to the user, but the deployment carried by the
			// response is still returned.
			if (registerDeploymentResponse != null
					&& registerDeploymentResponse.getErrorMessage() != null
					&& registerDeploymentResponse.getErrorMessage()
							.getMessage().length() > 0) {
				showErrorDialog(registerDeploymentResponse.getErrorMessage()
						.getMessage(), null);
			}

			Deployments currentDeployment = registerDeploymentResponse
					.getDeployment();
			return currentDeployment;

		} catch (Exception e) {
			// Any failure is logged, reported in a dialog and turned into a null result, so
			// callers must handle null.
			logger.error("Error in getCurrentDeployment - " + e.getMessage());
			e.printStackTrace();
			showErrorDialog(qbDialogBundle.getString("error.getting.deployment.information.from.database"), null);
			return null;
		}
	}

	public List getDeploymentList(boolean waitOverRide) {
		try {
			// Same 250 ms wait as getCurrentDeployment.
			if (!waitOverRide)
				while (BeltarixUtilities.isBeltaRixDBOpening())
					try {
						Thread.sleep(250);
					} catch (Exception e) {
					}

			// Only a null factory triggers setup here, whereas getCurrentDeployment also checks
			// the two facades.
			if (persistenceFactory == null) {
				persistenceFactory = PersistenceFactory
						.getPersistenceFactory(1);
				registerDeploymentFacade = persistenceFactory
						.registerDeployment();
				goFacade = persistenceFactory.getObservation();
			}

			// Capabilities are fetched fresh on each call and carry the deployment list.
			GetCapabilitiesFacade getCapabilitiesFacade = persistenceFactory
					.getCapabilities();
			GetCapabilitiesResponse capabilitiesResponse = getCapabilitiesFacade
					.getCapabilities();
			// Any error message object, even one with empty text, makes this return null without a
			// dialog.
			if (capabilitiesResponse != null
					&& capabilitiesResponse.getErrorMessage() != null) {
				return null;
			}
			List deploymentList = capabilitiesResponse.getDeployments();
			return deploymentList;
		} catch (Exception e) {
			logger.error("Error in getDeploymentList - " + e.getMessage());
			e.printStackTrace();
			showErrorDialog(qbDialogBundle.getString("error.getting.deployment.information.from.database"), null);
			return null;
		}
	}

	// Rethrows any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, and callers infer T as RuntimeException, so
		// checked exceptions pass through undeclared; the RuntimeException return type lets
		// callers write throw sneakyThrow(t) so the compiler sees that path end.
		throw (T) thrown;
	}
}
