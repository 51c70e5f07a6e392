package Milebex;
import Milebex.Command.CrosshairCommand;
import Milebex.Command.MergeCropSeriesCommand;
import Graphing.LGAbsTimeAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGValueAxis;
import Graphing.PlotControl;
import Graphing.ULGHelp;

import RalreVan.OChannel;
import RalreVan.OnsetSystem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Array;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.prefs.Preferences;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public class OPlotManager {
  static ResourceBundle oplotBundle = ResourceBundle.getBundle("Milebex/OPlot");
  public static ResourceBundle commandNameBundle = ResourceBundle.getBundle("Milebex/Command/CommandName");
  private static Logger logger = Logger.getLogger(OPlotManager.class);
  private CrosshairCommand crosshairCommand = null;
  
  // PlotControls and their components
  private ArrayList splitPanes = new ArrayList();
  private ArrayList frames = new ArrayList();
  private ArrayList plotControls = new ArrayList();
  private ArrayList plotPanels = new ArrayList();
  private JScrollPane scrollPane;
  
  JDesktopPane desktopPane;
  public MilebexFrame m_Parent;
  int layoutMode;
  JTabbedPane tabbedPane;
  String nameStr;
  /**
   * Static, so the map is shared by every manager, keyed by plot position and holding the source
   * id.
   */
  public static Map selectedIndexMap = new HashMap(); // map to see last selected index
  protected Preferences m_UserPrefs;
  protected OnsetSystem m_OSystem;
  
  public static final String NUMBER_COLUMN_NAME = oplotBundle.getString("#");
  protected static String NULL_STR = "";
  
  protected JTable constructPointsTable(final TableModel model) {
    JTable pointsTable = new JTable(model) {
      public String getToolTipText(MouseEvent e) {
        String tip = null;
        java.awt.Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        int colIndex = columnAtPoint(p);
        int realColumnIndex = convertColumnIndexToModel(colIndex);
        try {
          // The number column and empty cells get no tooltip. A point below the last row or
          // outside the columns throws and also gives no tooltip.
          if (model.getColumnName(realColumnIndex).equals(NUMBER_COLUMN_NAME) || getValueAt(rowIndex, colIndex) == null) return null;
          return getValueAt(rowIndex, colIndex).toString();
        }
        catch (RuntimeException e1) {}
        return tip;
      }
    };
    pointsTable.setShowGrid(true);
    pointsTable.setShowHorizontalLines(false);
    pointsTable.setShowVerticalLines(true);
    pointsTable.setGridColor(Color.lightGray);
    pointsTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    pointsTable.setColumnSelectionAllowed(true);
    pointsTable.setRowSelectionAllowed(true);
    
    // setting up alignment of columns. Right justified.
    DefaultTableCellRenderer numberCellRender = new DefaultTableCellRenderer();
    numberCellRender.setHorizontalAlignment(SwingConstants.RIGHT);
    
    // Not allowing column reordering
    JTableHeader header = pointsTable.getTableHeader();
    // Column order must stay under the control of reorderPointsTableForDisplay and the column ids,
    // which treat the first two columns as fixed.
    header.setReorderingAllowed(false);
    
    // Automatically sets column widths according to their data. 
    TableColumnModel tcm = pointsTable.getColumnModel();
    FontMetrics fm = pointsTable.getFontMetrics(pointsTable.getFont());
    // The '#' column is sized to the digit count of the row count: 1234 rows size it to "1234"
    // plus 18 pixels.
    String numStr = Integer.toString(model.getRowCount()); // used to get preferred width of '#' column's
    int padding = 20; // temporary variable for column calculations, wider for the last column
    for (int i = 0; i < model.getColumnCount(); ++i) {
      TableColumn column = tcm.getColumn(i);
      if (column.getHeaderValue().toString().equals(NUMBER_COLUMN_NAME)) column.setPreferredWidth(fm.stringWidth(numStr) + 18);
      else if (column.getHeaderValue().toString().equals(nameStr)) {
        try {
          // The first row is taken as the widest text in the name column. If reading it throws
          // ArrayIndexOutOfBoundsException, the error is logged and the column keeps its default
          // width.
          String longestStr = (String)model.getValueAt(0, i);
          column.setPreferredWidth(fm.stringWidth(longestStr) + 15);
        }
        catch (ArrayIndexOutOfBoundsException exc) {
          OSwingUtilities.printStackTrace(exc, m_OSystem);
        }
      }
      else {
        // Only the last column gets 80 pixels of padding; every other series column gets 20.
        if (i == model.getColumnCount() - 1) padding = 80;
        column.setPreferredWidth(fm.stringWidth(model.getColumnName(i)) + padding);
        column.setCellRenderer(numberCellRender);
      }
    }
    return pointsTable;
  }
  
  public void reorderPointsTableForDisplay(JTable table) {
    PlotControl control = getTopMostPlot();
    if (control == null) return;
    logger.info("Reordering points table columns");
    
    ArrayList allSeries = control.plotViewState.view.GetSeriesGroup().getAllSeries();
    ArrayList regularSeries = new ArrayList();
    ArrayList specialSeries = new ArrayList();
    
    for (int i = 0; i < allSeries.size(); ++i) {
      LGSeries s = (LGSeries)allSeries.get(i);
      if (s.GetSpecialCase(2)) specialSeries.add(s);
      else regularSeries.add(s);
    }
    // Setting up regular series
    int removeFactor = regularSeries.size();
    if (regularSeries.size() > 0) {
      int firstGroupIndex = ((LGSeries)regularSeries.get(0)).GetGroupIndex();
      int lastGroupIndex = ((LGSeries)regularSeries.get(regularSeries.size() - 1)).GetGroupIndex();
      
      int j = 0; // index for regular loop
      for (ListIterator li = regularSeries.listIterator(); li.hasNext();) {
        LGSeries s = (LGSeries)li.next();
        // Read again on every pass rather than once, so a change to the ids after a move is seen
        // by the next comparison.
        int colIds[] = control.getColumnIds();
        // More series than ids ends the regular pass but still lets the special pass run; the same
        // case in the special pass ends the method.
        if (j >= Array.getLength(colIds)) {
          logger.warn("Series index i: " + j + " > colIds length");
          break;
        }
        if (colIds[j] != s.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + j + "] = " + colIds[j]);
          logger.debug("for Series named: " + s.getName());
          // A null table is only noticed once a move is needed; if every column is already in
          // place, nothing happens.
          if (table == null) return;
          // Table columns are colIds positions plus 2, because the first two table columns come
          // before the series columns. An id equal to the group's first index is sent to the
          // group's start, one equal to its last index is sent to the group's end, and otherwise
          // the column holding this series is brought to position j.
          if (colIds[j] == firstGroupIndex) table.moveColumn(j + 2, 2);
          else if (colIds[j] == lastGroupIndex) table.moveColumn(j + 2, regularSeries.size() - 1 + 2);
          else table.moveColumn(getSeriesColumnIndex(s.GetGroupIndex(), colIds) + 2, j + 2);
        }
        ++j;
      }
    }

    // Setting up special series
    if (specialSeries.size() > 0) {
      int firstGroupIndex = ((LGSeries)specialSeries.get(0)).GetGroupIndex();
      int lastGroupIndex = ((LGSeries)specialSeries.get(specialSeries.size() - 1)).GetGroupIndex();
      
      int j = removeFactor; // index for special loop
      for (ListIterator li = specialSeries.listIterator(); li.hasNext();) {
        LGSeries s = (LGSeries)li.next();
        int colIds[] = control.getColumnIds();
        if (j >= Array.getLength(colIds)) {
          logger.warn("Series index i: " + j + " > colIds length");
          return;
        }
        if (colIds[j] != s.GetGroupIndex()) {
          logger.debug("Moving column colIds[" + j + "] = " + colIds[j]);
          logger.debug("for Series named: " + s.getName());
          if (table == null) return;
          if (colIds[j] == firstGroupIndex) table.moveColumn(j + 2, removeFactor + 2);
          else if (colIds[j] == lastGroupIndex) table.moveColumn(j + 2, colIds.length - 1 + 2);
          else table.moveColumn(getSeriesColumnIndex(s.GetGroupIndex(), colIds) + 2, j + 2);
        }
        ++j;
      }
    }
  }
  
  /**
   * Return the column which the given groupIndex is currently displayed in.
   * @param groupIndex number which is by default associated with that series
   * @param colIds currently displayed column Ids 
   * @return column which the groupIndex's series are currently displayed in.
   */
  protected int getSeriesColumnIndex(int groupIndex, int colIds[]) {
    // First match wins; an id that is not present gives 0.
    int returnValue = 0;
    for (int j = 0; j < colIds.length; ++j)
      if (colIds[j] == groupIndex) {
        returnValue = j;
        break;
      }
    return returnValue;
  }
  
  public boolean addPlotControl(AbstractPlotDialogBase dialog) {
    ArrayList list = new ArrayList();
    list.add(dialog);
    return addPlotControl(list, false, null, null);
  }
  
  public boolean addPlotControl(AbstractPlotDialogBase dialog, boolean isRecursive, MergeCropSeriesCommand mcsc, MilebexFrame parent, boolean dummy) {
    ArrayList list = new ArrayList();
    list.add(dialog);
    return addPlotControl(list, isRecursive, mcsc, parent);
  }
  
  // calls dialog's build and adds it to the plotmanager
  public boolean addPlotControl(ArrayList dialogs, boolean isRecursive, MergeCropSeriesCommand mcsc, MilebexFrame parent) {
    // Stops at the first dialog that cannot be built and returns false; dialogs before it stay
    // registered.
    for (int i = 0; i < dialogs.size(); ++i) {
      AbstractPlotDialogBase dialog = (AbstractPlotDialogBase)dialogs.get(i);
      if (dialog instanceof AppendPlotControlBuilder) {
        if (!((AppendPlotControlBuilder)dialog).runAppend(this, mcsc, parent)) return false; // plot couldn't be created
      }
      else if (!dialog.build(this, isRecursive)) return false; // plot couldn't be created
      
      // In recursive mode dialogs are only built; registration and display are left to the caller.
      if (isRecursive) continue;
      
      PlotControl control = dialog.plotControl;
      addPlotControl(control);
      addSplitPane(dialog.splitPane);
      addFrame(dialog.internalFrame);
      
      control.setPlotDescription(dialog.title);
      control.setTable(dialog.pointsTable);
      if (dialog.getSourceView() == null) 
        control.plotViewState.view.UnionAll();
      control.setVisible(true);

      control.updateAxis(LGSeries.USE_AXIS_RULES, LGSeries.AXIS_RULES, m_OSystem);
      if (getPreferences().getBoolean("use_same_series_color", PreferencesDialog.bUSE_SAME_SERIES_COLOR)) 
          control.updateLines(LGSeries.USE_SAME_SERIES_COLOR, LGSeries.USE_LINE_RULES, LGSeries.LINE_RULES);
      
      String sourceSet = null;
      int plotSize = getNumberOfPlots(); 
      if (dialog.getDataSet() == null)
        sourceSet = dialog.getSourceView().id;
      else {
        // The source id comes from the first channel of the data set, and from the source view
        // only when there is no data set.
        OChannel channel = (OChannel)dialog.getDataSet().getChannels().get(0); 
        sourceSet = channel.getDataSetId();
      }
      selectedIndexMap.put(plotSize - 1, sourceSet);
      addPlotToWindow(dialog.title, dialog.splitPane, true);
      setPlotContainerVisible(true);
      setFocusedIndex(plotSize);
      
      setupPieChartData();
      if (!desktopPane.isVisible()) desktopPane.setVisible(true);
      if (layoutMode == 0) {
        if (!tabbedPane.isVisible()) tabbedPane.setVisible(true);
      }
      
      // Restoring the crosshair of the source view
      if (dialog.getSourceView() != null) { 
        // A crosshair of 0 means the source view has none. It is set as pending before the refresh
        // below so that the repaint draws it.
        if (dialog.getSourceView().getXHair() != 0) {
          m_OSystem.writeLoggingMessage("Setting XHair pending...");
          control.plotViewState.SetXHairPending(dialog.getSourceView().getXHair());
        }
        regenerateStatsPane(control);
      }
      reorderPointsTableForDisplay(dialog.pointsTable);
      // repainting graph
      control.REFRESH();
      m_Parent.killProgress(true);
      
      // Runs after the progress display is closed, so the new plot starts with the currently
      // selected tool.
      control.handleKeyEvent(getToolCode(), 0);
      m_OSystem.writeLoggingMessage("Done with addPlot");
    }
    return true;
  }
  
  /**
   * Assuming that original id's were numbers 0,1,2,..., finds the new column id order for the table
   * @param from index move column original position
   * @param to index move column to this position
   * @param firstColIndex first column index to move column
   * @return new Ids associate with the new indexes
   */
  protected static int[] updateColumnIds(int from, int to, int firstColIndex, int colIds[]) {
    // Maps one column move onto the id array, with from and to first shifted by firstColIndex so
    // they index series columns only. Example: colIds {0,1,2,3}, firstColIndex 2, from 3, to 5
    // gives positions 1 to 3 and the result {0,2,3,1}; from 5 to 3 gives {0,3,1,2}. The input
    // array is left unchanged.
    int returnIds[] = new int[colIds.length];
    from -= firstColIndex;
    to -= firstColIndex;
    boolean copying = false;
    if (from < to) {
      for (int i = 0; i < colIds.length; ++i) {
        if (i == to) {
          copying = false;
          returnIds[i] = colIds[from];
        }
        else {
          if (i == from) copying = true;
          if (copying) returnIds[i] = colIds[i + 1];
          else returnIds[i] = colIds[i];
        }
      }
    }
    else if (from > to) {
      for (int i = 0; i < colIds.length; ++i) {
        if (i == to) {
          copying = true;
          returnIds[i] = colIds[from];
        }
        else {
          if (copying) returnIds[i] = colIds[i - 1];
          else returnIds[i] = colIds[i];
          if (i == from) copying = false;
        }
      }
    }
    return returnIds;
  }
  
  protected void addLegendLabel(String string, OPanel channelBar) {
    JLabel namelabel = new JLabel(string);
    namelabel.setFont(namelabel.getFont().deriveFont(Font.BOLD, namelabel.getFont().getSize()));
    Dimension dim = namelabel.getPreferredSize();
    // Six pixels of extra height above and below the text.
    namelabel.setMinimumSize(new Dimension(dim.width, dim.height + 6 + 6));
    namelabel.setVerticalTextPosition(JLabel.CENTER);
    // Hidden 5-point labels on each side of the name act only as spacers.
    JLabel junkLabel1 = new JLabel(oplotBundle.getString("junk")); //Used for spacing
    junkLabel1.setFont(new Font("Application", Font.PLAIN, 5));
    junkLabel1.setVisible(false);
    JLabel junkLabel2 = new JLabel(oplotBundle.getString("junk")); //Used for spacing
    junkLabel2.setFont(new Font("Application", Font.PLAIN, 5));
    junkLabel2.setVisible(false);
    channelBar.add(junkLabel1);
    channelBar.add(namelabel);
    channelBar.add(junkLabel2);
  }
  
  protected boolean isChannelDisplayed(JLabel label) {
    JPanel panel = null;
    try { panel = (JPanel)label.getParent(); }
    catch(ClassCastException e) {
      OSwingUtilities.printStackTrace(e, m_OSystem);
      return false;
    }
    // The first check box in the label's panel decides. A parent that is not a JPanel, or a panel
    // with no check box, counts as not displayed.
    Component components[] = panel.getComponents();
    for (int i = 0; i < components.length; ++i) 
      if (components[i] instanceof JCheckBox) 
        return ((JCheckBox)components[i]).isSelected();
    return false;
  }
  
  protected void selectPointInGraph(InputEvent event) {
    JTable table = (JTable)event.getComponent();
    int selectedBatchRow = table.getSelectedRow();
    int selectedBatchCol = table.getSelectedColumn();
    if (selectedBatchCol == -1) return;
    String header = (String)table.getTableHeader().getColumnModel().getColumn(selectedBatchCol).getHeaderValue();
    // If the number or name header is not found, columns 0 and 1 are used. The search stops once
    // both are found.
    int dateColumn = 1, numberColumn = 0; // default values
    boolean foundDate = false, foundNumber = false;
    // Searching for columns of interest
    for (int i = 0; i < table.getColumnCount(); ++i) {
      if (foundDate == false || foundNumber == false) {
        if (foundDate == false && table.getColumnName(i).indexOf(nameStr) != -1) {
          dateColumn = i;
          foundDate = true;
        }
        if (foundNumber == false && table.getColumnName(i).indexOf(NUMBER_COLUMN_NAME) != -1) {
          numberColumn = i;
          foundNumber = true;
        }
      }
      else break;
    }
    int selectedIndex = getFocusedIndex();
    PlotControl control = (PlotControl)plotControls.get(selectedIndex);
    Date entryDate = null;
    String value;
    try {
      value = (String)table.getValueAt(selectedBatchRow, selectedBatchCol);
      // Clicks on the number or name column, or on an empty cell, place no crosshair; any error
      // while reading the cell does the same.
      if (selectedBatchCol == dateColumn || selectedBatchCol == numberColumn || value.equals("") || value == null || value.equals(NULL_STR)) 
        return;
    }
    catch (Exception e) { return; }
    String actualDateStr = (String)table.getValueAt(selectedBatchRow, dateColumn);
    String actualValStr = (String)table.getValueAt(selectedBatchRow, selectedBatchCol);
    // Table column minus 2 gives the position in colIds, the same offset used when reordering
    // columns.
    int seriesIndex = control.getColumnIds()[selectedBatchCol - 2];
    // The date text is parsed in this series' own time zone, with zone characters removed from the
    // display pattern, so the crosshair lands on the instant shown in the row.
    TimeZone oldTimezone = TimeZone.getTimeZone(control.plotViewState.view.getTimeZoneID(seriesIndex));
    // Finding date in series
    SimpleDateFormat displayDateFormat = OSwingUtilities.getDateFormat(DateFormat.MEDIUM);
    String pattern = OSwingUtilities.removeTimeZoneChars(displayDateFormat.toPattern());
    String originalPatternWithTimeZone = pattern.trim();
    displayDateFormat.applyLocalizedPattern(originalPatternWithTimeZone);
    displayDateFormat.setTimeZone(oldTimezone);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeZone(oldTimezone);
    calendar.setTime(ULGHelp.parseSpecial(displayDateFormat, actualDateStr));
    double markedTime = ULGHelp.DateTimeToDoubleMillis(calendar, null);
    
    // Adjusting view range
    if (m_UserPrefs.getBoolean("scroll", true)) {
      ArrayList panes = control.plotViewState.view.getPanes();
      for (ListIterator i = panes.listIterator(); i.hasNext();) {
        LGPane pane = (LGPane)i.next();
        if (pane instanceof LGAbsTimeAxis) {
          LGAbsTimeAxis absAxis = (LGAbsTimeAxis)pane;
          double boundsArray[] = new double[2];
          absAxis.GetRealBounds(boundsArray);
          // Bounds are strict, so a point exactly on an edge also counts as outside and recentres
          // the axis. The span is kept: bounds 100..200 and a point at 250 give 200..300.
          if (markedTime < boundsArray[1] && markedTime > boundsArray[0]) {
            m_OSystem.writeLoggingMessage("Inside of plot at x = " + markedTime);
          }
          else {
            m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
            double halfLength = Math.abs(boundsArray[1] - boundsArray[0]) / 2;
            absAxis.SetRealBounds(markedTime - halfLength, markedTime + halfLength);
            control.plotViewState.view.UpdateSeriesToAxisBounds(absAxis);
          }
        }
        else if (pane instanceof LGSeries) {
          LGSeries series = (LGSeries)pane;
          String paneHeader = series.getName() + ", " + series.getUnitName();
          // The value axis is chosen by matching the clicked header against "name, unit" of each
          // series. A value that does not parse leaves that axis untouched.
          if (paneHeader.equals(header)) {
            LGValueAxis valAxis = (LGValueAxis)series.GetAxis(1);
            double boundsArray[] = new double[2];
            valAxis.GetRealBounds(boundsArray); 
            try {
              DecimalFormat valFormat = new DecimalFormat(series.m_HOBOseries.getValPatt());
              double valDouble;
              valDouble = valFormat.parse(actualValStr).doubleValue();
              if (valDouble < boundsArray[1] && valDouble > boundsArray[0]) {
                m_OSystem.writeLoggingMessage("Inside of plot at y = " + valDouble);
              }
              else {
                m_OSystem.writeLoggingMessage("Outside of plot... rescaling");
                double halfLength = Math.abs(boundsArray[1] - boundsArray[0]) / 2;
                valAxis.SetRealBounds(valDouble - halfLength, valDouble + halfLength);
                control.plotViewState.view.UpdateSeriesToAxisBounds(valAxis);
              }
            } catch (ParseException septException) {}
          }
        }
      }
    }
    // Making X-hair command
    String cmdName = commandNameBundle.getString("table.crosshair");
    crosshairCommand = new CrosshairCommand(cmdName, control.plotViewState);
    crosshairCommand.setCommandType(3);
    crosshairCommand.setSeriesIndex(seriesIndex);
    crosshairCommand.setMarkedTime(markedTime);
    crosshairCommand.execute();
    // Only a valid crosshair marks the plot dirty and goes into the command manager; the refresh
    // below runs either way.
    if (crosshairCommand.isValid()) {
      control.setDirtyPlot(true);
      control.getCommandManager().add(crosshairCommand);
    }
    control.REFRESH();
  }
  
  public int getPlotConfig() { return layoutMode; } 
  
  private static GridBagConstraints createConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx,
                                                       double weighty, int anchor, int fill, Insets inset, int ipadx, int ipady) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = gridx;
    constraints.gridy = gridy;
    constraints.gridwidth = gridwidth;
    constraints.gridheight = gridheight;
    constraints.weightx = weightx;
    constraints.weighty = weighty;
    constraints.anchor = anchor;
    constraints.fill = fill;
    constraints.insets = inset;
    constraints.ipadx = 0;
    constraints.ipady = ipady;
    return constraints;
  }
  
  // Tells the user that memory ran out and closes the application
  private void showOutOfMemoryAndClose() {
    // The message dialog blocks until dismissed, and only then is the application closed.
    JOptionPane.showMessageDialog(m_Parent,
        MessageFormat.format(oplotBundle.getString("run.out.of.memory.0.closing"), Milebex.getApplicationName()),
        oplotBundle.getString("out.of.memory"), JOptionPane.ERROR_MESSAGE);
    m_Parent.exitApplication();
  }
}
