package Milebex;

/** 
 * Warn the user when a field ought to have different content.
 */
public interface FieldVerifierNotify
{
	public void warningMessage(FieldVerifierMessage warningMessage);
}
