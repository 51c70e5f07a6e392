/*
 * Provides a debug console dialog that collects log messages in a text area and lets the user
 * change the logging level, add time stamps, save the text to a file, clear it and close the
 * window. The constructor builds the components, then writes a header with the console start time,
 * the application version and build, the Java version and the current logging level. Every message
 * goes through addEntry, which queues the text on the Swing event dispatch thread. The static
 * helpers take the console as an argument, and setLoggingLevel maps an integer level from 0 to 5
 * onto every log4j logger and onto the shared OnsetSystem.
 */
package Milebex;

import RalreVan.OnsetSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Log debug messages and perform diagnostic actions.
 */
public class DebugConsole extends ODialog
{

    /**
     * Loaded once when the class initializes; every label and message below is looked up by key,
     * and a missing key throws while the fields are being built.
     */
    protected static ResourceBundle debugBundle
            = ResourceBundle.getBundle("Milebex/Debug");
    private JButton clearButton = new JButton(debugBundle.getString("clear"));
    private JButton closeButton = new JButton(debugBundle.getString("close"));
    private JButton timeStampButton
            = new JButton(debugBundle.getString("time.stamp"));
    private JButton dumpButton
            = new JButton(debugBundle.getString("dump.to.file"));
    private JButton headerButton
            = new JButton(debugBundle.getString("show.header"));
    JComboBox levelComboBox;

    JCheckBox usbTrafficCheckBox
            = new JCheckBox(debugBundle.getString("show.usb.traffic"));
    /**
     * The bundle pattern gets the application name as argument {0}.
     */
    JCheckBox debugOnStartupCheckBox
            = new JCheckBox(MessageFormat.format(
            debugBundle.getString("run.debug.console.at.0"),
            Milebex.getApplicationName()));
    JTextArea logTextArea = new JTextArea();
    private JScrollPane logScrollPane = new JScrollPane(logTextArea);

    /**
     * Shared with the frame; set in the constructor and used to switch console and USB logging on
     * and off.
     */
    OnsetSystem onsetSystem = null;

    /**
     * Constructor
     */
    public DebugConsole(MilebexFrame frame, boolean modal)
    {
        super(frame, frame,
                MessageFormat.format(
                debugBundle.getString("0.debug.console"),
                Milebex.getApplicationName()), modal);
        // Set before initComponents runs, because its error path and the level message at the end
        // of the constructor both use onsetSystem.
        this.onsetSystem = frame.getOnsetSystem();

        try
        {
            //  Initialize listeners and other components
            initComponents();
            // Packing after initComponents sizes the dialog from the preferred size of the scroll
            // pane.
            pack();

            this.setLocation(new Point(20, 20));

            // Passing false keeps the time stamp on the same line, giving "begin text " followed
            // by the date and then a newline.
            addEntry(
                    debugBundle.getString("console.begin")
                    + " ", false);
            addTimeStamp();

            String versionMessage = MessageFormat.format(
                    debugBundle.getString("0.version.1"),
                    Milebex.getApplicationName(),
                    Milebex.getApplicationVersion());
            String buildMessage;
            // The platform build descriptor is appended to the version text, which fills {0} of
            // the build pattern, and the build number fills {1}.
            if (OnsetSystem.isMacintosh())
            {
                buildMessage = MessageFormat.format(
                        debugBundle.getString("0.build.1"),
                        versionMessage + Milebex.getMacBuildDescriptor(),
                        Milebex.getBuildNumber());
            }
            else
            {
                buildMessage = MessageFormat.format(
                        debugBundle.getString("0.build.1"),
                        versionMessage + Milebex.getPCBuildDescriptor(),
                        Milebex.getBuildNumber());
            }
            addEntry(buildMessage);

            addEntry(MessageFormat.format(
                    debugBundle.getString("java.version.0"),
                    System.getProperty("java.version")), true);
            // Shows the human-readable name that OnsetSystem maps the current message level to.
            addEntry(MessageFormat.format(
                    debugBundle.getString("logging.level.0"),
                    onsetSystem.getLevelMapping(onsetSystem
                    .getLogMessageLevel())));
        }
        catch (Exception e)
        {
        }
    }

    public void showWindow()
    {
        this.setVisible(true);

        // Console logging is turned on only once the window is visible; thisWindowClosing turns it
        // off again.
        onsetSystem.enableDebugConsoleLogging();
    }

