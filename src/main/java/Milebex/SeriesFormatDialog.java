/*
 * Builds a dialog that edits one plotted series: its description and units text, line and marker
 * settings, high and low alarm thresholds, axis assignment and color. initComponents reads the
 * series' current settings into the controls and lays out up to four titled panels, leaving the
 * alarms panel and units row out of the layout for some series special cases. While the dialog is
 * open, the alarm text fields and a two-thumb slider keep each other in step through
 * propertyChange and stateChanged. Choosing the last item of an axis combo opens an
 * AxisFormatDialog on a prepared copy of the series' axis. applyUserData writes everything back to
 * the series, adds any newly made axis pane to the view, moves the series to the chosen axes,
 * removes old axis panes the view allows, and refreshes the plot.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGAbsTimeAxis;
import Graphing.LGAxis;
import Graphing.LGPane;
import Graphing.LGSeries;
import Graphing.LGTimeAxis;
import Graphing.LGValueAxis;
import Graphing.LGView;
import Graphing.PlotControl;
import Graphing.ULGHelp;

import com.quasavik.component.date.DateSelectionException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

/**
 * Acts as PropertyChangeListener for the two alarm text fields and as ChangeListener for the alarm
 * slider; the other controls are wired through separate listener objects that are handed this
 * dialog.
 */
public class SeriesFormatDialog extends OPlotFormatDialog implements PropertyChangeListener, ChangeListener {

  // ************************************** Fields ***************************************************

  /** resource bundle for this class */
  protected static ResourceBundle seriesFormatBundle = ResourceBundle.getBundle("Milebex/SeriesFormat");

  private JTextField  descriptionField = new JTextField();
  private JTextField  unitsField = new JTextField();

  private JCheckBox connectCheckBox = new JCheckBox(seriesFormatBundle.getString("connect.points"));
  JComboBox lineStyleBox = new JComboBox();
  JComboBox lineWidthBox = new JComboBox();
  JCheckBox connectAsStepsCheckBox = new JCheckBox(seriesFormatBundle.getString("connect.as.steps"));

  private JCheckBox markPointsCheckBox = new JCheckBox(seriesFormatBundle.getString("mark.points"));
  JComboBox markerBox = new JComboBox();
  JComboBox pointSizeBox = new JComboBox();

  private JButton chooseColorButton = new JButton(seriesFormatBundle.getString("choose"));
  private JPanel colorSwatch = new JPanel();
  /**
   * Color picked in the chooser; applyUserData reads it only when colorChanged is true.
   */
  private Color chosenColor;
  /**
   * Set as soon as the chooser opens, even if it is cancelled; chosenColor is then a copy of the
   * series' current color, so applying sets the same color again.
   */
  private boolean colorChanged = false;

  private JComboBox timeAxisBox = new JComboBox();
  private JComboBox valueAxisBox = new JComboBox();
  /**
   * Parallel to timeAxisBox: entry i is the axis behind combo item i, and the last entry is the
   * template axis behind the final new-axis item. The list and the combo must gain and lose items
   * together, or a selection maps to the wrong axis.
   */
  private ArrayList timeAxes = new ArrayList();
  /**
   * Parallel to valueAxisBox in the same way as timeAxes, with the value-axis template as its last
   * entry.
   */
  private ArrayList valueAxes = new ArrayList();
  /**
   * Set once the user confirms a new time axis in AxisFormatDialog; while it is non-null, choosing
   * the last combo item does not open that dialog again.
   */
  private LGAbsTimeAxis newTimeAxis = null;
  private LGValueAxis newValueAxis = null;

  private JLabel enableAlarmsLabel = new JLabel();
  private JCheckBox highAlarmCheckBox = new JCheckBox();
  private JCheckBox lowAlarmCheckBox = new JCheckBox();
  JFormattedTextField highAlarmField = new JFormattedTextField(new NumberFormatter());
  JFormattedTextField lowAlarmField = new JFormattedTextField(new NumberFormatter());
  /**
   * As used here, thumb 0 carries the high alarm and thumb 1 the low alarm, both in the scaled
   * integer units produced by doubleToInt.
   */
  private OSlider alarmSlider = new OSlider(1);
  private JLabel maxLabel = new JLabel();
  private JLabel minLabel = new JLabel();

  private JPanel linesPanel = new JPanel();
  private JPanel pointsPanel = new JPanel();
  private JPanel alarmsPanel = new JPanel();
  private JPanel miscPanel = new JPanel();

  private LGSeries series;
  private HOBOViewX.HOBOSeriesX hoboSeries;
  private LGView view;
  private PlotControl control;
  /**
   * Combo position of the axis the series currently uses, or -1 when that axis is not listed.
   * applyUserData compares the selection against it to decide whether the axis changed, and the
   * new-axis handlers fall back to it when their dialog is cancelled.
   */
  private int timeAxisIndex = -1;
  private int valueAxisIndex = -1;
  /**
   * Keep a newly made axis pane from being added to the view a second time when Apply is pressed
   * more than once.
   */
  private boolean addedTimeAxis = false;
  private boolean addedValueAxis = false;
  /**
   * Channel limits, rounded to the series' value pattern in initComponents; they bound both alarm
   * fields and the slider range.
   */
  private double channelMax = 0;
  private double channelMin = 0;

  /**
   * Factor between alarm values and slider integers: 10 raised to the value pattern's maximum
   * fraction digits. It stays 0 unless the alarm section of initComponents runs.
   */
  private int valueScale = 0;

  /**
   * Static, so shared by every instance and refilled from the bundle by each constructor. An array
   * position equals the code stored in the series, because the combos are filled in array order.
   */
  private static String[] lineStyleNames = new String[5];
  private static String[] markerNames = new String[12];

  // Spacing of the dialog layout, as in the other dialogs.
  private static int leftMargin = 14;
  private static int rightMargin = 14;
  private static int topMargin = 14;
  private static int bottomMargin = 14;
  private static int lineGap = 3;

  /**
   * Passed to the superclass and marked valid at the end of applyUserData; the first constructor
   * leaves it null.
   */
  private Command command = null;



