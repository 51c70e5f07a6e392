/*
 * Edits one alarm action kept in plain fields: the action type as its localized display text, a
 * recipient, and a clear mode. A caller sets the fields and calls dataToForm to fill the inherited
 * controls, then calls formToData to read edits back before using the getters. Static helpers map
 * the four bundle keys to and from their texts, falling back to email.
 */
package beltarix.hobonodemanager.alarms;

import Milebex.ODialog;
import Milebex.PreferencesDialog;

import com.onset.cosmos.persistence.pojos.AlarmActions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;

public class StaticAlarmActionPanel extends AlarmActionPanel
{
	private static ResourceBundle bundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
	private static Logger logger5 = Logger.getLogger(AlarmsPanel.class);

	private String actionType;
	private String recipient;
	/**
	 * Numeric clear option; formToData writes only 0, 1 or -1, while dataToForm compares it with
	 * AlarmActions.ClearOptions values.
	 */
	private int clearMode;
	
	public static String EMAIL_KEY = "email";
	public static String TEXT_KEY = "text_message";
	public static String VISIBLE_KEY = "visible";
	public static String AUDIBLE_KEY = "audible";
	
	public static String DEFAULT_KEY = EMAIL_KEY;
		
	public StaticAlarmActionPanel(ODialog dialog, AlarmActions alarmActions)
	{
		// TODO Hook into the alarmAction object somehow
		
		super();
		setParentDialog(dialog);
		initComponents();
		initSoundOptions();
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	
	public int getClearMode() {
		return clearMode;
	}

	public void setClearMode(int clearMode) {
		this.clearMode = clearMode;
	}

	/**
	 * Checks the texts in the order email, text, visible, audible; any other text gives EMAIL_KEY
	 * and is logged at debug level.
	 */
	public static String getKey(String value)
	{
		if (value.equals(bundle.getString(EMAIL_KEY)))
		{
			return EMAIL_KEY;
		}
		else if (value.equals(bundle.getString(TEXT_KEY)))
		{
			return TEXT_KEY;
		}
		else if (value.equals(bundle.getString(VISIBLE_KEY)))
		{
			return VISIBLE_KEY;
		}
		else if (value.equals(bundle.getString(AUDIBLE_KEY)))
		{
			return AUDIBLE_KEY;
		}
		logger5.debug("getKey did not find a match for value: "
						+ value + ", returning DEFAULT_KEY");
		return DEFAULT_KEY;
	}
	
	/**
	 * Tries the key as given, then lower-cased, then the labels Text Message and SMS, then the
	 * email text; for example EMAIL misses, email hits and yields the bundle's email text.
	 */
	public static String getValue(String key)
	{
		if(bundle.containsKey(key))
		{
			return bundle.getString(key);
		}
		logger5.debug("getValue did not find a match for key: " + key);
		if(bundle.containsKey(key.toLowerCase()))
		{
			return bundle.getString(key.toLowerCase());
		}
		if(key.equals("Text Message") || key.equals("SMS"))
		{
			return bundle.getString(TEXT_KEY);
		}
		logger5.debug("getValue returning default");
		return bundle.getString(DEFAULT_KEY);
	}

	/**
	 * Same lookup chain as getValue but returns the key itself, so SMS becomes TEXT_KEY and an
	 * unknown key becomes DEFAULT_KEY.
	 */
	public static String getUpdatedKey(String key)
	{
		if(bundle.containsKey(key))
		{
			return key;
		}
		logger5.debug("getKey did not find a match for key: " + key);
		if(bundle.containsKey(key.toLowerCase()))
		{
			return key.toLowerCase();
		}
		if(key.equals("Text Message") || key.equals("SMS"))
		{
			return TEXT_KEY;
		}
		logger5.debug("getKey returning default");
		return DEFAULT_KEY;
	}
	
	public void dataToForm()
	{
		DefaultComboBoxModel defaultComboBoxModel = new DefaultComboBoxModel();
		List<String> list = new ArrayList<String>();
		
		list.add(bundle.getString(EMAIL_KEY));
		list.add(bundle.getString(TEXT_KEY));
		list.add(bundle.getString(VISIBLE_KEY));
		list.add(bundle.getString(AUDIBLE_KEY));
		

    	Iterator<String> it1 = list.iterator();
    	while (it1.hasNext())
    	{
    		
    		defaultComboBoxModel.addElement(it1.next());
    	}
		getComboBoxActionType().setModel(defaultComboBoxModel);

		boolean matchFound = false;
    	
		getComboBoxActionType().setSelectedItem(null);
		it1 = list.iterator();
		while (it1.hasNext())
		{
			
			String value = it1.next();
			
			if (actionType!=null && value.equals(actionType))
			{
				matchFound = true;
				getComboBoxActionType().setSelectedItem(value); 
				if (actionType.equals(bundle.getString(AUDIBLE_KEY)))
				{
					int x = -1;
					DefaultComboBoxModel dcbm = (DefaultComboBoxModel)getComboBoxSounds().getModel();
					x = dcbm.getIndexOf(recipient);
					// A sound name missing from the list is added and selected; an empty name
					// leaves x at -1, which clears the sound selection.
					if (x<0 && !recipient.isEmpty())
					{	
						getComboBoxSounds().addItem(recipient);
						getComboBoxSounds().setSelectedItem(recipient);
					}
					else
					{
						getComboBoxSounds().setSelectedIndex(x);
					}
					
					// Play is disabled only when the sound list holds exactly one entry.
					if (getComboBoxSounds().getItemCount()==1)
					{
						getButtonPlay().setEnabled(false);
					}
					else
					{
						getButtonPlay().setEnabled(true);
					}
				}
			}
		}
		if (!matchFound)
		{
			// No match, including a null actionType, shows the email action.
			getComboBoxActionType().setSelectedItem(bundle.getString("email"));
		}
    	
		// actionType may be null here, as the loop above allows null.
		if (!bundle.getString("audible").equals(actionType))
		{
			// For audible actions the recipient is a sound name shown in the sounds combo, so the
			// text field is left as it was.
			getTextField1().setText(recipient);
		}
		
		// Any clear mode other than CLEAR_NONE's value ticks the box; when unticked, the clear
		// combo's state is not touched.
		getCheckBoxPerformClear().setSelected(clearMode != AlarmActions.ClearOptions.CLEAR_NONE.toInt());
		
		if (getCheckBoxPerformClear().isSelected())
		{
			getComboBoxPerformClear().setEnabled(true);
			// CLEAR_ONLY's value selects the only text; every other non-none value selects also.
			getComboBoxPerformClear().setSelectedItem(clearMode == AlarmActions.ClearOptions.CLEAR_ONLY.toInt() ? bundle.getString("only") : bundle.getString("also"));
		}
		
	}
	
	@Override
	public void formToData()
	{
		actionType = getComboBoxActionType().getSelectedItem().toString(); 
    	if (actionType.equals(bundle.getString("audible")))
    	{
    		if (getComboBoxSounds().getSelectedItem()!=null && !getComboBoxSounds().getSelectedItem().toString().isEmpty()) 
    		{
    			recipient = getComboBoxSounds().getSelectedItem().toString();
    		}
    		else
    		{
    			recipient = "";
    		}
    	}
    	else
    	{
    		recipient = getTextField1().getText();
    	}
    	
		// Example: box ticked with also selected gives 1, any other selection gives -1, and an
		// unticked box stays 0.
		clearMode = 0;
    	
    	if (getCheckBoxPerformClear().isSelected())
    	{
    		if (getComboBoxPerformClear().getSelectedItem().equals(bundle.getString("also")))
    		{
    			clearMode = 1;
    		}
    		else
    		{
    			clearMode = -1;
    		}
		}
	}
	
	@Override
	protected void deleteAction()
	{
		// Hides the panel and asks the parent to drop it; the parent dialog must be a
		// PreferencesDialog or the cast throws ClassCastException.
		this.setVisible(false);
		((PreferencesDialog)this.getParentDialog()).removeActionPanel(this);
	}
}
