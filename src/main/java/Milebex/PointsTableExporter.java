package Milebex;

import java.io.File;
import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * This class serves as the queuing mechanism to export a points table. It gathers up all of
 * the necessary information, such as: what file name to use, where to put it, whether this should
 * be several files, etc., then creates a {@link PointsTableExportWorker} to actually write the file(s).
 */
public class PointsTableExporter {
	static Logger logger = Logger.getLogger(PointsTableExporter.class);

	protected static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");
	
	// Model storing all data series contained in this exported table
	SeriesGroupTableModel seriesModel;
	
	// Parameters dictating the output of this exported table
	private String filePrefix;	// Proposed name for the exported file
	private boolean autoExport;	// Did the caller request an auto-export?  (Skips the export dialog unless multi-file auto-export is enabled).
	private String title;	// Name of this table to be put atop the exported file(s)
	private MilebexFrame parentFrame;	// Piloting frame that initiated the export
	private Preferences preferences;
	private StringBuffer exportDirectory;	// Where to save exported file(s)?
	private int rowsPerFile;	// How many rows of data per exported file?
	private boolean multiFile = false;	// If true, use rowsPerFile to break data into multiple files.  If false, rowsPerFile is ignored and a single file is generated with the full table.
	boolean useXlsx=false; // if true, export as an Excel workbook (xls extension)
	private File singleExportFile;

	TableModel exportTableModel;	// Table model based on all relevant data from seriesModel
	// A map indicating the correspondence between seriesModel fields and exportTableModel
	// fields.  columnMap[k] is the exportTableModel column index for the k'th seriesModel 
	// data column.
	int[] columnMap;

	List items;
	
	/**
	 * Describing the requested export
	 * @param seriesModel		Model handle for all data series this table represents.
	 * @param aColumnMap		Map from seriesModel fields to the proposed exportTableModel
	 * @param chooserFilePrefix	Proposed default filename for this table
	 * @param aAutoExport		Should Milebex try to automatically save files, or prompt the user?
	 * @param plotTitle			Descriptive title for this table
	 * @param exportItems		Items associated with this export
	 * @param aPreferences		Preferences for this application
	 */
	PointsTableExporter(SeriesGroupTableModel seriesModel, int[] aColumnMap, String chooserFilePrefix, boolean aAutoExport, String plotTitle, List exportItems, Preferences aPreferences) {
		this.seriesModel = seriesModel;
		if (aColumnMap == null) {
			logger.info("No provided columnMap; creating straight mapping");
			// With no map given, each data column maps to the same index.
			columnMap = new int[seriesModel.getDataColumnCount()];
			for (int k = 0; k < seriesModel.getDataColumnCount(); ++k) {
				columnMap[k] = k;
			}
		} else {
			applyColumnMap(aColumnMap);
		}
		if (chooserFilePrefix == null)
			this.filePrefix = DEFAULT_FILE_PREFIX;
		else
			this.filePrefix = chooserFilePrefix;
		this.autoExport = aAutoExport;
		if (plotTitle == null)
			this.title = "Points Export";
		else
			this.title = plotTitle;
		
		items = exportItems;
		
		this.preferences = aPreferences;
	}

