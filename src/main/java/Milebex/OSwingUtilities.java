package Milebex;

import Milebex.utilities.OTitledPanel;

import ElviVik.ElviVik;

import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.PlotControl;
import Graphing.ULGHelp;
import Graphing.ULGMarker;

import RalreVan.OIO;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Label;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Array;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;


/**
 * <p>Title: OSwingUtilities</p>
 *
 * <p>Description: This class provides general purpose static utility operations
 * that are commonly used in the Swing application.</p>
 *
 */
public class OSwingUtilities {
  /**
   * Loaded once when the class initializes; a missing bundle makes class initialization fail, so
   * every static method here depends on it. Keys such as "seconds", "save" and "write.error" are
   * read from it throughout the class.
   */
  protected static ResourceBundle oswingBundle = ResourceBundle.getBundle(
      "Milebex/OSwingUtilities");

  public static final int MAX_DESCRIPTION_LENGTH = 40;

  /**
   * log4j logger for this class; several methods instead write to an OnsetSystem logger passed in
   * by the caller, so messages from this class go to two different logs.
   */
  private static org.apache.log4j.Logger logger = org.apache.log4j.Logger.
      getLogger(OSwingUtilities.class);

  // Patterns/types of "standard" date strings
  public static final int LONG_DATE = 100;
  /**
   * These codes start at 100 so they never collide with the codes 0 to 3 that getDateFormat also
   * accepts; LONG_DATE and FULL_DATE select the same slot, which holds a short date format.
   */
  public static final int LONG_TIME = 101;
  public static final int FULL_DATE = 102;
  public static final int FULL_TIME = 103;
  public static final int FULL_TIME_MS = 104;
  public static final int SHORT_TIME = 105;
  /**
   * Set only at the end of initializeDateFormats; getDateFormat and modifyDateFormats test it so
   * the nine formats are built on first use and never rebuilt, which keeps any pattern changes
   * made later by modifyDateFormats.
   */
  private static boolean dateFormatsReady = false;

  /**
   * The withUnits flag chooses between a compact pattern that always shows hours, minutes and
   * seconds and a spelled-out form that drops zero parts and picks singular or plural words for
   * each part.
   */
  public static String intervalDisplayText(double averageInterval,
                                           boolean withUnits) {

    //-----------------------------------------------------------------------
    // Take a double average interval time value, in seconds, and return a
    // formatted display value for use as the text in the Status view interval
    // field. Interval values of one second or greater are displayed as
    // hours, minutes and seconds. If they are less than one second in length
    // they are displayed in the typical form (example: 0.45 seconds). If the
    // value is 0.0 the display value is "N/A".
    //-----------------------------------------------------------------------


    String intervalText;

    // The Status bundle is loaded on every call and supplies "n.a", "seconds" and the hour, minute
    // and second patterns; df always gives two decimals for the sub-second case, so 0.456 is shown
    // as "0.46".
    ResourceBundle srb = ResourceBundle.getBundle("Milebex/Status");
    String fixedPattern = "0.00";
    int hours = 0;
    int minutes = 0;
    int seconds = 0;
    DecimalFormat df = new DecimalFormat(fixedPattern);


    // Only an exact 0.0 gives the "n.a" text; negative values skip both of the first two branches
    // and reach the last one, where the int casts truncate toward zero.
    if (averageInterval == 0.0) {
      intervalText = srb.getString("n.a");
    }
    else if (averageInterval < 1.0 && averageInterval > 0) {
      // Less than a second
      intervalText = df.format(averageInterval) + " " + (withUnits ?
          UIMessageLibrary.getMessage(UIMessageLibrary.SECONDS_ABBR_LC) :
          srb.getString("seconds"));
    }
    else {
      // Interval one second or longer. Fractions of a second are truncated.
      hours = (int) (averageInterval / 3600);
      // Example: 3725.4 seconds gives hours 1 and leaves 125.4, then minutes 2 leaving 5.4, then
      // seconds 5; the remaining 0.4 is dropped.
      averageInterval -= 3600 * hours;
      minutes = (int) (averageInterval / 60);
      averageInterval -= 60 * minutes;
      seconds = (int) averageInterval;

      if (withUnits) {
        // All three numbers are passed, so zero parts still appear in this form, filling the
        // pattern's placeholders 0, 1 and 2 for hours, minutes and seconds.
        intervalText = MessageFormat.format(srb.getString("0.h.1.m.2.s"), new Object[] {new Integer(hours), new Integer(minutes), new Integer(seconds)});
      }
      else {
        // Only the non-zero parts among hours, minutes and seconds are shown.
        intervalText = "";
        // A part equal to 1 uses the singular key and any other non-zero value the plural key;
        // with 3725.4 seconds the text joins the "0.hour", "0.minutes" and "0.seconds" patterns.
        if (hours != 0) {
          if (hours == 1) {
            intervalText = intervalText + MessageFormat.format(srb.getString("0.hour"),
                new Object[] {hours});
          }
          else {
            intervalText = intervalText + MessageFormat.format(srb.getString("0.hours"),
                new Object[] {hours});
          }
        }
        if (minutes != 0) {
          // A space is added only when text already exists, so 65 seconds yields the minute text
          // followed by the seconds text, while 5 seconds yields only the seconds text with no
          // leading space.
          if (!intervalText.isEmpty()) {
            intervalText += " ";
          }
          if (minutes == 1) {
            intervalText = intervalText + MessageFormat.format(srb.getString("0.minute"),
                new Object[] {minutes});
          }
          else {
            intervalText = intervalText + MessageFormat.format(srb.getString("0.minutes"),
                new Object[] {minutes});
          }
        }
        if (seconds != 0) {
          if (!intervalText.isEmpty()) {
            intervalText += " ";
          }
          if (seconds == 1) {
            intervalText = intervalText + MessageFormat.format(srb.getString("0.second"),
                new Object[] {seconds});
          }
          else {
            intervalText = intervalText + MessageFormat.format(srb.getString("0.seconds"),
                new Object[] {seconds});
          }
        }
      }
    }

    return intervalText;
  }

  /**
   * Formats a whole number of seconds in the largest unit below each threshold; in an English
   * locale 45 gives "45 seconds", 150 gives "2 minutes", 5400 gives "1.5 hours" and 129600 gives
   * "1.5 days". Unit words come from oswingBundle.
   */
  public static String durationDisplayText(long average) {

    // The default-locale DecimalFormat always shows exactly one fraction digit, so the hour, day
    // and year branches print values such as "2.0"; the second and minute branches do not use it.
    DecimalFormat df = new DecimalFormat();
    df.setMaximumFractionDigits(1);
    df.setMinimumFractionDigits(1);
    String intervalText;

    // Zero and negative values land here too; only exactly 1 takes the singular word, so 0 gives
    // "0" with the plural word.
    if (average < 60) {
      intervalText = average + " " + (average == 1 ? OSwingUtilities.
                                      oswingBundle.getString("second") :
                                      OSwingUtilities.oswingBundle.getString(
          "seconds"));
    }
    else {

      if (average < 3600) {
        // floor drops the leftover seconds: 150 seconds is 2.5 minutes and is shown as 2 with the
        // plural word, while 60 to 119 seconds give 1 with the singular word.
        intervalText = (int) java.lang.Math.floor( (double) average / 60) + " " +
            ( (int) (java.lang.Math.floor( (double) average / 60)) == 1 ?
             OSwingUtilities.oswingBundle.getString("minute") :
             OSwingUtilities.oswingBundle.getString("minutes"));
      }
      else {

        if (average < 86400) {
          // The singular word is used only for exactly 3600 seconds.
          intervalText = df.format( ( (double) average / 3600)) + " " +
              (average == 3600 ? OSwingUtilities.oswingBundle.getString("hour")
                               : OSwingUtilities.oswingBundle.getString("hours"));

        }
        else {
          // 365 * 86400 is 31536000, which fits in an int; years are counted as 365 days, so
          // 47304000 seconds is shown as "1.5" years.
          if (average < 365 * 86400) {
            intervalText = df.format( ( (double) average / 86400)) + " " +
                (average == 86400 ? OSwingUtilities.oswingBundle.getString("day")
                                 : OSwingUtilities.oswingBundle.getString("days"));
          }
          else {
            intervalText = df.format( ( (double) average / (365 * 86400))) + " " +
                (average == 31536000 ? OSwingUtilities.oswingBundle.getString("year")
                                     : OSwingUtilities.oswingBundle.getString("years"));

          }
        }
      }
    }

    return intervalText;
  }

  /**
   * Size of dateFormats and of the pattern copy in modifyDateFormats; slots 0 to 8 are each filled
   * in initializeDateFormats and reached through getDateFormat.
   */
  private static final int totalPatterns = 9;

  /**
   * Shared by all callers; getDateFormat hands out clones, so only initializeDateFormats and
   * modifyDateFormats ever change these instances, and a clone taken earlier keeps its old pattern
   * after modifyDateFormats runs.
   */
  private static SimpleDateFormat[] dateFormats = new SimpleDateFormat[totalPatterns];

  /**
   * Maps a type code to a slot and returns a clone, so callers may change the pattern or time zone
   * of the result without affecting other callers. Codes 0 to 3 map to slots 3 down to 0, and any
   * code not listed falls through to return null, which callers must handle.
   */
  public static SimpleDateFormat getDateFormat(int type) {

    if (!dateFormatsReady) {
      initializeDateFormats();
    }

    // Return a clone of an existing SimpleDateFormat instance based on the
    // provided integer identifier
    switch (type) {
      case 0:
        // Slot 3 is the only one built with a FULL time style; codes 1 to 3 reach slots 2 to 0,
        // which start out identical and can differ only after modifyDateFormats applies changed
        // patterns to them.
        return (SimpleDateFormat) dateFormats[3].clone();
      case 1:
        return (SimpleDateFormat) dateFormats[2].clone();
      case 2:
        return (SimpleDateFormat) dateFormats[1].clone();
      case 3:
        return (SimpleDateFormat) dateFormats[0].clone();
      case LONG_DATE:
      case FULL_DATE:
        return (SimpleDateFormat) dateFormats[4].clone();
      case LONG_TIME:
        return (SimpleDateFormat) dateFormats[5].clone();
      case FULL_TIME:
        return (SimpleDateFormat) dateFormats[6].clone();
      case FULL_TIME_MS:
        return (SimpleDateFormat) dateFormats[7].clone();
      case SHORT_TIME:
        return (SimpleDateFormat) dateFormats[8].clone();
    }

    return null;
  }

