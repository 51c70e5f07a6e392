package Milebex.datafilegenerator;

/**
 * Time zone combo box entry: the name shown with its offset, and the zone ID it stands for.
 */
final class TimeZoneOption
{
	String displayName;
	String timeZoneID;

	TimeZoneOption(LargeDatafileGenerator generator, String displayName, String timeZoneID)
	{
		this.displayName = displayName;
		this.timeZoneID = timeZoneID;
	}

	/**
	 * The combo box shows this name; the zone ID is not shown.
	 */
	@Override
	public final String toString()
	{
		return displayName;
	}
}
