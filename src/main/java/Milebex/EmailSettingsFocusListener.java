package Milebex;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EmailSettingsFocusListener implements FocusListener
{
	private PreferencesDialog dlg;

	EmailSettingsFocusListener(PreferencesDialog dlg_)  { dlg = dlg_; }
	@Override
	public  final void focusGained(FocusEvent e) { }

	@Override
	public  final void focusLost(FocusEvent e)
	{
		//The settings count as configured only when the server name, port number, and e-mail recipient are all set.
		boolean emailSettingsConfigured =
			((dlg.smtpServerField.getText().length() > 0) &&
					(dlg.smtpPortField.getText().length() > 0) &&
					(dlg.emailToField.getText().length() > 0));

		System.out.println("Storing EMAIL_SETTINGS_CONFIGURED as: "+ emailSettingsConfigured);
		// The stored value is 2 when the settings are configured and 1 when they are not; 0 is
		// never written here.
		dlg.m_GeneralNode.putInt("email_settings_configured", emailSettingsConfigured ? 2 : 1);
	}
}