  private static void initializeDateFormats() {
    // ----------------------------------------------------------------------
    // Creates the SimpleDateFormat instances returned by getDateFormat from the
    // default locale's patterns, then pads single month, day and hour pattern
    // characters so those values are shown with leading zeros.
    // ----------------------------------------------------------------------

    dateFormats[0] = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.LONG);
    dateFormats[1] = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.LONG);
    dateFormats[2] = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.LONG);
    dateFormats[3] = (SimpleDateFormat)SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.FULL);
    dateFormats[4] = (SimpleDateFormat)SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT);
    dateFormats[5] = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG);
    dateFormats[6] = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.LONG);
    // Slot 7 comes from ULGHelp rather than the JDK factories; every other slot takes its pattern
    // from the default locale at the time of the first call, and later changes to the default
    // locale are not picked up because the ready flag prevents a rebuild.
    dateFormats[7] = ULGHelp.GetTimeMillisecondsInstance();
    dateFormats[8] = (SimpleDateFormat)SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT);


    // All nine slots pass through the padding step, including the one from ULGHelp.
    for(int i = 0; i < dateFormats.length; i++) {
      SimpleDateFormat df = dateFormats[i];
      String pattern = df.toPattern();
      logger.debug("Date string pattern before lead zeroes fix: "+pattern);
      // Apply logic to ensure that the pattern string includes the convention
      // that single digit date, month, 12 hour and 24 hour values begin with zeros. So,
      // for example, if the substitution pattern for the day is d, then
      // a single digit date would be displayed from format.format(date) as "1".
      // To add the leading zeros so single digit date values read "01" (and double
      // digit values read "15"), then the date pattern string should be modified to
      // pattern dd. To test for this condition, a month, date, hour (12) or hour (24)
      // pattern character must be found in the pattern string ONLY ONCE. Characters
      // within the first pair of apostrophes are excluded.
      char[] dateChars = {'M', 'd', 'h', 'H'};
      // Search for an occurrence of one of the pattern characters for month, date, hour 12, or hour 24
      // that occurs only once in the pattern string
      for(int d = 0; d < dateChars.length; d++)
      {
        // A character qualifies only when its first and last index agree, that is when it occurs
        // exactly once: "M/d/yy h:mm a" becomes "MM/dd/yy hh:mm a", while "MMM" in "MMM d, yyyy"
        // is left alone because its first and last indices differ.
        int firstMatch = pattern.indexOf(dateChars[d]);
        int lastMatch = pattern.lastIndexOf(dateChars[d]);
        if( (firstMatch == -1) || (firstMatch != lastMatch) )
        {
          continue;
        }
        // We found a match. Determine if it is within apostrophes; if so then
        // it should be excluded.
        int closingApostrophe = -1;
        // Only the first quoted section is examined; with no apostrophe both indices stay -1, so
        // the test below passes for any position and the character is doubled.
        int openingApostrophe = pattern.indexOf("'");
        if (openingApostrophe != -1) {
          closingApostrophe = pattern.indexOf("'",
              openingApostrophe + 1);
        }
        // A match strictly between the first pair of apostrophes is literal text and is kept: in
        // "HH 'h' mm" the lone h sits at index 4 between apostrophes at 3 and 5, so it is not
        // doubled.
        if( (firstMatch <= openingApostrophe) || (firstMatch >= closingApostrophe) )
        {
          // A date pattern character was found once and was not within apostrophes;
          // thus it should be doubled to include the leading zero convention. For
          // example "M" becomes "MM", or "H" becomes "HH".
          String subChar = String.valueOf(dateChars[d]);
          // replaceAll treats the single letter as a regular expression that matches only itself,
          // and since the letter occurs once, exactly that occurrence becomes a doubled letter.
          pattern = pattern.replaceAll(subChar, subChar+subChar);
        }
      }
      // Apply the pattern string that includes the leading zero format
      // convention back to the SimpleDateFormat instance.
      df.applyPattern(pattern);
      logger.debug("Date string pattern after lead zeroes fix: "+pattern);
    }
    // Set only after all nine slots are built and padded.
    dateFormatsReady = true;
  }

  public static void modifyDateFormats(Preferences preferences) {

    // Applies the user's preferred time and date settings from the Preferences
    // to the date format patterns. A method in ULGMarker formats the patterns
    // and the SimpleDateFormat instances are then modified accordingly.
    if(!dateFormatsReady) {
      initializeDateFormats();
    }
    // The year, time and date settings default to 0 when the keys are absent; what each integer
    // means is decided inside ULGMarker.formatTimeAndYearStrings, which receives them unchanged.
    int yearLength = preferences.getInt("year_format", 0);
    int timeFormat = preferences.getInt("time_format", 0);
    int dateFormat = preferences.getInt("date_format", 0);
    // The separator is stored as the int code of a character, with '/' as the default.
    int separator = preferences.getInt("date_separator", '/');
    int separatorIndex = 0;
    // Only '-' selects index 1; '/' and any other stored character leave index 0.
    switch (separator) {
      case '-':
        separatorIndex = 1;
        break;
      case '/':
        separatorIndex = 0;
        break;
    }

    // First make String array of the nine pattern strings that are used in
    // getDateFormat. Then use ULGMarker String method to modify the pattern
    // strings based on the user settings. Then apply those modified pattern
    // strings back to the SimpleDateFormats.
    String[] strPatterns = new String[totalPatterns];
    for(int i = 0; i < strPatterns.length; i++) {
      // Localized patterns are read here and written back with applyLocalizedPattern, so the round
      // trip keeps the locale's own pattern letters.
      strPatterns[i] = dateFormats[i].toLocalizedPattern();
      logger.info("OSwingUtilities.modifyDateFormats: strPatterns[i] ----- before call to formatTimeAndYearStrings "+strPatterns[i]);
    }
    // Strings are immutable, so changes reach the loop below only as new elements that this call
    // places into strPatterns.
    ULGMarker.formatTimeAndYearStrings(strPatterns, yearLength, timeFormat, dateFormat, separatorIndex);
    logger.info("MilebexFrame.java applyUserPrefs: - strPatterns[0] after call to formatTimeAndYearStrings-----"+strPatterns[0]);
    logger.info("MilebexFrame.java applyUserPrefs: - strPatterns[1] after call to formatTimeAndYearStrings-----"+strPatterns[1]);
    logger.info("MilebexFrame.java applyUserPrefs: - strPatterns[2] after call to formatTimeAndYearStrings-----"+strPatterns[2]);
    logger.info("MilebexFrame.java applyUserPrefs: - strPatterns[3] after call to formatTimeAndYearStrings-----"+strPatterns[3]);
    logger.info("MilebexFrame.java applyUserPrefs: - strPatterns[4] after call to formatTimeAndYearStrings-----"+strPatterns[4]);
    logger.info("MilebexFrame.java applyUserPrefs: - strPatterns[5] after call to formatTimeAndYearStrings-----"+strPatterns[5]);

    // Rewrites all nine shared instances in place; no clones are made here.
    for(int i = 0; i < strPatterns.length; i++) {
      dateFormats[i].applyLocalizedPattern(strPatterns[i]);
    }
  }

  /**
   * A fresh JLabel is built on each call only to read the current look and feel's label font; its
   * name and style are kept and the size is forced to 11 points.
   */
  public static Font getAppFont() {
    // This is the default font used by the application for display in tables,
    // text fields, and labeled components: the default label font at size 11.
    JLabel label = new JLabel();
    Font labelFont = label.getFont();
    Font appFont = new Font(labelFont.getName(), labelFont.getStyle(), 11);
    return appFont;
  }

  /**
   * Each call adds a new listener, so calling it twice on one button registers two
   * ToolbarButtonHoverListener instances.
   */
  public static void showBorders(JButton bt) {
    bt.addMouseListener(new ToolbarButtonHoverListener());
  }

  /**
   * Same rule as showBorders, with a ButtonHoverHighlighter listener instead.
   */
  public static void highlightBorder(JButton enabledBt) {
    ButtonHoverHighlighter enabledbtl = new ButtonHoverHighlighter();
    enabledBt.addMouseListener(enabledbtl);
  }

  /**
   * Looks only at direct children of the content pane, and the exact class-name comparison means
   * subclasses of JToolBar are not collected. The result keeps component order and is an empty
   * array when none match.
   */
  public static JToolBar[] getToolBars(JFrame frame) {

    // Get the content pane of the frame and cycle through the components,
    // looking for the JToolBar classes. Collect all of them and return as JToolBar[]
    Container pane = frame.getContentPane();
    int no = pane.getComponentCount();
    Component[] comps = pane.getComponents();
    Vector vBars = new Vector();
    for (int i = 0; i < comps.length; i++) {
      String name = comps[i].getClass().getName();
      if (name.equals("javax.swing.JToolBar")) {
        vBars.add(comps[i]);
      }
    }
    JToolBar[] bars = new JToolBar[vBars.size()];
    for (int i = 0; i < vBars.size(); i++) {
      bars[i] = (JToolBar) vBars.elementAt(i);
    }
    return bars;
  }

  public static JComponent[] getJComponents(JToolBar bar) {
    // Use a toolbar's getComponents() method to collect the children
    // components and return them as an array of JComponents.
    Component[] comps = bar.getComponents();
    // Every child is cast, so a toolbar child that is not a JComponent makes this throw
    // ClassCastException.
    JComponent[] comp = new JComponent[comps.length];
    for (int i = 0; i < comps.length; i++) {
      comp[i] = (JComponent) comps[i];
    }
    return comp;
  }

  public static void setComponentsState(JFrame frame, boolean status) {
    // -----------------------------------------------------------------------
    // This method will collect all JComponents within all toolbars in the
    // frame and set the state to true (enabled) or false (disabled) based
    // on the boolean argument "status".
    // -----------------------------------------------------------------------


    JToolBar[] bars = OSwingUtilities.getToolBars(frame);
    // Only the direct children of each toolbar change state; components nested inside them keep
    // theirs. The repaint afterwards shows the new enabled look.
    for (int i = 0; i < bars.length; i++) {
      JComponent[] comp = OSwingUtilities.getJComponents(bars[i]);
      for (int j = 0; j < comp.length; j++) {
        comp[j].setEnabled(status);
      }
    }
    frame.repaint();
  }

  public static void setMenusState(JFrame frame, boolean status) {
    // -----------------------------------------------------------------------
    // Sets the enabled state of the frame's menu bar and the visibility of
    // each of its menus to the boolean argument "status".
    // -----------------------------------------------------------------------

    JMenuBar mb = frame.getJMenuBar();
    // The frame must have a JMenuBar, since getJMenuBar returns null otherwise and this call
    // fails. When status is false the menus below are hidden rather than disabled, so they vanish
    // from the bar.
    mb.setEnabled(status);
    for (int j = 0; j < mb.getMenuCount(); j++) {
      JMenu menu = mb.getMenu(j);
      menu.setVisible(status);
    }
  }

  /**
   * Centers on the toolkit's screen size: an 800x600 window on a 1920x1080 screen is placed at
   * 560, 240. Call it after the window has its size, since a zero size puts its corner at the
   * screen center, and a window larger than the screen gets negative coordinates.
   */
  public static void centerWindow(Window frame) {
    Dimension dim = frame.getSize();
    Dimension scrDim = frame.getToolkit().getScreenSize();
    int x = scrDim.width / 2 - dim.width / 2;
    int y = scrDim.height / 2 - dim.height / 2;
    frame.setLocation(new Point(x, y));
  }

  /**
   * Collects files accepted by ExactExtensionFileFilter for ext, first from each immediate
   * subdirectory of path and then from path itself; deeper levels are not searched. listFiles
   * returns null when path is not a readable directory, and the result is then an empty list of
   * File objects.
   */
  public static ArrayList findFirstLevelFiles(String path, String ext) {
    File root = new File(path);
    String eString = new String(ext);
    File[] files = root.listFiles(new ExactExtensionFileFilter(eString));
    File[] dir = root.listFiles(new DirectoryFileFilter());
    ArrayList filenames = new ArrayList();
    if (dir != null) {
      for (int i = 0; i < dir.length; i++) {
        File[] newfiles = dir[i].listFiles(new ExactExtensionFileFilter(eString));
        if (newfiles != null) {
          for (int k = 0; k < newfiles.length; k++) {
            filenames.add(newfiles[k]);
          }
        }
      }
    }
    if (files != null) {
      for (int j = 0; j < files.length; j++) {
        filenames.add(files[j]);
      }
    }
    return filenames;
  }

  public OSwingUtilities() {
  }

  /**
   * targetPath is joined to the name without a separator, so it must end with one. An unused name
   * is returned unchanged; if "/tmp/xyz.csv" and "/tmp/xyz_0.csv" both exist, the result is
   * "xyz_1.csv".
   */
  public static String findUniqueFilename(String targetPath, String fileName) {
    // fileName parameter should be the full file name; example xyz.hobo
    File file = new File(targetPath + fileName);
    boolean exists = file.exists();
    String uniqueFilename = null;
    // The extension is the text after the last dot.
    String extension = fileName.substring(fileName.lastIndexOf(".") + 1,
                                          fileName.length());
    if (exists) {
      int i = 0;
      String fileBase = fileName.replaceAll("." + extension, "");
      // The counter starts at 0 and the disk is checked for each candidate until a free name is
      // found.
      do {
        uniqueFilename = fileBase + "_" + Integer.toString(i++) + "." +
            extension;
      } while (new File(targetPath + uniqueFilename).exists());
      fileName = uniqueFilename;
    }
    return fileName;
  }

  protected static File saveExportFile(Frame frame, String fileName, StringBuffer path, String extension) {
    // --------------------------------------------------------------------
    // Prompts for the location of an export file, starting in the directory
    // held by path. The chosen directory is stored back into path.
    // ---------------------------------------------------------------------

    String ext = extension;
    boolean serverCopy = false;
    File file = null;
    File foundFile = null;
    String defaultReportName = null;
    // The default name from "export.file" replaces a null name here and a blank one just below.
    defaultReportName = oswingBundle.getString("export.file");
    if (fileName == null) {
      fileName = defaultReportName;
    }
    String reportName = fileName.trim();
    //Check for empty Report Name and use default name
    if (reportName.length() == 0) {
      reportName =defaultReportName;
    }
    //Check for reports that contain hobo, hproj and dtf.
    String hobo = ".hobo";
    // Each of these three extension strings is removed wherever it occurs, so the name of an open
    // data file can be reused for the export.
    if(reportName.indexOf(hobo) >= 0)
    {
      reportName = reportName.replaceAll(hobo,"");
    }
    String hproj = ".hproj";
    if(reportName.indexOf(hproj) >= 0)
    {
      reportName = reportName.replaceAll(hproj,"");
    }
    String dtf = ".dtf";
    if(reportName.indexOf(dtf) >= 0)
    {
      reportName = reportName.replaceAll(dtf, "");
    }
    //Check for reports that starts with *(asterisk).
    String reportWithAsterisk = "*";
    // Only a name that starts with an asterisk is changed; then every asterisk is removed, escaped
    // because replaceAll takes a regular expression, and the rest trimmed, so "*Run 1" becomes
    // "Run 1".
    if(reportName.indexOf(reportWithAsterisk) == 0)
    {
      reportName = reportName.replaceAll("\\" + reportWithAsterisk,"");
      reportName = reportName.trim();
    }

    String title = MessageFormat.format(OSwingUtilities.oswingBundle.getString(
        "save.to.0.file"),
                                        new Object[] {ext});
    // The extension is appended when ".ext" is absent and spaces then become underscores, so "Run
    // 1" with ext "csv" becomes "Run_1.csv".
    String stringSearch = "." + ext;
    int hasFileExtension = reportName.indexOf(stringSearch);
    if (hasFileExtension == -1) {
      reportName = reportName + "." + ext;
    }
    reportName = reportName.trim();
    reportName = reportName.replaceAll(" ", "_");
    String reportFile = null;
    String fullPath = null;
    // The suggested name is made unique in the start directory, which must end with a separator;
    // "Run_1.csv" becomes "Run_1_0.csv" when taken.
    file = new File(path + reportName);
    if (file.exists()) {
      int i = 0;
      String strFileExt = reportName.replaceAll("." + ext, "");
      do {
        reportName = strFileExt + "_" + Integer.toString(i++) + "." + ext;
      } while (new File(path + reportName).exists());
    }

    // Each pass shows the dialog again; the loop ends when replaceExistingFile accepts the chosen
    // file, and a cancel returns null with path left unchanged.
    do {
      if (OnsetSystem.isMacintosh()) {
        FileDialog fileDlg = new FileDialog(frame, title, FileDialog.SAVE);
        fileDlg.setFilenameFilter(new HoboFilenameFilter(null));
        fileDlg.setDirectory(path.toString());
        fileDlg.setFile(reportName);
        fileDlg.setVisible(true);
        try {
          reportFile = fileDlg.getFile();
          // A null file name from the AWT dialog means the user canceled.
          if (reportFile == null) {
            return null;
          }
        }
        catch (NullPointerException ne) {}
        fullPath = fileDlg.getDirectory();
      }
      else {
        JFileChooser jfc = new JFileChooser(path.toString());
        String [] filters = {ext};

        // For txt exports the filter also lists csv files.
        if(ext.equals("txt"))
        {
          filters = new String[]{"txt","csv"};
        }
        String filterDescription = MessageFormat.format(oswingBundle.getString("0.files"),
                                                        new Object[] {"." + ext});
        jfc.setFileFilter(new HoboFileFilter(filters, filterDescription));

        jfc.setSelectedFile(new File(reportName));
        int result = jfc.showSaveDialog(frame);
        if (result != JFileChooser.APPROVE_OPTION) {
          return null;
        }
        // The separator is appended so that fullPath + reportFile names the file.
        fullPath = jfc.getCurrentDirectory().toString() +
            System.getProperty("file.separator");
        reportFile = jfc.getName(jfc.getSelectedFile());
        //The serverCopy of the reportFile is true, because user needs to be prompted on
        // overriding a existing file.
        serverCopy = true;
      }

      // Appending the missing extension also turns on the overwrite prompt for this pass; on
      // non-Mac systems it is already on, and once set it stays on for every later pass.
      if (reportFile.indexOf(ext) == -1) {
        serverCopy = true;
        reportFile = reportFile + "." + ext;
      }
      try {
        foundFile = new File(fullPath + reportFile);
      }
      catch (Exception ex) {
        // The cast assumes frame is a MilebexFrame whenever this branch runs.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Failed to write ");
        buffer.append(fullPath);
        buffer.append(reportFile);
        ( (MilebexFrame) frame).getOnsetSystem().writeLoggingMessage(buffer.
            toString());
        JOptionPane.showMessageDialog(null,
                  UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE),
                                    oswingBundle.getString("write.error"),
                                    JOptionPane.ERROR_MESSAGE);
        return null;
      }
    } while (!replaceExistingFile(foundFile, serverCopy));
    // The directory gets a trailing separator before it is stored, so "/home/u/exports" becomes
    // "/home/u/exports/" and the next call can append a file name directly.
    String sep = System.getProperty("file.separator");
    String endsWith = fullPath.substring(fullPath.length() - 1, fullPath.length());
    if (!endsWith.equals(sep)) {
      fullPath += sep;
    }
    // The caller's buffer is emptied and refilled, which is how the chosen directory is handed
    // back.
    path.delete(0, path.length());
    path.append(fullPath);
    return foundFile;

  }

  /**
   * Asks for the location of a csv or txt export, starting in the xls_directory preference;
   * returns the chosen File, or null when the user cancels or declines to overwrite, and on
   * success stores the chosen directory back into that preference.
   */
  protected static File saveExcelFile(final String name, Frame frame, Preferences userUserPrefs) {
        
    String ext = null;
    File file = null;
    File foundFile = null;
    String defaultReportName = null;
    defaultReportName = "Data_Table";
    String reportName = null;
    boolean serverCopy = false;
    String reportFile = null;
    // The else pairs with the inner if, so a null Preferences is replaced by the ElviVik node when
    // the lite-version check is true and by the Milebex node otherwise; a non-null argument is
    // used as given.
    if(userUserPrefs == null)
      if(HOBOware.isLiteVersion())
        userUserPrefs = Preferences.userNodeForPackage(ElviVik.class).node(PreferencesDialog.GENERAL);
    else
      userUserPrefs = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);
    
    if (name == null) {
      reportName = defaultReportName;
    }
    else {
      reportName = name.trim();
    }
    //Check for empty Report Name and use default name
    if (reportName.length() == 0) {
      reportName =defaultReportName;
    }
    //Check for reports that contain hobo and hproj.
    String hobo = ".hobo";
    if(reportName.indexOf(hobo) >= 0)
    {
      reportName = reportName.replaceAll(hobo,"");
    }
    String hproj = ".hproj";
    if(reportName.indexOf(hproj) >= 0)
    {
      reportName = reportName.replaceAll(hproj,"");
    }
    //Check for reports that starts with *(asterisk).
    String reportWithAsterisk = "*";
    if(reportName.indexOf(reportWithAsterisk) == 0)
    {
      reportName = reportName.replaceAll("\\" + reportWithAsterisk,"");
      reportName = reportName.trim();
    }

    // A comma separator, which is also the default, gives a csv file; any other stored separator
    // gives txt.
    char cExportSeparator = (char)userUserPrefs.getInt("export_separator", ',');
    if(cExportSeparator == ',')
    {ext = "csv";}
    else {ext = "txt";}
    String title = MessageFormat.format(OSwingUtilities.oswingBundle.getString("save.to.0.file"),
                                        new Object[] {ext});
    String stringSearch = "." + ext;
    int hasFileExtension = reportName.indexOf(stringSearch);
    if (hasFileExtension == -1) {
      reportName = reportName + "." + ext;
    }
    reportName = reportName.trim();
    reportName = reportName.replaceAll(" ", "_");
    String fullPath = null;
    // The stored directory is joined to the name without a separator, so it is expected to end
    // with one; the value saved at the end of this method does.
    String xlsExportDir = userUserPrefs.get("xls_directory",
                                            PreferencesDialog.strXLS_DIRECTORY);

    file = new File(xlsExportDir + reportName);
    boolean exists = file.exists();
    if (exists) {
      int i = 0;
      String strFileExt = reportName.replaceAll("." + ext, "");
      do {
        reportName = strFileExt + "_" + Integer.toString(i++) + "." + ext;
      } while (new File(xlsExportDir + reportName).exists());
    }
    // Same platform split as saveExportFile, but the dialog is shown once rather than in a loop.
    if (OnsetSystem.isMacintosh()) {
      FileDialog fileDlg = new FileDialog(frame, title, FileDialog.SAVE);
      fileDlg.setFilenameFilter(new HoboFilenameFilter(null));
      fileDlg.setDirectory(xlsExportDir);
      fileDlg.setFile(reportName);
      fileDlg.setVisible(true);

      try {

        reportFile = fileDlg.getFile();
        if (reportFile == null) {
          return null;
        }
      }
      catch (NullPointerException ne) {}
      fullPath = fileDlg.getDirectory();
    }
    else {
      JFileChooser jfc = new JFileChooser(xlsExportDir);
      String [] filters = {ext};

      if(ext.equals("txt"))
      {
        filters = new String[]{"txt","csv"};
      }
      String filterDescription = oswingBundle.getString("spreadsheet.files");
      jfc.setFileFilter(new HoboFileFilter(new String[]{}, filterDescription));

      jfc.setSelectedFile(new File(reportName));
      int result = jfc.showSaveDialog(frame);
      if (result != JFileChooser.APPROVE_OPTION) {
        return null;
      }
      fullPath = jfc.getCurrentDirectory().toString() +
          System.getProperty("file.separator");
      //The serverCopy of the reportFile is true, because user needs to be prompted on
      // overriding a existing file.
      serverCopy = true;
      reportFile = jfc.getName(jfc.getSelectedFile());
    }
    // Adding the missing extension forces the overwrite prompt, as is always the case on non-Mac
    // systems.
    if (reportFile.indexOf(ext) == -1) {
      reportFile = reportFile + "." + ext;
      serverCopy = true;
    }
    foundFile = new File(fullPath + reportFile);

    // A refusal to overwrite returns null instead of reopening the dialog.
    boolean replaceFile = replaceExistingFile(foundFile, serverCopy);
    if (!replaceFile) {
      return null;
    } else {
        String sep = System.getProperty("file.separator");
        String endsWith = fullPath.substring(fullPath.length() - 1, fullPath.length());
        if (!endsWith.equals(sep)) {
          fullPath += sep;
        }
        // Saved with a trailing separator so the next call can append a file name directly.
        userUserPrefs.put("xls_directory", fullPath);
    }
   return foundFile;
  }

  /**
   * Writes a byte buffer to a new temporary file through OIO and returns its absolute path, or
   * null if b is null, the file cannot be created or the write fails; failures are shown in an
   * error dialog and logged through the frame's OnsetSystem.
   */
  protected static String saveTempFile(byte[] b, int bytes, MilebexFrame myParent) {
    String path = null;
    OIO io = new OIO(myParent.getOnsetSystem());

    File file = null;
    OnsetSystem logger = myParent.getOnsetSystem();
    // Checked before the temporary file is created, so nothing is left on disk in this case.
    if (b == null) {
      myParent.getOnsetSystem().writeLoggingMessage(
          "OLogger is null, cannot save temp file!!!");
      return null;
    }

    try {
      // A null suffix makes createTempFile use ".tmp" in the default temporary directory, and
      // deleteOnExit removes whatever is at that path when the JVM exits normally.
      file = File.createTempFile("onset", null);
      file.deleteOnExit();
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(null, ex.getMessage(), oswingBundle.
                                    getString("temp.file.creation.error"),
                                    JOptionPane.ERROR_MESSAGE);
      printStackTrace(ex, logger);
      return path;
    }

    try {
      myParent.getOnsetSystem().writeLoggingMessage("Writing temp file");
      // The count reported by OIO is only logged; path is set below only when no exception
      // occurred.
      int bytesWriten = io.write(file, b, bytes);
      StringBuffer buf = new StringBuffer();
      buf.append("Wrote ");
      buf.append(bytesWriten);
      buf.append(" bytes to ");
      buf.append(file.getName());
      logger.writeLoggingMessage(buf.toString());
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(null, e.getMessage(),
                                    oswingBundle.
                                    getString("temp.file.write.error"),
                                    JOptionPane.ERROR_MESSAGE);
      printStackTrace(e, logger);
      return path;
    }
    path = file.getAbsolutePath();

    return path;
  }

  /**
   * Asks where to save the temporary data file and renames it there, looping until the rename
   * succeeds or the user chooses not to save. Returns the file name without its directory, or null
   * after "don't save"; in both cases the directory used is stored in the data_directory
   * preference.
   */
  public static String renameTempFile(String tempFilePath, MilebexFrame myParent,
        String fileName, boolean withSig) {

    // A 250 ms pause comes before and after each save prompt.
    final int waitTime = 250; //milliseconds
    final String hobo = "hobo";
    final String hsec = "hsec";

    Preferences userUserPrefs = myParent.getPreferences();

    // Same fallback to a package preferences node as in saveExcelFile.
    if(userUserPrefs == null)
      if(HOBOware.isLiteVersion())
        userUserPrefs = Preferences.userNodeForPackage(ElviVik.class).node(PreferencesDialog.GENERAL);
    else
      userUserPrefs = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);

    String fileExtension = null;
    String stringSearch = null;
    String defaultReportName = null;
    // withSig picks the signed extension and default name; the extension then drives the
    // unique-name step and the extension checks below.
    if(withSig){ fileExtension = hsec; defaultReportName = oswingBundle.getString("signed.datafile");}
    else{fileExtension = hobo; defaultReportName = oswingBundle.getString("datafile");}
    String reportName = null;
    // The directory is joined to names without a separator, so it must end with one; the value
    // stored at the end of this method does.
    String dataExportDir = userUserPrefs.get("data_directory",
                                            PreferencesDialog.strDATA_DIRECTORY);

    String fileSep = System.getProperty("file.separator");
    if(fileName == null) {
      reportName = defaultReportName;
    }
    else
    {
      reportName = fileName;
    }
    //Check for empty Report Name and use default name
    reportName = reportName.trim();
    if (reportName.length() == 0) {
      reportName =defaultReportName;
    }

    reportName = reportName.trim();
    reportName = reportName.replaceAll(" ", "_");
    stringSearch = "." + fileExtension;
    if(reportName.indexOf(stringSearch) == -1)
      reportName = reportName + "." + fileExtension;
    // Like findUniqueFilename: if "Run_1.ext" exists in the data directory, the suggestion becomes
    // "Run_1_0.ext", then "Run_1_1.ext", and so on.
    File testFile = new File(dataExportDir + reportName);
    if(testFile.exists())
    {
      int i = 0;
      String strFileExt = reportName.replaceAll("." +fileExtension,"");
      String uniqueName;
      do {
        uniqueName = strFileExt + "_" + Integer.toString(i++) + "." +fileExtension;
      } while (new File(dataExportDir + uniqueName).exists());
      reportName = uniqueName;
    }
    // The text of the prompt for bypassing the save differs on the Mac.
    String strCancel;
    if(OnsetSystem.isMacintosh())
    {
      strCancel = oswingBundle.getString("bypass.saving.this.dataset");
    }
    else
    {
      strCancel = oswingBundle.getString("bypass.saving.this");
    }
    final String autoCancelString = strCancel;
    // With a threshold of 1, a single failed rename disables automatic saving for every later
    // pass.
    final int renameAttemptThreshold = 1;
    // options[0], "don't save", is the default button; a choice of 0 is the only answer that ends
    // the loop without a file.
    String [] options = new String [2];
    options[0] = oswingBundle.getString("don.t.save");
    options[1] = oswingBundle.getString("save");
    OnsetSystem logger = myParent.getOnsetSystem();
    int failedRenames = 0;
    while (true)
    {
      try {
        Thread.sleep(waitTime);
      }
      catch (InterruptedException ne) {printStackTrace(ne,logger);}
      // After a failed rename the file is never saved silently again
      boolean autoSave = failedRenames >= renameAttemptThreshold ? false :
          userUserPrefs.getBoolean("auto_save_on_readout", false);

      // autoSave is passed as onExit, so when automatic saving is on and nothing has failed,
      // saveFile skips its dialog on non-Mac systems and keeps the preset name on the Mac;
      // showDialog is false, so saveFile never asks about overwriting and that question is left to
      // replaceExistingFile.
      String reportFile = saveFile(myParent, dataExportDir, reportName, fileExtension, autoSave, false);
      boolean canceled;
      String fullPath;
      // A null result means the dialog was canceled; the preferred directory stands in as the
      // path.
      if (reportFile == null) {
        canceled = true;
        fullPath = dataExportDir;
      }
      else
      {
        canceled = false;
        // Everything before the last separator, so fullPath has no trailing separator at this
        // point.
        int index = reportFile.lastIndexOf(fileSep);
        fullPath = reportFile.substring(0,index);
      }
      try {
        Thread.sleep(waitTime);
      }
      catch (InterruptedException ne) {printStackTrace(ne,logger);}

      try
      {
        if(canceled)
        {
          int choice;
          try {
            // The HeadlessException handler repeats this same call.
            choice = JOptionPane.showOptionDialog(
                        myParent,
                        autoCancelString,
                        oswingBundle.getString("cancel.save"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
          }
          catch (HeadlessException hle) {
            choice = JOptionPane.showOptionDialog(
                        myParent,
                        autoCancelString,
                        oswingBundle.getString("cancel.save"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
          }
          // Choosing "don't save" falls through to store the directory and return null; "save", or
          // closing the dialog, which returns -1, shows the save prompt again.
          if (choice != 0) {
            // The user wants to save after all; ask again
            try {
              Thread.sleep(300);
            }
            catch (InterruptedException ne) {printStackTrace(ne,logger);}
            continue;
          }
        }
        else
        {
          // Keeps only the file name; the directory is already in fullPath.
          int index = reportFile.lastIndexOf(fileSep);
          reportFile = reportFile.substring(index + 1  , reportFile.length());

          boolean serverCopy = false;
          stringSearch = "." + fileExtension;
          int actionResult = reportFile.indexOf(stringSearch);
          if(actionResult == -1)
          {
            serverCopy = true;
            reportFile = reportFile + "." + fileExtension;
          }
          // On non-Mac systems the overwrite question is always asked; on the Mac only when the
          // extension had to be added.
          if(!OnsetSystem.isMacintosh()) {
            serverCopy = true;
          }
          File foundFile = new File(fullPath + fileSep + reportFile);
          // Declining to overwrite restarts the loop with the same suggested name.
          if(!replaceExistingFile(foundFile, serverCopy)) {
            continue;
          }
          OIO io = new OIO(myParent.getOnsetSystem());
          try {
            myParent.getOnsetSystem().writeLoggingMessage("Creating HOBO or hwrap File");
            boolean ret;
            try {
              // OIO.rename receives the chosen file first and the temporary file second; the log
              // lines around it describe this as moving the temporary file to the chosen name. A
              // false result or a FileNotFoundException takes the failure path.
              ret = io.rename(foundFile,new File(tempFilePath));
            }
            catch(FileNotFoundException ne)
            {
               OSwingUtilities.logger.error("Source: "+ tempFilePath+ " or Destination: " + foundFile +"" +
                       " file not found",ne);
               ret = false;
            }
            if(!ret)
            {
              StringBuilder buf = new StringBuilder();
              buf.append("Failed to rename ");
              buf.append(tempFilePath);
              buf.append(" to: " + foundFile.getName());
              logger.writeLoggingMessage(buf.toString());
              JOptionPane.showMessageDialog(null,
                  MessageFormat.format(oswingBundle.getString(
                  "0.please.choose.another.file"),
                                       UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE)),
                                            oswingBundle.getString("write.error"),
                                            JOptionPane.ERROR_MESSAGE);
              // Setting the counter to the threshold turns off automatic saving, so the next pass
              // shows the dialog and the user can choose another name.
              failedRenames = renameAttemptThreshold;
              continue;
            }
            StringBuilder buf = new StringBuilder();
            buf.append("Renamed ");
            buf.append(tempFilePath);
            buf.append(" to: " + foundFile.getName());
            logger.writeLoggingMessage(buf.toString());
            // A successful save is added to the frame's recent-file list with its full path.
            myParent.addRecentFile(fullPath + fileSep + reportFile);
          }
          catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(),
                oswingBundle.
                getString("write.error"),
                JOptionPane.ERROR_MESSAGE);
            printStackTrace(e, logger);
            failedRenames = renameAttemptThreshold;
            continue;
          }
        }
      }
      catch(NullPointerException ne) {
        // A NullPointerException anywhere in the block above is treated as a cancel and asks the
        // same question; "don't save" then falls through with reportFile as it stood.
        int choice = JOptionPane.showOptionDialog(
                    myParent,
                    autoCancelString,
                    oswingBundle.getString("cancel.save"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
        if (choice != 0) {
          continue;
        }
      }
      // A trailing separator is added before storing, so the stored directory can be joined
      // directly to a name on the next call.
      String sep = System.getProperty("file.separator");
      String endsWith = fullPath.substring(fullPath.length() - 1, fullPath.length());
      if (!endsWith.equals(sep)) {
        fullPath += sep;
      }
      userUserPrefs.put("data_directory", fullPath);

      return reportFile;
    }
 }

 /**
  * Returns the directory part of a path, with its trailing separator, when that directory exists:
  * "/data/run/a.csv" gives "/data/run/". Null or empty input gives null, and so does a path with
  * no separator, because the result is then "" and new File("").exists() is false.
  */
 public static String trimDirectory(String fullPath){
        //Trim the full path to directory structure excluding file Name.
        if((fullPath == null) || (fullPath.isEmpty()))
            return null;

        String fileSep = System.getProperty("file.separator");
        String trimPath = null;
        String endsWith = fullPath.substring(fullPath.length() - 1, fullPath.length());
        int index = fullPath.lastIndexOf(fileSep);
        trimPath = fullPath.substring(0, index + 1);
        if(endsWith.equals(fileSep + fileSep)) {
          trimPath = trimPath.substring(0, trimPath.length() - 1);
        }
         //Check whether the directory exists.
        File file = new File(trimPath);
        // Only existence is tested, not that the result is a directory.
        if(file.exists())
            return (trimPath);
        else
        return (null);
       
 }

/**
 * Same save-and-rename loop as renameTempFile, with its own extensions for plain and signed files
 * and its own log text; it reads and writes the same data_directory and auto_save_on_readout
 * preferences.
 */
public static String renameTempFileDTF(String tempFilePath, MilebexFrame myParent,
        String fileName, boolean withSig) {

    final int waitTime = 250; //milliseconds
    final String dtf = "dtf";
    final String dsec = "dsec";

    Preferences userUserPrefs = myParent.getPreferences();

    if(userUserPrefs == null)
      if(HOBOware.isLiteVersion())
        userUserPrefs = Preferences.userNodeForPackage(ElviVik.class).node(PreferencesDialog.GENERAL);
    else
      userUserPrefs = Preferences.userNodeForPackage(Milebex.class).node(PreferencesDialog.GENERAL);

    String fileExtension = null;
    String stringSearch = null;
    String defaultReportName = null;
    if(withSig){
      fileExtension = dsec;
      defaultReportName = oswingBundle.getString("signed.datafile");
      }
    else{
      fileExtension = dtf;
      defaultReportName = oswingBundle.getString("datafile");
      }
    String reportName = null;
    String dataExportDir = userUserPrefs.get("data_directory",
                                            PreferencesDialog.strDATA_DIRECTORY);

    String fileSep = System.getProperty("file.separator");
    if(fileName == null) {
      reportName = defaultReportName;
    }
    else
    {
      reportName = fileName;
    }
    //Check for empty Report Name and use default name
    reportName = reportName.trim();
    if (reportName.length() == 0) {
      reportName =defaultReportName;
    }

    reportName = reportName.trim();
    reportName = reportName.replaceAll(" ", "_");
    stringSearch = "." + fileExtension;
    if(reportName.indexOf(stringSearch) == -1)
      reportName = reportName + "." + fileExtension;
    File testFile = new File(dataExportDir + reportName);
    if(testFile.exists())
    {
      int i = 0;
      String strFileExt = reportName.replaceAll("." +fileExtension,"");
      String uniqueName;
      do {
        uniqueName = strFileExt + "_" + Integer.toString(i++) + "." +fileExtension;
      } while (new File(dataExportDir + uniqueName).exists());
      reportName = uniqueName;
    }
    // The text of the prompt for bypassing the save differs on the Mac.
    String strCancel;
    if(OnsetSystem.isMacintosh())
    {
      strCancel = oswingBundle.getString("bypass.saving.this.dataset");
    }
    else
    {
      strCancel = oswingBundle.getString("bypass.saving.this");
    }
    final String autoCancelString = strCancel;
    final int renameAttemptThreshold = 1;
    String [] options = new String [2];
    options[0] = oswingBundle.getString("don.t.save");
    options[1] = oswingBundle.getString("save");
    OnsetSystem logger = myParent.getOnsetSystem();
    // The counter and threshold work as in renameTempFile: one failed rename disables autoSave for
    // the rest of the loop.
    int failedRenames = 0;
    while (true)
    {
      try {
        Thread.sleep(waitTime);
      }
      catch (InterruptedException ne) {printStackTrace(ne,logger);}
      // After a failed rename the file is never saved silently again
      boolean autoSave = failedRenames >= renameAttemptThreshold ? false :
          userUserPrefs.getBoolean("auto_save_on_readout", false);

      // As in renameTempFile, autoSave suppresses the dialog and overwrite questions are left to
      // replaceExistingFile.
      String reportFile = saveFile(myParent, dataExportDir, reportName, fileExtension, autoSave, false);
      boolean canceled;
      String fullPath;
      if (reportFile == null) {
        canceled = true;
        fullPath = dataExportDir;
      }
      else
      {
        canceled = false;
        int index = reportFile.lastIndexOf(fileSep);
        fullPath = reportFile.substring(0,index);
      }
      try {
        Thread.sleep(waitTime);
      }
      catch (InterruptedException ne) {printStackTrace(ne,logger);}

      try
      {
        if(canceled)
        {
          int choice;
          try {
            choice = JOptionPane.showOptionDialog(
                        myParent,
                        autoCancelString,
                        oswingBundle.getString("cancel.save"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
          }
          catch (HeadlessException hle) {
            choice = JOptionPane.showOptionDialog(
                        myParent,
                        autoCancelString,
                        oswingBundle.getString("cancel.save"),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[0]);
          }
          // Only a choice of 0 ends the loop without saving; anything else shows the save prompt
          // again.
          if (choice != 0) {
            // The user wants to save after all; ask again
            try {
              Thread.sleep(300);
            }
            catch (InterruptedException ne) {printStackTrace(ne,logger);}
            continue;
          }
        }
        else
        {
          int index = reportFile.lastIndexOf(fileSep);
          reportFile = reportFile.substring(index + 1  , reportFile.length());

          boolean serverCopy = false;
          stringSearch = "." + fileExtension;
          int actionResult = reportFile.indexOf(stringSearch);
          if(actionResult == -1)
          {
            serverCopy = true;
            reportFile = reportFile + "." + fileExtension;
          }
          if(!OnsetSystem.isMacintosh()) {
            serverCopy = true;
          }
          File foundFile = new File(fullPath + fileSep + reportFile);
          if(!replaceExistingFile(foundFile, serverCopy)) {
            continue;
          }
          OIO io = new OIO(myParent.getOnsetSystem());
          try {
            myParent.getOnsetSystem().writeLoggingMessage("Creating DTF or DSEC File");
            boolean ret;
            try {
              // The chosen file comes first and the temporary file second, with the same failure
              // handling as renameTempFile.
              ret = io.rename(foundFile,new File(tempFilePath));
            }
            catch(FileNotFoundException ne)
            {
               OSwingUtilities.logger.error("Source: "+ tempFilePath+ " or Destination: " + foundFile +"" +
                       " file not found",ne);
               ret = false;
            }
            if(!ret)
            {
              StringBuilder buf = new StringBuilder();
              buf.append("Failed to rename ");
              buf.append(tempFilePath);
              buf.append(" to: " + foundFile.getName());
              logger.writeLoggingMessage(buf.toString());
              JOptionPane.showMessageDialog(null,
                  MessageFormat.format(oswingBundle.getString(
                  "0.please.choose.another.file"),
                                       UIMessageLibrary.getMessage(UIMessageLibrary.ERROR_RENAMING_TEMPFILE)),
                                            oswingBundle.getString("write.error"),
                                            JOptionPane.ERROR_MESSAGE);
              failedRenames = renameAttemptThreshold;
              continue;
            }
            StringBuilder buf = new StringBuilder();
            buf.append("Renamed ");
            buf.append(tempFilePath);
            buf.append(" to: " + foundFile.getName());
            logger.writeLoggingMessage(buf.toString());
            myParent.addRecentFile(fullPath + fileSep + reportFile);
          }
          catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage(),
                oswingBundle.
                getString("write.error"),
                JOptionPane.ERROR_MESSAGE);
            printStackTrace(e, logger);
            failedRenames = renameAttemptThreshold;
            continue;
          }
        }
      }
      catch(NullPointerException ne) {
        int choice = JOptionPane.showOptionDialog(
                    myParent,
                    autoCancelString,
                    oswingBundle.getString("cancel.save"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
        if (choice != 0) {
          continue;
        }
      }
      String sep = System.getProperty("file.separator");
      String endsWith = fullPath.substring(fullPath.length() - 1, fullPath.length());
      if (!endsWith.equals(sep)) {
        fullPath += sep;
      }
      userUserPrefs.put("data_directory", fullPath);

      // Returns the bare file name without its directory.
      return reportFile;
    }
 }

  /**
   * Returns false if no file is given or if the user declines to overwrite an
   * existing file; the user is only asked when serverCopy is true.
   */
  public static boolean replaceExistingFile(File newFile, boolean serverCopy) {
    boolean replaceFile = false;
    if(newFile.getPath() == null) {
      JOptionPane.showMessageDialog(null,oswingBundle.getString("no.filename.selected"),
            oswingBundle.getString("cannot.save"),
            JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // When serverCopy is false the disk is not checked and true is returned.
    if (serverCopy) {
      boolean fileExists = newFile.exists();
      if (fileExists) {
        int result = JOptionPane.showConfirmDialog(null,
            MessageFormat.format(
            oswingBundle.
            getString("file.0.already.exists"),
            new Object[] {newFile.getPath()}),
            oswingBundle.
            getString("warning"),
            JOptionPane.OK_CANCEL_OPTION,
            JOptionPane.WARNING_MESSAGE);
        // Only OK returns true; Cancel and closing the dialog both return false.
        if (result == JOptionPane.OK_OPTION)
          return true;
        else
          return false;
      }
      else
        return true;
    }
    return true;
  }
  
  /**
   * Replaces each ':', '/' and '-' with replaceChar, then removes characters illegal in file names
   * on this platform and trims: "12:30/05" with '_' gives "12_30_05". On non-Mac systems a
   * replaceChar of ':' is itself removed, so "12/05" becomes "1205".
   */
  public static String replaceTimeChars(String strValue, char replaceChar)
  {
      char[] chSplit = new char[]{':', '/', '-'};
      char[] chOriginal = strValue.toCharArray(); 
      char[] chValue = new char[chOriginal.length]; 
      // Each input character writes exactly one output character, so the array is filled
      // completely and the length does not change before the illegal-character step.
      for(int i = 0; i < chValue.length; i++)
        chValue[i] = ' ';
      
      boolean isMatch = false;
      int i = 0;
      for(int j = 0; j < chOriginal.length; j++)
      {
        for(int m = 0; m < chSplit.length; m++)
        {
          if(chOriginal[j] == chSplit[m])
          {
            isMatch = true;
            break;
          }
        }
        if(!isMatch)
          chValue[i++] = chOriginal[j];
        else
        {
          chValue[i++] = replaceChar;
          isMatch = false;
        }
      }
      String strReplace = String.valueOf(chValue);
      strReplace = removeIllegalChars(strReplace.trim()); 
      return strReplace;
  }
  
  /**
     * <p>Prompts the user for the name and path of a file to save with the
     * given <tt>ext</tt>, starting in <tt>targetDir</tt> with <tt>targetFile</tt>,
     * and returns the full path of the chosen file, or null if the user canceled.</p>
     *
     * <p>If <tt>onExit</tt> is true, no dialog is shown and the given name is used.
     * Names containing illegal characters are cleaned and the user is asked again.
     * If <tt>showDialog</tt> is true, the user is asked before overwriting an
     * existing file.</p>
     */
    public static String saveFile(MilebexFrame frame, String targetDir, String targetFile, String ext, boolean onExit, boolean showDialog) {
        String event_data_path = null;

        // The filter description depends on ext; three known extensions have their own bundle keys
        // and any other uses the "0.files" pattern. It is used only by the JFileChooser on non-Mac
        // systems.
        String fileType = null;
        if (ext.equals("hobo")) {
          fileType = oswingBundle.getString("hobo.files");
        }
        else {
          if (ext.equals("hproj")) {
            fileType = oswingBundle.getString("hproj.files");
          }
          else {

            if(ext.equals("dtf"))
            {
              fileType = oswingBundle.getString("dtf.files");
            }
            else
            {
              fileType =
                  MessageFormat.format(oswingBundle.getString("0.files"),
                                       new Object[] {
                                       "." + ext});
            }
          }
        }
        int result;
        // Repeats until a path is set; a round with illegal characters or a refused overwrite
        // leaves it null and shows the dialog again with the updated targetDir and targetFile.
        do {
          if (OnsetSystem.isMacintosh()) {
            FileDialog fileDlg = new FileDialog(frame, OSwingUtilities.oswingBundle.getString("save.file"), FileDialog.SAVE);
            fileDlg.setFilenameFilter(new HoboFilenameFilter(new String[]{ext}));
            fileDlg.setDirectory(targetDir);
            fileDlg.setFile(targetFile);
            // With onExit on the Mac the dialog is never shown, so getFile and getDirectory give
            // back the targetFile and targetDir set above.
            if (!onExit) {
              fileDlg.setVisible(true);
            }
            if (fileDlg.getFile() == null) {
              return null;
            }
            String directory = fileDlg.getDirectory();
            String fileName = fileDlg.getFile();

            // Add file extension if not already present
            String testExt = "." + ext;
            // The extension is appended to the name used for the illegal-character check and the
            // warning text.
            if (fileName.indexOf(testExt) == -1) {
              fileName = fileName + testExt;
            }
            // Get rid of any illegal filename chars
            if (hasIllegalChars(fileName)) {
              String cleanName = removeIllegalChars(fileName);
              JOptionPane.showMessageDialog(null,
                  MessageFormat.format(oswingBundle.
                  getString("illegal.chars.1.in.file.name.0"),
                                       new Object[] {
                  fileName, getIllegalChars()}),
                  oswingBundle.getString("save.warning"),
                  JOptionPane.WARNING_MESSAGE);
              // Ask again with the cleaned name
              targetDir = directory;
              // The next round opens in the directory the user had chosen, with the cleaned name.
              targetFile = cleanName;
            }
            else {
              event_data_path = fileDlg.getDirectory() + fileDlg.getFile();
            }
          }
          else {
            JFileChooser fc = new JFileChooser(targetDir);
            fc.setFileFilter(new HoboFileFilter(new String[] {ext}, fileType));
            fc.setSelectedFile(new File(targetFile));

            File fdir = new File(targetDir);
            fc.setCurrentDirectory(fdir);

            // No dialog is shown: the path is targetDir plus the cleaned name, with the extension
            // appended when missing, so targetDir must end with a separator.
            if (onExit) {
              // Save silently with the given name
              String path;
              if (hasIllegalChars(targetFile)) {
                path = targetDir + removeIllegalChars(targetFile);
              }
              else {
                path = targetDir + targetFile;
              }
              if (path.indexOf("." + ext) == -1) {
                path = path + "." + ext;
              }
              event_data_path = path;
            }
            else {
              result = fc.showSaveDialog(frame);

              // Cancel returns null; an ERROR_OPTION result matches neither branch and the loop
              // shows the dialog again.
              if (result == JFileChooser.CANCEL_OPTION) {
                return null;
              }
              if (result == JFileChooser.APPROVE_OPTION) {
                String directory = fc.getCurrentDirectory().toString();
                String fileName = fc.getName(fc.getSelectedFile());
                if (fileName.indexOf("." + ext) == -1) {
                  fileName = fileName + "." + ext;
                }
                // The lengths differ when the typed name held a path: with ext "csv", current
                // directory "/data" and "subdir/run" typed, "/data/run.csv" is shorter than
                // "/data/subdir/run", so the name becomes "subdir/run", whose separator then
                // counts as an illegal character on non-Mac systems.
                if ( (directory + System.getProperty("file.separator") +
                      fileName). length() != fc.getSelectedFile().toString().
                    length()) {
                  // If the user typed a path into the file name, take the name
                  // from the selected file instead.
                  fileName = fc.getSelectedFile().toString().substring(directory.
                      length() + 1); //1 is added to avoid include "/" in the beginning.
                }
                // Get rid of any illegal filename chars
                if (hasIllegalChars(fileName)) {
                  String cleanName = removeIllegalChars(fileName);
                  JOptionPane.showMessageDialog(null,
                      MessageFormat.format(oswingBundle.
                      getString("illegal.chars.1.in.file.name.0"),
                                           new Object[] {
                      fileName, getIllegalChars()}),
                      oswingBundle.getString("save.warning"),
                      JOptionPane.WARNING_MESSAGE);
                  // Ask again with the cleaned name
                  targetDir = directory;
                  targetFile = cleanName;
                }
                else {
                  event_data_path = fc.getSelectedFile().toString();
                }
              }
            }
          }

          // Checked only when showDialog is true: Yes keeps the path, No clears it so the dialog
          // is shown again, and Cancel or closing returns null.
          if (event_data_path != null && showDialog && new File(event_data_path).exists()) {
            result = JOptionPane.showConfirmDialog(frame,
                oswingBundle.getString("file.exists.overwrite"));

            switch (result) {
              // Yes, overwrite file
              case JOptionPane.YES_OPTION:
                break;
              case JOptionPane.NO_OPTION: { // No, get a new filename
                event_data_path = null;
                break;
              }
              // Cancel, exit processing
              default:
                return null;
            }
          }
        } while (event_data_path == null);
        return event_data_path;
    }


  /**
   * On the Mac only the colon is reported; elsewhere nine characters. The result feeds
   * hasIllegalChars, removeIllegalChars and the warning text in saveFile.
   */
  public static String getIllegalChars() {
    char[] chars;
    if (OnsetSystem.isMacintosh()) {
      // Just a colon on the Mac
      chars = new char[] {
          ':'};
    }
    else {
      chars = new char[] {
          '/','\\',':','*','?','"','<','>','|'};
    }
    String illegalChars = String.valueOf(chars);
    return illegalChars;
  }

  /**
   * Drops every character listed by getIllegalChars and trims: on non-Mac systems "run:1?.csv"
   * becomes "run1.csv".
   */
  public static String removeIllegalChars(String filename) {
    char[] chars = getIllegalChars().toCharArray();
    char[] word = filename.toCharArray();
    char[] test = new char[word.length];
    // Padding with spaces lets the unused tail be trimmed away; the same trim also removes leading
    // and trailing spaces that were in the input.
    for (int i = 0; i < test.length; i++) {
      test[i] = ' ';
    }
    boolean match;
    match = false;
    int i = 0;
    for (int j = 0; j < word.length; j++) {
      for (int m = 0; m < chars.length; m++) {
        if (word[j] == chars[m]) {
          match = true;
          break;
        }
      }
      if (!match) {
        test[i++] = word[j];
      }
      else {
        match = false;
      }
    }
    String testWord = String.valueOf(test);
    testWord = testWord.trim();
    return testWord;
  }

  /**
   * One illegal character is enough for true; a null filename throws NullPointerException.
   */
  public static boolean hasIllegalChars(String filename) {
    // Returns true if tested string has an illegal character, or false if not
    char[] chars = getIllegalChars().toCharArray();
    int chardex = -1;
    for(int i = 0; i < chars.length; i++)
    {
      chardex = filename.indexOf(chars[i]);
      if(chardex >= 0) return true;
    }
    return false;
  }


  protected static String selectFileToOpen(int style, Frame frame) {
    return null;
  }

  /**
   * Writes the exception text and then each stack frame as its own log line; a null logger raises
   * NullPointerException on the first write, which is caught and printed to standard error.
   */
  public static void printStackTrace(Exception ex, OnsetSystem logger) {
    try {
      logger.writeLoggingMessage(ex.toString());
      StackTraceElement [] elements = ex.getStackTrace();
      for(int i = 0; i < elements.length; i++) {
        logger.writeLoggingMessage(elements[i].toString());
      }
    }
    catch(NullPointerException pe) {
      pe.printStackTrace();
    }
  }

  /**
   * log4j variant of the same output, every line at error level.
   */
  public static void printStackTrace(Exception ex, Logger ulogger) {
    try {
      ulogger.error(ex.toString());
      StackTraceElement [] elements = ex.getStackTrace();
      for(int i = 0; i < elements.length; i++) {
        ulogger.error(elements[i].toString());
      }
    }
    catch(NullPointerException pe) {
      pe.printStackTrace();
    }
  }

  /**
   * Uses getMessage rather than toString, so the error's class name is not written.
   */
  public static void printStackTrace(OutOfMemoryError ex, OnsetSystem logger) {
    try {
      logger.writeLoggingMessage(ex.getMessage());
      StackTraceElement [] elements = ex.getStackTrace();
      for(int i = 0; i < elements.length; i++) {
        logger.writeLoggingMessage(elements[i].toString());
      }
    }
    catch(NullPointerException pe) {
      pe.printStackTrace();
    }
  }
  /**
   * Logs the total active-thread count and the name of each thread found in t's thread group, at
   * info level.
   */
  public static void displayThreadData(String prepend, Thread t, Logger ulogger) {
    try {
      ThreadGroup tg = t.getThreadGroup();
      ulogger.info(prepend + " THREAD DATA:");
      ulogger.info("Number of active threads: " + Thread.activeCount());
      ulogger.info("Active thread name: " + t.getName());
      // activeCount is only an estimate; enumerate fills at most the array length and leaves
      // unused slots null, and those slots reach the NullPointerException handler below, which
      // logs "No Thread name.".
      Thread[] tarray = new Thread[tg.activeCount()];
      tg.enumerate(tarray);
      for (int i = 0; i < tarray.length; i++) {
        Thread tl = tarray[i];
        try {
          String tname = tl.getName();
          ulogger.info("Thread name: " + tname);
        }
        catch (NullPointerException ne) {
          ulogger.info("No Thread name.");
        }
      }
    }
    catch(NullPointerException pe) {
      pe.printStackTrace();
    }
  }

  /**
   * Shifts a calendar by the difference between offset, in milliseconds, and the default zone's
   * raw offset, which leaves out daylight saving. With offset 3600000 and a default raw offset of
   * -18000000 the clone moves forward 21600000 ms, six hours. When the two offsets match, the same
   * instance is returned rather than a copy.
   */
  public static Calendar getPrintableCalendar(Calendar thiscal, int offset ) {
    Calendar c;
    int toAdd;
    if((toAdd = offset - TimeZone.getDefault().getRawOffset()) != 0) {
      c = (Calendar)thiscal.clone();
      c.add(Calendar.MILLISECOND, toAdd);
      return c;
    }
    return thiscal;
  }

  public static String reformatUIString(String text, int lineLength) {
    // Breaks at spaces, before the space, keeps leading spaces and wraps the result in HTML.
    return reformatUIString(text, lineLength, false);
  }

  public static String reformatUIString(String text, int lineLength, boolean plainText) {
    // plainText is passed as noHtml, leaving out the HTML wrapper.
    return reformatUIString(text, lineLength, ' ', false, false, plainText);
  }
  public static String reformatUIString(String text,
                                        int lineLength,
                                        char breakChar,
                                        boolean breakAfterChar,
                                        boolean skipLeadingSpaces,
                                        boolean noHtml) {
    /**
     * <p>Wraps a string s.t. the length of each line is guaranteed to be
     * <= lineLength. Position i will only be designated as a break point if breakChar == text.charAt(i).
     * If breakAfterChar==true, the index of the line break will be i+1,
     * otherwise it will be i. If skipLeadingSpaces==true, then every
     * new line will not start with a space.</p>
     *
     * <p>If noHtml==true, then no "<HTML>" is prepended,
     * and no "</HTML>" is appended to string. Lines are separated by br tags.</p>
     */
    int startPos = 0, endPos = 0;
    String formatted = noHtml ? "" : "<HTML>";
    while (endPos < text.length()) {
      // Example with lineLength 8 and "hello world foo": the tentative end 8 falls on "r", the
      // scan backs up to the space at 5 giving "hello", the next pass gives " world" from 5 to 11
      // and the last " foo", so the result is "<HTML>hello<br> world<br> foo</HTML>"; with
      // skipLeadingSpaces the lines are "hello", "world" and "foo".
      endPos += lineLength;
      if (endPos > text.length()) {
        endPos = text.length();
      }
      else if (endPos < text.length()) {
        int hardEnd = endPos;
        // Scans back from the tentative end toward startPos for breakChar.
        boolean bChkChar = text.charAt(endPos) == breakChar;
        boolean bEndPos  = endPos > startPos;
        while (!bChkChar && bEndPos) {
          endPos--;
          bChkChar = text.charAt(endPos) == breakChar;
          bEndPos = endPos > startPos;
        }
        if (breakAfterChar && text.charAt(endPos) == breakChar) {
          ++endPos;
        }
        // No break character after startPos in this span, so the line is cut at exactly lineLength
        // characters.
        if (endPos <= startPos) {
          // no break char in this line; break at the line length
          endPos = hardEnd;
        }
      }
      formatted += text.substring(startPos, endPos) + "<br>";
      startPos = endPos;
      if (skipLeadingSpaces) {
        if (startPos == text.length()) {
          // avoid trying to index beyond last char
        }
        else {
          // Leading spaces are skipped by moving both ends past them.
          while (text.charAt(startPos) == ' ') {
            endPos++;
            startPos = endPos;
          }
        }
      }
    }
    // Removes the four-character "<br>" appended after the last line.
    formatted = formatted.substring(0, formatted.length() - 4);
    if (noHtml) {
      return formatted;
    }
    else {
      return formatted + "</HTML>";
    }
  }

  /**
   * Formats the String s to be guaranteed to not exceed width maxPixels.
   * Like reformatUIString, inserts &lt;br&gt; html whenever it wraps, except for at
   * the end. Bold text is allowed only 90 percent of the width.
   */
  public static String reformatUIStringInPixels(String s, FontMetrics fm, int maxPixels) {
    StringBuilder out = new StringBuilder();
    StringBuilder newLine = new StringBuilder();
    int brStartIndex = 0;
    StringBuilder tag = null;
    boolean bStartNewLine = false;
    boolean bBold = false;

    // to prevent bold chars from hitting the side of the window and getting cut off
    final double boldCoeff = 0.90;
    final int bMaxPixels = (int)(maxPixels*boldCoeff);
    int endIndex;

    // newLine holds only the visible characters since the last break and is measured with fm; the
    // output is copied from s itself, so tags pass through unchanged.
    for (endIndex = 0; endIndex < s.length(); endIndex++) {
      char c = s.charAt(endIndex);
      // Characters inside angle brackets are gathered in tag and never measured.
      if (tag != null) {
        // inside an html tag
        if (c == '>') {
          // finished <br> or <b> or </b> tag
          if (tag.toString().equalsIgnoreCase("br")) {
            // A "<br>" flushes the text up to and including its ">" at the check below and
            // restarts the measured line.
            bStartNewLine = true;
            tag = null;
          }
          else if (tag.toString().equalsIgnoreCase("b")) {
            // start bold
            bBold = true;
            tag = null;
          }
          else if (tag.toString().equalsIgnoreCase("/b")) {
            // end bold
            bBold = false;
            tag = null;
          }
          else {
            // not implemented tag
            tag = null;
            // An unrecognized tag is left out of measurement and skips the width check; it still
            // appears in the output.
            continue;
          }
        }
        else {
          tag.append(c);
          continue;
        }
      }
      else {
        if (c == '<') {
          // start of html tag
          tag = new StringBuilder();
          continue;
        }
        else {
          // text char
          newLine.append(c);
        }
      }
      if (bStartNewLine) {
        // flush what we've accumulated in newLine
        out.append(s.substring(brStartIndex, endIndex + 1));
        brStartIndex = endIndex + 1;
        bStartNewLine = false;
        newLine = new StringBuilder();
      }
      else if (fm.stringWidth(newLine.toString()) > (bBold ? bMaxPixels : maxPixels)) {
        // exceeded line width - flush back to the last space char
        int spaceStart = s.lastIndexOf(' ', endIndex);
        if (spaceStart < brStartIndex) {
          // no space in this line; break before the current char
          out.append(s.substring(brStartIndex, endIndex));
          out.append("<br>");
          brStartIndex = endIndex;
          newLine = new StringBuilder().append(c);
          continue;
        }
        out.append(s.substring(brStartIndex, spaceStart));
        out.append("<br>");
        // The for-loop then advances to spaceStart + 1, so the characters after the space are
        // measured again into the fresh newLine.
        endIndex = spaceStart;
        brStartIndex = spaceStart + 1;
        newLine = new StringBuilder();
      }
    }
    // The rest is appended with no trailing "<br>".
    out.append(s.substring(brStartIndex, endIndex));
    return out.toString();
  }

  /**
   * Strips leading '0' characters only: "007" gives "7", "000" and "" give "0", and "-007" is
   * unchanged because its first character is not '0'. A null argument is returned as null.
   */
  public static String removeLeadingZeros(String strNum)
  {
     if(strNum == null)
       return strNum;

     int finalLength = strNum.length();
     boolean isZero = true;
     char chAt = 0;
     for(int i = 0; i < finalLength; i++)
     {
       chAt = strNum.charAt(i);
       if(chAt != '0')
       {
         isZero = false;
         break;
       }
     }

     if(isZero)
       return "0";

     String strNoZeros = "";
     for(int i = 0; i < finalLength; i++)
     {
       chAt = strNum.charAt(i);
       if(chAt != '0')
       {
         strNoZeros = strNum.substring(i);
         break;
       }
     }

     return strNoZeros;
  }
  /**
   * <p> Parses a FW revision from a short to a string
   * @param ver - short
   */
  public static String parseFWVersion(short ver) {
    // Decimal formatting by default.
    return parseFWVersion(ver, ECONVERSION_RADIX.EDECIMAL);
  }

  /**
   * <p> Parses a FW revision from a short to a string
   * @param ver - short
   */
  public static String parseFWVersion(short ver, ECONVERSION_RADIX radix) {
    // The high byte is the major part and the low byte the minor part: 0x0105 gives major 1 and
    // minor 5, printed "1.05"; with EHEXADECIMAL, 0x010A prints "1.0A". EOCTAL falls into the
    // default cases and prints decimal.
    byte maj = (byte)(ver>>8);
    byte min = (byte)ver;

    String fstr;
    switch (radix) {
    case EHEXADECIMAL:
      fstr="%X";
      break;
    case EDECIMAL:
    default:
      fstr = "%d";
      break;
    }

    // major revision is not zero padded
    Formatter pad = new Formatter();
    // The bytes are signed: a high byte of 0x80 prints as -128 with %d, while %X prints the
    // unsigned value 80.
    pad.format(fstr, maj);
    String dblfmt = pad.toString();
    pad.close();
    switch (radix) {
    case EHEXADECIMAL:
      fstr="%02X";
      break;
    case EDECIMAL:
    default:
      fstr="%02d";
      break;
    }
    pad = new Formatter();
    // The minor part is zero-padded to two digits, so 5 prints as "05".
    pad.format(fstr, min);
    dblfmt += "."+pad.toString();
    pad.close();

    return dblfmt;
  }

  /**
   * Converts the raw firmware version to a version string of the form
   * upper lower.major.minor, where a zero upper part is left out.
   */
  public static String parse3PartFWVersion(short rawver) {
    // Splits the short into four 4-bit fields from the top: 0x1234 gives 1, 2, 3 and 4.
    byte upper = (byte)((rawver>>12)&0xF);
    byte lower = (byte)((rawver>>8)&0xF);
    byte major = (byte)((rawver>>4)&0xF);
    byte minor = (byte)(rawver&0xF);

    DecimalFormat hdo = new DecimalFormat("0");
    String sup = hdo.format(upper);
    String slow = "";
    // A zero upper field is dropped and the lower field follows the upper one with no dot, so
    // 0x1234 gives "12.3.4" and 0x0234 gives "2.3.4".
    if (sup.equals("0")) {
      sup = "";
      slow = hdo.format(lower);
    }
    else {
      sup = hdo.format(upper);
      slow = hdo.format(lower);
    }
    String smaj = hdo.format(major);
    String smin = hdo.format(minor);
    sup = sup + slow + "." + smaj + "." + smin;
    return sup;
  }
  /**
   * Returns an array of doubles of the min, max, mean, and stdev of the double values in parameter vals.
   */
  public static double [] getStatistics(double [] vals) {
    return getStatistics(vals, vals.length);
  }
  /**
   * Returns an array of doubles of the min, max, mean, and stdev of the double values in the first nVals
   * elements of parameter vals.
   */
  public static double [] getStatistics(double [] vals, int nVals) {
    // Starting at the infinities lets the first valid value replace both; when no value is valid
    // the result is min +Infinity, max -Infinity, mean 0 and stdev 0.
    double min = Double.POSITIVE_INFINITY,
           max = Double.NEGATIVE_INFINITY,
           sum = 0.0, mean, stdev;
    int nValidValues = nVals;
    for (int i=0; i<nVals; i++) {
      // Values equal to -888.880 and NaN are skipped and not counted; nVals must not exceed
      // vals.length. Example: {1, 2, NaN, 3} has three valid values, min 1, max 3 and mean 2.
      if ((vals[i] == -888.880) || (Double.isNaN(vals[i]))) {
        logger.debug("Discarding from statistics at i: " + i + " = " + vals[i]);
        nValidValues--;
        continue;
      }
      if (vals[i] < min) {
        min = vals[i];
      }
      if (vals[i] > max) {
        max = vals[i];
      }
      sum = sum + vals[i];
    }
    logger.debug("numValidPoints: " + nValidValues);
    mean = nValidValues == 0 ? 0.0 : sum/nValidValues;
    sum = 0.0;
    for (int i=0; i<nVals; i++) {
      if ((vals[i] == -888.880) || (Double.isNaN(vals[i]))) {
      }
      else {
        sum += Math.pow(vals[i]-mean, 2.0);
      }
    }
    // Sample standard deviation with n - 1: for {1, 2, NaN, 3} the squared deviations sum to 2,
    // giving sqrt(2 / 2) = 1. Fewer than two valid values give 0.
    stdev = nValidValues < 2 ? 0.0 : Math.sqrt(sum/(nValidValues-1.0));
    return new double [] {min, max, mean, stdev};
  }

  /**
   * Returns an array of double values of the total time on, total time off, percentage on,
   * percentage off, number of change-to-on states, and number of change-to-off states of the
   * statuses in parameter statuses with their corresponding timestamps in parameter timestamps.
   */
  public static double [] getOnOffStatistics(double [] statuses, double [] timestamps) {
    // Covers the whole statuses array and starts counting after the first valid record.
    return getOnOffStatistics(statuses, timestamps, statuses.length, false);
  }

  public static double [] getOnOffStatistics(double [] statuses, double [] timestamps, int nRecords) {
    return getOnOffStatistics(statuses, timestamps, nRecords, false);
  }

  /**
   * Finds the first non-NaN off (0) or on (1) state for the starting point, and then finds all state
   * changes, ignoring states that are neither off nor on.
   * Timestamps are expected to be sequential, and are not checked for monotonicity.
   * The escapedTimes are expected to be elapsed times in _milliseconds_.
   * @param adjustStart start counting at the first valid record itself rather than the one after it
   */
  public static double [] getOnOffStatistics(double [] onOffs, double [] escapedTimes,
                                             int stopAtRecnum, boolean adjustStart) {
    double  totalOn = 0.0, totalOff = 0.0;
    long numTurnedOn = 0, numTurnedOff = 0;
    boolean bPrevIsOn = false;
    int i, firstOn = 0;
    double prevSecs = 0.0, diff;
    // The range is clamped to both arrays, so a stopAtRecnum larger than either array stops at the
    // shorter one.
    if (stopAtRecnum > onOffs.length) {
      stopAtRecnum = onOffs.length;
    }
    if (stopAtRecnum > escapedTimes.length) {
      stopAtRecnum = escapedTimes.length;
    }
    // The first record that is exactly 0 or 1 sets the starting state and time; counting starts at
    // the record after it, and the initial state is never counted as a change.
    for (i=0; i<stopAtRecnum; i++) {
      // set initial state
      if (!Double.isNaN(onOffs[i]) && (onOffs[i] == 1.0 || onOffs[i] == 0.0)) {
        bPrevIsOn = (onOffs[i] == 1.0);
        firstOn = i+1;
        prevSecs = escapedTimes[i]/1000.0;
        break;
      }
    }
    // With adjustStart the first valid record is included, which adds a zero-length span and
    // cannot change a count, since its state equals the starting state.
    if (adjustStart && firstOn > 0) {
      // go back to the earliest valid
      firstOn--;
    }
    // All zeros when the range is empty or, without adjustStart, when the only valid record is the
    // last array element; when no record is valid, firstOn stays 0 and the loop below adds
    // nothing, which also yields zeros.
    if (stopAtRecnum <= 0 || firstOn >= onOffs.length) {
      // if the first valid range is beyond our range under investigation
      return new double [] {0.0, 0.0, 0.0, 0.0, 0, 0};
    }
    for (i=firstOn; i<stopAtRecnum; i++) {
      if (Double.isNaN(onOffs[i]) || (onOffs[i] != 1.0 && onOffs[i] != 0.0)) {
        // ignore invalid states
        logger.debug("Discarding from on/off statistics at i: " + i + " = " + onOffs[i]);
        continue;
      }
      // prepare the differences to be added
      diff = (escapedTimes[i]/1000.0)-prevSecs;
      prevSecs = escapedTimes[i]/1000.0;
      if (bPrevIsOn) {
        totalOn += diff;
      }
      else {
        totalOff += diff;
      }

      // Example: states {NaN, 1, 1, 0, 1} at {0, 1000, 3000, 4000, 7000} ms start on at 1 s; 2 s
      // and 1 s of on time follow, the 0 turns it off, 3 s off follow, and the last 1 turns it on,
      // giving totalOn 3, totalOff 3, 50 percent each, one turn-on and one turn-off.
      if (onOffs[i] == 0.0 && bPrevIsOn) {
        bPrevIsOn = false;
        numTurnedOff += 1;
      }
      else if (onOffs[i] == 1.0 && !bPrevIsOn) {
        bPrevIsOn = true;
        numTurnedOn += 1;
      }
    }
    double percentOn, percentOff;
    // With no elapsed time both percentages are 0 rather than a division by zero.
    if (totalOn + totalOff > 0.0) {
      percentOn = totalOn * 100.0 / (totalOn + totalOff);
      percentOff = 100.0 - percentOn;
    }
    else {
      percentOn = percentOff = 0.0;
    }
    // The change counts are returned as doubles in the last two slots.
    return new double [] {totalOn, totalOff, percentOn, percentOff,
                          numTurnedOn, numTurnedOff};
  }

  /**
   * Ignores -888.880 and NaN; an array with no valid value returns -Infinity.
   */
  public static double getMaxValue(double [] vals) {
    double max = Double.NEGATIVE_INFINITY;
    for (int i=0; i<vals.length; i++) {
      if ((vals[i] != -888.880) && (!Double.isNaN(vals[i]))) {
        if (vals[i] > max) {
          max = vals[i];
        }
      }
    }
    return max;
  }

  /**
   * Ignores -888.880 and NaN; an array with no valid value returns +Infinity.
   */
  public static double getMinValue(double [] vals) {
    double min = Double.POSITIVE_INFINITY;
    for (int i=0; i<vals.length; i++) {
      if ((vals[i] != -888.880) && (!Double.isNaN(vals[i]))) {
        if (vals[i] < min) {
          min = vals[i];
        }
      }
    }
    return min;
  }

  /**
   * Mean of the valid values only; 0 when none are valid, including an empty array.
   */
  public static double getAvgValue(double [] vals) {
    double sum = 0.0, rval;
    int size = vals.length;
    for (int i=0; i<vals.length; i++) {
      if ((vals[i] != -888.880) && (!Double.isNaN(vals[i]))) {
        sum += vals[i];
      }
      else {
        size--;
      }
    }
    rval = (size == 0) ? 0.0 : sum/size;
    return rval;
  }

  /**
   * Returns "" on Linux, the last path element of the folder OWinFolders reports on other non-Mac
   * systems, and "Documents" on the Mac.
   */
  public static String getDocsDirectoryName() {
    if (!OnsetSystem.isMacintosh()) {
      if (System.getProperty("os.name").equals("Linux")) {
        return "";
      }
      File docsFolder = new File(OWinFolders.getUserDocumentsFolder());
      return docsFolder.getName();
    }
    return "Documents";
  }

  /**
   * Moves savedPath from below oldRoot to below newRoot. Returns null if
   * savedPath is null or is not below oldRoot.
   */
  public static String changeSavedFolderPath(String savedPath, String oldRoot, String newRoot) {
    if (savedPath == null) {
      return null;
    }
    // All three paths get a trailing separator first, so the result always ends with one:
    // "/home/u/Docs/data" moved from "/home/u/Docs" to "/mnt/Docs" gives "/mnt/Docs/data/".
    // oldRoot and newRoot must not be null.
    String sep = System.getProperty("file.separator");
    if (!savedPath.endsWith(sep)) {
      savedPath = savedPath.concat(sep);
    }
    if (!oldRoot.endsWith(sep)) {
      oldRoot = oldRoot.concat(sep);
    }
    if (!newRoot.endsWith(sep)) {
      newRoot = newRoot.concat(sep);
    }
    if (savedPath.equals(oldRoot)) {
      return newRoot;
    }
    if (savedPath.startsWith(oldRoot)) {
      // startsWith guarantees that indexOf returns 0 here.
      return newRoot + savedPath.substring(savedPath.indexOf(oldRoot) + oldRoot.length());
    }
    return null;
  }

  /**
   * With modal true, setVisible blocks until the dialog is closed, so the method returns a dialog
   * that is already hidden; with modal false it returns at once and closing the dialog is left to
   * the caller.
   */
  public static JDialog showGenericProgressDialog(Frame owner, boolean modal, String title, String message) {
    JDialog dialog = new JDialog(owner, modal);
    dialog.setTitle(title);
    dialog.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    dialog.getContentPane().add(new Label(message));
    dialog.setResizable(false);
    dialog.pack();
    centerWindow(dialog);
    dialog.setVisible(true);
    return dialog;
  }

  /**
   * Same as the Frame overload, with a JDialog owner.
   */
  public static JDialog showGenericProgressDialog(JDialog owner, boolean modal, String title, String message) {
    JDialog dialog = new JDialog(owner, modal);
    dialog.setTitle(title);
    dialog.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
    dialog.getContentPane().add(new Label(message));
    dialog.setResizable(false);
    dialog.pack();
    centerWindow(dialog);
    dialog.setVisible(true);
    return dialog;
  }

  /**
   * A one-pixel rounded black line border carrying the title.
   */
  public static TitledBorder createTitledBorder(String title) {
    return new TitledBorder(new LineBorder(Color.black, 1, true), title);
  }

  public static TitledBorder createTitledBorder(String title, Color color) {
    return new TitledBorder(new LineBorder(color, 1, true), title);
  }

  public static TitledBorder createTitledBorder(String title, Color color, int thickness) {
    return new TitledBorder(new LineBorder(color, 1, true), title);
  }

  public static JPanel createTitledPanel(JPanel panel, String title) {
    return new OTitledPanel(panel, title, false, true);
  }

  /**
   * Draws text centered at the given fractions of size, with a mirrored
   * reflection below it.
   */
  public static void printMirrorString(String text, Color color, double xFraction, double yFraction,
                                       Dimension size, Graphics2D g2) {
    // The old paint is restored at the end, but the font and antialiasing hint set here remain on
    // g2.
    Paint oldPaint = g2.getPaint();
    g2.setPaint(color);
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setFont(new Font("Impact", Font.PLAIN, 82));
    FontMetrics fm = g2.getFontMetrics();
    // The text is centered horizontally on xFraction of the width, and its baseline sits half a
    // line height below yFraction of the height.
    int centerX = (int) (size.getWidth() * xFraction);
    int x = centerX - fm.stringWidth(text) / 2;
    int y = (int) (size.getHeight() * yFraction) + fm.getHeight() / 2;
    // Top-to-bottom gradient over the text's line height, from color to a twice-darkened color.
    g2.setPaint(new GradientPaint(0.0F, y - fm.getHeight(), color, 0.0F, y, color.darker().darker()));
    g2.drawString(text, x, y);
    // Flip vertically to draw the reflection
    g2.scale(1.0, -1.0);
    g2.setPaint(new GradientPaint(centerX, -y, Milebex.getApplicationColor().brighter(), centerX,
        -y - fm.getHeight() / 2, Milebex.getApplicationColor()));
    g2.drawString(text, x, -y - 4);
    g2.setPaint(oldPaint);
    // Scaling by -1 a second time undoes the flip.
    g2.scale(1.0, -1.0);
  }

  /**
   * Returns true as soon as the point lies within one screen's bounds, edges included; each
   * device, its bounds and the result are printed to standard output.
   */
  public static boolean isPointVisibleOnScreens(double x, double y) {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();
    System.out.println("Found " + devices.length + " monitors");
    for (int i = 0; i < devices.length; i++) {
      Rectangle bounds = devices[i].getDefaultConfiguration().getBounds();
      System.out.println("Graphics Device " + i + " bounds = " + bounds);
      if (x >= bounds.getX() && x <= bounds.getX() + bounds.getWidth() && y >= bounds.getY()
          && y <= bounds.getY() + bounds.getHeight()) {
        System.out.println("Point is on screen " + i);
        return true;
      }
      // When OnsetSystem.getPlatform() returns 3, a point up to 4 pixels outside a screen's bounds
      // also counts.
      if (OnsetSystem.getPlatform() == 3) {
        // Allow a 4 pixel margin around the screen bounds
        Rectangle expanded = new Rectangle((int) bounds.getX() - 4, (int) bounds.getY() - 4,
            (int) bounds.getWidth() + 8, (int) bounds.getHeight() + 8);
        if (x >= expanded.getX() && x <= expanded.getX() + expanded.getWidth() && y >= expanded.getY()
            && y <= expanded.getY() + expanded.getHeight()) {
          System.out.println("Point is on screen (accounting for windows coordinate system) " + i);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Writes each byte as "0x", two uppercase hex digits and a space, starting a new line every
   * bytesPerLine bytes: byte 10 becomes "0x0A ". Any exception, such as length beyond the array,
   * ends the loop and the text built so far is returned.
   */
  public static String byteArrayToString(byte[] bytes, int length, int bytesPerLine) {
    String s = "";
    try {
      for (int i = 0; i < length; i++) {
        if (i != 0 && i % bytesPerLine == 0) {
          s = s + "\n";
        }
        // Masking with 0xff turns a negative byte into 128 to 255 so toHexString gives two digits
        // rather than eight.
        String hex = Integer.toHexString(bytes[i] & 0xff).toUpperCase();
        if (hex.length() > 1) {
          s = s + "0x" + hex + " ";
        }
        else {
          s = s + "0x0" + hex + " ";
        }
        // a 0xFD byte ends the output
        if (bytes[i] == -3) {
          return s;
        }
      }
    }
    catch (Exception e) {
      // return what was converted so far
    }
    return s;
  }

  /**
   * Same hex form on a single line, without the stop byte.
   */
  public static String byteArrayToString(byte[] bytes, int length) {
    String s = "";
    try {
      for (int i = 0; i < length; i++) {
        String hex = Integer.toHexString(bytes[i] & 0xff).toUpperCase();
        if (hex.length() > 1) {
          s = s + "0x" + hex + " ";
        }
        else {
          s = s + "0x0" + hex + " ";
        }
      }
    }
    catch (Exception e) {
      // return what was converted so far
    }
    return s;
  }

  /**
   * Puts separator between the decimal digits: 123 with '.' gives "1.2.3"; the minus sign of a
   * negative value is treated like a digit.
   */
  public static String shortToStringVersion(short value, char separator) {
    String digits = Short.toString(value);
    String version = "";
    String sep = String.valueOf(separator);
    for (int i = 0; i < digits.length(); i++) {
      version = version + String.valueOf(digits.charAt(i)) + sep;
    }
    return version.substring(0, version.length() - 1);
  }

  /**
   * Returns dest itself when the copy fits; otherwise a new, larger array holding dest's contents,
   * so callers must keep the returned reference. Example: dest length 100, destPos 95 and length
   * 20 need 115; ten percent growth gives only 110, so 115 is used.
   */
  public static byte[] arrayCopyAndGrow(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
    if (destPos + length > dest.length) {
      // grow the destination by 10 percent, or more if needed to fit
      byte[] grown = new byte[Math.max(dest.length + (int) (dest.length * 0.1), destPos + length)];
      System.arraycopy(dest, 0, grown, 0, dest.length);
      dest = grown;
    }
    System.arraycopy(src, srcPos, dest, destPos, length);
    return dest;
  }

  /**
   * 212 Fahrenheit gives 100 Celsius; cToF below is the inverse.
   */
  public static double fToC(double f) {
    double c = (5.0/9.0)*(f-32.0);
    return c;
  }

  public static double cToF(double c) {
    double f = (9.0/5.0)*c +32.0;
    return f;
  }

  /**
   * A new formatter in the default locale is built on each call and the current time is written to
   * unitLogger.
   */
  public static void printTimeStamp(OnsetSystem unitLogger) {
    String format = "M/d/yy hh:mm:ss.sss";
    SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
    unitLogger.writeLoggingMessage("Timestamp: " +df.format(new Date(System.currentTimeMillis())));
    }

  /**
     * Prints a log of the current state of the plots' columns in the trace table.
     * @param plotControl
     * @param message
     * @param systemLogger
     */
    public static void logPlotColumnIds(PlotControl plotControl,
                                        String message,
                                        OnsetSystem systemLogger) {
      // The message is logged first, even when plotControl is null.
      systemLogger.writeLoggingMessage("trace_column_ids: " +
                                 message);
      if (plotControl == null) {
        systemLogger.writeLoggingMessage("Can't log; no plot control");
        return;
      }
      systemLogger.writeLoggingMessage("columnIDs map of table column -> GroupIndex");
      int[] columnIds = plotControl.getColumnIds();
      for (int i=0; i < java.lang.reflect.Array.getLength(columnIds); ++i) {
        systemLogger.writeLoggingMessage("ColId[" + i + "] = " +
                                   columnIds[i]);
      }

      systemLogger.writeLoggingMessage("Plot's LGSeries pane list:");
      // The pane list is copied while holding its monitor and the copy is iterated, so changes
      // made by other threads that synchronize on the list do not disturb the loop.
      List paneList = plotControl.plotViewState.view.getPanes();
      List temp = null;
      synchronized (paneList) {
        temp = new ArrayList(paneList.size());
        temp.addAll(paneList);
      }

      ListIterator iterator = temp.listIterator();
      LGPane pane;
      while (iterator.hasNext()) {
        pane = (LGPane) iterator.next();
        // Only LGSeries panes are logged.
        if (pane instanceof LGSeries) {
          systemLogger.writeLoggingMessage("GroupIndex: " +
                                     ( (LGSeries) pane).GetGroupIndex() +
                                     " pane: " +
                                     pane.getName());
        }
      }
    }



    /**
     * Shows or hides a button's border and background fill, with state true showing them; focus
     * painting is always off and opaque always false. JButton and JToggleButton are tried in turn
     * because neither extends the other; any other component only prints a stack trace.
     */
    public static void setButtonState(MouseEvent e, boolean state) {
      try {
        JButton b = (JButton) e.getComponent();
        b.setBorderPainted(state);
        b.setFocusPainted(false);
        b.setContentAreaFilled(state);
        b.setOpaque(false);
      }
      catch (ClassCastException foo) {
        try {
          JToggleButton n = (JToggleButton) e.getComponent();
          n.setBorderPainted(state);
          n.setFocusPainted(false);
          n.setContentAreaFilled(state);
          n.setOpaque(false);
        }
        catch (Exception ef) {
          ef.printStackTrace();
        }
      }
    }

    /**
     * Searches by name: all direct children are checked before any nested container is searched,
     * containers are then searched depth-first in order, and the first match is returned, or null
     * when none is found.
     */
    public static Component findComponent(String name, Container parent) {
      Component comp = null;
      ArrayList nestedConts = new ArrayList();
      Component [] children = parent.getComponents();
      for(int i = 0; i < children.length; i++) {
        if(children[i] == null)
          continue;
        // Children whose name is not set return null from getName.
        if((children[i].getName() != null) && (children[i].getName().equals(name))) {
          return children[i];
        }
        else if(children[i] instanceof Container) {
          nestedConts.add((Container)children[i]);
        }
      }
      ListIterator itt = nestedConts.listIterator();
      while(itt.hasNext()) {
        comp = findComponent(name, (Container)itt.next());
        if(comp != null)
          return comp;
      }
      return comp; // null when not found
    }

    /**
     * Opens a directory-only chooser at path with the given title and approve-button text and
     * returns the absolute path chosen, or null when the user does not approve.
     */
    public static String showDirectoryChooser(String path, Logger uLogger,
                                              String title, String approveButtonText,
                                              JDialog parent) {
      File file;
      file = new File(path);
      if (!file.isDirectory()) {
        // mkdir creates only the last level of path; a failure is just logged and the chooser
        // still opens.
        if ( !file.mkdir()) {
          uLogger.error("Error creating " + path);
        }
        else {
          uLogger.debug("Successfully created " + path);
        }
      }
      String filePath = null;
      String os = "";
      os = System.getProperty("os.name");
      final JFileChooser chooser = new JFileChooser();
      chooser.setCurrentDirectory(new File(path));
      chooser.setDialogTitle(title);
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      chooser.setApproveButtonText(approveButtonText);
      int returnVal = chooser.showOpenDialog(parent);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        uLogger.debug("Directory chosen: " +
                            chooser.getSelectedFile().getAbsolutePath());
        filePath = chooser.getSelectedFile().getAbsolutePath();
        return filePath;
      }
      else {
        uLogger.debug("User did not choose APPROVE_OPTION");
      }
      return null;
    }

    /**
     * Copies a file's contents through NIO channels; FileOutputStream creates or truncates
     * destPath. An IOException is thrown on unchecked through sneakyRethrow, since the method
     * declares none.
     */
    public static void copyFile(String sourcePath, String destPath) {
      // Create channel on the source
      try {
        FileChannel srcChannel = new FileInputStream(sourcePath).getChannel();
        FileChannel dstChannel = new FileOutputStream(destPath).getChannel();
        dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
        srcChannel.close();
        dstChannel.close();
      }
      catch (IOException ex) {
        // rethrown unchecked, the method declares no exceptions
        throw sneakyRethrow(ex);
      }
    }

  /**
     * Formats the given Calendar's TZ offset into the format GMT+-HH:MM
     * @param cal Requires that the TimeZone of cal be set properly, and uses the
     * calendar's date for TZ daylight savings determination (which is necessary).
     * @return GMT HH:MM offset of formatted string
     */
    public static String getCustomTimeZoneID(Calendar cal) {
      // Example: a zone at -5 hours gives -18000 seconds, hours -5, minutes 0 and "GMT-05:00";
      // +5:30 gives "GMT+05:30"; -3:30 gives hours -3 and minutes -30, which the sign test
      // catches, so the result is "GMT-03:30".
      String customID = "GMT";
      TimeZone tz = cal.getTimeZone();
      // getOffset at the calendar's instant includes daylight saving.
      int utcOffset = tz.getOffset(cal.getTimeInMillis());
      int totalSeconds = utcOffset / 1000;
      int hours = (int) (totalSeconds / 3600.0);
      int minutes = (int) ((totalSeconds - hours * 3600) / 60.0);
      DecimalFormat df = new DecimalFormat("00");
      String plus = "+";
      if ( (hours < 0) || (minutes < 0)) {
        plus = "-";
      }
      hours = Math.abs(hours);
      minutes = Math.abs(minutes);
      customID += plus + df.format(hours) + ":" + df.format(minutes);
      return customID;
    }

    /**
       * Formats a named timezone into GMT offset
       * @param tz Timezone object
       * @param time Date timestamp in milli seconds
       * @return GMT HH:MM offset of formatted string
       */
    public static String getCustomTimeZoneID(final TimeZone tz, final long time) {
      // The sign comes from hours alone; for negative hours DecimalFormat writes the minus itself,
      // so -5 hours gives "GMT-05:00", and minutes use their absolute value.
      String customID = "GMT";
      int utcOffset = tz.getOffset(time);
      int totalSeconds = utcOffset / 1000;
      int hours = (int) (totalSeconds / 3600.0);
      int minutes = (int) ((totalSeconds - hours * 3600) / 60.0);
      DecimalFormat df = new DecimalFormat("00");
      String plus = "";
      if (hours >= 0)
        plus = "+";
      customID += plus + df.format(hours) + ":" + df.format(Math.abs(minutes));
      return customID;
    }


    /* Removes the localized time zone pattern character from the string.
     */
    public static String removeTimeZoneChars(final String strDate) {

            // The character is read from the default locale's localized pattern characters, so it
            // can differ by locale; every occurrence in strDate is removed, with replaceAll
            // treating it as a regular expression.
            SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.
            getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.LONG);
            String patternChars = sdf.getDateFormatSymbols().getLocalPatternChars();
            char tzChar = patternChars.charAt(17);
            String strTZChar = new String(new char[]{tzChar});
            String strWithoutTZChar = strDate.replaceAll(strTZChar, "");
            return strWithoutTZChar;

    }
    
    /**
     * Sets enabled on each visible child and then recurses into it; an invisible child is skipped
     * together with everything inside it.
     */
    public static void enableComponents(JComponent panel, boolean enable) {
        Component[] components = panel.getComponents();
        if(components == null)
            return;
        for(int i=0; i < components.length; ++i) {
            if(!components[i].isVisible()) {
                // skip invisible components
                continue;
            }
            components[i].setEnabled(enable);
            try {
                // A child that is not a JComponent has already had setEnabled applied; its cast
                // failure is logged through the log4j overload of printStackTrace.
                enableComponents((JComponent)components[i], enable);
            } catch (ClassCastException e) {
                logger.error("Error disabling panel components");
                printStackTrace(e, logger);
                continue;
            }
        }
    }

    /**
     * Element order matches the filter_index cases of getFilteredStateSeriesName: percent time of
     * w2 and w1, total time of w2 and w1, total changes, w2-to-w1 changes and w1-to-w2 changes.
     */
    public static String[] getStateFilterNames(String seriesName, String w1, String w2) {
      return new String [] {
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("percent.time.0"), new Object [] {w2}),
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("percent.time.0"), new Object [] {w1}),
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("total.time.0.sec"), new Object [] {w2}),
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("total.time.0.sec"), new Object [] {w1}),
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("total.0.changes"),
                            new Object [] {seriesName}),
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("total.0.to.1.changes"),
                             new Object [] {w2, w1}),
        MessageFormat.format(OSwingUtilities.oswingBundle.getString("total.0.to.1.changes"),
                             new Object [] {w1, w2})
      };
    }

    /**
     * Builds the series title for one of the seven filters; any other index returns null.
     */
    public static String getFilteredStateSeriesName(int filter_index, String multiplot_title, String W1,
            String W2) {
        String newTitle = null;
        switch (filter_index) {
            case 0:
                newTitle = MessageFormat.format(oswingBundle.getString("pctg.0"), new Object[]{W2, multiplot_title});
                break;
            case 1:
                newTitle = MessageFormat.format(oswingBundle.getString("pctg.0"), new Object[]{W1, multiplot_title});
                break;
            case 2:
                newTitle = MessageFormat.format(oswingBundle.getString("time.0"), new Object[]{W2, multiplot_title});
                break;
            case 3:
                newTitle = MessageFormat.format(oswingBundle.getString("time.0"), new Object[]{W1, multiplot_title});
                break;
            case 4:
                newTitle = MessageFormat.format(oswingBundle.getString("0.changes"), new Object[]{multiplot_title});
                break;
            case 5:
                newTitle = MessageFormat.format(oswingBundle.getString("0.to.1.changes"), new Object[]{W2, W1, multiplot_title});
                break;
            case 6:
                newTitle = MessageFormat.format(oswingBundle.getString("0.to.1.changes"), new Object[]{W1, W2, multiplot_title});
                break;
        }
        return newTitle;
    }

    /**
     * <p>Returns a String of Object o serialized as a base64 string, or null if
     * an exception is encountered trying to serialize the object.</p>
     *
     * <p>The object must implement Serializable.</p>
     */
    public static String serializeObjectToString(Object o) {
      // NotSerializableException is an IOException, so an object that cannot be serialized also
      // ends in null.
      ObjectOutputStream objOut = null;
      ByteArrayOutputStream byteArray = null;
      try {
        byteArray = new ByteArrayOutputStream();
        objOut = new ObjectOutputStream(byteArray);
        objOut.writeObject(o);
        // Closing the object stream flushes its buffered data before the bytes are read out.
        objOut.close();
        byteArray.close();
        // MIME Base64 with 76-character lines separated by the platform line separator.
        String encoded = java.util.Base64.getMimeEncoder(76, System.lineSeparator().getBytes()).encodeToString(byteArray.toByteArray());
        logger.info("Object serialized to " + encoded.length() + " length String");
        return encoded;
      } catch (IOException ioe) {
        logger.error("Exception trying to serialize object to String, returning null", ioe);
        return null;
      }
    }

    /**
     * <p>Returns an object representation of a base64 string, or null if encountered
     * any Exception trying to restore the object from the String.</p>
     *
     * <p>Returns an object of any class, for the receiving method to cast to the necessary class.</p>
     */
    public static Object restoreSerializedObjectFromString(String base64) {
      ObjectInputStream objIn = null;
      ByteArrayInputStream byteArray = null;
      Object o = null;
      try {
        // The MIME decoder ignores the line separators, so text from serializeObjectToString
        // decodes directly; a null argument ends in the catch and returns null.
        byte [] buf = java.util.Base64.getMimeDecoder().decode(base64);
        byteArray = new ByteArrayInputStream(buf);
        objIn = new ObjectInputStream(byteArray);
        o = objIn.readObject();
        objIn.close();
        byteArray.close();
        return o;
      }
      catch (Exception ioe) {
        // Null pointers are included, which could be indicative of improper deserialization
        logger.error("Exception trying to restore object from String, returning null", ioe);
        return null;
      }
    }

    /**
     * Hours, minutes and the plain seconds come from the value rounded to whole seconds: 3725.3
     * gives 3725, so "01:02:05" followed by the bundle's unit text. With bWithPunctuation the
     * seconds come from the unrounded value with one decimal, giving "01:02:05.3".
     */
    public static String secondsToHMS(double dblSeconds, boolean bWithPunctuation)
    {
        String strHMS = "";
        long seconds = (long)(dblSeconds + 0.5); // round to nearest second
        long hours = seconds / 3600;
        dblSeconds -= hours*3600;
        long minutes = (seconds % 3600) / 60;
        seconds = seconds % 3600;
        dblSeconds -= minutes*60;
        seconds = seconds % 60;
        if(bWithPunctuation)
            strHMS = String.format("%02d:%02d:%04.1f %s", hours, minutes, dblSeconds, OSwingUtilities.oswingBundle.getString("hours.minutes.seconds"));
        else
            strHMS = String.format("%02d:%02d:%02d %s", hours, minutes, seconds, OSwingUtilities.oswingBundle.getString("hours.minutes.seconds"));
        return strHMS;
    }

    /**
     * Erasure makes the cast to T unchecked, so a checked exception is thrown without being
     * declared; the RuntimeException return type only lets callers write "throw
     * sneakyRethrow(ex)", and the method never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

	/**
	 * Code that stores or compares ordinal() depends on the order of these constants.
	 */
	public enum ECONVERSION_RADIX
	    {
	        /**
	         * parseFWVersion has no EOCTAL case and formats that value in decimal.
	         */
	        EDECIMAL
	        ,EHEXADECIMAL
	        ,EOCTAL
	    };
}