  // **************************************** Construction *********************************************

  /** resource logger */
  static {
    Logger.getLogger(SeriesFormatDialog.class);
  }

  /**
   * Builds the dialog without a Command; apart from that the body matches the other constructor.
   * An exception from initComponents is reported through OSwingUtilities.printStackTrace, and the
   * dialog keeps whatever was built before it.
   */
  public SeriesFormatDialog(
    LGSeries series, LGView view, MilebexFrame frame, boolean modal, PlotControl control
  ) {
    super(
      seriesFormatBundle.getString("series.properties"),
      frame,
      modal,
      control,
      null
    );

    this.series = series;
    this.hoboSeries = series.m_HOBOseries;
    this.view = view;
    this.control = control;

    // Slots are written out of display order so that slot 0 holds the dot style; the combo follows
    // array positions, not the order of these assignments.
    lineStyleNames[1] = seriesFormatBundle.getString("solid");
    lineStyleNames[2] = seriesFormatBundle.getString("dashed");
    lineStyleNames[3] = seriesFormatBundle.getString("long.dash");
    lineStyleNames[4] = seriesFormatBundle.getString("dash.dot");
    lineStyleNames[0] = seriesFormatBundle.getString("dot");

    markerNames[0] = seriesFormatBundle.getString("oval");
    markerNames[1] = seriesFormatBundle.getString("rectangle");
    markerNames[2] = seriesFormatBundle.getString("diamond");
    markerNames[3] = seriesFormatBundle.getString("triangle");
    markerNames[4] = seriesFormatBundle.getString("inverse.triangle");
    markerNames[5] = seriesFormatBundle.getString("x");
    markerNames[6] = seriesFormatBundle.getString("cross");
    markerNames[7] = seriesFormatBundle.getString("hollow.oval");
    markerNames[8] = seriesFormatBundle.getString("hollow.rectangle");
    markerNames[9] = seriesFormatBundle.getString("hollow.diamond");
    markerNames[10] = seriesFormatBundle.getString("hollow.triangle");
    markerNames[11] = seriesFormatBundle.getString("hollow.inverse.triangle");

    try {
      initComponents();
    } catch (Exception e) {
      OSwingUtilities.printStackTrace(e, frame.m_OSystem);
    }
  }

  /**
   * Same as the first constructor, but also keeps the Command, which the superclass receives as
   * well.
   */
  public SeriesFormatDialog(
    LGSeries series,
    LGView view,
    MilebexFrame frame,
    boolean modal,
    PlotControl control,

    Command command
  ) {
    super(
      seriesFormatBundle.getString("series.properties"),
      frame,
      modal,
      control,
      command 
    );

    this.series = series;
    this.hoboSeries = series.m_HOBOseries;
    this.view = view;
    this.control = control;
    this.command = command;

    lineStyleNames[1] = seriesFormatBundle.getString("solid");
    lineStyleNames[2] = seriesFormatBundle.getString("dashed");
    lineStyleNames[3] = seriesFormatBundle.getString("long.dash");
    lineStyleNames[4] = seriesFormatBundle.getString("dash.dot");
    lineStyleNames[0] = seriesFormatBundle.getString("dot");

    markerNames[0] = seriesFormatBundle.getString("oval");
    markerNames[1] = seriesFormatBundle.getString("rectangle");
    markerNames[2] = seriesFormatBundle.getString("diamond");
    markerNames[3] = seriesFormatBundle.getString("triangle");
    markerNames[4] = seriesFormatBundle.getString("inverse.triangle");
    markerNames[5] = seriesFormatBundle.getString("x");
    markerNames[6] = seriesFormatBundle.getString("cross");
    markerNames[7] = seriesFormatBundle.getString("hollow.oval");
    markerNames[8] = seriesFormatBundle.getString("hollow.rectangle");
    markerNames[9] = seriesFormatBundle.getString("hollow.diamond");
    markerNames[10] = seriesFormatBundle.getString("hollow.triangle");
    markerNames[11] = seriesFormatBundle.getString("hollow.inverse.triangle");

    try {
      initComponents();
    } catch (Exception e) {
      OSwingUtilities.printStackTrace(e, frame.m_OSystem);
    }
  }



  /** Initialize components */

