/*
 * Collects a support request in a form and mails it, with the program's logs zipped as an
 * attachment. The constructor builds the form, fills the e-mail field from the preferences and
 * wires the Send and Cancel buttons to listener classes, which call the static methods here.
 * sendLog reads the SMTP settings, builds the start of the mail body and hands everything to a
 * LogSendTask on a thread of its own. zipLogFiles is the static helper that packs the log files of
 * a folder into one archive, and close records whether the request went out.
 */
package Milebex;


import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.prefs.Preferences;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;

/**
 * Sends a technical support request: the user's name, e-mail address and description, with the
 * program's log files zipped as an attachment, through the SMTP server set in the preferences.
 * The mail is sent by LogSendTask off the event thread.
 */
public class LogSenderDialog extends ODialog
{
    static Logger log2 = Logger.getLogger(LogSenderDialog.class);

    /**
     * Every label, button text and the support address come from this bundle, so a missing key
     * throws while the dialog is built or while sending starts.
     */
    static ResourceBundle uimessageBundle = ResourceBundle.getBundle("Milebex/UIMessage");

    private MilebexFrame frame;
    private JTextField nameField = new JTextField(30);
    private JTextField emailField = new JTextField(30);
    private JTextArea descriptionArea = new JTextArea(10, 40);
    JButton sendButton = new JButton();
    private JButton cancelButton = new JButton();
    /**
     * Set only through close(); it stays false if the dialog is cancelled or the send never
     * reports back.
     */
    private boolean logSent = false;

