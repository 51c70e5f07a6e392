// Stands in for the persistence library's AlarmConditionModifiers pojo: above, below or outside the limits, a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AlarmConditionModifiers implements Serializable
{
	private Integer	id;

	private String	alarmConditionModifier;

	/** Position in lists */
	private Integer	sort;

	public String getTranslatedAlarmConditionModifier()
	{
		return alarmConditionModifier;
	}

	public boolean isAbove()
	{
		return "above".equals(alarmConditionModifier);
	}

	public boolean isBelow()
	{
		return "below".equals(alarmConditionModifier);
	}

	public boolean isOutside()
	{
		return "outside".equals(alarmConditionModifier);
	}

	public String getAlarmConditionModifier()
	{
		return alarmConditionModifier;
	}

	/** The name the condition lists show */
	@Override
	public String toString()
	{
		return getTranslatedAlarmConditionModifier();
	}
}