	final void exportTable(MilebexFrame aFrame) {
		// File type 1 selects xls. Any other value selects separated text.
		int defaultOption = preferences.getInt("export_file_type", 0);
		this.parentFrame = aFrame;
		this.useXlsx = defaultOption == 1;
		
		logger.debug("Exporting points table; proposed file prefix: " + filePrefix);
		
		// User hasn't provided any necessary data...abandon ship
		if (seriesModel == null)
			return;
		
		if (!this.useXlsx) {
			char defaultSeparator = (char) preferences.getInt("export_separator", ',');
			char decimalSeparator = (char) preferences.getInt("decimal_separator", '.');
			// A comma used as both column separator and decimal separator would make the text
			// output ambiguous, so the user must confirm. Answering No abandons the export.
			if (defaultSeparator == ',' && decimalSeparator == ',') {
				int result =
						JOptionPane.showConfirmDialog(parentFrame, UIMessageLibrary.getMessage(UIMessageLibrary.COMMA_EXPORT_WARNING), UIMessageLibrary.getMessage(UIMessageLibrary.COMMA_EXPORT_WARNING_TITLE),
								JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.NO_OPTION) {
					return;
				}
			}
		}
		
		// Need to flesh out:
		//   * multiFile
		//   * exportDirectory (if multiple)
		//   * singleExportFile (if not multiple)
		boolean ready = false;
		// Auto-exporting, and haven't set to auto-export multiple files...skip the export dialog
		if (autoExport && !preferences.getBoolean("auto_export_multi", false)) {
			multiFile = false;
			ready = true;
		} else if (! showExportDialog()) {
			// User canceled the export dialog
			return;
		}
		
		logger.debug("Collected parameters from export dialog.");
		
        if (multiFile) {
        	File tExpFile = new File(exportDirectory.toString());
        	// Initialize directory where all these files go
        	if (!tExpFile.exists())
        		tExpFile.mkdirs();	// directory creation
          // In multi-file mode singleExportFile holds the directory only so the readiness check
          // below passes. getSingleExportFile still returns null while multiFile is set.
          singleExportFile = tExpFile;
          ready = true;
        } else if (!ready) {
        	// WHERE do we want to write our single file?
          String workingDirectory = preferences.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);
          exportDirectory = new StringBuffer(workingDirectory);		 
          
          File tFile = OSwingUtilities.saveExportFile(parentFrame, filePrefix, exportDirectory, getFileExtension());
          if (tFile != null) {
            logger.debug("New default export dir: " + exportDirectory.toString());
            // Persist this location for future export dialogs
            preferences.put("xls_directory", exportDirectory.toString());
          }
          singleExportFile = tFile;
        } else {
        	// Auto-export without multi-file writes straight to the prefix, resolved against the
        	// working directory. The chooser opens only if that file already exists.
        	String candidateFilename = filePrefix + '.' + getFileExtension();
        	File tExpFile = new File(candidateFilename);
        	if (tExpFile.exists()) {
        		String message = MessageFormat.format(uimessageBundle.getString("file.0.already.exists"), candidateFilename);
        		JOptionPane.showMessageDialog(parentFrame, message
             ,uimessageBundle.getString("file.exists")
             ,JOptionPane.WARNING_MESSAGE);
        		// The warning is shown first. Then the chooser opens at the saved export
        		// directory, with the prefix reduced to the text after its last path separator. If
        		// there is no separator, lastIndexOf gives -1 and the whole prefix is kept.
        		String shortFilename = filePrefix.substring(filePrefix.lastIndexOf(System.getProperty("file.separator"))+1);
        		String workingDirectory = preferences.get("xls_directory", PreferencesDialog.strXLS_DIRECTORY);
        		exportDirectory = new StringBuffer(workingDirectory);
        		tExpFile = OSwingUtilities.saveExportFile(parentFrame, shortFilename, exportDirectory, getFileExtension());
        	}
        	singleExportFile = tExpFile;
        }
        // Both the multi-file branch and the other branches end by setting singleExportFile, so a
        // null here means the file chooser was cancelled.
        ready = (singleExportFile != null);
 
        // Still ready to write output?
  			if (!ready) {
        return;
      }
      logger.debug("Determined file(s) for export.");
 
      boolean splitDateTime = preferences.getBoolean("export_split_date_time", false);
      
      PointsTableExporter tExport = this;
      
