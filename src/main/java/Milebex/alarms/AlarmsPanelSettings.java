/*
 * Builds a Swing panel for editing sensor alarm settings. It holds a channel list, high and low
 * alarm checkboxes with integer-only text fields, and a vertical slider between max and min
 * labels. It also has an optional hysteresis section of two sample-count spinners and a
 * cumulative/consecutive mode section. The constructor lays these out in nested GridBagLayouts
 * inside a titled panel, hides the hysteresis section, installs integer formatting and Enter-key
 * validation on the two fields, and groups the radio buttons. The panel stores no alarm values;
 * callers reach each component through the getters and attach their own data and listeners. All
 * texts come from the "Milebex.UIMessage" resource bundle, so a missing key makes construction
 * throw MissingResourceException.
 */
package Milebex.alarms;

import Milebex.OSlider;
import Milebex.launch.LaunchInputVerifier;
import Milebex.utilities.OTitledPanel;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.log4j.Logger;

public class AlarmsPanelSettings extends JPanel
{
    private JLabel channelLabel;
    
    public static final int MAJOR_TICKS = 5;
    public static final int MINOR_TICKS = 10;
    
    /**
     * Holds only the last text passed to setTitleText. The constructor sets the visible title
     * directly on titledPanel, so getTitleText returns null until setTitleText is called.
     */
    private String titleText;
    protected static Logger log = Logger.getLogger(AlarmsPanelSettings.class);
    private OTitledPanel titledPanel = new OTitledPanel();
    private JPanel channelPanel = new JPanel();
    private JLabel sensorLabel = new JLabel();
    private JScrollPane channelScrollPane = new JScrollPane();
    private JList channelList = new JList();
    private JLabel sliderMaxLabel = new JLabel();
    private JPanel enableAlarmsPanel = new JPanel();
    private JLabel enableAlarmsLabel = new JLabel();
    private JCheckBox highCheckBox = new JCheckBox();
    JFormattedTextField highFormattedField = new JFormattedTextField();
    private JCheckBox lowCheckBox = new JCheckBox();
    JFormattedTextField lowFormattedField = new JFormattedTextField();
    private JPanel asteriskPanel = new JPanel();
    private JLabel asteriskLabel = new JLabel();
    private JLabel alarmsLabel = new JLabel();
    private OSlider slider = new OSlider();
    private JPanel hysteresisPanel = new JPanel();
    private JLabel sampleNumDescLabel = new JLabel();
    private JPanel durationPanel = new JPanel();
    private JSpinner sampleHighSpinner = new JSpinner();
    private JLabel durationHighLabel = new JLabel();
    private JSpinner sampleLowSpinner = new JSpinner();
    private JLabel durationLowLabel = new JLabel();
    private JLabel durationDescriptionLabel = new JLabel();
    private JLabel sliderMinLabel = new JLabel();
    private JPanel modePanel = new JPanel();
    /**
     * Built during field initialization, before the constructor body runs, so it loads the
     * resource bundle on its own; a missing "alarm.mode" key fails construction here.
     */
    private JComponent modeSeparator = DefaultComponentFactory.getInstance()
            .createSeparator(
                    ResourceBundle.getBundle("Milebex.UIMessage").getString(
                            "alarm.mode"));
    private JRadioButton cumulRadioButton = new JRadioButton();
    private JRadioButton consecRadioButton = new JRadioButton();

