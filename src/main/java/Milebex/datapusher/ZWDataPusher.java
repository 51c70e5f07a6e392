/*
 * Runs one scheduled delivery of a saved query. Once the schedule and readiness checks pass, it
 * exports the query's sensors to a temporary file in the user's home directory. Then, as each is
 * enabled in preferences, it copies that file to a local folder, emails it and uploads it by FTP,
 * and finally deletes the temp file. Each delivery stage turns its failure into an exception with
 * a localized message naming the query, which push rethrows unchecked through sneakyThrow, so a
 * failed stage skips every later stage and the final delete. Every stage copies from the same temp
 * file, so it must outlive all of them.
 */
package Milebex.datapusher;

import Milebex.Milebex;
import Milebex.OSwingUtilities;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.TemporalFilter;

import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.QueryHelper;

import interfaces.ApplicationInterface;
import interfaces.ServiceInterface;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.prefs.Preferences;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

public class ZWDataPusher extends DataPusher {

	/**
	 * Shared by push, emailFile and canPushQuery for exporting the query, reading its time range
	 * and listing saved queries.
	 */
	private QueryHelper queryHelper = new QueryHelper();
	/**
	 * Upper bound in bytes for an emailed attachment, 10,485,760; emailFile rejects any file
	 * longer than this.
	 */
	public static final double MAX_ATTACHMENT_SIZE = 1.048576E07;

    public ZWDataPusher() {
    }

    /**
     * Stores the cron string that shouldRun checks and that push logs.
     */
    public ZWDataPusher(String cronSchedule) {
        this.setSchedule(cronSchedule);
    }

