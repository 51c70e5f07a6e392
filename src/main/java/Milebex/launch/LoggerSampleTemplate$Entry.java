package Milebex.launch;

/**
 * Immutable pair of a member and its position in the template.
 */
public class LoggerSampleTemplate$Entry
{
	private int position;
	private SampleTemplateMember member;

	private LoggerSampleTemplate$Entry(int position, SampleTemplateMember member)
	{
		this.position = position;
		this.member = member;
	}

	public SampleTemplateMember getMember()
	{
		return member;
	}

	public int getPosition()
	{
		return position;
	}

	// Package-level access to the private constructor
	LoggerSampleTemplate$Entry(int position, SampleTemplateMember member, byte ignored)
	{
		this(position, member);
	}
}