    public AlarmsPanelSettings()
    {
        super();
        ResourceBundle bundle = ResourceBundle.getBundle("Milebex.UIMessage");
        // The outer grid is a single cell weighted 1.0 both ways, so the titled panel added at the
        // end takes all extra space; the 222-pixel row height sets that row's minimum.
        setLayout(new GridBagLayout());
        ((GridBagLayout) this.getLayout()).rowHeights = new int[]
        { 222 };
        ((GridBagLayout) this.getLayout()).columnWeights = new double[]
        { 1.0 };
        ((GridBagLayout) this.getLayout()).rowWeights = new double[]
        { 1.0 };
        // content panel region
        titledPanel.setTitleText(bundle
                .getString("AlarmsDialog.oTitledPanelAlarmValues.titleText"));
        Container containerOTitledPanel = titledPanel.getContentPane();
        // The content grid is 3 columns by 5 rows. Row 0 holds the channel panel across all
        // columns. Rows 1 to 3 hold the max label, enable panel and min label in column 0, with
        // the slider spanning them in column 1 and the hysteresis panel in column 2 of row 2. Row
        // 4 holds the mode panel. Column 0 takes all extra width and row 4 all extra height.
        containerOTitledPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) containerOTitledPanel.getLayout()).columnWeights = new double[]
        { 1.0, 0.0, 0.0 };
        ((GridBagLayout) containerOTitledPanel.getLayout()).rowWeights = new double[]
        { 0.0, 0.0, 0.0, 0.0, 1.0 };
        // channelPanel region
        channelPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) channelPanel.getLayout()).columnWidths = new int[]
        { 0, 0, 0 };
        ((GridBagLayout) channelPanel.getLayout()).rowHeights = new int[]
        { 0, 0 };
        ((GridBagLayout) channelPanel.getLayout()).columnWeights = new double[]
        { 0.0, 1.0, 1.0E-4 };
        ((GridBagLayout) channelPanel.getLayout()).rowWeights = new double[]
        { 0.0, 1.0E-4 };
        sensorLabel.setText(bundle.getString("AlarmsDialog.sensorLabel.text"));
        // Style 1 is Font.BOLD; the same bold 13-point font is used for the other section headers
        // so they match.
        sensorLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        channelPanel.add(sensorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 5),
                0, 0));
        channelList.setSelectedIndex(0);
        channelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        channelList.setVisibleRowCount(5);
        channelScrollPane.setViewportView(channelList);
        channelPanel.add(channelScrollPane, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0,
                        16), 0, 0));
        containerOTitledPanel.add(channelPanel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 0), 0, 0));
        // jLabelSliderMax region
        sliderMaxLabel.setText(bundle.getString("AlarmsDialog.jLabelSliderMax.text"));
        // The red max label sits in row 1 and the blue min label in row 3, so with the slider
        // spanning rows 1 to 3 they mark its top and bottom ends.
        sliderMaxLabel.setForeground(Color.red);
        containerOTitledPanel.add(sliderMaxLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(8, 0, 0, 4), 0, 0));
        // enableAlarmsPanel region
        enableAlarmsPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) enableAlarmsPanel.getLayout()).columnWidths = new int[]
        { 0, 0, 0 };
        ((GridBagLayout) enableAlarmsPanel.getLayout()).rowHeights = new int[]
        { 23, 0, 0, 0, 0 };
        ((GridBagLayout) enableAlarmsPanel.getLayout()).columnWeights = new double[]
        { 0.0, 1.0, 1.0E-4 };
        ((GridBagLayout) enableAlarmsPanel.getLayout()).rowWeights = new double[]
        { 0.0, 0.0, 0.0, 0.0, 1.0E-4 };
        enableAlarmsLabel.setText(bundle.getString("AlarmsDialog.enableAlarmsLabel.text"));
        enableAlarmsLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        enableAlarmsLabel.setHorizontalAlignment(SwingConstants.LEFT);
        // The header spans both columns, above the checkbox and field pairs in rows 1 and 2.
        enableAlarmsPanel.add(enableAlarmsLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 0,
                0));
        highCheckBox.setText(bundle.getString("AlarmsDialog.jCheckBoxHigh.text"));
        enableAlarmsPanel.add(highCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 5), 0,
                0));
        highFormattedField.setColumns(8);
        enableAlarmsPanel.add(highFormattedField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        lowCheckBox.setText(bundle.getString("AlarmsDialog.jCheckBoxLow.text"));
        enableAlarmsPanel.add(lowCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 5), 0,
                0));
        lowFormattedField.setColumns(8);
        enableAlarmsPanel.add(lowFormattedField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        asteriskPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) asteriskPanel.getLayout()).columnWidths = new int[]
        { 0, 0, 0 };
        ((GridBagLayout) asteriskPanel.getLayout()).rowHeights = new int[]
        { 0, 0 };
        ((GridBagLayout) asteriskPanel.getLayout()).columnWeights = new double[]
        { 0.0, 1.0, 1.0E-4 };
        ((GridBagLayout) asteriskPanel.getLayout()).rowWeights = new double[]
        { 0.0, 1.0E-4 };
        asteriskLabel.setText(bundle.getString("AlarmsDialog.asteriskLabel.text"));
        asteriskPanel.add(asteriskLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 8, 0, 5), 0, 0));
        alarmsLabel.setText(bundle.getString("AlarmsDialog.alarmsLabel.text"));
        alarmsLabel.setFont(new java.awt.Font("Lucida Grande", 0, 11));
        asteriskPanel.add(alarmsLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // Row 3 of the enable panel holds the asterisk note across both columns, beneath the two
        // alarm rows.
        enableAlarmsPanel.add(asteriskPanel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        containerOTitledPanel.add(enableAlarmsPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 8, 0, 8), 0, 0));
        // slider region
        slider.setOrientation(SwingConstants.VERTICAL);
        // Spanning 3 rows keeps the slider as tall as the max label, enable panel and min label
        // together.
        containerOTitledPanel.add(slider, new GridBagConstraints(1, 1, 1, 3, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(4, 4, 4, 8), 0,
                0));
        // hysteresisPanel region
        hysteresisPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) hysteresisPanel.getLayout()).rowHeights = new int[]
        { 31, 37 };
        sampleNumDescLabel.setText(bundle.getString("AlarmsDialog.jLabelSampleNumDesc.text"));
        sampleNumDescLabel.setFont(new java.awt.Font("Lucida Grande", 1, 13));
        hysteresisPanel.add(sampleNumDescLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 8), 0,
                0));
        // durationPanel region
        durationPanel.setLayout(new GridBagLayout());
        ((GridBagLayout) durationPanel.getLayout()).columnWidths = new int[]
        { 84, 186 };
        // The durationPanel column minimums of 84 and 186 pixels apply to the spinners in column 0
        // and their labels in column 1.
        durationPanel.add(sampleHighSpinner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
        durationHighLabel.setText(bundle.getString("AlarmsDialog.jLabelDurationHigh.text"));
        durationPanel.add(durationHighLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 3, 8), 0,
                0));
        durationPanel.add(sampleLowSpinner, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        durationLowLabel.setText(bundle.getString("AlarmsDialog.jLabelDurationLow.text"));
        durationPanel.add(durationLowLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 8), 0,
                0));
        durationDescriptionLabel.setText(bundle
                .getString("AlarmsDialog.jLabelDurationDescription.text"));
        // Style 0 is Font.PLAIN; this 10-point description sits under the low-sample row in the
        // label column.
        durationDescriptionLabel.setFont(new java.awt.Font("Lucida Grande", 0, 10));
        durationPanel.add(durationDescriptionLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 8), 0,
                0));
        hysteresisPanel.add(durationPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        // Placed in row 2 beside the enable panel so both section headers share a row; the height
        // matching near the end of the constructor keeps them level.
        containerOTitledPanel.add(hysteresisPanel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 8),
                0, 0));
        // jLabelSliderMin region
        sliderMinLabel.setText(bundle.getString("AlarmsDialog.jLabelSliderMin.text"));
        sliderMinLabel.setForeground(Color.blue);
        // A SOUTHEAST anchor with no fill pins the min label to the bottom-right of its cell, next
        // to the slider's lower end.
        containerOTitledPanel.add(sliderMinLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 8, 4), 0, 0));
        // this is Mode Panel, choose if you want cumulative or consecutive
        modePanel.setLayout(new GridBagLayout());
        ((GridBagLayout) modePanel.getLayout()).columnWidths = new int[]
        { 0, 0 };
        ((GridBagLayout) modePanel.getLayout()).rowHeights = new int[]
        { 0, 0, 0, 0 };
        ((GridBagLayout) modePanel.getLayout()).columnWeights = new double[]
        { 1.0, 1.0E-4 };
        ((GridBagLayout) modePanel.getLayout()).rowWeights = new double[]
        { 0.0, 0.0, 0.0, 1.0E-4 };
        modePanel.add(modeSeparator, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 0, 8), 0,
                0));
        cumulRadioButton.setText(bundle.getString("AlarmsDialog.jrbCumul.text"));
        // The action command carries an HTML description of the mode, not a short key. Since
        // setActionCommand stores it on the button model, the group's selected model returns this
        // text from getActionCommand.
        cumulRadioButton
                .setActionCommand("<html>Cumulative: Raise alarm when sensor is out-of-range for a particular <br>number of samples (selected above) accumulated over the entire deployment</html>");
        modePanel.add(cumulRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 8, 8, 8), 0,
                0));
        consecRadioButton.setText(bundle.getString("AlarmsDialog.jrbConsec.text"));
        consecRadioButton
                .setActionCommand("<html>Consecutive: Raise alarm when sensor is out-of-range consecutively for a <br>\nparticular number of samples (selected above).</html>");
        modePanel.add(consecRadioButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 8, 8, 8), 0,
                0));
        // Row 4 is the only weighted row, so the mode panel absorbs any extra vertical space.
        containerOTitledPanel.add(modePanel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                0));
        this.add(titledPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // The hysteresis spinners start hidden and callers or bean tools turn them on; the mode
        // panel stays visible unless setShowModePanel(false) is called.
        setShowHysteresisPanel(false);

        // Integer-only formatting: the threshold fields accept whole numbers, and their committed
        // value is the Number the formatter parses.
        NumberFormat format = NumberFormat.getIntegerInstance();
        NumberFormatter formatter = new NumberFormatter(format);
        DefaultFormatterFactory factory2 = new DefaultFormatterFactory(formatter);
        highFormattedField.setFormatterFactory(factory2);
        lowFormattedField.setFormatterFactory(factory2);
        // Binding Enter in the focused input map overrides the field's own Enter handling. Invalid
        // text beeps and is fully selected for retyping; valid text is committed, so getValue
        // reflects it.
        highFormattedField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        highFormattedField.getActionMap().put("check", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                if (!highFormattedField.isEditValid())
                { // The text is invalid.
                    Toolkit.getDefaultToolkit().beep();
                    highFormattedField.selectAll();
                }
                else
                    try
                    { // The text is valid,
                        highFormattedField.commitEdit(); // so use it.
                    }
                    catch (ParseException exc)
                    {
                        // isEditValid was checked just above, so a ParseException here is
                        // unexpected; it is logged and the field keeps its previous value.
                        log.error("Parse Exception");
                    }
            }
        });
        // Same Enter handling as the high field, applied to the low field.
        lowFormattedField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        lowFormattedField.getActionMap().put("check", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                if (!lowFormattedField.isEditValid())
                { // The text is invalid.
                    Toolkit.getDefaultToolkit().beep();
                    lowFormattedField.selectAll();
                }
                else
                    try
                    { // The text is valid,
                        lowFormattedField.commitEdit(); // so use it.
                    }
                    catch (ParseException exc)
                    {
                        log.error("Parse Exception");
                    }
            }
        });
        // Focus leaves each spinner only when its LaunchInputVerifier accepts the content.
        sampleHighSpinner.setInputVerifier(new LaunchInputVerifier(false));
        sampleLowSpinner.setInputVerifier(new LaunchInputVerifier(false));
        highFormattedField.setColumns(8);
        lowFormattedField.setColumns(8);
        
        // The group makes cumulative and consecutive mutually exclusive. Neither starts selected,
        // so callers must select one to get a default.
        ButtonGroup bGroup = new ButtonGroup();
        bGroup.add(consecRadioButton);
        bGroup.add(cumulRadioButton);

        // give both section headers the same height
        int maxHeight = (int) Math.max(sampleNumDescLabel.getPreferredSize().getHeight(),
                enableAlarmsLabel.getPreferredSize().getHeight());
        // For example, if the hysteresis header prefers 18 pixels and the enable header 16, both
        // get an 18-pixel preferred height and keep their own widths, so the headers in row 2 line
        // up. This must run after texts and fonts are set, because those decide the preferred
        // sizes.
        sampleNumDescLabel.setPreferredSize(new Dimension((int) sampleNumDescLabel
                .getPreferredSize().getWidth(), maxHeight));
        enableAlarmsLabel.setPreferredSize(new Dimension((int) enableAlarmsLabel.getPreferredSize()
                .getWidth(), maxHeight));
        
        // Turns on ticks and the track; the range and tick spacing are left to callers through
        // getOSlider.
        updateOSlider();
        
    }

    public boolean isShowHysteresisPanel()
    {
        return false;
    }

    public void setShowHysteresisPanel(boolean flag)
    {
        // GridBagLayout gives no space to invisible components, so hiding this collapses column 2
        // of the content grid.
        hysteresisPanel.setVisible(flag);
    }

    public boolean isShowModePanel()
    {
        return false;
    }

    /**
     * Shows or hides the panel for choosing the alarm mode.
     */
    public void setShowModePanel(boolean flag)
    {
        modePanel.setVisible(flag);
    }

    /**
     * The text is always stored, but it reaches the screen only when the title component is a
     * JLabel or JCheckBox; any other title component keeps its text.
     */
    public void setTitleText(String text)
    {
        this.titleText = text;
        if (titledPanel.getTitleComponent() instanceof JLabel)
        {
            ((JLabel) titledPanel.getTitleComponent()).setText(text);
        }
        else
        {
            if (titledPanel.getTitleComponent() instanceof JCheckBox)
            {
                ((JCheckBox) titledPanel.getTitleComponent()).setText(text);
            }
        }
    }

    public String getTitleText()
    {
        return titleText;
    }

    /**
     * Returned typed as JPanel, so callers need a cast to use OTitledPanel methods.
     */
    public JPanel getTitledPanel()
    {
        return titledPanel;
    }

    public JLabel getjLabelSliderMin()
    {
        return sliderMinLabel;
    }

    public JLabel getjLabelDurationDescription()
    {
        return durationDescriptionLabel;
    }

    public JLabel getjLabelDurationLow()
    {
        return durationLowLabel;
    }

    public JSpinner getjSpinnerSampleLow()
    {
        return sampleLowSpinner;
    }

    public JLabel getjLabelDurationHigh()
    {
        return durationHighLabel;
    }

    public JSpinner getjSpinnerSampleHigh()
    {
        return sampleHighSpinner;
    }

    public JLabel getjLabelSampleNumDesc()
    {
        return sampleNumDescLabel;
    }

    public JLabel getAlarmsLabel()
    {
        return alarmsLabel;
    }

    public JFormattedTextField getJftfLow()
    {
        return lowFormattedField;
    }

    public JCheckBox getjCheckBoxLow()
    {
        return lowCheckBox;
    }

    public JFormattedTextField getJftfHigh()
    {
        return highFormattedField;
    }

    public JCheckBox getjCheckBoxHigh()
    {
        return highCheckBox;
    }

    public JLabel getEnableAlarmsLabel()
    {
        return enableAlarmsLabel;
    }

    public JRadioButton getJrbCumul()
    {
        return cumulRadioButton;
    }

    public JRadioButton getJrbConsec()
    {
        return consecRadioButton;
    }

    public JLabel getjLabelSliderMax()
    {
        return sliderMaxLabel;
    }
    
    public JList getjListChannels()
    {
        return channelList;
    }

    public JScrollPane getjScrollPaneChannels()
    {
        return channelScrollPane;
    }

    public JLabel getSensorLabel()
    {
        return sensorLabel;
    }

    /**
     * Null until addChannelLabel is called; after that it is the label from the latest call.
     */
    public JLabel getjLabelChannel()
    {
        return this.channelLabel;
    }
    
    /**
     * Each call creates a new label and adds it to the channel panel at column 1, row 0 with
     * horizontal weight 1.0. Earlier labels stay in the panel but can no longer be reached through
     * getjLabelChannel.
     */
    public void addChannelLabel()
    {
        channelLabel = new JLabel();
        channelPanel.add(channelLabel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0,
                0));        
    }

    public void updateOSlider()
    {
        slider.setVisible(true);
        slider.setPaintTicks(true);
        slider.setPaintTrack(true);
        // "JSlider.isFilled" is a client property read by the Metal look and feel to fill the
        // track up to the thumb; other look and feels may ignore it.
        slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
    }
    
    public OSlider getOSlider()
    {
        // No listeners are attached here; callers set the slider's range and register their own
        // change listeners.
        return slider;
    }
}