	@Override
	public void push() {
		try {
			// Returns quietly when the schedule says this run isn't due.
			if(!this.shouldRun()) {
				return;
			}

			this.logger.debug("In push(), should run for cron string: "+this.getSchedule());

			String qNameProblem = null;

			// the name of the query to send
			String qToRun = this.prefs.get("add_query_to_run", PreferencesDialog.strADD_QUERY_TO_RUN);

			// canPushQuery throws for a null or unknown query name, and returns false when the
			// service isn't running or a network form is in progress; false ends the run before
			// anything is exported.
			if(!canPushQuery(qToRun)) {
				return;
			}

			String tempFileBaseName = "ADD_TEMP_SAVED_QUERY";
			String tempFileDir = System.getProperty("user.home") +  System.getProperty("file.separator");
			// The extension comes from the export preferences, for example .csv with the default
			// separator, so every later copy uses the same suffix as the temp file.
			String tempFullPath = tempFileDir+tempFileBaseName+getFileExtension(this.prefs);
			try {
				if (tempFullPath.indexOf(tempFileBaseName)!=-1) {
					File fTempFullPath = new File(tempFullPath);
					// A file left by an earlier run whose stage failed before the final delete is
					// removed here, so the new export starts fresh.
					if(fTempFullPath.exists()) {
						this.logger.error("Temp file "+tempFullPath+" still exists, deleting before continuing on.");
						fTempFullPath.delete();
					}
				}
			} catch (Exception e) {
				this.logger.error("Error checking for existing file.",e);
			}
			// The target is passed without an extension, while every later stage reads the file at
			// tempFullPath, which has one.
			this.queryHelper.exportQuerySensorsInBackground(qToRun,tempFileDir+tempFileBaseName);
			
			// if all checks out, there should be a file waiting for us
				
			// the file/query name can include OS specific separators
			String deliveredName = removeBadCharsFromQueryName(qToRun);

			try {	
				// Local storage names the file after the query; with overwrite on, an existing
				// file of that name and extension is deleted first, otherwise the name gets a
				// timestamp so earlier copies are kept.
				if (this.prefs.getBoolean("add_local_file_storage_enabled",PreferencesDialog.bADD_LOCAL_FILE_STORAGE_ENABLED)) {
					String outFileDir = this.prefs.get("add_local_file_location",PreferencesDialog.strADD_LOCAL_FILE_LOCATION);
					File dest = new File(outFileDir);
					// A configured folder that doesn't exist fails this stage, and the catch below
					// replaces its message with the generic store-failure message.
					if (dest.exists()) {
						String fullDest = outFileDir+System.getProperty("file.separator")+deliveredName;
						if (this.prefs.getBoolean("add_overwrite_file",PreferencesDialog.bADD_OVERWRITE_FILE)) {
							File delFile = new File(fullDest+getFileExtension(this.prefs));
							if(delFile.exists()) {
								this.logger.debug("Deleting existing file: "+fullDest);
								if(!delFile.delete()) {
									this.logger.error("Error deleting existing file.");
								}
								if(delFile.exists()) {
									this.logger.error("File was not deleted properly.");
								}
							}
						} else {
							// if we're not overwriting, we need a deliveredName appended with a timestamp
							fullDest = appendTimeStampTo(fullDest);
						}
						OSwingUtilities.copyFile(tempFullPath,fullDest+getFileExtension(this.prefs));
					} else {
						qNameProblem = preferencesBundle.getString("selected.folder.does.not.exist");
						throw new Exception(qNameProblem);
					}
				}
			} catch (Exception e) {
				this.logger.error("Error storing local file.",e);
				qNameProblem = MessageFormat.format(preferencesBundle.getString("failed.to.store.file.for.saved.settings.0"),qToRun);
				// Rethrowing here skips the email and FTP stages and the temp file delete.
				throw new Exception(qNameProblem);
			}

			try {
				if (this.prefs.getBoolean("add_email_enabled",PreferencesDialog.bADD_EMAIL_ENABLED)) {
					boolean isUseZip = this.prefs.getBoolean("add_email_zip_file",PreferencesDialog.bADD_EMAIL_ZIP_FILE);
					// we have to copy the temp name to a properly named version,
					// because we will delete the temp
					String destPath = System.getProperty("user.home")+ System.getProperty("file.separator")+deliveredName+getFileExtension(this.prefs);
					// The attachment is named after the query rather than the temp base name, for
					// example My Report/2 becomes My_Report_2 plus the extension.
					OSwingUtilities.copyFile(tempFullPath,destPath);
					if (isUseZip) {
						String zipSourcePath = destPath;
						// After zipping, the attachment path becomes the .zip, and the unzipped
						// copy is deleted in finally whether or not zipping succeeded.
						destPath = destPath+".zip";
						try {
							// zip the file
							BeltarixUtilities.zipFiles(new String[] {zipSourcePath},destPath,this.logger);
						} catch (Exception e) {
							this.logger.error(e);
						} finally {
							try {
								// delete the source file
								(new File(zipSourcePath)).delete();
							} catch (Exception e) {
								this.logger.error(e);
							}
						}
					}
					try {
						// emailFile throws for an oversized attachment or a send failure; the
						// message gets a localized heading and is wrapped to 60 columns for
						// display.
						this.emailFile(new File(destPath),this.prefs,this.logger);
					} catch (Exception e) {
						this.logger.error(e);
						String emailError = preferencesBundle.getString("error.sending.email.via.data.delivery");
						emailError+=" "+e.getMessage();
						emailError = OSwingUtilities.reformatUIString(emailError,60);
						throw new Exception(emailError);
					} finally {
						// *always* delete the emailed file, even if the send email fails
						boolean delZipSucess = false;
						delZipSucess = (new File(destPath)).delete();
						this.logger.debug("Email file deleted: "+delZipSucess);
					}
				}
			} catch (Exception e) {
				this.logger.error("Error emailing file.",e);
				qNameProblem = MessageFormat.format(preferencesBundle.getString("failed.to.email.file.for.saved.settings.0"),qToRun);
				throw new Exception(qNameProblem);
			}

			try {
				if (this.prefs.getBoolean("add_ftp_enabled",PreferencesDialog.bADD_FTP_ENABLED)) {
					String ftpFile = deliveredName;
					String sourceToFTPAndDest = ftpFile;
					// With overwrite on, the remote name is the query name plus extension;
					// otherwise a timestamp goes before the extension, as in
					// My_Report_2_yyyy_MM_dd_HH_mm_ss.csv.
					if (this.prefs.getBoolean("add_overwrite_ftp",PreferencesDialog.bADD_OVERWRITE_FTP)) { 
						sourceToFTPAndDest+=getFileExtension(this.prefs);
					} else {
						sourceToFTPAndDest = appendTimeStampTo(sourceToFTPAndDest);
						sourceToFTPAndDest+=getFileExtension(this.prefs);
					}
					String sourceToFTP = tempFullPath;
					// Zipping copies the temp file into the home directory under the remote name,
					// zips that copy, and uploads the zip with .zip appended to the remote name.
					if (this.prefs.getBoolean("add_ftp_zip_file",PreferencesDialog.bADD_FTP_ZIP_FILE)) {
						String unzippedDest = sourceToFTPAndDest;
						String fileSource = null;
						try {
							// change filename and create file to add to zip
							fileSource = System.getProperty("user.home")+ System.getProperty("file.separator")+sourceToFTPAndDest;
							OSwingUtilities.copyFile(tempFullPath,fileSource);

							// name zip file and change source and dest path
							sourceToFTPAndDest += ".zip";
							sourceToFTP = System.getProperty("user.home")+ System.getProperty("file.separator")+sourceToFTPAndDest;

							// add fileSource to zip
							BeltarixUtilities.zipFiles(new String[] {fileSource},sourceToFTP,this.logger);
						} catch (Exception e) {
							// FTP the source file, not the zip file
							this.logger.error(e);
							// If any step of zipping fails, both the local source and the remote
							// name revert, so the unzipped temp file is uploaded instead.
							sourceToFTP = tempFullPath;
							sourceToFTPAndDest = unzippedDest; // remove the .zip extension added for the zip transfer
						} finally {
							try {
								// The renamed copy isn't needed once it is zipped or once zipping
								// has failed.
								if(fileSource!=null) {
									(new File(fileSource)).delete();
								}
							} catch(Exception innerE) {
								this.logger.error("Error deleting file inside the zip after FTP.",innerE);
							}
						}
					}
					this.logger.debug("File being FTP'ed: "+sourceToFTP);
					this.logger.debug("Destination filename: "+sourceToFTPAndDest);
					// In finally, the uploaded zip is deleted but the temp file is kept, because
					// it is removed only after all stages finish.
					try {
						String server = this.prefs.get("add_ftp_server",PreferencesDialog.strADD_FTP_SERVER);
						String ftpPath = this.prefs.get("add_ftp_path",PreferencesDialog.strADD_FTP_PATH);
						String user = this.prefs.get("add_ftp_username",PreferencesDialog.strADD_FTP_USERNAME);
						String passwd = this.prefs.get("add_ftp_password",PreferencesDialog.strADD_FTP_PASSWORD);

						File sourceFile = new File(sourceToFTP);
						FTPClient session = BeltarixUtilities.openFtpSession(server,user,passwd);

						// A remote file with the same name is deleted before the transfer, so the
						// upload replaces it.
						if (BeltarixUtilities.ftpDoesFileExist(session,server,user,passwd,sourceToFTPAndDest,ftpPath)) {
							BeltarixUtilities.ftpDeleteFile(session,server,user,passwd,sourceToFTPAndDest,ftpPath);
						}
						this.logger.debug("FTPing file "+sourceToFTP+" to server "+server+" at path "+ftpPath);
						BeltarixUtilities.ftpTransfer(session,server,user,passwd,sourceToFTP,sourceToFTPAndDest,ftpPath,false);
					} catch (Exception e) {
						String errorMessage = e.getMessage();
						this.logger.error(e);
						String ftpErrorMessage = preferencesBundle.getString("error.ftp.ing.file.via.data.delivery");
						ftpErrorMessage+=" "+errorMessage;
						ftpErrorMessage = OSwingUtilities.reformatUIString(ftpErrorMessage,60);
						throw new Exception(ftpErrorMessage);
					} finally {
						// if we wrote a source zip file, delete it
						// but don't delete the original source
						if(!tempFullPath.equals(sourceToFTP)) {
							(new File(sourceToFTP)).delete();
						}
					}
				}
			} catch (Exception e) {
				this.logger.error("Error FTPing file.",e);
				qNameProblem = MessageFormat.format(preferencesBundle.getString("failed.to.ftp.file.for.saved.settings.0"),qToRun);
				throw new Exception(qNameProblem);
			}

			// Reached only when every enabled stage succeeded.
			try {
				(new File(tempFullPath)).delete();	
			} catch (Exception e) {
				this.logger.error(e);
			}
		} catch (Throwable t) {
			// Rethrows the original Throwable unchanged, so callers such as PushTask.run see the
			// stage's own exception.
			throw sneakyThrow(t);
		}
	}

