/*
 * Asks the user for a constant temperature used for a channel type and returns it in Celsius.
 * initComponents() builds the layout and reads the last unit and value from preferences. Because
 * the value is stored in Celsius, it is converted for display when Fahrenheit is chosen, and the
 * input bounds are set to -273 to 100 C or the same range in Fahrenheit. The radio handlers
 * convert the shown value and bounds when the unit changes. showWindow() waits up to five seconds
 * for a linked readout dialog, then shows this dialog until OK succeeds. The OK handler converts
 * the input to Celsius, saves the unit and value, and hides the dialog.
 */
package Milebex;

import RalreVan.OMTemp_Thermistor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.text.NumberFormatter;

/**
 * Dialog in which the user enters a constant temperature, in Fahrenheit or
 * Celsius, for a channel type. The value is stored in the preferences in
 * Celsius and returned by showWindow().
 */
public class StaticTempDialog extends ODialog
{
    /**
     * Supplies the dialog's title, labels, unit names and warning texts.
     */
    protected static ResourceBundle staticTempBundle = ResourceBundle.getBundle("Milebex/StaticTemp");
    
    /**
     * Preferences node holding the keys static_temp_units and static_temp.
     */
    private Preferences prefs = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
    private String message;
    // Margins of the layout: dialog padding at the edges, the dialog gap between components.
    private static int topMargin = dialogPadding, leftMargin = dialogPadding, bottomMargin = dialogPadding, rightMargin = dialogPadding, componentGap = gap;
    private JDialog readoutDialog = null;
    private ButtonGroup unitGroup   = new ButtonGroup();
    private boolean     celsius ;

    private double      temp;
    /**
     * The thermistor's display pattern sets the decimals shown and parsed in the field.
     */
    private DecimalFormat format    = new DecimalFormat(new OMTemp_Thermistor().getCurrentDisplayFormat());
    private JLabel      messageLabel    = new JLabel();
    private JLabel      iconLabel       = new JLabel();
    private JPanel      headerPanel     = new JPanel();
    private JPanel      inputPanel      = new JPanel();

    private JLabel      tempLabel       = new JLabel(staticTempBundle.getString("temperature"));

    /**
     * Built from a DecimalFormat, the field uses a NumberFormatter, which is why its formatter can
     * be cast and bounded later.
     */
    private JFormattedTextField tempField    = new JFormattedTextField(format);
    private int                 channelType ; 

    private JPanel          unitPanel       = new JPanel();
    private JRadioButton    fahrRadio       = new JRadioButton();
    private JRadioButton    celsRadio       = new JRadioButton();

    private JButton         okButton        = new JButton(staticTempBundle.getString("ok"));
    private boolean confirmed = false;
    /**
     * Counts time already spent waiting for the readout dialog; it is never reset, so the 5000 ms
     * limit covers all loop passes.
     */
    private int waitedMillis = 0;

    public StaticTempDialog( MilebexFrame parent, boolean modal, int ChType )
    {
        super( parent, staticTempBundle.getString("constant.temperature"), modal );
        channelType = ChType ;
        // The prompt names the channel type chosen by getChannelType().
        message = UIMessageLibrary.getMessage(UIMessageLibrary.STATIC_TEMP_PROMPT, getChannelType());
    }

    public StaticTempDialog(MilebexFrame parent, JDialog readoutDialog, boolean modal, int channelType) {
        super(parent, readoutDialog, modal);
        setTitle(staticTempBundle.getString("constant.temperature"));

        this.readoutDialog = readoutDialog;
        this.channelType = channelType ;
        message = UIMessageLibrary.getMessage(UIMessageLibrary.STATIC_TEMP_PROMPT, getChannelType());
    }

    /**
     * Maps channel code 2, 7 or 37 to a localized label; any other code, such as 5, gets the
     * unknown label.
     */
    public String getChannelType() {
        String  returnType = null;
        switch (channelType)
        {
            case 2          : returnType = staticTempBundle.getString("rh"); break;
            case 7          : returnType = staticTempBundle.getString("pressure"); break;
            case 37         : returnType = staticTempBundle.getString("conductivity"); break;
            default         : returnType = staticTempBundle.getString("unknown");
        }
        return returnType;
    }

