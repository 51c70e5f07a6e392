/*
 * Holds an ordered, possibly sparse list of sample template members and notifies observers
 * whenever a slot is set or the list is cleared. Members are placed by index through setMember,
 * which pads the list with nulls as needed and keeps lastIndex on the highest non-null slot.
 * appendMember writes just past that slot. Counting and metadata sums go through the member
 * iterator rather than the raw list. Each stored member is linked back to this template, and
 * observers receive the member that was set, or null after a clear.
 */
package Milebex.launch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import org.apache.log4j.Logger;

public class LoggerSampleTemplate extends Observable
{
	ArrayList members = new ArrayList();
	/**
	 * Index of the highest non-null slot, or -1 when nothing is set; members.size() can exceed
	 * lastIndex + 1 because trailing slots may hold nulls.
	 */
	int lastIndex;
	private static Logger logger;

	public LoggerSampleTemplate()
	{
		lastIndex = -1;
	}

	/**
	 * Fills the slot after the highest set one, so with members at 0 and 3 it writes slot 4 even
	 * though slots 1 and 2 are empty.
	 */
	public void appendMember(SampleTemplateMember member)
	{
		setMember(lastIndex + 1, member);
	}

	public int getLastMemberIndex()
	{
		return lastIndex;
	}

	public int getMemberCount()
	{
		int memberCount = 0;
		Iterator members = getMemberIterator();
		while (members.hasNext())
		{
			members.next();
			memberCount += 1;
		}
		return memberCount;
	}

	public Iterator getMemberEntryIterator()
	{
		return new LoggerSampleEntryIterator(this);
	}

	public Iterator getMemberIterator()
	{
		return new LoggerSampleMemberIterator(this);
	}

	public SampleTemplateMember getMember(int index)
	{
		if (index < 0)
		{
			throw new IllegalArgumentException("index " + index + " is out of range");
		}

		// Indexes above lastIndex return null rather than throwing, even when they lie beyond the
		// list's size.
		if (index > lastIndex)
		{
			return null;
		}
      return (SampleTemplateMember)members.get(index);
	}

	public void removeAllMembers()
	{
		members.clear();
		lastIndex = -1;
		logger.debug("Removed all members");
		// setChanged must come first, otherwise Observable.notifyObservers sends nothing.
		this.setChanged();
		this.notifyObservers(null);
	}

	@Override
	protected void setChanged()
	{
		super.setChanged();
	}

	public void setMember(int index, SampleTemplateMember member)
	{
		// Pads with nulls until index is a valid position: with size 2 and index 4 the loop runs
		// for i = 1, 2 and 3, growing the list to 5 slots.
		for (int i = members.size() - 1; i < index; i++)
		{
			members.add(null);
		}

		members.set(index, member);

		if (member == null)
		{
			// Removing a member, see if it affects the lastIndex
			if (index == lastIndex)
			{
				boolean foundNonEmptyMember = false;

				// Scans downward for the next non-null slot: clearing slot 3 of [a, b, null, d]
				// skips slot 2 and sets lastIndex to 1.
				for (int i = lastIndex - 1; i >= 0; i--)
				{
					if (members.get(i) != null)
					{
						foundNonEmptyMember = true;
						lastIndex = i;
						break;
					}
				}

				if (!foundNonEmptyMember)
				{
					lastIndex = -1;
				}
			}
		}
		else
		{
			member.setTemplate(this);

			if (index > lastIndex)
			{
				lastIndex = index;
			}
		}

		logger.debug("Set index " + index + " to " + member);
		this.setChanged();
		this.notifyObservers(member);
	}

	public long sumMemberMetadataSize()
	{
		long metadataSize = 0;
		Iterator members = getMemberIterator();

		while (members.hasNext())
		{
			metadataSize += ((SampleTemplateMember)members.next()).getMetadataSize();
		}

		return metadataSize;
	}

	static
	{
		logger = Logger.getLogger(LoggerSampleTemplate.class);
	}

	/**
	 * Pairs a member with its position in the template; the byte-taking constructor lets package
	 * code build entries while the two-argument one stays private.
	 */
	public static class Entry
	{
		private int position;
		private SampleTemplateMember member;

		private Entry(int position, SampleTemplateMember member)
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
		Entry(int position, SampleTemplateMember member, byte ignored)
		{
			this(position, member);
		}
	}
}