	public static String appendTimeStampTo(String fileNameWithoutExtension) {
		// Fields are zero-padded and ordered from year to second, so timestamped names with the
		// same base sort by time.
		String timeStamp = "yyyy_MM_dd_HH_mm_ss";
		SimpleDateFormat sdf = new SimpleDateFormat(timeStamp,Locale.getDefault());
		return fileNameWithoutExtension+"_"+sdf.format(new Date());
	}

	public static String getFileExtension(Preferences prefs) {
		// Both keys fall back to defaults when unset: type 0 and separator 44, which equals 0x2c,
		// so an unconfigured export yields .csv.
		char separator = (char)prefs.getInt("export_separator",44);
		String fileExtension = null;
		int fileFormat = prefs.getInt("export_file_type",0);
		// Type 1 yields .xls whatever the separator; any other type picks .csv or .txt by
		// separator.
		if(fileFormat==1) {
			fileExtension = ".xls";
        } else if ((int)separator==0x2c) {
			fileExtension = ".csv";
        } else {
			fileExtension = ".txt";
        }
		return fileExtension;
	}

	public static String removeBadCharsFromQueryName(String in) {
		String newString = in;
		// Spaces, forward slashes and backslashes each become underscores; all other characters
		// pass through, so My Report/2 becomes My_Report_2.
		newString = newString.replaceAll(" ","_");
		newString = newString.replaceAll("/","_");
		// The regex needs four backslashes in Java source to match one literal backslash.
		newString = newString.replaceAll("\\\\","_");
		return newString;
	}