  @Override
  public void initComponents() throws DateSelectionException, ParseException {

    // buttonPanel, which is placed in the bottom row at the end of this method, comes from the
    // superclass.
    super.initComponents();

    AbstractDocument descDoc;
    JLabel units;
    AbstractDocument unitsDoc;

    JLabel desc = new JLabel(seriesFormatBundle.getString("description"));
    desc.setLabelFor(descriptionField);
    units = new JLabel(seriesFormatBundle.getString("units"));
    units.setLabelFor(unitsField);

    // The size filters are installed before the fields receive their text, so the initial text
    // goes through them as well.
    descDoc = (AbstractDocument) descriptionField.getDocument();
    descDoc.setDocumentFilter(new DocumentSizeFilter(40));
    unitsDoc = (AbstractDocument) unitsField.getDocument();
    unitsDoc.setDocumentFilter(new DocumentSizeFilter(40));

    descriptionField.setText(hoboSeries.getSDesc());
    unitsField.setText(series.getUnitName());

    // ============================================================================================

    connectCheckBox.setVerticalTextPosition(SwingConstants.CENTER);
    connectCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
    // A series with fewer than two points opens as unconnected, because there is nothing to join.
    connectCheckBox.setSelected(
      series.mLinesFlag
      &&
      series.GetNumPoints() > 1
    );
    connectCheckBox.addChangeListener( new SeriesFormatCheckListener(this) );

    lineStyleBox.addItem(lineStyleNames[0]);
    lineStyleBox.addItem(lineStyleNames[1]);
    lineStyleBox.addItem(lineStyleNames[2]);
    lineStyleBox.addItem(lineStyleNames[3]);
    lineStyleBox.addItem(lineStyleNames[4]);
    lineStyleBox.getFontMetrics(lineStyleBox.getFont());
    // Positions match style codes because items were added from array slot 0 to 4; the codes run 0
    // to 4.
    lineStyleBox.setSelectedIndex(series.mLineStyle);
    // Only the opening enabled state of the style, width and step controls is set here, taken from
    // the connect box.
    lineStyleBox.setEnabled(connectCheckBox.isSelected());
    // The combo is sized from the long-dash label instead of being measured against every item.
    lineStyleBox.setPrototypeDisplayValue(lineStyleNames[3]);

    for (int i = 1; i < 11; i++) {
      lineWidthBox.addItem(Integer.toString(i));
    }
    // Items are widths 1 to 10, so width w sits at index w - 1; for example width 3.0 selects
    // index 2, the item "3".
    lineWidthBox.setSelectedIndex((int) series.mLineWidth -1);
    lineWidthBox.setEnabled(connectCheckBox.isSelected());
    lineWidthBox.setPrototypeDisplayValue("10");

    connectAsStepsCheckBox.setSelected(series.mStepFlag);
    connectAsStepsCheckBox.setEnabled(connectCheckBox.isSelected());

    // Assemble the panel

    linesPanel.setLayout(new GridBagLayout());
    linesPanel.setBorder(
      OSwingUtilities.createTitledBorder(
        seriesFormatBundle.getString("lines"),
        Color.gray,
        markPointsCheckBox.getFont().getSize()
      )
    );

    linesPanel.add(
      connectCheckBox,
      makeGridBagConstraints(
        0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    linesPanel.add(
      new JLabel(seriesFormatBundle.getString("style")),
      makeGridBagConstraints(
        0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    linesPanel.add(
       lineStyleBox,
       makeGridBagConstraints(
         1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
       )
    );
    linesPanel.add(
      new JLabel(seriesFormatBundle.getString("width")),
      makeGridBagConstraints(
        0, 2, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    linesPanel.add(
       lineWidthBox,
       makeGridBagConstraints(
         1, 2, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
       )
    );
    linesPanel.add(
       connectAsStepsCheckBox,
       makeGridBagConstraints(
         0, 3, 0, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );

    // ============================================================================================

    markPointsCheckBox.setVerticalTextPosition(SwingConstants.CENTER);
    markPointsCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
    // A single point cannot show as a line, so a one-point series always opens with markers
    // checked.
    markPointsCheckBox.setSelected(
      series.getShowPoints()
      ||
      series.GetNumPoints() == 1
    );
    markPointsCheckBox.addChangeListener( new SeriesFormatCheckBoxListener(this) );

    for (int i = 0; i < markerNames.length; i++) {
      markerBox.addItem(markerNames[i]);
    }
    // Marker positions equal the stored point type because markerNames is added in slot order 0 to
    // 11.
    markerBox.setSelectedIndex(series.mPointType);
    markerBox.setEnabled(markPointsCheckBox.isSelected());
    markerBox.setPrototypeDisplayValue(markerNames[11]);

    for (int i = 1; i < 21; i++) {
      pointSizeBox.addItem(Integer.toString(i));
    }
    // Sizes 1 to 20, so radius r sits at index r - 1; the prototype "00" sizes the box for
    // two-digit entries.
    pointSizeBox.setSelectedIndex(series.mPtRadius -1);
    pointSizeBox.setEnabled(markPointsCheckBox.isSelected());
    pointSizeBox.setPrototypeDisplayValue("00");

    // Assemble the panel

    pointsPanel.setLayout(new GridBagLayout());
    pointsPanel.setBorder(
      OSwingUtilities.createTitledBorder(
        seriesFormatBundle.getString("points"),
        Color.gray,
        markPointsCheckBox.getFont().getSize()
      )
    );

    pointsPanel.add(
      markPointsCheckBox,
      makeGridBagConstraints(
        0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    pointsPanel.add(
      new JLabel(seriesFormatBundle.getString("marker")),
      makeGridBagConstraints(
        0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    pointsPanel.add(
      markerBox,
      makeGridBagConstraints(
        1, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    pointsPanel.add(
      new JLabel(seriesFormatBundle.getString("point.size")),
      makeGridBagConstraints(
        0, 2, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    pointsPanel.add(
      pointSizeBox,
      makeGridBagConstraints(
        1, 2, 0, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );

    // ============================================================================================

    if (
      series.GetSpecialCase(2)
      ||
      series.GetSpecialCase(0)
      ||
      series.GetSpecialCase(1)
    ) {
    } else {
      // The alarm controls are filled and wired only when none of special cases 2, 0 and 1
      // applies; otherwise they keep their default state.
      enableAlarmsLabel.setVisible(true);
      enableAlarmsLabel.setFont(enableAlarmsLabel.getFont().deriveFont(Font.BOLD));
      enableAlarmsLabel.setText(seriesFormatBundle.getString("enable.alarms"));

      highAlarmCheckBox.setVisible(true);
      highAlarmCheckBox.setText(seriesFormatBundle.getString("high.alarm"));

      lowAlarmCheckBox.setVisible(true);
      lowAlarmCheckBox.setText(seriesFormatBundle.getString("low.alarm"));

      highAlarmField.setColumns(5);
      lowAlarmField.setColumns(5);

      // Enter in each alarm field is bound to its own check action rather than to the field's
      // default action.
      highAlarmField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
      highAlarmField.getActionMap().put("check", new HighAlarmFieldCheckAction(this));

      lowAlarmField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
      lowAlarmField.getActionMap().put("check", new LowAlarmFieldCheckAction(this));

      // Both checkboxes get the wider of their two widths and the text field's height, so each box
      // lines up with the field beside it.
      int fieldHeight = highAlarmField.getPreferredSize().height;
      int hiBoxWidth = highAlarmCheckBox.getPreferredSize().width;
      int loBoxWidth = lowAlarmCheckBox.getPreferredSize().width;
      int boxWidth = hiBoxWidth > loBoxWidth ? hiBoxWidth : loBoxWidth;
      highAlarmCheckBox.setPreferredSize(new Dimension(boxWidth, fieldHeight));
      lowAlarmCheckBox.setPreferredSize(new Dimension(boxWidth, fieldHeight));

      alarmSlider.setVisible(true);
      alarmSlider.setPaintTicks(true);
      alarmSlider.setPaintTrack(true);
      alarmSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);

      maxLabel.setVisible(true);
      maxLabel.setForeground(Color.RED);

      minLabel.setVisible(true);
      minLabel.setForeground(Color.BLUE);

      double alarmLow;
      double alarmHigh;
      boolean highAlarmsFlag;
      boolean lowAlarmsFlag;

      alarmLow = series.mAlarmLow;
      alarmHigh = series.mAlarmHigh;
      highAlarmsFlag = series.mHighAlarmsFlag;
      lowAlarmsFlag = series.mLowAlarmsFlag;
      channelMax = hoboSeries.getChannelMax();
      channelMin = hoboSeries.getChannelMin();

      // An unset (NaN) threshold defaults to the channel limit, so a low alarm that was never set
      // starts at channelMin and a high one at channelMax.
      if (Double.isNaN(alarmLow)) {
        alarmLow = channelMin;
      }
      if (Double.isNaN(alarmHigh)) {
        alarmHigh = channelMax;
      }

      String valPatt = hoboSeries.getValPatt();
      DecimalFormat valueFormat = new DecimalFormat(valPatt);

      // Formatting and parsing the limits trims them to the displayed precision; with pattern
      // "0.0", 25.37 becomes 25.4, so the slider ends and the Max and Min labels match what the
      // fields show.
      try {
        channelMax = valueFormat.parse(valueFormat.format(channelMax)).doubleValue();
        channelMin = valueFormat.parse(valueFormat.format(channelMin)).doubleValue();
      } catch (NumberFormatException e) {}

      // A pattern with two fraction digits gives 100, so 23.46 maps to slider value 2346.
      valueScale = (int) Math.pow(10, valueFormat.getMaximumFractionDigits());

      // set up high alarm field
      NumberFormatter highAlarmFormatter = (NumberFormatter) highAlarmField.getFormatter();
      // The formatter rejects edits outside channelMin to channelMax; the field starts at the
      // current high threshold or its default.
      highAlarmFormatter.setFormat(valueFormat);
      highAlarmFormatter.setMinimum(new Double(channelMin));
      highAlarmFormatter.setMaximum(new Double(channelMax));
      highAlarmField.setValue(new Double(alarmHigh));

      // set up low alarm field

      DecimalFormat lowAlarmFormat = new DecimalFormat(valPatt);
      NumberFormatter lowAlarmFormatter = (NumberFormatter) lowAlarmField.getFormatter();
      lowAlarmFormatter.setFormat(lowAlarmFormat);
      lowAlarmFormatter.setMinimum(new Double(channelMin));
      lowAlarmFormatter.setMaximum(new Double(channelMax));
      lowAlarmField.setValue(new Double(alarmLow));
  
      // set up slider
      alarmSlider.setMaximum(doubleToInt(channelMax));
      alarmSlider.setMinimum(doubleToInt(channelMin));
      alarmSlider.setValue(0, doubleToInt(alarmHigh));
      alarmSlider.setValue(1, doubleToInt(alarmLow));

      // Major ticks split the range into fifths and minor ticks into tenths; for 0 to 50 with
      // valueScale 10 that is 10.0 to 100 and 5.0 to 50.
      double majorTickSpace = (channelMax - channelMin)/5.0;
      double minorTickSpace = (channelMax - channelMin)/10.0;
      alarmSlider.setMajorTickSpacing(doubleToInt(majorTickSpace));
      alarmSlider.setMinorTickSpacing(doubleToInt(minorTickSpace));

      // set up labels
      maxLabel.setText(
        MessageFormat.format(
          seriesFormatBundle.getString("max.0"),
          valueFormat.format(channelMax)
        )
      );
      minLabel.setText(
        MessageFormat.format(
          seriesFormatBundle.getString("min.0"),
          valueFormat.format(channelMin)
        )
      );

      // set up check boxes
      if (!highAlarmsFlag && !lowAlarmsFlag) {
        // The whole slider is off only when both alarms are off; below, each thumb is switched on
        // or off by its own flag.
        alarmSlider.setEnabled(false);
      } else {
        alarmSlider.setEnabled(true);
      }

      highAlarmCheckBox.setSelected(highAlarmsFlag);
      highAlarmField.setEnabled(highAlarmsFlag);
      alarmSlider.setEnabled(0, highAlarmsFlag);
      if (!highAlarmsFlag) {
        // An alarm that is off shows an empty field instead of its stored threshold.
        highAlarmField.setText("");
      }

      lowAlarmCheckBox.setSelected(lowAlarmsFlag);
      lowAlarmField.setEnabled(lowAlarmsFlag);
      alarmSlider.setEnabled(1, lowAlarmsFlag);
      if (!lowAlarmsFlag) {
        lowAlarmField.setText("");
      }

      // The sync listeners are attached only after the initial values are set, so filling the
      // fields and slider does not trigger the field-slider sync.
      highAlarmField.addPropertyChangeListener(this);
      lowAlarmField.addPropertyChangeListener(this);
      alarmSlider.addChangeListener(this);

      // Assemble the panel

      alarmsPanel.setLayout(new GridBagLayout());
      alarmsPanel.setBorder(
        OSwingUtilities.createTitledBorder(
          seriesFormatBundle.getString("alarms"),
          Color.gray,
          markPointsCheckBox.getFont().getSize()
        )
      );

      alarmsPanel.add(
        maxLabel,
        makeGridBagConstraints(
          2, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
        )
      );
      // The slider sits in column 3 and spans five rows; the Max label takes the top row and the
      // Min label the bottom row beside it.
      alarmsPanel.add(
        alarmSlider,
        makeGridBagConstraints(
          3, 0, 1, 5, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
        )
      );
      alarmsPanel.add(
        enableAlarmsLabel,
        makeGridBagConstraints(
          0, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(lineGap, leftMargin, lineGap, lineGap), 0, 0
        )
      );
      alarmsPanel.add(
        highAlarmCheckBox,
        makeGridBagConstraints(
          0, 2, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(lineGap, leftMargin, lineGap, 0), 0, 0
        )
      );
      alarmsPanel.add(
        highAlarmField,
        makeGridBagConstraints(
          2, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
        )
      );
      alarmsPanel.add(
        lowAlarmCheckBox,
        makeGridBagConstraints(
          0, 3, 2, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(lineGap, leftMargin, lineGap, 0), 0, 0
        )
      );
      alarmsPanel.add(
        lowAlarmField,
        makeGridBagConstraints(
          2, 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
        )
      );
      alarmsPanel.add(
        minLabel,
        makeGridBagConstraints(
          2, 4, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
        )
      );

      highAlarmCheckBox.addActionListener(new SeriesFormatHighListener(this));
      lowAlarmCheckBox.addActionListener(new SeriesFormatLowListener(this));
    }

    // ============================================================================================

    LGTimeAxis seriesTimeAxis = (LGTimeAxis) series.GetAxis(0);
    for (int i = 0; i < view.GetNumPanes(); i++) {
      LGPane pane = view.GetPaneAtIndex(i);

      LGTimeAxis axis = null;

      if (pane instanceof LGTimeAxis) {
        axis = (LGTimeAxis) pane;
      }

      if (
        (axis != null) &&
        (
          !(axis instanceof LGAbsTimeAxis)
          ||
          ((LGAbsTimeAxis) axis).GetTimeZoneID().equals(series.getTimeZoneID())
        )
      ){
        timeAxes.add(axis);
        // An unnamed time axis is shown under a generic label. Named axes are shown in quotes, and
        // applyUserData removes an item by its position in timeAxes.
        if (axis.getName().equals("")) {
          timeAxisBox.addItem(seriesFormatBundle.getString("time.axis"));
        } else {
          timeAxisBox.addItem("\"" + axis.getName() + "\"");
        }

        if (axis.equals(seriesTimeAxis)) {
          // Records the position of the series' current axis; if that axis is not accepted,
          // timeAxisIndex stays -1.
          timeAxisIndex = timeAxisBox.getItemCount()- 1;
        }
      }
    }
    // The new-time-axis item is added last; its axis is the template appended to timeAxes further
    // down.
    timeAxisBox.addItem(seriesFormatBundle.getString("new.time.axis"));
    // With timeAxisIndex at -1 no item is selected.
    timeAxisBox.setSelectedIndex(timeAxisIndex);

    // ----------------------------------------------------------------------------------------

    LGValueAxis seriesValueAxis = (LGValueAxis) series.GetAxis(1);
    for (int i = 0; i < view.GetNumPanes(); i++) {
      LGPane pane = view.GetPaneAtIndex(i);
      LGValueAxis axis = null;
      String name;

      if (pane instanceof LGValueAxis) {
        axis = (LGValueAxis) pane;
      }

      if (axis != null) {
        name = axis.getName();
        // Unnamed value axes and the event axis are not listed. If the series uses one of them,
        // valueAxisIndex stays -1 and nothing is selected.
        if (!name.equals("") && !name.equals(OPlotManager.EVENT_AXIS_NAME)) {
          valueAxes.add(axis);
          valueAxisBox.addItem("\"" + axis.getName() + "\"");

          if (axis.equals(seriesValueAxis)) {
            // Records the position of the series' current value axis among the listed, named ones.
            valueAxisIndex = valueAxisBox.getItemCount()- 1;
          }
        }
      }
    }
    // As with time axes, the new-value-axis item is added last and maps to the template appended
    // to valueAxes below.
    valueAxisBox.addItem(seriesFormatBundle.getString("new.value.axis"));
    valueAxisBox.setSelectedIndex(valueAxisIndex);

    // ============================================================================================

    LGAbsTimeAxis newAxis = new LGAbsTimeAxis(series.GetAxis(0));
    LGValueAxis valueAxis = new LGValueAxis(series.GetAxis(1));
    double[] timeBounds = new double[2];
    double[] valueBounds = new double[2];
    series.GetAxis(0).GetRealBounds(timeBounds);
    series.GetAxis(1).GetRealBounds(valueBounds);
    newAxis.SetRealBounds(timeBounds[0], timeBounds[1]);
    valueAxis.SetRealBounds(valueBounds[0], valueBounds[1]);

    timeAxes.add(newAxis);
    valueAxes.add(valueAxis);

    // ============================================================================================

    timeAxisBox.addItemListener(new TimeAxisItemListener(this));
    valueAxisBox.addItemListener(new ValueAxisItemListener(this));

    // ============================================================================================

    colorSwatch.setBackground(series.getPaneColor());
    colorSwatch.setBorder(new LineBorder(Color.gray,1));
    // The swatch is a square as tall as the Choose button.
    colorSwatch.setPreferredSize(
      new Dimension(
        chooseColorButton.getPreferredSize().height, chooseColorButton.getPreferredSize().height
      )
    );
    chooseColorButton.addActionListener(new SeriesFormatColorListener(this));

    // Assemble the panel

    miscPanel.setLayout(new GridBagLayout());
    miscPanel.setBorder(
      OSwingUtilities.createTitledBorder(
        seriesFormatBundle.getString("misc"),
        Color.gray,
        markPointsCheckBox.getFont().getSize()
      )
    );

    miscPanel.add(
      new JLabel(seriesFormatBundle.getString("time.axis.")),
      makeGridBagConstraints(
        1, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    miscPanel.add(
      timeAxisBox,
      makeGridBagConstraints(
        2, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(lineGap, lineGap, lineGap, rightMargin), 0, 0
      )
    );
    miscPanel.add(
      new JLabel(seriesFormatBundle.getString("value.axis")),
      makeGridBagConstraints(
        1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    miscPanel.add(
      valueAxisBox,
      makeGridBagConstraints(
        2, 1, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(lineGap, lineGap, lineGap, rightMargin), 0, 0
      )
    );
    miscPanel.add(
      new JLabel(seriesFormatBundle.getString("color")),
      makeGridBagConstraints(
        1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
      )
    );
    miscPanel.add(
       colorSwatch,
       makeGridBagConstraints(
         2, 2, 1, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(lineGap, lineGap, lineGap, lineGap), 0, 0
       )
    );
    miscPanel.add(
      chooseColorButton,
      makeGridBagConstraints(
        3, 2, 0, 1, 0, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(lineGap, lineGap, lineGap, rightMargin), 0, 0
      )
    );

    // ============================================================================================

    int gridRow = -1;

    // gridRow starts at -1 so that the first ++ gives row 0. The description field shares the
    // label's cell, but its left inset of label width plus 15 starts it after the label.
    getContentPane().add(
      desc,
      makeGridBagConstraints(
        0, ++gridRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topMargin, leftMargin, lineGap, lineGap), 0, 0
      )
    );
    getContentPane().add(
      descriptionField,
      makeGridBagConstraints(
        0, gridRow, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topMargin, lineGap + 15 + desc.getFontMetrics(desc.getFont()).stringWidth(desc.getText()), lineGap, rightMargin), 0, 0
      )
    );

    // *******************************************************
    if (
      (!series.GetSpecialCase(2))
      &&
      (!series.GetSpecialCase(0))
    ) {
      // set up left insets on description and units to get the text fields lined up
      int descWidth = desc.getFontMetrics(desc.getFont()).stringWidth(desc.getText());
      int unitsWidth = units.getFontMetrics(units.getFont()).stringWidth(units.getText());
      // maxWidth becomes the larger width, (a + b + |a - b|) / 2. With the description label at 70
      // px and units at 40 px this gives (70 + 40 + 30) / 2 = 70, so the description inset grows
      // by 0 and the units inset by 30, right-aligning both labels, and both fields start at
      // lineGap + 15 + 70.
      int maxWidth = descWidth + unitsWidth + Math.abs(descWidth - unitsWidth);
      maxWidth /= 2;

      // Adding a component that is already in this container moves it, so these calls replace the
      // description row's constraints rather than adding a second copy.
      getContentPane().add(
        desc,
        makeGridBagConstraints(
          0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topMargin, leftMargin + maxWidth - descWidth, lineGap, lineGap), 0, 0
        )
      );

      getContentPane().add(
        descriptionField,
        makeGridBagConstraints(
          0, 0, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(topMargin, lineGap + 15 + maxWidth, lineGap, rightMargin), 0, 0
        )
      );
      // The units row exists only in this branch; for special cases 2 and 0 applyUserData stores
      // an empty unit name instead.
      getContentPane().add(
        units,
        makeGridBagConstraints(
          0, ++gridRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(lineGap, leftMargin + maxWidth - unitsWidth, lineGap, lineGap), 0, 0
        )
      );
      getContentPane().add(
        unitsField,
        makeGridBagConstraints(
          0, gridRow, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(lineGap, lineGap + 15 + maxWidth, lineGap, rightMargin), 0, 0
        )
      );
    }

    // *******************************************************
    getContentPane().add(
      linesPanel,
      makeGridBagConstraints(
        0, ++gridRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(lineGap, leftMargin, lineGap, lineGap), 0, 0
      )
    );
    // The lines and points panels share one row.
    getContentPane().add(
      pointsPanel,
      makeGridBagConstraints(
        1, gridRow, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(lineGap, lineGap, lineGap, rightMargin), 0, 0
      )
    );

    gridRow++;
    int gridCol = -1;

    if (
      !series.GetSpecialCase(2)
      &&
      !series.GetSpecialCase(0)
    ) {
      // With the alarms panel present gridCol becomes 0, so the misc panel lands in column 1.
      gridCol++;
      getContentPane().add(
        alarmsPanel,
        makeGridBagConstraints(
          0, gridRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(lineGap, leftMargin, lineGap, lineGap), 0, 0
        )
      );
    }

    // Arguments are evaluated left to right, so ++gridCol has already run when the inset is
    // chosen: gridCol is 0 only without an alarms panel, and the misc panel then takes the left
    // margin.
    getContentPane().add(
      miscPanel,
      makeGridBagConstraints(
        ++gridCol, gridRow, 0, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(lineGap, gridCol == 0 ? leftMargin : lineGap, lineGap, rightMargin), 0, 0
      )
    );

    // ============================================================================================

    getContentPane().add(
      buttonPanel,
      makeGridBagConstraints(
        0, ++gridRow, 0, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(lineGap - 5, leftMargin - 5, bottomMargin - 5, rightMargin - 5), 0, 0
      )
    );
  }



  // **************************************** Event handlers *******************************************

  /**
   * Show the color chooser and remember the chosen color
   */

  public void showColorChooser() {
    Color seriesColor;

    colorChanged = true;
    seriesColor = series.getPaneColor();
    // The chooser starts from a new Color holding the series color's red, green, blue and alpha
    // components.
    chosenColor = new Color(
      seriesColor.getRed(),
      seriesColor.getGreen(),
      seriesColor.getBlue(),
      seriesColor.getAlpha()
    );
    Color newColor = JColorChooser.showDialog(
      this, seriesFormatBundle.getString("choose.series.color"), chosenColor
    );
    // showDialog returns null on cancel, which leaves chosenColor as the copy of the current
    // series color.
    if (newColor != null) {
      chosenColor = newColor;
      colorSwatch.setBackground(newColor);
    }
  }

  // =============================================================================================

  /** Apply user data
   */

  @Override
  protected boolean applyUserData() {

    try {
      // Special cases 2 and 0 have no units row, so their unit name is cleared; other series store
      // the units text.
      if (
        series.GetSpecialCase(2)
        ||
        series.GetSpecialCase(0)
      ) {
        series.SetName(descriptionField.getText());
        series.setUnitName("");
        series.m_HOBOseries.setSDesc(descriptionField.getText());
      } else {
        series.SetName(descriptionField.getText());
        series.setUnitName(unitsField.getText());
        series.m_HOBOseries.setSDesc(descriptionField.getText());
        series.setUnitName(unitsField.getText());
      }

      // When connect is off only the flag changes, and the stored style, width and step mode are
      // kept.
      series.mLinesFlag = connectCheckBox.isSelected();
      if (connectCheckBox.isSelected()) {
        series.mLineStyle = lineStyleBox.getSelectedIndex();
        // Index 0 maps to width 1.0.
        series.mLineWidth = (float) lineWidthBox.getSelectedIndex() + 1;
        series.mStepFlag = connectAsStepsCheckBox.isSelected();
      }

      series.setShowPoints(markPointsCheckBox.isSelected());
      // With markers off the stored marker type and radius are kept.
      if (markPointsCheckBox.isSelected()) {
        series.mPointType = markerBox.getSelectedIndex();
        series.mPtRadius = (short) (pointSizeBox.getSelectedIndex() + 1);
      }

      // A threshold is stored only for an enabled alarm; a disabled alarm keeps its previous
      // threshold in the series.
      series.mLowAlarmsFlag = lowAlarmCheckBox.isSelected();
      if (series.mLowAlarmsFlag) {
        series.mAlarmLow = (Double) lowAlarmField.getValue();
      }
      series.mHighAlarmsFlag = highAlarmCheckBox.isSelected();
      if (series.mHighAlarmsFlag) {
        series.mAlarmHigh = (Double) highAlarmField.getValue();
      }

      int temp;
      // Reassignment runs only when the selection differs from the recorded index. Choosing the
      // last item means the new axis, whose pane is added to the view only once, guarded by
      // addedTimeAxis.
      if ((temp = timeAxisBox.getSelectedIndex()) != timeAxisIndex) {
        LGTimeAxis newAxis = (LGTimeAxis) timeAxes.get(temp);
        LGAxis oldAxis = series.GetAxis(0);

        if (
          temp == timeAxisBox.getItemCount() -1  // new time axis
          &&
          !addedTimeAxis
        ) {
          view.AddPane(newAxis);
          addedTimeAxis = true;
        }

        series.SetAxis(0, newAxis);

        // The view then fits the series to the bounds of the axis it now uses.
        view.UpdateSeriesToAxisBounds(series.GetAxis(0));

        // The old axis pane is removed only if the view allows it. When it is removed, its item
        // leaves both the combo and timeAxes, which shifts later items down by one.
        if (view.TryRemovePane(oldAxis)) {
          int oldIndex = timeAxes.indexOf(oldAxis);
          if (oldIndex >= 0) {
            timeAxisBox.removeItemAt(oldIndex);
            timeAxes.remove(oldIndex);
          }
        }

        // Re-read after any removal, because removing an earlier item shifts the selection. With
        // items [A, B, new], the series on A and new picked (2), once A's pane is removed the
        // combo is [B, new] and timeAxisIndex becomes 1.
        timeAxisIndex = timeAxisBox.getSelectedIndex();
      }

      // Same steps as for the time axis, using valueAxes, addedValueAxis and valueAxisIndex.
      if ((temp = valueAxisBox.getSelectedIndex()) != valueAxisIndex) {
        LGValueAxis newAxis = (LGValueAxis) valueAxes.get(temp);
        LGAxis oldAxis = series.GetAxis(1);

        if (
          temp == valueAxisBox.getItemCount() -1  // new value axis
          &&
          !addedValueAxis
        ) {
          view.AddPane(newAxis);
          addedValueAxis = true;
        }
        series.SetAxis(1, newAxis);

        view.UpdateSeriesToAxisBounds(series.GetAxis(1));

        if (view.TryRemovePane(oldAxis)) {
          int oldIndex = valueAxes.indexOf(oldAxis);
          if (oldIndex >= 0) {
            valueAxisBox.removeItemAt(oldIndex);
            valueAxes.remove(oldIndex);
          }
        }

        valueAxisIndex = valueAxisBox.getSelectedIndex();
      }

      if (addedTimeAxis || addedValueAxis) {
        // Grid states are recomputed from the axes whenever this dialog has added an axis pane,
        // including on later applies.
        plotControl.plotManager.setGridStatesFromAxes(plotControl.plotViewState.view);
      }

      if (colorChanged) {
        series.setPaneColor(chosenColor);
        // An axis takes the new color only when this series is its sole user, so shared axes keep
        // their own color.
        if (view.GetNumSeriesUsingAxis(this.series.GetAxis(1)) == 1) {
          series.GetAxis(1).setPaneColor(chosenColor);
        }
        if (view.GetNumSeriesUsingAxis(this.series.GetAxis(0)) == 1) {
          series.GetAxis(0).setPaneColor(chosenColor);
        }
      }
      command.setValid(true);
    } catch (Exception e) {
      // An exception is printed and the remaining settings are skipped; the plot is still
      // refreshed and true is returned.
      e.printStackTrace();
    }

    plotControl.REFRESH();
    return true;
  }

  /**
   * Takes a fifth of the range, rounds it with ULGHelp.roundTo and 100.0, then scales the result
   * into slider units through doubleToInt.
   */
  public int calculateMajorTickSpacing(double range) {
    return doubleToInt(ULGHelp.roundTo(range / 5.0, 100.0));
  }

  /**
   * Scales a value into slider units and rounds to the nearest int; with valueScale 100, 23.46
   * becomes 2346.
   */
  protected int doubleToInt(double value) {
    return (int) Math.round(value * valueScale);
  }

  /**
   * Inverse of doubleToInt apart from rounding; with valueScale 100, 2346 gives 23.46.
   */
  protected double intToDouble(int value) {
    return ((double) value/valueScale);
  }

  /**
   * Acts only when the last item, the new-axis entry, becomes selected, and only until a new time
   * axis has been confirmed.
   */
  public void jComboTimeAxisItemStateChanged(ItemEvent e) {
    JComboBox combo = (JComboBox) e.getSource();

    if (
      e.getStateChange() == ItemEvent.SELECTED
      &&
      combo.getSelectedIndex() == combo.getItemCount() -1
    ) { // new time axis
      if (newTimeAxis == null) {
        // The template at the end of timeAxes takes the swatch color and is edited in a modal
        // AxisFormatDialog with its Apply button hidden.
        LGAbsTimeAxis lastAxis = (LGAbsTimeAxis) timeAxes.get(timeAxes.size() -1);
        lastAxis.setPaneColor(colorSwatch.getBackground());
        AxisFormatDialog newAxisDialog = new AxisFormatDialog(
          lastAxis, view, control.plotManager.getParent(), true, control, true
        );
        newAxisDialog.applyButton.setVisible(false);

        newAxisDialog.showWindow(false);
        if (newAxisDialog.okClicked) {
          newTimeAxis = (LGAbsTimeAxis) newAxisDialog.getAxis();
          // On OK, a label with the new axis name is inserted before the new-axis item and
          // selected, and the new-axis item is removed; [A, new] becomes [A, label], so the combo
          // again matches timeAxes and its last position still maps to the template. Selecting
          // index count - 2 fires this handler again, but that item is not last, so it does
          // nothing.
          combo.insertItemAt(
            MessageFormat.format(
              seriesFormatBundle.getString("new.axis.0"), newTimeAxis.getName()
            ),
            combo.getItemCount() -1
          );
          combo.setSelectedIndex(combo.getItemCount() -2);
          combo.removeItemAt(combo.getItemCount() -1);
          // Resizes the dialog for the possibly longer label.
          pack();
        } else {
          // Cancel restores the previous selection, which means no selection when timeAxisIndex is
          // -1.
          combo.setSelectedIndex(timeAxisIndex);
        }
      }
    }
  }

  /**
   * Same flow as jComboTimeAxisItemStateChanged, using valueAxes, newValueAxis and valueAxisIndex.
   */
  public void jComboValueAxisItemStateChanged(ItemEvent e) {
    JComboBox combo = (JComboBox) e.getSource();

    if (
      e.getStateChange() == ItemEvent.SELECTED
      &&
      combo.getSelectedIndex() == combo.getItemCount() -1
    ) { // new value axis
      if (newValueAxis == null) {
        LGValueAxis lastAxis = (LGValueAxis) valueAxes.get(valueAxes.size() -1);
        lastAxis.setPaneColor(colorSwatch.getBackground());
        AxisFormatDialog newAxisDialog = new AxisFormatDialog(
          lastAxis, view, control.plotManager.getParent(), true, control, true
        );
        newAxisDialog.applyButton.setVisible(false);

        newAxisDialog.showWindow(false);
        if (newAxisDialog.okClicked) {
          newValueAxis = (LGValueAxis) newAxisDialog.getAxis();
          combo.insertItemAt(
            MessageFormat.format(
              seriesFormatBundle.getString("new.axis.0"), newValueAxis.getName()
            ),
            combo.getItemCount() -1
          );
          combo.setSelectedIndex(combo.getItemCount() -2);
          combo.removeItemAt(combo.getItemCount() -1);
          pack();
        } else {
          combo.setSelectedIndex(valueAxisIndex);
        }
      }
    }
  }

  /**
   * Reacts to value changes of the two alarm fields by moving the matching thumb, 0 for high and 1
   * for low, in scaled units. Null values are ignored, and events whose source or value has
   * another type end in the ignored ClassCastException.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    String propName = e.getPropertyName();
    Number newValue;
    JFormattedTextField tField;

    if ("value".equals(propName)) {
      try {
        tField = (JFormattedTextField) e.getSource();
        newValue = (Number) e.getNewValue();
  
        if (newValue != null && alarmSlider != null) {
          if (tField == highAlarmField) {
            alarmSlider.setValue(0, doubleToInt(newValue.doubleValue()));
          } else if (tField == lowAlarmField) {
            alarmSlider.setValue(1, doubleToInt(newValue.doubleValue()));
          }
        }
      } catch (ClassCastException cce) {
      }
    }
  } 

  /**
   * Copies both thumb values back into the alarm fields, but only into enabled ones, so a disabled
   * alarm's field stays blank. A field whose value does not change fires no value event, which
   * ends the echo between field and slider.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    OSlider slider = (OSlider) e.getSource();

    double sliderLow = intToDouble(slider.getValue(1));
    double sliderHigh = intToDouble(slider.getValue(0));

    if (lowAlarmField.isEnabled()) {
      lowAlarmField.setValue(new Double(sliderLow));
    }

    if (highAlarmField.isEnabled()) {
      highAlarmField.setValue(new Double(sliderHigh));
    }
  }

  /**
   * Turning the high alarm on fills its field from thumb 0 and enables that thumb, also switching
   * the whole slider on if the low thumb is off. Turning it off disables the field and thumb 0,
   * and the whole slider only when the low thumb is off too.
   */
  public void jCheckBoxHighActionPerformed(ActionEvent e) {

    if (highAlarmCheckBox.isSelected()) {
      highAlarmField.setEnabled(true);

      double value = intToDouble(alarmSlider.getValue(0));
      highAlarmField.setValue(new Double(value));

      alarmSlider.setEnabled(0, true);
      if (!alarmSlider.isEnabled(1)) {
        alarmSlider.setEnabled(true);
      }
    } else {
      highAlarmField.setEnabled(false);
      alarmSlider.setEnabled(0, false);
      if (!alarmSlider.isEnabled(1)) {
        alarmSlider.setEnabled(false);
      }
    }

    // Repaints so the slider shows the changed thumb state.
    alarmSlider.repaint();
  }

  /**
   * Mirror of jCheckBoxHighActionPerformed for the low alarm, using thumb 1 and checking thumb 0
   * before switching the whole slider.
   */
  public void jCheckBoxLowActionPerformed(ActionEvent e) {

    if (lowAlarmCheckBox.isSelected()) {
      lowAlarmField.setEnabled(true);

      double value = intToDouble(alarmSlider.getValue(1));
      lowAlarmField.setValue(new Double(value));

      alarmSlider.setEnabled(1, true);
      if (!alarmSlider.isEnabled(0)) {
        alarmSlider.setEnabled(true);
      }
    } else {
      lowAlarmField.setEnabled(false);
      alarmSlider.setEnabled(1, false);
      if (!alarmSlider.isEnabled(0)) {
        alarmSlider.setEnabled(false);
      }
    }

    alarmSlider.repaint();
  }


}