    /**
     * Initialize listeners and other components
     */
    public void initComponents()
    {
        try
        {
            logTextArea.setLineWrap(true);
            logTextArea.setEditable(true);
            logTextArea.setBackground(Milebex.getApplicationColor());
            logTextArea.setForeground(Color.white);

            // The six entries are indexed 0 to 5, which are the integer levels setLoggingLevel
            // handles explicitly.
            Object[] array = {debugBundle.getString("0.no.messages"),
                debugBundle.getString("1.severe.only"),
                debugBundle.getString("2.info.and.below"),
                debugBundle.getString("3.nearly.all"),
                debugBundle.getString("4.all.except.parsing"),
                debugBundle.getString("5.everything")};

            int index;
            levelComboBox = new JComboBox(array);
            // A stored level of 6 or more leaves the combo box on its default first item instead
            // of selecting an index outside the list.
            if ((index = owner.getOnsetSystem().getIntegerLogLevel()) < array.
                    length)
                levelComboBox.setSelectedIndex(index);

            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

            logTextArea.setRows(40);
            logTextArea.setColumns(80);
            // Caps the log area at 60% of the screen in each direction, so a 1920x1080 screen
            // gives 1152x648.
            logScrollPane.setMaximumSize(new Dimension((int)(d.width * .6), (int)(d.height * .6)));
            logScrollPane.setPreferredSize(new Dimension((int)(d.width * .6), (int)(d.height * .6)));

            // Reads the same "debug_on_startup" key that saveDebugOnStartup writes, falling back
            // to the PreferencesDialog default.
            debugOnStartupCheckBox.setSelected(owner.getPreferences().getBoolean(
                    "debug_on_startup",
                    PreferencesDialog.bDEBUG_ON_STARTUP));
            debugOnStartupCheckBox.setEnabled(false);

            JPanel topPanel = new JPanel();
            // A null background makes the panel take its parent's background.
            topPanel.setBackground(null);
            topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));

            JLabel label = new JLabel(debugBundle.getString("select.level"));

            topPanel.add(label);
            topPanel.add(levelComboBox);

            usbTrafficCheckBox.setSelected(false);