    public void initComponents()
    {
        messageLabel.setText(message);
        messageLabel.setVisible(true);

        iconLabel.setVisible(true);
        Image icon = this.getToolkit().getImage(ClassLoader.getSystemResource("Milebex/Images/Schenkons/Temp.png"));
        iconLabel.setIcon(new ImageIcon(icon));
        okButton.setVisible( true );

        headerPanel.setVisible(true);
        inputPanel.setVisible(true);

        unitPanel.setVisible(true);

        // Falls back to the default unit from PreferencesDialog when nothing is stored.
        celsius = prefs.getBoolean("static_temp_units", PreferencesDialog.bSTATIC_TEMP_UNITS);

        fahrRadio.setText(staticTempBundle.getString("fahrenheit.f"));
        fahrRadio.setVisible(true);
        fahrRadio.setSelected( !celsius );

        celsRadio.setText(staticTempBundle.getString("celsius.c"));
        celsRadio.setVisible(true);
        celsRadio.setSelected( celsius );

        unitGroup.add( fahrRadio );
        unitGroup.add( celsRadio );

        tempLabel.setVisible( true );

        FontMetrics metrics = tempField.getFontMetrics( tempField.getFont() );
        // Wide enough for "000000.0000", 11 digit widths, and 5 px taller than one text line.
        tempField.setPreferredSize( new Dimension( metrics.stringWidth("000000.0000"), metrics.getHeight() + 5 ) );

        double value  = prefs.getDouble("static_temp", PreferencesDialog.dSTATIC_TEMP);
        double maxVal = 100.0;
        double minVal = -273.0;

        // The stored value and the limits are Celsius; in Fahrenheit they become 212 and -459.4.
        if( celsius == false )
        {
            value   = CelsToFahr( value );
            maxVal  = CelsToFahr( maxVal );
            minVal  = CelsToFahr( minVal );
        }

        NumberFormatter formatter = (NumberFormatter) tempField.getFormatter();
        formatter.setMaximum( new Double( maxVal ) );
        formatter.setMinimum( new Double( minVal ) );

        tempField.setValue( new Double( value ) );

        // Selecting the whole formatted text lets the first keystroke replace the old value.
        tempField.setText( tempField.getText() );
        tempField.setSelectionStart(0);
        tempField.setSelectionEnd(tempField.getText().length());
        tempField.setToolTipText(staticTempBundle.getString("enter.temperature.value"));

        headerPanel.setLayout(new BorderLayout(0, 0));
        headerPanel.add(iconLabel, BorderLayout.WEST);
        headerPanel.add(messageLabel, BorderLayout.EAST);

        // Celsius is listed above Fahrenheit.
        unitPanel.setLayout(new GridLayout(2, 1, 0, 0));
        unitPanel.add( celsRadio );
        unitPanel.add( fahrRadio );

        inputPanel.setLayout(new GridBagLayout());
        inputPanel.add(tempLabel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(componentGap, componentGap, componentGap, componentGap), 0, 0));
        inputPanel.add(tempField, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(componentGap, 0, componentGap, 0), 0, 0));
        inputPanel.add(unitPanel, makeGridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(componentGap, 0, componentGap, componentGap), 0, 0));

        getContentPane().setLayout( new GridBagLayout() );
        getContentPane().add(headerPanel, makeGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(topMargin, componentGap, componentGap, rightMargin), 0, 0));
        getContentPane().add(inputPanel,  makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(componentGap, leftMargin, componentGap, rightMargin), 0, 0));
        getContentPane().add(okButton,    makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(componentGap, leftMargin, bottomMargin, rightMargin), 0, 0));

        okButton.addActionListener( new StaticTempOkListener( this ) );
        tempField.addKeyListener( new StaticTempKeyListener( this ) );

        fahrRadio.addActionListener( new StaticTempFahrenheitListener( this ) );
        celsRadio.addActionListener( new StaticTempCelsiusListener( this ) );

        addWindowListener(new DialogWindowCloseListener(this));
    } // initComponents

    public double showWindow() {
        pack();
        OSwingUtilities.centerWindow(this);

        // Wait up to 5 seconds for the readout dialog to show before showing this one
        while (true) {
            // Sleeps in 100 ms steps while a linked readout dialog is not yet showing, for at most
            // 50 steps, logging each one.
            if (readoutDialog != null && !readoutDialog.isShowing() && waitedMillis < 5000) {
                try {
                    owner.m_OSystem.writeLoggingMessage("StaticTempDialog waiting for Readout to show " + waitedMillis);

                    Thread.sleep(100);
                    waitedMillis += 100;

                } catch (InterruptedException e) {
                }

                continue;
            }

            // If the dialog is hidden without a confirmed OK, the loop shows it again; the method
            // returns only after OK succeeds.
            setVisible(true);

            if (confirmed) {
                return getTemp();
            }
        }
    }

    public double getTemp() {
        return temp;
    }

    @Override
    public void thisWindowClosing( WindowEvent evt )
    {
        setVisible( false );

        // Clearing the readout link makes later loop passes in showWindow skip the wait.
        readoutDialog = null;
    }

    public void jButtonOKActionPerformed( ActionEvent evt )
    {
        try
        {
            temp    = (((Double)tempField.getValue()).doubleValue());
            // isCelsius() is true when the field holds Fahrenheit, so the value is turned into
            // Celsius; 212 becomes 100.
            if( isCelsius() == true )
            {
                temp = FahrToCels( temp );
            }

        }
        catch( NumberFormatException ne )
        {
            JOptionPane.showMessageDialog(this,
                                          MessageFormat.format(staticTempBundle.getString("enter.valid.temperature"), tempField.getText()),
                                          staticTempBundle.getString("warning"),
                                          JOptionPane.WARNING_MESSAGE);
            tempField.setSelectionStart(0);
            tempField.setSelectionEnd(tempField.getText().length());

            confirmed = false;
            
            return;
        }

        confirmed = true;
        
        // Saves the chosen unit and the Celsius value under the keys initComponents reads back.
        prefs.putBoolean("static_temp_units", celsRadio.isSelected());
        prefs.putDouble("static_temp", temp);

        // Hides the dialog through the same path as closing the window, which ends showWindow's
        // loop.
        thisWindowClosing( null );
    }

    /**
     * Runs only when switching from Celsius to Fahrenheit; the bounds become -459.4 to 212, and a
     * shown 20 becomes 68.
     */
    public void jrbFahrActionPerformed( ActionEvent evt )
    {
        if( fahrRadio.isSelected() == true && celsius == true )
        {
            celsius = false;
            NumberFormatter formatter = (NumberFormatter) tempField.getFormatter();
            formatter.setMaximum( new Double( CelsToFahr( 100.0 ) ) );
            formatter.setMinimum( new Double( CelsToFahr( -273.0 ) ) );

            double tmpTemp = ((Double)tempField.getValue()).doubleValue();
            tempField.setValue( new Double( CelsToFahr( tmpTemp ) ) );
        }
    }

    public void jrbCelsActionPerformed( ActionEvent evt )
    {
        // isCelsius() is true while the field holds Fahrenheit, so this runs when switching from
        // Fahrenheit; a shown 68 becomes 20 within -273 to 100.
        if( celsRadio.isSelected() == true && this.isCelsius() == true )
        {
            celsius = true;
            NumberFormatter formatter = (NumberFormatter) tempField.getFormatter();
            formatter.setMaximum( new Double( 100.0 ) );
            formatter.setMinimum( new Double( -273.0 ) );

            double tmpTemp = ((Double)tempField.getValue()).doubleValue();
            tempField.setValue( new Double( FahrToCels( tmpTemp ) ) );
        }
    }

    public static double CelsToFahr( double cTemp )
    {
        // 100 C gives 212 F, and -273 C gives -459.4 F.
        return( 1.8 * cTemp + 32.0 );
    }
    public static double FahrToCels( double fTemp )
    {
        // Multiplies by 5/9; 212 F gives 100 C, and 32 F gives 0.
        return(  0.5555555555555556 * ( fTemp - 32.0 ) );
    }
    // True while the entered value is in Fahrenheit
    private boolean isCelsius()
    {
        if( celsius == true )
            return false;
        return true;
    }
}
