/*
 * Shows a dialog with one row per non-event plot series, giving its number, name and a units
 * control. The constructor only stores the frame, plot control and command; initComponents must
 * then be called to build the labels, buttons and scroll pane. initComponents reads the series
 * from the plot control and passes each non-event series to addMeasurement, which records that
 * row's units control in measurementControls. Convert marks the command valid, sets okClicked and
 * closes the dialog, while Cancel makes the plot container visible again and closes it. Callers
 * then read okClicked and getSelectedUnits to learn the choice.
 */
package Milebex;

import Milebex.Command.Command;

import Graphing.LGSeries;
import Graphing.PlotControl;

import RalreVan.OnsetSystem;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class OConversionDialog extends ODialog
{
    /**
     * Loaded once for the class; each getString call below throws MissingResourceException if its
     * key is absent from the bundle.
     */
    protected static ResourceBundle oconversionBundle = ResourceBundle.getBundle( "Milebex/OConversion");

    private JButton convertButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton helpButton = new JButton(); // help

    private JPanel contentPanel = new JPanel();
    private JScrollPane scrollPane = new JScrollPane( contentPanel);

    private JLabel selectAllUnitsLabel = new JLabel();
    private JLabel seriesLabel = new JLabel(); 		// "Series"
    private JLabel measurementLabel = new JLabel(); 		// "Measurement"
    private JLabel unitsLabel = new JLabel(); // "Units"
    private JLabel redrawNoteLabel = new JLabel(); // "Plot is redrawn if units changed"

    private MilebexFrame frame = null;

    private PlotControl plotControl = null;
    private Command command = null;

    private static Logger logger = Logger.getLogger(OConversionDialog.class);

    /**
     * Holds the units control for each displayed row at that row's index: a JComboBox when the
     * series offers several units, otherwise a JLabel.
     */
    private ArrayList measurementControls = new ArrayList();
    /**
     * Set to true only by the Convert handler; Cancel and closing the window leave it false.
     */
    public boolean okClicked = false;
    public String getHelpWebPage()
    {
        // The help path is built with the platform file separator, so it uses backslashes on
        // Windows and slashes elsewhere.
        String sep = System.getProperty( "file.separator");
        String help_page = "HOBOware"+sep+"CSH"+sep+"csh-convert-units.htm";
        return help_page;
    }
    public String getCshIdentifier()
    {
        return "Convert_Units";
    }

    /**
     * Pixel margins between the dialog edge and its components; gap2 is the spacing used inside
     * the grid.
     */
    private static int leftInset = 14;
    private static int rightInset = 14;
    private static int topInset = 14;
    private static int bottomInset = 14;
    private static int gap2 = 3;

    /**
     * These two values are used only on screens narrower than 900 pixels, to cap the scroll pane
     * height.
     */
    private static int visibleRowCount = 6;
    private static double heightFraction = 0.3;

    /**
     * Returns one index per recorded row: the selected index for a combo box, and 0 for a
     * single-unit label, since that lone unit is option 0. For example, rows [combo showing its
     * third unit, label] give [2, 0].
     */
    public int[] getSelectedUnits()
    {
        int[] selectedUnits = new int[measurementControls.size()];
        for( int i = 0; i < measurementControls.size(); i++)
        {
            JComboBox combo = null;

            if (measurementControls.get(i) instanceof JComboBox)
            {
                combo = (JComboBox) measurementControls.get(i);
                selectedUnits[i] = combo.getSelectedIndex();
            }
            else
                selectedUnits[i] = 0;
        }
        return selectedUnits;
    }

    public boolean getOKClicked()
    {
        return okClicked;
    }

    public OConversionDialog(MilebexFrame theFrame, PlotControl theControl, String title, boolean modal, Command cmd)
    {
        super(theFrame, title, modal);
        DecimalFormat decimalFormatMeasurementMaxMin = new DecimalFormat("#0.0");
        frame = theFrame;
        frame.getOnsetSystem();
        plotControl = theControl;
        command = cmd;
        // Pressing Enter in the dialog triggers Convert.
        this.getRootPane().setDefaultButton( convertButton);
    }

    public void initComponents()
    {
        frame.getUnitsPreference();

        // set strings
        convertButton.setToolTipText( oconversionBundle.getString( "convert.plot"));

        convertButton.setVisible(true);

        convertButton.setText( oconversionBundle.getString( "convert"));


        cancelButton.setToolTipText( oconversionBundle.getString( "return.to.main"));
        cancelButton.setVisible(true);

        cancelButton.setText( oconversionBundle.getString( "cancel"));

        // help button shows an icon on the Mac and text elsewhere
        if( OnsetSystem.isMacintosh())
        {
            helpButton.setText( "");
            helpButton.setIcon( new ImageIcon(
                    getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_PNG))));
            helpButton.setRolloverIcon( new ImageIcon(
                    getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG))));
            helpButton.setPressedIcon( new ImageIcon(
                    getToolkit().getImage(
                    ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG))));
            helpButton.setBorderPainted(false);
        }
        else
            helpButton.setText( oconversionBundle.getString( "help"));

        helpButton.setToolTipText( oconversionBundle.getString( "launch.help"));
        helpButton.setVisible(true);

        // On platforms other than the Mac the row area gets a white background. On the Mac a null
        // background makes the panel inherit its parent's color, and the header labels copy
        // whichever color is used.
        if( ! OnsetSystem.isMacintosh())
            contentPanel.setBackground( java.awt.Color.white);
            else
            contentPanel.setBackground( null);
        contentPanel.setVisible(true);
        contentPanel.setLayout( new GridBagLayout());

        selectAllUnitsLabel.setVisible(true);
        selectAllUnitsLabel.setText( oconversionBundle.getString( "select.units.for.all"));
        selectAllUnitsLabel.setBackground( contentPanel.getBackground());

        seriesLabel.setVisible(true); // Change to visible
        seriesLabel.setText( oconversionBundle.getString( "series"));
        seriesLabel.setBackground( contentPanel.getBackground());

        seriesLabel.setFont( seriesLabel.getFont().deriveFont( Font.BOLD, seriesLabel.getFont().getSize()+1));
        measurementLabel.setVisible(true);
        measurementLabel.setText( oconversionBundle.getString( "measurement"));
        measurementLabel.setFont( measurementLabel.getFont().deriveFont( Font.BOLD, measurementLabel.getFont().getSize()+1));

        measurementLabel.setBackground(contentPanel.getBackground());
        unitsLabel.setVisible(true);
        unitsLabel.setText( oconversionBundle.getString( "units"));
        unitsLabel.setFont( unitsLabel.getFont().deriveFont( Font.BOLD, unitsLabel.getFont().getSize()+1));
        unitsLabel.setBackground( contentPanel.getBackground());

        redrawNoteLabel.setText( oconversionBundle.getString( "plot.is.redrawn.if.units.changed"));

        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        scrollPane.setVisible(true);
        scrollPane.setAutoscrolls(true);
        scrollPane.setBackground( java.awt.Color.white);

        // Limit the scroll pane max size to something palatable
        Dimension sThatSize = Toolkit.getDefaultToolkit().getScreenSize();
        logger.debug( "Screen size: " + sThatSize);
        // The scroll pane is capped at half the screen width and 40% of its height, for example
        // 960 x 432 on a 1920 x 1080 screen.
        Dimension mxd = new Dimension( (int) (0.5 * sThatSize.width), (int) (0.4 * sThatSize.height));
        scrollPane.setMaximumSize( mxd);
        logger.debug( "Max channel scroll pane size: " + scrollPane.getMaximumSize());

        JPanel bottomRightPanel = new JPanel( );
        bottomRightPanel.setLayout( new FlowLayout( java.awt.FlowLayout.RIGHT));

        // Build up rows
        contentPanel.add( seriesLabel, makeGridBagConstraints( 0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( gap2, gap2, gap2, gap2), 0, 0));
        contentPanel.add( measurementLabel, makeGridBagConstraints( 1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( gap2, gap2, gap2, gap2), 0, 0));
        contentPanel.add( unitsLabel, makeGridBagConstraints( 2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( gap2, gap2, gap2, gap2), 0, 0));

        getContentPane().add( this.selectAllUnitsLabel, makeGridBagConstraints( 0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new java.awt.Insets( topInset, leftInset, gap2, rightInset), 0, 0));
        getContentPane().add( this.redrawNoteLabel,    makeGridBagConstraints( 1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new java.awt.Insets( topInset, leftInset, gap2, rightInset), 0, 0));

        getContentPane().add( this.scrollPane, makeGridBagConstraints( 0, 1, 3, 2, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new java.awt.Insets( gap2, leftInset, gap2, rightInset), 0, 0));
        getContentPane().add( helpButton, makeGridBagConstraints( 0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new java.awt.Insets( gap2, leftInset, bottomInset, gap2), 0, 0));
        bottomRightPanel.add( cancelButton);
        bottomRightPanel.add( convertButton);
        getContentPane().add( bottomRightPanel, makeGridBagConstraints( 1, 5, 2, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new java.awt.Insets( gap2, gap2, bottomInset, rightInset), 0, 0));

        // initComponents is meant to run once: a second call would add every component and
        // listener again.
        convertButton.addActionListener( new OKButtonListener(this));
        cancelButton.addActionListener( new ConversionCancelListener( this) );
        helpButton.addActionListener( new OConversionHelpListener( this));

        this.addWindowListener( new OConversionCloseListener(this));

        setResizable( false);

        // Fails with a checked exception that is not declared, after the static layout and
        // listeners have already been added.
        if( plotControl == null)
            throw sneakyThrow(new Exception());

        java.util.ArrayList allSeriesList = plotControl.plotViewState.view.GetSeriesGroup().getAllSeries();
        // index walks every series, while dispChannelIndex counts only non-event series, so
        // displayed rows stay contiguous. For example, series [temperature, event, humidity]
        // become rows 0 and 1.
        for( int index = 0, dispChannelIndex = 0; index < allSeriesList.size(); index++)
        {
            LGSeries currSeries = (LGSeries)allSeriesList.get( index);
            HOBOViewX.HOBOSeriesX hs = currSeries.m_HOBOseries;
            if( !hs.getEvent())	//skip this one if Event
            {
                String seriesName = hs.getSDesc();
                addMeasurement( this.contentPanel, measurementControls, dispChannelIndex, seriesName, currSeries.GetUnitOptions(), currSeries.getCurrentUnitIndex());
                dispChannelIndex++;
            }
        }
        Dimension dmnInitialSizeContentPanel = scrollPane.getPreferredSize();
        // Readjust the size to max out at mxd
        scrollPane.setPreferredSize( new Dimension( Math.min( dmnInitialSizeContentPanel.width, mxd.width),
                                                   Math.min( dmnInitialSizeContentPanel.height, mxd.height)));

        Dimension sThatSize2 = Toolkit.getDefaultToolkit().getScreenSize();
        // On narrow screens, if the pane is still taller than 30% of the screen height, it is
        // shrunk to six rows of header height plus gap. For example, on an 800 x 600 screen the
        // limit is 180, and with a 16-pixel label the height becomes 19 * 6 = 114.
        if( sThatSize2.width < 900 )
        {
            int nRowHeight = this.seriesLabel.getPreferredSize().height + gap2;
            int limitHeight = (int) (sThatSize2.height * heightFraction);
            Dimension dmn = this.scrollPane.getPreferredSize();
            if( dmn.height > limitHeight)
                this.scrollPane.setPreferredSize( new Dimension( dmn.width, nRowHeight * visibleRowCount));
        }

        logger.debug( "Scroll pane preferred size: " + scrollPane.getPreferredSize());
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
    }

    @Override
    void thisWindowClosing(java.awt.event.WindowEvent e)
    {
        setVisible(false);
        dispose();
    }

    @Override
    public String getHelpID()
    {
        return "working_with_a_datafile_htm";
    }

    /**
     * row is the zero-based displayed index; the number label shows row+1, and the components go
     * in grid row row+1, below the headers.
     */
    protected void addMeasurement( JPanel measurementPanel, ArrayList measurementComponents, int row, String measurementName, String[] units, int currentOption)
    {
        JLabel numLabel = new JLabel( ""+(row+1));

        JLabel nameLabel = new JLabel( measurementName);
        nameLabel.setBackground( measurementPanel.getBackground());

        JComboBox unitChooser = new JComboBox();
        unitChooser.setBackground(null);
        JLabel unitLabel = new JLabel();
        // The minimum is 5 characters, and it grows to the longest unit name plus 2, so "millibar"
        // (8 characters) gives 10.
        int maxUnitLen = 5;
        if (units != null)
        {
            if ( units.length == 1)
            {
                // A single unit is shown as a plain label, with the same leading space the combo
                // items get.
                unitLabel.setText( " " + units[0]);
            }
            else
            {
                for( int j = 0; j < units.length; j++)
                {
                    unitChooser.addItem( " " + units[j]);
                    maxUnitLen = Math.max( units[j].length() + 2, maxUnitLen); // "2" for white space buffer
                }
                // setSelectedIndex throws IllegalArgumentException if currentOption is below -1 or
                // not less than the number of units.
                unitChooser.setSelectedIndex( currentOption);
            }
        }

        String fixed = "";
        for( int jj=0; jj<maxUnitLen; jj++)
             fixed = fixed + "W";
        FontMetrics fm = unitChooser.getFontMetrics( unitChooser.getFont());
        int nnn = fm.stringWidth( fixed);

        measurementPanel.add( numLabel, makeGridBagConstraints( 0,   row+1, 1, 1, 0,   0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( gap2,gap2,gap2,gap2), 0, 0));
        measurementPanel.add( nameLabel, makeGridBagConstraints( 1, row+1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( gap2,gap2,gap2,gap2), 0, 0));
        // When units is null, only the number and name are added and no control is recorded for
        // the row. An empty array instead falls to the label branch and adds a blank label.
        if( units != null)
        {
            if( units.length > 1)
            {
                measurementPanel.add( unitChooser, makeGridBagConstraints( 2, row+1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets( gap2,gap2,gap2,gap2), 0, 0));
                // ArrayList.add(index, element) requires index <= size, so rows must be added in
                // order 0, 1, 2 with a control recorded for each earlier row.
                measurementComponents.add( row, unitChooser);
            }
            else
            {
                measurementPanel.add( unitLabel, makeGridBagConstraints( 2, row+1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets( gap2,gap2,gap2,gap2), 0, 0));
                measurementComponents.add( row,unitLabel);
            }
        }
    }

    public void jButtonCancelActionPerformed(ActionEvent e)
    {
        // The plot container is made visible again before the dialog closes.
        frame.getPlotManager().setPlotContainerVisible(true);

        thisWindowClosing(null);// Our Window Closer event
    }
    public void jButtonOKActionPerformed(ActionEvent e)
    {
        // Both flags are set before the dialog closes, so code that runs after the dialog is
        // dismissed sees the confirmed state.
        command.setValid(true);
        okClicked = true;
        thisWindowClosing(null);// Our Window Closer event
    }
    public void jButtonHelpActionPerformed(ActionEvent e)
    {
        MilebexFrame.showWebHelp(getHelpWebPage(), getCshIdentifier());
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original checked exception is thrown
        // unchanged. The RuntimeException return type only lets callers write it as a throw
        // statement.
        throw (T) thrown;
    }
}