            topPanel.add(this.timeStampButton);
            topPanel.add(this.headerButton);
            topPanel.add(this.dumpButton);
            topPanel.add(this.clearButton);
            topPanel.add(this.closeButton);
            JPanel middlePanel = new JPanel();
            middlePanel.setBackground(null);
            middlePanel.setLayout(new BorderLayout(0, 0));
            middlePanel.add(usbTrafficCheckBox, BorderLayout.WEST);
            middlePanel.add(debugOnStartupCheckBox, BorderLayout.EAST);
            this.getContentPane().setLayout(new BorderLayout(0, 0));
            this.getContentPane().add(topPanel, BorderLayout.NORTH);
            this.getContentPane().add(middlePanel, BorderLayout.CENTER);
            this.getContentPane().add(logScrollPane, BorderLayout.SOUTH);
        }
        catch (Exception e)
        {
            OSwingUtilities.printStackTrace(e, onsetSystem);
        }

        // Each listener gets this console so it can act on the dialog's components.
        clearButton.addActionListener(
                new DebugConsoleClearListener(this));
        closeButton.addActionListener(
                new DebugConsoleCloseListener(this));

        timeStampButton.addActionListener(
                new DebugConsoleTimeStampListener(this));
        dumpButton.addActionListener(
                new DebugConsoleDumpListener(this));
        headerButton.addActionListener(
                new DebugConsoleHeaderListener(this));

        usbTrafficCheckBox.addActionListener(
                new DebugConsoleUsbTrafficListener(this));
        debugOnStartupCheckBox.addActionListener(
                new DebugConsoleStartupPrefListener(this));

        levelComboBox.addActionListener(
                new DebugConsoleLoggingLevelListener(this));

        // Both controls stay in the layout but are hidden from the user.
        headerButton.setVisible(false);
        debugOnStartupCheckBox.setVisible(false);
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
    }

    /**
     * Shut down the frame.
     *
     * @param e WindowEvent
     */
    @Override
    void thisWindowClosing(WindowEvent e)
    {
        // Turn off USB traffic logging
        onsetSystem.disableUSBLogging();
        // Turn off Debug Console logging
        onsetSystem.disableDebugConsoleLogging();
        // Unlike the Close button, this path also turns off debug console logging before the
        // dialog is disposed.
        setVisible(false);
        dispose();
    }

    public void addEntry(String str)
    {
        addEntry(str, true);
    }

    /**
     * Add an entry to the console. The second parameter
     * indicates whether a new line needs to be appended after
     * the entry. Use false if a message is broken up into several calls.
     * @param str String
     * @param newLine boolean
     */
    public void addEntry(String str, boolean newLine)
    {
        // The newline is appended here, so callers that split one message across several calls
        // pass false on all but the last call.
        if (newLine)
        {
            str += "\n";
        }

        // Appending is deferred to the event dispatch thread, so addEntry can be called from any
        // thread; invokeLater runs tasks in submission order, so entries keep the order of the
        // calls.
        SwingUtilities.invokeLater(new ConsoleAppendTask(this, str));
    }

    final void addTimeStamp()
    {
        Calendar c = Calendar.getInstance();
        // Formats the current time in the DEFAULT date style and ends the entry with a newline.
        String str = OSwingUtilities.getDateFormat(DateFormat.DEFAULT).format(
                new Date(c.getTimeInMillis()));
        this.addEntry(str, true);
    }

    // Set logging levels passed to each Logger
    public static void setLoggingLevel(int level, OnsetSystem onsetSystem)
    {
        String name;

        // Visits every logger log4j currently knows and gives each one the level derived from the
        // selected value.
        for (Enumeration e = LogManager.getCurrentLoggers();
                e.hasMoreElements();)
        {
            Logger c = (Logger)e.nextElement();
            try
            {
                // For level 2 and above, loggers whose parent is one of the two named modules are
                // capped at level 2; for example, level 5 becomes 2 for a child of
                // "org.hibernate", while level 1 is applied unchanged.
                name = c.getParent().getName();
                // Handle messages from modules separately
                if ((level >= 2) && ("com.mchange.v2".equals(
                        name) || "org.hibernate".equals(name)))
                {
                    c.setLevel(OnsetLogging.toLogLevel(String
                            .valueOf(2)));
                }
                else
                {
                    c.setLevel(OnsetLogging.toLogLevel(String.valueOf(level)));
                }
            }
            catch (Exception ex)
            {
                // Reached when the parent lookup throws, for example for a logger with no parent;
                // the requested level is applied with no cap.
                c.setLevel(OnsetLogging.toLogLevel(String.valueOf(level)));
            }
        }

        // The integer is stored first, and the switch below then derives the message level from
        // the stored value.
        onsetSystem.setIntegerLogLevel(level);

        switch (onsetSystem.getIntegerLogLevel())
        {
            case 0:
                onsetSystem.setLogMessageLevel(Level.OFF);
                break;
            case 1:
                onsetSystem.setLogMessageLevel(Level.SEVERE);
                break;
            case 2:
                onsetSystem.setLogMessageLevel(Level.INFO);
                break;
            case 3:
                onsetSystem.setLogMessageLevel(Level.FINE);
                break;
            case 4:
                onsetSystem.setLogMessageLevel(Level.FINER);
                break;
            case 5:
                onsetSystem.setLogMessageLevel(Level.FINEST);
                break;
            default:
                // Any value outside 0 to 5 turns on every message but stores 4, so a request for 7
                // ends up as Level.ALL with an integer level of 4.
                onsetSystem.setLogMessageLevel(Level.ALL);
                onsetSystem.setIntegerLogLevel(4);
                break;
        }
    }

    /**
     * Handle Clear button action
     */
    public void jButtonClearActionPerformed(ActionEvent e)
    {
        logTextArea.setText("");
    }

    /**
     * Handle Close button action
     */
    public void jButtonCloseActionPerformed(ActionEvent e)
    {
        // Turn off USB traffic logging
        owner.getOnsetSystem().disableUSBLogging();
        // Only USB logging is turned off here; debug console logging stays as it was.
        setVisible(false);
        dispose();
    }

    /**
     * Ask for a file and save the console contents to it.
     */
    static void dumpConsoleToFile(DebugConsole console)
    {
        // The text is read before the file dialog opens, so entries queued while the dialog is
        // showing are not saved.
        String text = console.logTextArea.getText();
        File file = null;
        // On Macintosh the native AWT save dialog is used; its getFile returns null on cancel,
        // which leaves file null.
        if (OnsetSystem.isMacintosh())
        {
            String title = debugBundle.getString("save.console.contents");
            FileDialog dialog = new FileDialog(console.owner, title, FileDialog.SAVE);
            dialog.setVisible(true);
            if (dialog.getFile() != null)
            {
                file = new File(dialog.getDirectory() + dialog.getFile());
            }
        }
        else
        {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            // The file is set only when the chooser is approved; any other result leaves file
            // null.
            if (chooser.showOpenDialog(console) == JFileChooser.APPROVE_OPTION)
            {
                String path = chooser.getSelectedFile().toString();
                file = new File(path);
            }
        }
        try
        {
            // Nothing is written when no file was chosen, and FileWriter replaces the contents of
            // an existing file.
            if (file != null)
            {
                FileWriter writer = new FileWriter(file);
                writer.write(text);
                writer.close();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Dump the logger header to the console, or ask for a logger first.
     */
    static void showHeader(DebugConsole console)
    {
        // With no logger selected on the owner, the console shows a prompt instead of a header.
        if (console.owner.m_OLogger == null)
        {
            console.addEntry(debugBundle.getString("select.logger"));
            return;
        }
        console.owner.m_OLogger.dumpHeaderToConsole();
    }

    /**
     * Turn USB traffic logging on or off to match the check box.
     */
    static void updateUsbLogging(DebugConsole console)
    {
        // A checked box turns on USB logging at Level.ALL, and an unchecked box turns it off.
        if (console.usbTrafficCheckBox.isSelected())
        {
            console.owner.getOnsetSystem().enableUSBLogging(Level.ALL);
            return;
        }
        console.owner.getOnsetSystem().disableUSBLogging();
    }

    /**
     * Store the debug-on-startup check box in the preferences.
     */
    static void saveDebugOnStartup(DebugConsole console)
    {
        // Writes the same key that initComponents reads to set the check box.
        console.owner.getPreferences().putBoolean("debug_on_startup",
                console.debugOnStartupCheckBox.isSelected());
    }
}
