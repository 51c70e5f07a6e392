/*
 * Builds a one-row bar with a right-aligned label, a read-only field showing the database
 * location, and a Help button. The field is filled once, at construction, from
 * SessionFactoryHelper.determineDbLocation. The button's listener is a
 * DataStoragePanelActionListener given this panel. helpButtonActionPerformed opens the
 * backup-database web help page.
 */
package Milebex;

import com.onset.cosmos.persistence.sql.util.SessionFactoryHelper;

import interfaces.ApplicationInterface;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

public class DataStoragePanel extends JPanel
{
	static Logger logger = Logger.getLogger(DataStoragePanel.class);

	/**
	 * Our panels.
	 */
	private JPanel locationPanel;
	private JLabel locationLabel;
	private JTextField locationField;
	private JButton helpButton;

	/**
	 * Builds the panel showing the data storage location with a help button.
	 */
	public DataStoragePanel()
	{
        OnsetLogging.getInstance();
 		ResourceBundle bundle = ResourceBundle.getBundle("Milebex.Preferences");
		
		locationPanel = new JPanel();
		locationLabel = new JLabel();
		locationField = new JTextField();
		helpButton = new JButton();
		
		setPreferredSize( new Dimension ( 900, 30 ) );

		setLayout(new GridLayout());

		locationPanel.setLayout(new GridBagLayout());
		((GridBagLayout) locationPanel.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
		((GridBagLayout) locationPanel.getLayout()).rowHeights = new int[] {0, 0};
		((GridBagLayout) locationPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0001};
		((GridBagLayout) locationPanel.getLayout()).rowWeights = new double[] {0.0, 0.0001};
		
		locationLabel.setText( bundle.getString("data.storage.location") );
		locationLabel.setHorizontalAlignment(SwingConstants.RIGHT );
		locationPanel.add( locationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 6, 0, 5), 0, 0));
		
		locationField.setEditable( false );
		locationPanel.add( locationField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 5), 0, 0));

		helpButton.setText( bundle.getString( "help" ) );
		helpButton.setToolTipText( bundle.getString( "data.storage.help.tooltip" ) );
		helpButton.setFocusPainted(false);

		locationPanel.add( helpButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		add(locationPanel);
		 
		// The OS name must match exactly. On that platform the text is dropped and the button
		// becomes a 30x30 box showing 22x22 scaled icons for the normal, rollover and pressed
		// states, which fits the panel's 30-pixel height.
		if (System.getProperty("os.name").equals("Mac OS X"))
		{
			// On Mac the help button shows an icon instead of text
			helpButton.setText("");
			helpButton.setPreferredSize(new Dimension(30, 30));
			helpButton.setIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PNG)).getScaledInstance(22, 22, Image.SCALE_SMOOTH)));
			helpButton.setRolloverIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_HOVER_PNG)).getScaledInstance(22, 22, Image.SCALE_SMOOTH)));
			helpButton.setPressedIcon(new ImageIcon(getToolkit().getImage(ClassLoader.getSystemResource(MilebexFrame.HELP_PRESSED_PNG)).getScaledInstance(22, 22, Image.SCALE_SMOOTH)));
			helpButton.setBorderPainted(false);
		}
		helpButton.addActionListener(new DataStoragePanelActionListener( this ));
		
		// The location is read only here, so the field does not change later in the code shown.
		locationField.setText( SessionFactoryHelper.determineDbLocation() );
	}

	/**
	 * Shows the web help page about backing up the database.
	 */
	void helpButtonActionPerformed( ActionEvent event )
	{
		try
		{
			// Any exception from this lookup or from opening help falls to the catch below, so no
			// help is shown and the stack trace goes to the logger.
			ApplicationInterface.useInstance().getMainApplication().getFrame();
			String separator = System.getProperty("file.separator");
			// The help path is joined with the platform's file separator, and the second argument
			// is passed along with it.
			MilebexFrame.showWebHelp("HOBOware" + separator + "CSH" + separator + "csh-hnm-db-backup.htm", "Backup_Database");
		}
		catch (Exception e)
		{
			logger.debug("Testing code, doing nothing.");
			OSwingUtilities.printStackTrace(e, logger);
		}
	}

}