      // Actually write out the export; with a UI, package into an export worker so we don't
      // push all our processing into the events thread
      boolean background = aFrame == null;
  		if (aFrame != null)
  			aFrame.showProgressWorker(MilebexFrame.uimessageBundle.getString("creating.export"));
  		else
  			logger.debug("Null parent, exporting without a UI");
      PointsTableExportWorker tWorker = new PointsTableExportWorker(tExport, splitDateTime, aFrame);
      if (background) {
      	tWorker.writeTable();
      	// Force completion
      	tWorker.reportExportResult();
      } else {
      	tWorker.execute();
      }
	}
	
  /**
   * Did the user request several export files (as opposed to a single file?).
   */
	public boolean isMultiFile() {
		return multiFile;
	}
	
	/** 
	 * What character is being used to separate columns?
	 */
	public char getColumnSeparator() {
		return (char) preferences.getInt("export_separator", ',');
	}

	/**
	 * What is the title heading to be used on this table (generally, the data series
	 * involved) 
	 */
	public String getTableTitle() {
		return MessageFormat.format(MilebexFrame.uimessageBundle.getString("plot.title.0"), title);
	}
	
	/**
	 * Model containing the precise set of data to export.  The table may be
	 * broken into multiple files, or they may all go into a single export file,
	 * depending on the user's preferences. 
	 */
	public TableModel getTableModel() {
		return exportTableModel;
	}
	
	/** 
	 * If we're doing multiple-file export, how many rows should be included in each page?
	 */
	public int getRowsPerFile() {
		return rowsPerFile;
	}

	/** 
	 * If we're only doing a single-file export, where does the whole table go? 
	 */
	public File getSingleExportFile() {
		if (multiFile)
			return null;
		return singleExportFile;
	}
	
	/**
	 * If we're doing a multi-file export, what is the next file?
	 * @param pageNumber	Which page of this set are we asking after?
	 * @param digitsToPad	Minimum number of digits for the page number
	 */
	public File getMultiExportFile(int pageNumber, int digitsToPad) {
		if (!multiFile)
			return null;

		String extension = "." + getFileExtension();
		StringBuilder tFileName = new StringBuilder(exportDirectory.toString());
		tFileName.append(File.separator);
		tFileName.append(filePrefix);
		tFileName.append("_Page");
		String pageString = Integer.toString(pageNumber);
		// Left-pads the page number with zeros to digitsToPad digits. For example, page 7 with 3
		// digits gives _Page007. Numbers already that long are not padded.
		for (int k = pageString.length(); k < digitsToPad; ++k)
			tFileName.append('0');
		tFileName.append(pageString);
		String rootFilename = tFileName.toString();
		File tPageFile = null;
		int pageSuffixCount = 0;
		String pageSuffix = "";

		boolean keepLooking = true;
		while (keepLooking) {
			tPageFile = new File(rootFilename + pageSuffix + extension);
			// The suffix is built after the candidate File, so the first probe has no suffix and
			// later probes use _0, _1, and so on. For example, Page03.csv, then Page03_0.csv, then
			// Page03_1.csv.
			pageSuffix = "_" + (pageSuffixCount++);
			if (!tPageFile.exists()) {
				keepLooking = false;
			}
		}
		
		// We've concocted a filename which doesn't exist...use it!
		return tPageFile;
	}
	
	public static final String DEFAULT_FILE_PREFIX = "points_export";
	// Remove asterisks and trim off known file extensions
	static String stripFileExtension(String s) {
	  String stripped = s;
    // Asterisks are removed before the extension check, so a pattern like *.csv reduces to an
    // empty stem.
    if(s.indexOf("*")>=0)
    {
      stripped=stripped.replace("*", "");
    }
    // Only the part from the last dot onward is cut, even when the matched extension appears
    // earlier in the name.
    if(
        stripped.contains(".txt") ||
        stripped.contains(".hsec") ||
        stripped.contains(".dsec") ||
        stripped.contains(".hobo") ||
        stripped.contains(".hproj") ||
        stripped.contains(".dtf") ||
        stripped.contains(".csv")
      )
    stripped = stripped.substring(0, stripped.lastIndexOf("."));
  	return stripped;
  }

	

	/**
	 * The xls format wins over the separator. Otherwise a comma separator gives csv and any other
	 * separator gives txt.
	 */
	private String getFileExtension() {
		char defaultSeparator = (char) preferences.getInt("export_separator", ',');
		String fileExt = "txt";
		if (useXlsx)
			fileExt = "xls";
		else if (defaultSeparator == ',')
			fileExt = "csv";

		return fileExt;
	}
	
	/**
	 * Display the multi-function dialog in which multi-file export requests are entered.
	 * @return false if the user canceled the dialog
	 */
	private boolean showExportDialog() {
		// Craft a sample file name to try and save the user some time.
		String autoSuggestionFile = filePrefix;
		String shortPrefix = new String(filePrefix);
		
		String rootPath = "";
		int pathSepIdx = shortPrefix.lastIndexOf(System.getProperty("file.separator"));
		// A separator in the last position means the prefix is a bare directory, so the dialog is
		// offered DEFAULT_FILE_PREFIX instead.
		if (pathSepIdx >= 0) {
			if (pathSepIdx == shortPrefix.length() - 1)
				rootPath = shortPrefix;
			else
				rootPath = shortPrefix.substring(0, pathSepIdx);
		}
		
		String dialogPrefix;
		if (rootPath.length() == 0)
			dialogPrefix = autoSuggestionFile;
		else if (rootPath.length() == filePrefix.length())
			dialogPrefix = DEFAULT_FILE_PREFIX;
		else
			dialogPrefix = filePrefix.substring(rootPath.length()+1);
		OExportDialog2 dialog = new OExportDialog2(seriesModel, dialogPrefix, parentFrame, columnMap);
		dialog.showWindow(false);
		
		if (dialog.isCanceled()) {
			// User doesn't want to export
			return false;
		} else {
			// Dialog choices override the xls preference and the prefix that were set earlier.
			multiFile = ! dialog.getSingleFileExport();
			useXlsx = dialog.getXlsx();
			rowsPerFile = dialog.getNumRowsPerFile();
			exportDirectory = new StringBuffer(dialog.getExportLocation());
			filePrefix = dialog.getSuggestedFilename();
			// The dialog may return a reduced model, so columnMap is rebuilt as an identity map
			// over its data columns. Any map given to the constructor is discarded.
			this.seriesModel = dialog.getUpdatedTableModel();
			
			int modelCols = this.seriesModel.getDataColumnCount();
			columnMap = new int[modelCols];
			for (int k = 0; k < modelCols; ++k)
				columnMap[k] = k;
			
			return true;
		}
	}
	
	/**
	 * Normalizes the provided columnMap so that it refers to seriesModel columns starting
	 * with 0.
	 * @param providedColumnMap
	 */
	private void applyColumnMap(int[] providedColumnMap) {
		// Assume that the provided columnMap covers a *superset* of the seriesModel table
		// fields, so if we adjust from our end of the connection, drop all offsets, providing
		// only the mappings for seriesModel column indexes
	  int iColumnOffset = seriesModel.getColumnCount() - seriesModel.getDataColumnCount();
	  columnMap = new int[seriesModel.getDataColumnCount()];
	  
	  logger.info("PointsTableExporter; Map of table data column -> model");
	  for (int k = 0; k < Array.getLength(columnMap); ++k) {
	  	// Drops the first iColumnOffset entries and shifts the rest down by the same amount. For
	  	// example, with 5 model columns and 3 data columns the offset is 2, so
	  	// providedColumnMap[2..4] becomes columnMap[0..2], each reduced by 2. The provided map
	  	// must hold at least getColumnCount() entries.
	  	columnMap[k] = (providedColumnMap[k+iColumnOffset] - iColumnOffset);
	  	logger.info("Col[" + k + "] = " + columnMap[k]);
	  }
	}
}