	public void emailFile(File attachment, Preferences prefs, Logger logger) {
		try {
			// Compares the raw byte length; the message shows the size divided by 1,048,576 with
			// three decimals, so a 15,728,640-byte file shows 15.000.
			if (attachment.length()>MAX_ATTACHMENT_SIZE) {
				DecimalFormat df = new DecimalFormat("##.000");
				logger.debug("File Size: "+attachment.length()+" bytes");
				String fileSize = df.format((double)attachment.length()/1.048576E06);
				String fileTooLarge = MessageFormat.format(preferencesBundle.getString("data.delivery.file.too.large.0"),fileSize);
				throw new Exception(fileTooLarge);
			}
			String emailTo = prefs.get("add_email_address",PreferencesDialog.strADD_EMAIL_ADDRESS);
			// Subject and body name the saved query read again from preferences, not the
			// attachment's file name.
			String query_to_run = prefs.get("add_query_to_run",PreferencesDialog.strADD_QUERY_TO_RUN);
			String emailSubject = MessageFormat.format(preferencesBundle.getString("data.delivery.for.saved.settings.0"),query_to_run);
			String emailMessage = MessageFormat.format(preferencesBundle.getString("file.contains.data.from.saved.settings.0"),query_to_run);
			// The time range is read from the encoded saved query and used only for the range
			// sentence in the body.
			TemporalFilter range = this.queryHelper.extractTimePeriodFromSavedQuery(this.queryHelper.encodeSavedQuery(query_to_run));
			SimpleDateFormat sdf = OSwingUtilities.getDateFormat(0);
			Date startDate = range.getTime().getStart();
			long minDateMillisInDay = 86400000L;
			// A start before 86,400,000 ms, within the first day after the epoch, counts as
			// relative, so only the end date is shown.
			if(startDate.getTime()<minDateMillisInDay) {
				// since the export start time is set relative to the end time,
				// don't bother showing a start time like Jan 31 1970 in the email.
				// the email message just becomes "saved query range from start to <end date>.
				String endDate = sdf.format(range.getTime().getEnd());
				String rangeMessage = MessageFormat.format(preferencesBundle.getString("saved.settings.range.from.start.to.0"),endDate);
				emailMessage+=rangeMessage;
			} else {
				String sStartDate = sdf.format(startDate);
				String endDate = sdf.format(range.getTime().getEnd());
				String rangeMessage = MessageFormat.format(preferencesBundle.getString("the.saved.settings.span.the.range.of.0.to.1"),sStartDate,endDate);
				emailMessage+=rangeMessage;
			}
			emailMessage+=BeltarixUtilities.getEmailFooterForBeltaRixViewer();

			String smPartnerReportEmailProvider = prefs.get("beltarix_smtp",PreferencesDialog.strBELTARIX_SMTP);
			int smPort = prefs.getInt("beltarix_smtp_port",PreferencesDialog.iBELTARIX_SMTP_PORT);
			 
			String beltarixFrom = prefs.get("beltarix_from_address",PreferencesDialog.strBELTARIX_FROM_ADDRESS);
			boolean isBeltarixSmtpSsl = prefs.getBoolean("beltarix_smtp_ssl",PreferencesDialog.bBELTARIX_SMTP_SSL);
			String beltarixEmailUser = prefs.get("beltarix_email_user",PreferencesDialog.strBELTARIX_EMAIL_USER);
			String beltarixEmailPassword = prefs.get("beltarix_email_password",PreferencesDialog.strBELTARIX_EMAIL_PASSWORD);
			StringBuffer toBeRedirectedAttemptedList = new StringBuffer();
			logger.debug("Start sendMail - subject: "+emailSubject);
			BeltarixUtilities.sendMail(smPartnerReportEmailProvider,smPort,isBeltarixSmtpSsl,beltarixEmailUser,beltarixEmailPassword,emailTo,beltarixFrom,emailSubject,emailMessage,attachment,toBeRedirectedAttemptedList,null,false,false);
			logger.debug("Returned from sendMail - subject: "+emailSubject);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	private boolean canPushQuery(String qToRun) {
		try {
			boolean toReturn = false;
			boolean exists = false;
			
			// A null name throws rather than returning false, so push fails with the localized
			// message instead of skipping silently.
			if (qToRun==null) {
				String errorBadSaveName = preferencesBundle.getString("saved.query.is.null");
				this.logger.error("Error, saved query is null, returning from push");
				throw new Exception(errorBadSaveName);
			}
			
			// The name must match a saved query exactly, case included.
			String savedQueryList[] = this.queryHelper.getSavedQueryList();
			for (String s:savedQueryList) {
				if (qToRun.equals(s)) {
					exists = true;
					break;
				}
			}

			if (!exists) {
				String queryNotExtant = MessageFormat.format(preferencesBundle.getString("the.query.named.0.does.not.exist"),qToRun);
				throw new Exception(queryNotExtant);
			} else {
				ServiceInterface mainApp = Milebex.getServiceInterface();
		        // A missing or stopped service makes this return false, so push returns without
		        // exporting.
		        if (mainApp==null || !mainApp.isRunning()) {
					this.logger.error("CE is not running, not running.");
					toReturn = false;
		        } else {
					try {
		        		// If reaching the dialog throws, the check defaults to true and the push
		        		// goes ahead.
		        		if (!ApplicationInterface.useInstance().getMainApplication().getFrame().getBeltarixManagerDialog().networkFormInProgress) {
		        			toReturn = true;
		        		} else {
		        			this.logger.debug("Network form in progress, not running.");
		        			toReturn = false;
		        		}
		        	} catch (Exception e) {
		        		this.logger.error("Exception checking for network form, assuming it isn't forming. "+e.getMessage());
		        		toReturn = true;
		        	}
		        }
			}
			return(toReturn);
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows a checked exception from methods that do not declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so checked exceptions pass through
		// methods that don't declare them, and the erased cast converts nothing; the
		// RuntimeException return type lets callers write throw sneakyThrow(t) even though it
		// never returns.
		throw (T) thrown;
	}

}
