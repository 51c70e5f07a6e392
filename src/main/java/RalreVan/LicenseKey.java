package RalreVan;

import Milebex.HOBOware;

import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * The licence state of this copy, kept in HOBOware's licence key preferences node: whether a trial
 * has begun and when it ends. No key algorithm stands in this program, so no key entered is ever
 * valid; an unlicensed copy runs only for the trial period.
 */
public class LicenseKey
{
	private static Logger logger = Logger.getLogger(LicenseKey.class);

	/** The length of the trial period, 30 days in milliseconds */
	public static final long TRIAL_PERIOD = 30L * 24L * 60L * 60L * 1000L;

	private Preferences m_Prefs;

	public LicenseKey()
	{
		m_Prefs = HOBOware.getSystemPreferences();
	}

	/**
	 * When the trial ends, or 0 if no trial has begun.
	 */
	public long getExpirationTimestamp()
	{
		// A missing key reads as 0, which marks a new installation.
		return m_Prefs.getLong("trial_expiration", 0L);
	}

	/**
	 * No trial has begun and no key is valid.
	 */
	public boolean isNewInstallation()
	{
		return getExpirationTimestamp() == 0L;
	}

	public boolean isTrial()
	{
		return !isNewInstallation() && !isExpired();
	}

	/**
	 * A second trial comes only with a retrial key, and no key is valid.
	 */
	public boolean isRetrial()
	{
		return false;
	}

	public boolean isExpired()
	{
		// Strictly after the expiry: at the exact expiry millisecond the copy still counts as in
		// trial.
		return !isNewInstallation() && System.currentTimeMillis() > getExpirationTimestamp();
	}

	/**
	 * No key algorithm stands in this program: no key is valid.
	 */
	public boolean isValid()
	{
		return false;
	}

	/**
	 * Begins the trial period; a trial begins only once.
	 */
	public void startTrial()
	{
		// Without this guard a second call would push the expiry out again.
		if (!isNewInstallation())
		{
			return;
		}
		// Example: started at time t, the trial ends at t + 2,592,000,000 ms, which is 30 days.
		m_Prefs.putLong("trial_expiration", System.currentTimeMillis() + TRIAL_PERIOD);
		try
		{
			m_Prefs.flush();
		}
		catch (Exception e)
		{
			// Only logged; the value already put stays in the node for this run.
			logger.error("Could not store the trial start: " + e.getMessage());
		}
	}
}