    public LogSenderDialog(MilebexFrame frame, boolean modal)
    {
        // The dialog takes its title from the bundle and is owned by the main frame, so it stays
        // on top of it and centres over it below.
        super(frame, uimessageBundle.getString("technical.support"), modal);
        this.frame = frame;

        // The form is a two-column grid: labels in column 0 are right-aligned, and fields in
        // column 1 take all spare width because only they have an x weight of 1.
        JPanel formPanel = new JPanel(new GridBagLayout());
        formPanel.setBorder(new EmptyBorder(dialogPadding, dialogPadding, 0, dialogPadding));
        formPanel.add(new JLabel(uimessageBundle.getString("tsr.your.name")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, gap, gap), 0, 0));
        formPanel.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, gap, 0), 0, 0));
        formPanel.add(new JLabel(uimessageBundle.getString("tsr.your.email")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, gap, gap), 0, 0));
        formPanel.add(emailField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, gap, 0), 0, 0));
        // The description label and its text area span both columns, and the area is the only cell
        // with a y weight, so it alone grows when the dialog is resized.
        formPanel.add(new JLabel(uimessageBundle.getString("tsr.description")), new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, 0, gap, 0), 0, 0));
        // Word wrapping keeps long descriptions inside the visible width, so the scroll pane only
        // ever needs to scroll vertically.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        formPanel.add(new JScrollPane(descriptionArea), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // The column weights set on the next line (1, 0, 0) give all spare width to the empty
        // column 0, which pushes Cancel and Send to the right edge in that order.
        buttonPanel.setBorder(new EmptyBorder(buttonPadding, dialogPadding, dialogPadding, dialogPadding));
        ((GridBagLayout) buttonPanel.getLayout()).columnWeights = new double[] { 1.0, 0.0, 0.0 };
        cancelButton.setText(uimessageBundle.getString("cancel.button"));
        buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, gap), 0, 0));
        sendButton.setText(uimessageBundle.getString("tsr.send"));
        buttonPanel.add(sendButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(formPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // The sender address is prefilled from the e-mail preferences; an empty string is used
        // when none was ever saved, leaving the field blank.
        Preferences preferences = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
        emailField.setText(preferences.get("beltarix_from_address", ""));

        // The listener classes only forward to the static sendLog and cancel methods, passing this
        // dialog along.
        sendButton.addActionListener(new LogSenderSendListener(this));
        cancelButton.addActionListener(new LogSenderCancelListener(this));
        // pack must come after all components are added so the size fits them; centring relies on
        // that final size.
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Starts sending: the request text goes first in the mail body, followed by any error met
     * while zipping the logs. The SMTP server, port, SSL and login come from the e-mail settings
     * of the preferences.
     */
    static void sendLog(LogSenderDialog dialog, ActionEvent evt)
    {
        // The same preferences node that prefilled the address supplies the SMTP settings; each
        // read falls back to the PreferencesDialog default when the key is missing.
        Preferences preferences = HOBOware.m_UserPrefs.node(PreferencesDialog.GENERAL);
        // When authentication is off, the user name and password passed below are null rather than
        // the stored values.
        boolean auth = preferences.getBoolean("beltarix_smtp_auth", false);
        // Lines are joined with CR LF, as mail bodies use. Version and build number are
        // concatenated with no space between them, and two blank lines separate the header lines,
        // the description and whatever LogSendTask appends.
        String bodyPrefix = uimessageBundle.getString("tsr.name") + " " + dialog.nameField.getText() + "\r\n"
                + uimessageBundle.getString("tsr.email") + " " + dialog.emailField.getText() + "\r\n"
                + Milebex.getApplicationName() + " " + Milebex.getApplicationVersion() + Milebex.getBuildNumber() + "\r\n\r\n"
                + dialog.descriptionArea.getText() + "\r\n\r\n";
        // Send stays disabled from here on, so a second click cannot start a second mail while the
        // first one runs; nothing in this method enables it again.
        dialog.sendButton.setEnabled(false);
        // The progress panel covers the dialog's content pane while the thread works.
        ProgressPanel.getInstance().start(dialog.getContentPane(), uimessageBundle.getString("tsr.sending"));
        // The port and the SSL flag are passed as strings, the recipient is the support address
        // from the bundle and the reply address is whatever the user typed, not the saved
        // preference.
        Thread sender = new Thread(new LogSendTask(dialog, bodyPrefix,
                preferences.get("beltarix_smtp", PreferencesDialog.strBELTARIX_SMTP),
                Integer.toString(preferences.getInt("beltarix_smtp_port", PreferencesDialog.iBELTARIX_SMTP_PORT)),
                Boolean.toString(preferences.getBoolean("beltarix_smtp_ssl", PreferencesDialog.bBELTARIX_SMTP_SSL)),
                auth ? preferences.get("beltarix_email_user", PreferencesDialog.strBELTARIX_EMAIL_USER) : null,
                auth ? preferences.get("beltarix_email_password", PreferencesDialog.strBELTARIX_EMAIL_PASSWORD) : null,
                uimessageBundle.getString("tsr.support.address"),
                dialog.emailField.getText(),
                new StringBuffer(), dialog));
        // Naming the thread makes it easy to find in a thread dump or the log.
        sender.setName("Send support log");
        sender.start();
    }

    static void cancel(LogSenderDialog dialog, ActionEvent evt)
    {
        // Cancelling only closes the window; logSent keeps its previous value.
        dialog.dispose();
    }

    /** Records whether the request went out; the dialog itself is disposed on the event thread. */
    static void close(LogSenderDialog dialog, boolean sent)
    {
        // The field is written without synchronisation, so a reader on another thread may see it
        // late.
        dialog.logSent = sent;
    }

    static void dispose(LogSenderDialog dialog)
    {
        // A static entry point for callers that hold the dialog but want it closed, such as a
        // listener or LogSendTask.
        dialog.dispose();
    }

    /**
     * Zips the log files of the given folder into hobowarelogs.zip there; the level is the log type
     * of LogFileFilter, which chooses the files.
     */
    static void zipLogFiles(String folder, int level) throws IOException
    {
        // The archive is written into the same folder it collects from, replacing any archive of
        // that name already there.
        File zipFile = new File(folder, "hobowarelogs.zip");
        // listFiles returns null when the folder does not exist, is not a folder or cannot be
        // read, and the filter decides which files count as logs for the given level.
        File[] logs = new File(folder).listFiles(new LogFileFilter(level));
        // A missing or unreadable folder is reported as an IOException whose message is the folder
        // path.
        if (logs == null)
        {
            throw new IOException(folder);
        }
        // Sorting by path puts the entries in name order, so the archive lists them the same way
        // on every run.
        Arrays.sort(logs);
        // If the folder lists no logs, the loop below is skipped and a valid zip with no entries
        // is still written.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
        try
        {
            // Each file is copied in 8 KB chunks, so a large log never has to fit in memory.
            byte[] buffer = new byte[8192];
            for (File log : logs)
            {
                // Entries get the bare file name, so the archive is flat even if names would
                // collide across folders.
                zip.putNextEntry(new ZipEntry(log.getName()));
                InputStream in = new FileInputStream(log);
                try
                {
                    int count;
                    // read returns -1 at the end of the file, which ends the loop; each count read
                    // is written straight into the current entry.
                    while ((count = in.read(buffer)) > 0)
                    {
                        zip.write(buffer, 0, count);
                    }
                }
                finally
                {
                    // Each input file is closed even if copying it fails, before the exception
                    // leaves the method.
                    in.close();
                }
                // closeEntry finishes the entry's compressed data and must come before the next
                // putNextEntry.
                zip.closeEntry();
            }
        }
        finally
        {
            // The zip is closed on failure too, which can leave a partial archive on disk when an
            // exception is thrown.
            zip.close();
        }
        // Reached only when every file was copied, so the log line means the archive is complete.
        log2.info("Zipped log files of level " + level + " into " + zipFile.getPath());
    }
}
