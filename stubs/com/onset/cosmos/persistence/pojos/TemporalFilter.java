// Stands in for the persistence library's TemporalFilter: a time filter on observations; the operator the callers use is "During".
package com.onset.cosmos.persistence.pojos;

public class TemporalFilter
{
	private String		operator;

	private TimePeriod	time;

	public void setOperator(String operator)
	{
		this.operator = operator;
	}

	public TimePeriod getTime()
	{
		return time;
	}

	public void setTime(TimePeriod time)
	{
		this.time = time;
	}
}
