/*
 * Builds a fixed-size, undecorated confirmation dialog that shows one device's label, serial
 * number, model, current firmware and offered firmware, and lets the user start or cancel the
 * update. The constructor reads the device role (receiver, repeater or endpoint) from the element
 * once and uses it to pick the title, warning and prompt texts from the resource bundle. The
 * Update and Cancel buttons get listener objects built with this dialog. updatePressed disables
 * both buttons and hands the dialog to a FirmwareUpdateWorker, while cancelPressed disposes it.
 * isDeviceActive is a standalone check of the element's status and of its deployment receiver's
 * status.
 */
package BrinoRia;

import Milebex.ODialog;

import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Status;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class ReceiverFirmwareUpdateDialog extends ODialog {

	/**
	 * Alias of this, handed to the button listeners built at the end of the constructor.
	 */
	ReceiverFirmwareUpdateDialog thisDialog = this;
	OCEFirmwareUpdate firmwareUpdate = new OCEFirmwareUpdate();
	Element element;
	/**
	 * Supplies the offered firmware version shown in the update line; the current version comes
	 * from element instead.
	 */
	OCEFWUpdateTarget updateTarget;
	String serialNumber;
	/**
	 * Role flags copied from element in the constructor. They are tested in the order receiver,
	 * repeater, endpoint, so the first true one decides the warning and prompt.
	 */
	private boolean receiver;
	private boolean repeater;
	private boolean endpoint;
	Deployments deployment;
	static Logger logger = Logger.getLogger(ReceiverFirmwareUpdateDialog.class);
	
	protected static ResourceBundle rcvFirmwareUpdateDialogBundle = ResourceBundle.getBundle("BrinoRia.BrinoRia");
	Icon icon = new ImageIcon(getClass().getResource(
			"/Milebex/Images/HOBOworld_Icons/HOBOwareDialog.png"));

	
	// constructor
	public ReceiverFirmwareUpdateDialog(ODialog A_Parent, Element theElement, OCEFWUpdateTarget theUpdateTarget) {
		//need to handle two different dialogs here - one for a 
		//receiver, and one for a data node, they have different labels
		super(A_Parent, "", true);
		// keep a pointer to the element being updated
		element = theElement;
		// pick up a pointer to the update target object, so we can access its content
		updateTarget = theUpdateTarget;
		// pick up the serial number and deployment for ease of reference
		serialNumber = element.getSerialNumber();
		deployment = element.getDeployment();
		// and establish a flag to differentiate between a receiver and not-a-receiver
		receiver = element.isReceiver();
		repeater = element.isRepeater();
		endpoint = element.isEndpoint();

		// Receivers get their own title; every other role, including repeaters and endpoints,
		// shares the data-node title.
		this.setTitle(	receiver ? rcvFirmwareUpdateDialogBundle.getString("receiver.firmware.update.title") :
						rcvFirmwareUpdateDialogBundle.getString("data.node.firmware.update.title"));
		ResourceBundle rcvFirmwareUpdateDialogBundle = ResourceBundle.getBundle("BrinoRia.BrinoRia");
		// Every widget must exist before the layout block below adds it; their fields are declared
		// at the end of the class without initializers.
		mainPanel = new JPanel();
		warningLabel = new JLabel();
		deviceLabel = new JLabel();
		serialNumberLabel = new JLabel();
		modelLabel = new JLabel();
		currentFwLabel = new JLabel();
		updateFwLabel = new JLabel();
		promptLabel = new JLabel();
		progressBar = new JProgressBar();
		statusLabel = new JLabel();
		buttonPanel = new JPanel();
		cancelButton = new JButton();
		updateButton = new JButton();

		// No title bar and a fixed size; with close requests ignored, the dialog only goes away
		// when code disposes it, as cancelPressed does.
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setUndecorated(true);
		{
			Container contentPane = getContentPane();
			// Content pane grid: one column and two rows of 392 and 8 pixels, with mainPanel
			// spanning both rows inside an 8-pixel inset on every side.
			contentPane.setLayout(new GridBagLayout());
			((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {52, 0};
			((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {392, 8, 0};
			((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
			((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 0.0, 1.0E-4};

			//======== mainPanel ========
			{
				mainPanel.setMinimumSize(new Dimension(518, 416));
				// Four columns of 31, 381, 84 and 22 pixels and thirteen rows. Content sits in
				// column 1 or spans from it, and rows 0, 2 and 8 stay empty as spacing (30, 17 and
				// 15 pixels). Rows 3 to 7 have a base height of 0, so they take their height from
				// their labels.
				mainPanel.setLayout(new GridBagLayout());
				((GridBagLayout)mainPanel.getLayout()).columnWidths = new int[] {31, 381, 84, 22, 0};
				((GridBagLayout)mainPanel.getLayout()).rowHeights = new int[] {30, 68, 17, 0, 0, 0, 0, 0, 15, 0, 27, 24, 0, 0};
				((GridBagLayout)mainPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0E-4};
				((GridBagLayout)mainPanel.getLayout()).rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0E-4};

				//---- warningLabel ----
				warningLabel.setHorizontalAlignment(SwingConstants.LEFT);
				warningLabel.setHorizontalTextPosition(SwingConstants.CENTER);
				// The warning spans columns 1 and 2, giving it 381 + 84 = 465 pixels of base width
				// instead of 381.
				mainPanel.add(warningLabel, new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- deviceLabel ----
				deviceLabel.setText(rcvFirmwareUpdateDialogBundle.getString("device.label.0"));
				// Each label first gets its raw bundle pattern, so pack() below has text to size
				// against; later the constructor replaces these with the formatted values.
				mainPanel.add(deviceLabel, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 0), 0, 0));

				//---- serialNumberLabel ----
				serialNumberLabel.setText(rcvFirmwareUpdateDialogBundle.getString("device.serial.number.0"));
				mainPanel.add(serialNumberLabel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- modelLabel ----
				modelLabel.setText(rcvFirmwareUpdateDialogBundle.getString("device.model.0"));
				mainPanel.add(modelLabel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- currentFwLabel ----
				currentFwLabel.setText(rcvFirmwareUpdateDialogBundle.getString("device.current.fw.0"));
				mainPanel.add(currentFwLabel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- updateFwLabel ----
				updateFwLabel.setText(rcvFirmwareUpdateDialogBundle.getString("device.update.fw.0"));
				mainPanel.add(updateFwLabel, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- promptLabel ----
				promptLabel.setText(rcvFirmwareUpdateDialogBundle.getString("select.update.if.you.still.want.to.update.the.firmware"));
				mainPanel.add(promptLabel, new GridBagConstraints(1, 9, 2, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- progressBar ----
				progressBar.setVisible(false);
				// The progress bar and the status label start hidden in rows 10 and 11, and they
				// are package-visible, so code outside the constructor can show them later.
				mainPanel.add(progressBar, new GridBagConstraints(1, 10, 2, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 5, 5), 0, 0));

				//---- statusLabel ----
				statusLabel.setVisible(false);
				// The status label spans all four columns with fill NONE, so it stays centered at
				// its own width across the panel.
				mainPanel.add(statusLabel, new GridBagConstraints(0, 11, 4, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(0, 0, 5, 0), 0, 0));

				//======== buttonPanel ========
				{
					buttonPanel.setMinimumSize(new Dimension(500, 29));
					// Column 0 is 357 pixels wide with weight 1.0 and holds Cancel anchored east,
					// and column 1 holds Update. Both buttons therefore sit together at the right,
					// and any extra width goes to their left.
					buttonPanel.setLayout(new GridBagLayout());
					((GridBagLayout)buttonPanel.getLayout()).columnWidths = new int[] {357, 0, 0};
					((GridBagLayout)buttonPanel.getLayout()).rowHeights = new int[] {27, 0};
					((GridBagLayout)buttonPanel.getLayout()).columnWeights = new double[] {1.0, 0.0, 1.0E-4};
					((GridBagLayout)buttonPanel.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};

					//---- cancelButton ----
					cancelButton.setText(rcvFirmwareUpdateDialogBundle.getString("cancel"));
					buttonPanel.add(cancelButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));

					//---- updateButton ----
					updateButton.setText(rcvFirmwareUpdateDialogBundle.getString("update"));
					buttonPanel.add(updateButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
				}
				// The button row spans all four columns of row 12, with 8 pixels below and 4 to
				// the right.
				mainPanel.add(buttonPanel, new GridBagConstraints(0, 12, 4, 1, 0.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH,
					new Insets(0, 0, 8, 4), 0, 0));
			}
			contentPane.add(mainPanel, new GridBagConstraints(0, 0, 1, 2, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(8, 8, 8, 8), 0, 0));
		}
		// pack() runs once, after every widget is added, and the dialog is then centered over its
		// owner. The text changes made below do not resize the window, so it keeps the size
		// computed here.
		pack();
		setLocationRelativeTo(getOwner());

		progressBar.setVisible(false);
		statusLabel.setVisible(false);

		// Receiver takes precedence over repeater, and repeater over endpoint; when none of the
		// three holds, the warning row is hidden.
		if (receiver)
		{
			warningLabel.setText(rcvFirmwareUpdateDialogBundle.getString("updating.receiver.firmware.warning"));
			warningLabel.setVisible(true);
		}
		else if (repeater)
		{
			warningLabel.setText(rcvFirmwareUpdateDialogBundle.getString("updating.router.firmware.warning"));
			warningLabel.setVisible(true);
		}
		else if (endpoint)
		{
			warningLabel.setText(rcvFirmwareUpdateDialogBundle.getString("updating.node.firmware.warning"));
			warningLabel.setVisible(true);
		}
		else
		{
			warningLabel.setVisible(false);
		}
		// There is no final else, so an element with none of the three roles keeps the generic
		// prompt set during layout.
		if (receiver)
		{
			promptLabel.setText(rcvFirmwareUpdateDialogBundle.getString("select.update.to.update.the.rcvr.firmware"));
		}
		else if (repeater)
		{
			promptLabel.setText(rcvFirmwareUpdateDialogBundle.getString("select.update.to.update.the.node.firmware"));
		}
		else if (endpoint)
		{
			promptLabel.setText(rcvFirmwareUpdateDialogBundle.getString("select.update.to.update.the.ss.node.firmware"));	
		}
		promptLabel.setVisible(true);

		// now let's get the labels all pointing to the right info
		
		// pick up the current and available FW version numbers and the rest as needed
		String currentFW = this.element.getFirmwareVersion();
		String label = this.element.getLabel();
		// The model is the product code of the element's product id, while the offered version
		// comes from updateTarget rather than from element.
		String model = this.element.getProductId().getProductCode();
		String updateFW = this.updateTarget.getFWVersion();
		
		// get the serial number for display
		String sn = this.element.getSerialNumber();

		// put the serial number into the display
		serialNumberLabel.setText(MessageFormat.format(
				rcvFirmwareUpdateDialogBundle.getString("device.serial.number.0"), sn));
		
		// put the model into the display
		modelLabel.setText(MessageFormat.format(
				rcvFirmwareUpdateDialogBundle.getString("device.model.0"), model));
		
		// put the current fw into the display
		currentFwLabel.setText(MessageFormat.format(
				rcvFirmwareUpdateDialogBundle.getString("device.current.fw.0"), currentFW));
		
		// put the update fw into the display
		updateFwLabel.setText(MessageFormat.format(
				rcvFirmwareUpdateDialogBundle.getString("device.update.fw.0"), updateFW));
		
		// put the device label into the display
		if (label != null && label.length() != 0)
		{
			// Only a non-null, non-empty label is shown, and the tooltip carries the full label in
			// case the cell cuts the text; otherwise the whole row is hidden.
			deviceLabel.setText(MessageFormat.format(
					rcvFirmwareUpdateDialogBundle.getString("device.label.0"), label));
			deviceLabel.setToolTipText(label);
		}
		else
		{
			deviceLabel.setVisible(false);
		}

		// The listeners receive the dialog so their handlers can reach its buttons and other
		// package-visible widgets.
		updateButton.addActionListener(new FirmwareDialogUpdateListener(thisDialog));
		cancelButton.addActionListener(new FirmwareDialogCancelListener(thisDialog));

		// The etched border is drawn around the main panel, inside the 8-pixel content inset.
		mainPanel.setBorder(BorderFactory.createEtchedBorder());

	} // end constructor

	// update pressed: disable the buttons and start the firmware update in the background
	static void updatePressed(ReceiverFirmwareUpdateDialog dialog) {
		// Both buttons are disabled before the worker starts, so a second press cannot start
		// another update or dispose the dialog through Cancel.
		dialog.updateButton.setEnabled(false);
		dialog.cancelButton.setEnabled(false);
		logger.info("Continue pressed");
		// A new FirmwareUpdateWorker is built on each press and given this dialog.
		new FirmwareUpdateWorker(dialog).execute();
	}

	static void cancelPressed(ReceiverFirmwareUpdateDialog dialog) {
		logger.info("Cancel pressed - disposing this dialog.");
		// Cancel only releases the window; no update work is started on this path.
		dialog.dispose();
	}

	// a sensor is never active; a non-receiver is only active when the receiver of its deployment is active too
	static boolean isDeviceActive(ReceiverFirmwareUpdateDialog dialog) {
		// Sensors count as inactive whatever their status.
		if (dialog.element.isSensor()) {
			return false;
		}
		// A status other than ACTIVE returns false for every role, because the deployment scan
		// below only runs when active is true.
		boolean active = dialog.element.getStatusId().getStatus() == Status.STATUS.ACTIVE;
		if (!dialog.element.isReceiver() && active) {
			// Only the element's first deployment-device entry is used, so the element needs at
			// least one. The device list of that entry's deployment is then scanned in order.
			DeploymentDevices devices = dialog.element.getDeploymentDevices().get(0);
			List deploymentDevices = devices.getDeploymentId().getDeploymentDevices();
			for (int i = 0; i < deploymentDevices.size(); i++) {
				Element device = ((DeploymentDevices) deploymentDevices.get(i)).getDeviceId();
				// The first receiver found decides the result: ACTIVE gives true and anything else
				// gives false, and devices after it are never examined. Example: for [node,
				// receiver(INACTIVE), receiver(ACTIVE)] the result is false.
				if (device.isReceiver()) {
					if (((DeploymentDevices) deploymentDevices.get(i)).getDeviceId().getStatusId().getStatus()
							== Status.STATUS.ACTIVE) {
						return true;
					}
					return false;
				}
			}
			// A deployment with no receiver leaves the non-receiver counted as inactive.
			return false;
		}
		// Receivers are judged by their own status alone.
		return active;
	}

	private JPanel mainPanel;
	private JLabel warningLabel;
	private JLabel deviceLabel;
	private JLabel serialNumberLabel;
	private JLabel modelLabel;
	private JLabel currentFwLabel;
	private JLabel updateFwLabel;
	private JLabel promptLabel;
	/**
	 * Unlike the private widgets above, these are package-visible, so other classes in the package
	 * can reach them.
	 */
	JProgressBar progressBar;
	JLabel statusLabel;
	private JPanel buttonPanel;
	JButton cancelButton;
	JButton updateButton;
}
