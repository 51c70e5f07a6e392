/*
 * Edits one alarm action as a single form row. The row has a type combo box, an input area that
 * holds either a recipient text field or a sound chooser with a play button, a clear-option check
 * box with its combo, and a delete button. The constructor builds the widgets, fills the sound
 * list from a list shared through AlarmsPanel, and then copies the AlarmActions values into the
 * widgets. Selecting a type makes actionTypeItemStateChanged swap what the input area shows.
 * formToData writes the widget values back into the same action object, and the play button pairs
 * with toggleSound to start and stop a preview.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.HoboFileFilter;
import Milebex.HoboFilenameFilter;
import Milebex.ODialog;
import Milebex.utilities.HoverMouseAdapter;

import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmActions;

import beltarix.utilities.BeltarixUtilities;
import beltarix.utilities.MultimediaUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * The layout is a five-column GridBagLayout. The description label spans row 0, and row 1 holds,
 * left to right, the type box, the input area, the clear options and the delete button.
 */
public class AlarmActionPanel extends JPanel {
	
	/**
	 * Shared by every instance. Besides supplying localized text, its strings for "choose", "also"
	 * and "only" are matched against combo box items, so those items are recognized by their
	 * displayed text.
	 */
	static ResourceBundle messages = ResourceBundle.getBundle("Milebex/BeltarixManager");
	static Logger logger = Logger.getLogger(AlarmsPanel.class);

	JLabel descriptionLabel;
    private JComboBox actionTypeComboBox;
    JPanel inputPanel;
    private JPanel clearPanel;
    private JCheckBox checkBoxPerformClear;
	private JComboBox comboBoxPerformClear;
	private JButton deleteButton;
	JPanel soundsPanel;
	JComboBox soundsComboBox;
	JButton playButton;
	JTextField recipientField;

	/**
	 * Owns the file dialogs and warning boxes. deleteAction and populateFromAction cast it to
	 * AlarmEditorDialog, so the two-argument constructor needs an AlarmEditorDialog here or it
	 * fails with a ClassCastException.
	 */
	private ODialog parentDialog;	
	
	/**
	 * Holds the clip returned by the last playSound call. The play button treats a non-null, open
	 * clip as sound in progress and stops it instead of starting another.
	 */
	Clip clip;
	
	/**
	 * formToData writes into this same object, so the caller sees the edits through its own
	 * reference.
	 */
	private AlarmActions action;

    /**
     * Index of the last ordinary sound selection, starting at 0. It is put back whenever picking a
     * file through the choose item is cancelled or rejected.
     */
    private int selectedSoundIndex;
    
    /**
     * Extension without its dot. It is used for both file dialog filters and for the equality
     * check after a file is picked.
     */
    public final String SOUNDS_EXT = "wav";
    
    /**
     * Builds no widgets, so every component field stays null until initComponents runs.
     */
    public AlarmActionPanel() {
    	super();
    }

    /**
     * The order matters: initComponents creates the widgets, initSoundOptions fills soundsComboBox
     * and comboBoxPerformClear, and only then can populateFromAction select items in them.
     */
    public AlarmActionPanel(ODialog pd, AlarmActions action) {
    	super();

        this.parentDialog = pd;
        this.action = action;
        
		initComponents();
		initSoundOptions();
		
		/* This must be called after init comps to set fields and check visibility */
		populateFromAction();
    }

	public ODialog getParentDialog() {
		return parentDialog;
	}

	public void setParentDialog(ODialog parentDialog) {
		this.parentDialog = parentDialog;
	}

	public JButton getDeleteButton() {
		return deleteButton;
	}

	public AlarmActions getAction() {
		return action;
	}

	public void setAction(AlarmActions action) {
		this.action = action;
	}

	public JCheckBox getCheckBoxPerformClear() {
		return checkBoxPerformClear;
	}

	public JComboBox getComboBoxPerformClear() {
		return comboBoxPerformClear;
	}

	/**
	 * Returns the recipient field used for email and text message addresses.
	 */
	public JTextField getTextField1() {
		return recipientField;
	}

	public JComboBox getComboBoxActionType() {
		return actionTypeComboBox;
	}

	public JComboBox getComboBoxSounds() {
		return soundsComboBox;
	}

