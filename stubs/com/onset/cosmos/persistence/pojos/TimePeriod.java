// Stands in for the persistence library's TimePeriod: the start and end of a time filter.
package com.onset.cosmos.persistence.pojos;

import java.util.Date;

public class TimePeriod
{
	private Date	start;

	private Date	end;

	public Date getStart()
	{
		return start;
	}

	public void setStart(Date start)
	{
		this.start = start;
	}

	public Date getEnd()
	{
		return end;
	}

	public void setEnd(Date end)
	{
		this.end = end;
	}
}