	public JButton getButtonPlay() {
		return playButton;
	}

	/**
	 * Validates the recipient address for message actions and the sound
	 * selection for audible actions.
	 */
	public void validateInputs() {
		
		/* If action type is ISMESSAGE; i.e., email or sms, then make sure
		 * we have a valid recipient address */
		if( ((AlarmActionTypes)
				this.actionTypeComboBox.getSelectedItem()).getIsMessage() > 0 ) {
			// Any exception from validateAddress is rewrapped as an IllegalArgumentException
			// carrying only its message, so callers need to catch just that one type.
			try {
			BeltarixUtilities.validateAddress(this.recipientField.getText());
			} catch(Exception e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}
	
		/* If action type is audible, then make sure something was
		 * actually selected for the sound */
		if(this.action.isAudible() &&
				(this.soundsComboBox.getSelectedItem() == null ||
					this.soundsComboBox.getSelectedItem().toString().isEmpty())) {
			// Whether a sound is required comes from the action's own state, not from the type
			// combo box. formToData updates that state from the combo box.
			throw new IllegalArgumentException(
					messages.getString("select.audible.sound"));
		}
		
	}
	
	/* Called when playback changes state; restores the play icon and closes the line once stopped */
	public void toggleSound(LineEvent event) {
		// Other line events are ignored. Closing the line on STOP makes clip.isOpen() false, so
		// the next press of the play button starts a new playback instead of calling stop.
		if (event.getType().equals(LineEvent.Type.STOP)) {
			playButton.setIcon(new ImageIcon(getClass().getResource(
					"/beltarix/hobonodemanager/icons/play-arrow.png")));
			playButton.setToolTipText(
					ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmActionPanel.buttonPlay.toolTipText"));
			if(event.getLine().isOpen()) {
				event.getLine().close();
			}
		}

	}

	/**
	 * clearPanel, soundsPanel and the check box have a null background and so take their parent's
	 * color, which means only these two panels need setting.
	 */
	public void updateBackground(Color c) {
		this.setBackground(c);
		this.inputPanel.setBackground(c);
	}

	/* Removes this action panel from the parent alarm editor dialog */
	protected void deleteAction() {
		((AlarmEditorDialog)this.parentDialog).removeActionPanel(this);
	}

	/* Handles selection in the sounds combo box. Selecting the "choose" item opens a
	 * file dialog (an AWT FileDialog on Mac OS X, a JFileChooser elsewhere) to pick a .wav file.
	 */
	protected void comboBoxSoundsItemStateChanged(ItemEvent e) {

		// A selection change fires DESELECTED for the old item and SELECTED for the new one.
		// Returning early makes the handler run once per change.
		if(e.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		
		// <choose> is added last in initSoundOptions and new files are inserted before it, so a
		// count of 1 means <choose> is the only entry and there is nothing to play.
		if(soundsComboBox.getItemCount() == 1) {
			playButton.setEnabled(false);
		} else {
			playButton.setEnabled(true);
		}

		if(soundsComboBox.getSelectedItem().equals(messages.getString("choose"))) {	
			
			/* Hide the combo box drop down */
			soundsComboBox.hidePopup();
			
			// Just another name for this; the code below uses it interchangeably with direct field
			// access.
			AlarmActionPanel me = AlarmActionPanel.this;

			String dir = "";
			
			logger.info("Default open sounds file dir: " + dir);
			
			/* Bring up the file dialog */
			String f;
			
			// The native AWT dialog is chosen only when os.name equals "Mac OS X" exactly; every
			// other value goes to JFileChooser.
			if(System.getProperty("os.name").equals("Mac OS X")) {

				HoboFilenameFilter dlf = 
						new HoboFilenameFilter(new String[]{SOUNDS_EXT});

				// A LOAD FileDialog is modal. setVisible(true) blocks until the user closes it, so
				// getFile can be read right afterwards.
				FileDialog fd = new
						FileDialog(parentDialog, 
						messages.getString("select.wav.file"), 
						FileDialog.LOAD);
				fd.setFilenameFilter(dlf);
				fd.setDirectory(dir);
				fd.setVisible(true);

				/* On cancel or escape, restore the previous selection */
				if(fd.getFile() == null) {
					me.soundsComboBox.setSelectedIndex(selectedSoundIndex);
					return;
				}

				// Builds a full path. playButtonActionPerformed later recognizes a path like this
				// by its file separator and plays it as is.
				f = fd.getDirectory()+fd.getFile();

			} else {

				// showOpenDialog below is modal as well and returns APPROVE_OPTION only when a
				// file was confirmed.
				JFileChooser c = new JFileChooser(dir);
				
				c.setFileFilter(
						new HoboFileFilter(
								new String[]{SOUNDS_EXT},
						".wav Files"));
				
				c.setCurrentDirectory(new File(dir));

				/* On cancel or escape, restore the previous selection */
				if(c.showOpenDialog(
						me.parentDialog) != JFileChooser.APPROVE_OPTION) {
					me.soundsComboBox.setSelectedIndex(selectedSoundIndex);
					return;
				}
				
				f = c.getSelectedFile().toString();

			}

			/* Check that we have a valid file extension */
			String fileExt = HoboFilenameFilter.
					getExtension(f);
			// A wrong extension restores the previous selection before returning, so <choose> does
			// not stay selected.
			if(fileExt == null ||
					!fileExt.equals(SOUNDS_EXT)) {
				// Reached when getExtension returns null or anything other than SOUNDS_EXT. For
				// example, "/home/u/ring.mp3" would give an extension that does not equal "wav",
				// show this warning and restore the previous index.
				JOptionPane.showMessageDialog(me.parentDialog,
						MessageFormat.format(messages.getString("select.file.extension"),
								SOUNDS_EXT), messages.getString("invalid.sound.file"),
								JOptionPane.WARNING_MESSAGE);
				me.soundsComboBox.setSelectedIndex(selectedSoundIndex);
				return;
			}

			/* See if the file is already in the list */
			String newSound = null;

			// Compares each item's text, <choose> included, with the full path. A path picked
			// earlier was stored as that exact string, so picking it again finds the match.
			for(int i = 0; i < me.soundsComboBox.getItemCount(); i++) {
				if(me.soundsComboBox.getItemAt(i).toString().equals(f)) {
					newSound = f;
				}
			}

			/* If we did see a match, don't add it but select
			 * the existing one, otherwise select the new addition */
			if(newSound == null) {
				// Inserting at count-1 keeps <choose> behind the new entry. For example, with
				// beep, cuckoo, uh-oh and <choose> the count is 4, so the path goes to index 3 and
				// <choose> moves to 4.
				me.soundsComboBox.insertItemAt(f,
						me.soundsComboBox.getItemCount()-1);
				me.soundsComboBox.setSelectedItem(f);
			} else {
				me.soundsComboBox.setSelectedItem(newSound);
			}

			/* Any item present other than <choose> holds a usable sound */
			if(me.soundsComboBox.getItemCount() != 1) {
				me.playButton.setEnabled(true);
			} else {
				me.playButton.setEnabled(false);
			}

		} else {

			/* Remember the selected index so a cancelled file dialog can restore it */
			selectedSoundIndex = soundsComboBox.getSelectedIndex();
			// Logged at debug level only, so it does not show in normal runs.
			logger.debug("SELECTED EVENT - Saving index " + selectedSoundIndex);

		}
		
	}
	
	protected void initComponents() {
		
		ResourceBundle m = ResourceBundle.getBundle("Milebex.BeltarixManager");
		
		descriptionLabel = new JLabel();
		actionTypeComboBox = new JComboBox();
		inputPanel = new JPanel();
		clearPanel = new JPanel();
		checkBoxPerformClear = new JCheckBox();
		comboBoxPerformClear = new JComboBox();
		deleteButton = new JButton();
		soundsPanel = new JPanel();
		soundsComboBox = new JComboBox();
		playButton = new JButton();
		recipientField = new JTextField();
		
		//======== this ========
		setBackground(Color.white);
		// Column 1, the input area, carries weight 1.0 and takes any extra width. The trailing
		// 1.0E-4 entries are the usual filler column and row.
		setLayout(new GridBagLayout());
		((GridBagLayout)getLayout()).columnWidths = new int[] {0, 0, 0, 0, 0};
		((GridBagLayout)getLayout()).rowHeights = new int[] {0, 0, 0};
		((GridBagLayout)getLayout()).columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 1.0E-4};
		((GridBagLayout)getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};
		
		//---- descriptionLabel ----
		descriptionLabel.setForeground(Color.darkGray);
		descriptionLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 11));
		// Spans columns 0 to 3, so the description sits above the type box, input area, clear
		// options and delete button.
		add(descriptionLabel, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			new Insets(5, 5, 2, 5), 0, 0));
	
		//---- actionTypeComboBox ----
		actionTypeComboBox.setToolTipText(m.getString("AlarmActionPanel.comboBoxActionType.toolTipText"));
		// Reacts to type changes. The first call comes when populateFromAction selects the
		// action's type.
		actionTypeComboBox.addItemListener(new AlarmActionPanelItemListener(this));
		add(actionTypeComboBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 5, 0, 5), 0, 0));
	
		//======== inputPanel ========
		{
			inputPanel.setBackground(Color.white);
			inputPanel.setLayout(new GridBagLayout());
			((GridBagLayout)inputPanel.getLayout()).columnWidths = new int[] {0};
			((GridBagLayout)inputPanel.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout)inputPanel.getLayout()).columnWeights = new double[] {1.0E-4};
			((GridBagLayout)inputPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
		}
		add(inputPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));
	
		//======== clearPanel ========
		{
			// A null background makes the panel inherit inputPanel's or this panel's color,
			// including changes made by updateBackground.
			clearPanel.setBackground(null);
			clearPanel.setLayout(new GridBagLayout());
			((GridBagLayout)clearPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
			((GridBagLayout)clearPanel.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout)clearPanel.getLayout()).columnWeights = new double[] {0.0, 1.0, 1.0E-4};
			((GridBagLayout)clearPanel.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};
			
			//---- checkBoxPerformClear ----
			checkBoxPerformClear.setText(m.getString("AlarmActionPanel.checkBoxPerformClear.text")); 
			checkBoxPerformClear.setBackground(null);
			// The check box must stay component 0 and the combo component 1 inside clearPanel,
			// because performClearActionPerformed finds the combo by index 1 of the check box's
			// parent.
			checkBoxPerformClear.addActionListener(new AlarmActionPanelPerformClearListener(this));
			clearPanel.add(checkBoxPerformClear, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
	
			//---- comboBoxPerformClear ----
			comboBoxPerformClear.setEnabled(false);
			comboBoxPerformClear.setBackground(Color.white);
			clearPanel.add(comboBoxPerformClear, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		}
		add(clearPanel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));
	
		//---- deleteButton ----
		deleteButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/delete.png")));
		deleteButton.setBorderPainted(false);
		deleteButton.setToolTipText(m.getString("AlarmActionPanel.jButtonDelete.toolTipText"));
		deleteButton.addActionListener(new AlarmActionPanelDeleteListener(this));
		// Added together with the delete action listener. The button's border, focus and fill
		// painting are turned off in initSoundOptions.
		deleteButton.addMouseListener(new HoverMouseAdapter());
		add(deleteButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
			GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
			new Insets(0, 0, 0, 5), 0, 0));
	
		//======== soundsPanel ========
		{
			soundsPanel.setBackground(null);
			soundsPanel.setLayout(new GridBagLayout());
			((GridBagLayout)soundsPanel.getLayout()).columnWidths = new int[] {0, 0, 0};
			((GridBagLayout)soundsPanel.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout)soundsPanel.getLayout()).columnWeights = new double[] {0.0, 0.0, 1.0E-4};
			((GridBagLayout)soundsPanel.getLayout()).rowWeights = new double[] {0.0, 1.0E-4};
			
			//---- soundsComboBox ----
			soundsComboBox.setFocusable(false);
			soundsComboBox.setBackground(null);
			soundsComboBox.setToolTipText(m.getString("AlarmActionPanel.comboBoxSounds.toolTipText"));
			// Routes sound selections, including the <choose> entry, toward
			// comboBoxSoundsItemStateChanged.
			soundsComboBox.addItemListener(new SoundsComboItemListener(this));
			soundsPanel.add(soundsComboBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
	
			//---- playButton ----
			playButton.setIcon(new ImageIcon(getClass().getResource("/beltarix/hobonodemanager/icons/play-arrow.png")));
			playButton.setToolTipText(m.getString("AlarmActionPanel.buttonPlay.toolTipText"));
			playButton.setBackground(null);
			playButton.addActionListener(new AlarmActionPanelPlayListener(this));
			soundsPanel.add(playButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 5, 5));
		}
	
		//---- recipientField ----
		recipientField.setColumns(30);
		recipientField.setToolTipText(m.getString("AlarmActionPanel.textField1.toolTipText"));
	}

	protected void initSoundOptions() {

		// These four calls make the delete button draw only its icon, with no border, focus ring
		// or background.
		deleteButton.setBorderPainted(false);
		deleteButton.setFocusPainted(false);
		deleteButton.setContentAreaFilled(false);
		deleteButton.setOpaque(false);

		// The bundled sound list is built once and stored through AlarmsPanel. Later panels find
		// it set and skip straight to filling their combo box.
		if(AlarmsPanel.getSoundFilesInstance() == null) {
			try {

				ArrayList<File> soundFiles = new ArrayList<File>();

				URL aFile1 = this.getClass().getResource("/beltarix/hobonodemanager/alarms/sounds/beep.wav");
				if(aFile1 != null) {
					logger.debug("Found BEEP sound file");
					// Only the file name is used later, to label the combo entry, so the path from
					// the URL just has to end in the sound's file name.
					soundFiles.add(new File(aFile1.getFile()));
				}

				URL aFile2 = this.getClass().getResource("/beltarix/hobonodemanager/alarms/sounds/cuckoo.wav");
				if(aFile2 != null) {
					logger.debug("Found CUCKOO sound file");
					soundFiles.add(new File(aFile2.getFile()));
				}

				URL aFile3= this.getClass().getResource("/beltarix/hobonodemanager/alarms/sounds/uh-oh.wav");

				if(aFile3 != null) {
					logger.debug("Found UH-OH sound file");
					soundFiles.add(new File(aFile3.getFile()));			
				}

				/* The default sound list is shared by all alarm panels */
				AlarmsPanel.setSoundFilesInstance(soundFiles);

			} catch (Exception e) {
				// The stack trace is printed as well as logged. Any sounds found before the
				// failure are not stored, because the set call comes after the three lookups.
				logger.error("Exception while processing default sound files " + e.getMessage());
				e.printStackTrace();
			}
		}

		logger.debug("Adding sounds menu items : " + AlarmsPanel.getSoundFilesInstance().size());
		
		// Each panel gets its own copy of the names in its own combo box. The list itself is only
		// read here.
		for(File file : (ArrayList<File>) AlarmsPanel.getSoundFilesInstance()) {

			/* Sound names are shown without their file extension */
			soundsComboBox.addItem(file.getName().substring(0,file.getName().indexOf('.')));			
		}
		
		/* Add a magic item for the last component so we can detect it
		 * being selected and launch a file dialog for the user to pick
		 * a sound
		 */
		soundsComboBox.addItem(messages.getString("choose"));

		// With no bundled sounds only <choose> remains, so the button starts disabled.
		if(soundsComboBox.getItemCount() == 1) {
			playButton.setEnabled(false);
		} else {
			playButton.setEnabled(true);
		}
		
		/* Set the combo box to be hidden */
		soundsComboBox.setVisible(false);
		// Both stay hidden until the AUDIBLE type is selected.
		playButton.setVisible(false);

		/* Add option elements to secondary clear drop-down */
		comboBoxPerformClear.addItem(messages.getString("also"));
		// The order is "also" then "only". formToData treats any selection other than "also" as
		// CLEAR_ONLY.
		comboBoxPerformClear.addItem(messages.getString("only"));

	}
		
	/**
	 * Loads the action types into the combo box and fills the form fields from the action.
	 */
	private void populateFromAction() {
		
		/* Just a helper variable */
		List<AlarmActionTypes> actionTypes = (List<AlarmActionTypes>) ((AlarmEditorDialog)parentDialog).getAlarmActionTypes();

		// Holds the AlarmActionTypes objects themselves, so the combo shows their toString text
		// and getSelectedItem returns the entity.
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		for(AlarmActionTypes aactype : actionTypes) {
			model.addElement(aactype);
		}

		// The first element added to a DefaultComboBoxModel becomes selected. That is why the
		// selection is cleared next and only the action's own type is selected afterwards.
		actionTypeComboBox.setModel(model);
		
		/* Start with no action type selected */
		actionTypeComboBox.setSelectedItem(null);

		/* Select the action's type, if any */
		for(AlarmActionTypes aat: actionTypes) {
			// An action with no type id leaves the type box empty and skips the sound selection
			// entirely.
			if(action.getAlarmActionTypeId() != null) {
				// Types are matched on getAlarmActionType equality rather than object identity,
				// because the action's type object may be a different instance from the list
				// entries.
				if(aat.getAlarmActionType().equals(action.getAlarmActionTypeId().getAlarmActionType())) {
					
					actionTypeComboBox.setSelectedItem(aat);
					
					/* For audible actions, select the stored sound; if it is not
					 * in the list yet, add it first.
					 */
					if(action.isAudible()) {

						// For audible actions the recipient holds a sound name such as "beep" or a
						// full file path. getIndexOf uses equals and returns -1 when there is no
						// match.
						int itemIndex = ((DefaultComboBoxModel)this.soundsComboBox.getModel()).getIndexOf(action.getRecipient());

						if (itemIndex < 0 && !action.getRecipient().isEmpty()) {

							// addItem appends the stored recipient at the end of the list, after
							// every existing entry.
							soundsComboBox.addItem(action.getRecipient());
							soundsComboBox.setSelectedItem(action.getRecipient());

						} else {
							
							// Also reached when the index is -1 and the recipient is empty.
							// setSelectedIndex(-1) then clears the selection rather than throwing.
							soundsComboBox.setSelectedIndex(itemIndex);

						}

						/* Disable the play button if only the <choose> item is in the menu */
						if(soundsComboBox.getItemCount() == 1) {
							playButton.setEnabled(false);
						} else {
							playButton.setEnabled(true);
						}
					
					}
				
					// Only the first matching type is applied.
					break;
				
				}
			}
		}
		
		if(!action.isAudible()) {
			// For audible actions the recipient is a sound and was shown in the sound combo above,
			// so the text field is left as it was.
			this.recipientField.setText(action.getRecipient());
		}
				
		// The check box is ticked for every act-on-clear setting other than none.
		this.checkBoxPerformClear.setSelected(! action.isActOnClearNone());
		
		if(this.checkBoxPerformClear.isSelected()) {
			
			comboBoxPerformClear.setEnabled(true);
			
			// Picks the localized "only" or "also" entry, which formToData maps back by comparing
			// with the same strings.
			if(action.isActOnClearOnly()) {
				comboBoxPerformClear.setSelectedItem(messages.getString("only"));
			} else {
				comboBoxPerformClear.setSelectedItem(messages.getString("also"));
			}
			
		}

		// Heartbeat alarm types hide the clear controls, but their values were still set above and
		// formToData still reads them.
		if(this.action.getAlarmId().getAlarmTypeId().isHeartbeat()) {	
			this.checkBoxPerformClear.setVisible(false);
			this.comboBoxPerformClear.setVisible(false);		
		}
		
	}
	
	protected void formToData() {
		
		/* Copy the form values into the action */

		/* If action type is ISMESSAGE; i.e., email or sms, then make sure
		 * we have a valid recipient address */
		if( ((AlarmActionTypes)
				this.actionTypeComboBox.getSelectedItem()).getIsMessage() > 0 ) {
			// This repeats the address check in validateInputs, so formToData fails the same way
			// when called on its own.
			try {
			BeltarixUtilities.validateAddress(this.recipientField.getText());
			} catch(Exception e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		}

		// The type is written to the action before the isAudible() check below reads the action.
		this.action.setAlarmActionTypeId((AlarmActionTypes)this.actionTypeComboBox.getSelectedItem());
		
		if(this.action.isAudible()) {
			if(this.soundsComboBox.getSelectedItem() == null ||
					this.soundsComboBox.getSelectedItem().toString().isEmpty()) {
				throw new IllegalArgumentException(
						"Please select a sound for your Audible alarm action."
						);
			}
			// Stores the combo text, either a bundled name like "beep" or a full path chosen by
			// the user.
			this.action.setRecipient(this.soundsComboBox.getSelectedItem().toString());
		} else {
			this.action.setRecipient(this.recipientField.getText());
		}
		
		// Stays CLEAR_NONE unless the check box is ticked. Ticked with "also" gives CLEAR_ALSO,
		// and ticked with anything else gives CLEAR_ONLY.
		AlarmActions.ClearOptions co = AlarmActions.ClearOptions.CLEAR_NONE;
		if(this.checkBoxPerformClear.isSelected()) {
			
			if (this.comboBoxPerformClear.getSelectedItem().equals(
					messages.getString("also"))) {
				co = AlarmActions.ClearOptions.CLEAR_ALSO;
			} else {
				co = AlarmActions.ClearOptions.CLEAR_ONLY;
			}
			
		}
		
		// The enum is stored as its int form through toInt.
		this.action.setActOnClear(co.toInt());		
		// Every save marks the action active, whatever its previous value.
		this.action.setIsActive(1);
		
		/* Set updated at using UNIX time */
		this.action.setUpdatedAt(com.onset.cosmos.persistence.sql.util.
				DateTimeHelper.getUnixTime());
								
	}

	/* Switches the input shown for the selected action type (address field, sound chooser or nothing) */
	static void actionTypeItemStateChanged(AlarmActionPanel panel, ItemEvent event) {
		// Ignores the DESELECTED event of the previous item, so the layout is switched only once
		// per change.
		if(event.getStateChange() != ItemEvent.SELECTED) {
			return;
		}

		AlarmActionTypes.ActionTypes actionType;
		try {
			// Items from populateFromAction's model are AlarmActionTypes. Any other item is
			// matched by display text against the four keys held in StaticAlarmActionPanel.
			if(event.getItem() instanceof AlarmActionTypes) {
				actionType = ((AlarmActionTypes) event.getItem()).getActionType();
			} else {
				/* Map a localized display name back to its key */
				String itemText = event.getItem().toString();
				String key = null;
				if(itemText.equals(messages.getString(StaticAlarmActionPanel.EMAIL_KEY))) {
					key = StaticAlarmActionPanel.EMAIL_KEY;
				} else if(itemText.equals(messages.getString(StaticAlarmActionPanel.TEXT_KEY))) {
					key = StaticAlarmActionPanel.TEXT_KEY;
				} else if(itemText.equals(messages.getString(StaticAlarmActionPanel.AUDIBLE_KEY))) {
					key = StaticAlarmActionPanel.AUDIBLE_KEY;
				} else if(itemText.equals(messages.getString(StaticAlarmActionPanel.VISIBLE_KEY))) {
					key = StaticAlarmActionPanel.VISIBLE_KEY;
				}
				// key is still null when the text matches none of the four keys.
				actionType = AlarmActionTypes.getActionType(key);
			}
		} catch(Exception e) {
			// Any failure while resolving the type falls back to the EMAIL layout.
			logger.error("Exception selecting alarm action type, go with Email - " + e.getMessage());
			actionType = AlarmActionTypes.ActionTypes.EMAIL;
		}

		// Also catches a null result from getActionType, for example when no key matched.
		if(actionType == null) {
			logger.error("Alarm action type is null!");
			actionType = AlarmActionTypes.ActionTypes.EMAIL;
		}

		// inputPanel holds at most one child at index 0. Every case below removes the other input
		// before adding its own, and VISIBLE removes whatever is there.
		Component current = null;
		if(panel.inputPanel.getComponentCount() > 0) {
			current = panel.inputPanel.getComponent(0);
		}

		switch(actionType) {
			case EMAIL:
				panel.descriptionLabel.setText(messages.getString("email.descriptor"));
				if(current == panel.soundsPanel) {
					panel.inputPanel.remove(panel.soundsPanel);
					panel.soundsComboBox.setVisible(false);
					panel.playButton.setVisible(false);
				}
				if(current == null || current != panel.recipientField) {
					panel.inputPanel.add(panel.recipientField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 5), 0, 0));
				}
				panel.recipientField.setVisible(true);
				// Email and text message share the recipient field and differ only in the
				// description and tooltip strings.
				panel.recipientField.setToolTipText(messages.getString("AlarmActionPanel.textField1.toolTipText"));
				break;
			case TEXT_MESSAGE:
				panel.descriptionLabel.setText(messages.getString("text.message.descriptor"));
				if(current == panel.soundsPanel) {
					panel.inputPanel.remove(panel.soundsPanel);
					panel.soundsComboBox.setVisible(false);
					panel.playButton.setVisible(false);
				}
				if(current == null || current != panel.recipientField) {
					panel.inputPanel.add(panel.recipientField, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 5), 0, 0));
				}
				panel.recipientField.setVisible(true);
				// The same field is reused, and only its tooltip changes for text messages.
				panel.recipientField.setToolTipText(messages.getString("enter.text.message"));
				break;
			case VISIBLE:
				panel.descriptionLabel.setText(messages.getString("displays.pop.up.window"));
				if(current != null) {
					// The popup action needs no input, so the input area is left empty.
					panel.inputPanel.remove(0);
				}
				panel.recipientField.setVisible(false);
				panel.soundsComboBox.setVisible(false);
				panel.playButton.setVisible(false);
				break;
			// Swaps the text field out for soundsPanel and shows the combo and play button that
			// initSoundOptions hid.
			case AUDIBLE:
				panel.descriptionLabel.setText(messages.getString("continuously.plays.selected.sound"));
				if(current == panel.recipientField) {
					panel.inputPanel.remove(panel.recipientField);
					panel.recipientField.setVisible(false);
				}
				if(current == null || current != panel.soundsPanel) {
					panel.inputPanel.add(panel.soundsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 0, 5), 0, 0));
				}
				panel.soundsComboBox.setVisible(true);
				panel.playButton.setVisible(true);
				break;
			default:
				break;
		}

		// The panel is revalidated and repainted so that added or removed inputs are laid out.
		panel.revalidate();
		panel.repaint();
	}

	/* Enables the clear option combo box next to the check box when it is selected */
	static void performClearActionPerformed(AlarmActionPanel panel, ActionEvent event) {
		((JComboBox) ((Component) event.getSource()).getParent().getComponent(1))
				.setEnabled(((JCheckBox) event.getSource()).isSelected());
	}

	/**
	 * The event is unused. Removal is handed to the parent AlarmEditorDialog through deleteAction.
	 */
	static void deleteButtonActionPerformed(AlarmActionPanel panel, ActionEvent event) {
		panel.deleteAction();
	}

	/* Stops the clip if it is playing, otherwise plays the selected sound */
	static void playButtonActionPerformed(AlarmActionPanel panel, ActionEvent event) {
		// An open clip means playback is running, because toggleSound closes the line on STOP. The
		// icon is not reset here; toggleSound does that when the STOP event arrives.
		if(panel.clip != null && panel.clip.isOpen()) {
			panel.clip.stop();
			return;
		}

		// The icon and tooltip switch to stop before playback starts, so the next press stops the
		// sound.
		panel.playButton.setIcon(new ImageIcon(panel.getClass().getResource(
				"/beltarix/hobonodemanager/icons/stop-square.png")));
		panel.playButton.setPressedIcon(new ImageIcon(panel.getClass().getResource(
				"/beltarix/hobonodemanager/icons/stop-square.png")));
		panel.playButton.setToolTipText(
				ResourceBundle.getBundle("Milebex.BeltarixManager").getString("AlarmActionPanel.buttonStop.toolTipText"));

		try {
			String soundPath;
			/* A full path was chosen by the user; otherwise it is a bundled sound name */
			if(panel.soundsComboBox.getSelectedItem().toString().indexOf(System.getProperty("file.separator")) >= 0) {
				soundPath = panel.soundsComboBox.getSelectedItem().toString();
			} else {
				soundPath = "alarms/sounds/" + panel.soundsComboBox.getSelectedItem().toString() + ".wav";
			}
			// toggleSound is looked up by reflection. Renaming it or changing its single LineEvent
			// parameter makes getMethod throw, which is only logged below.
			panel.clip = MultimediaUtilities.playSound(soundPath,
					panel.getClass().getMethod("toggleSound", LineEvent.class), panel, false, logger);
		} catch(Exception e) {
			// The exception is logged rather than shown to the user.
			logger.error("Exception playing sound - " + e.getMessage());
		}
	}
}
