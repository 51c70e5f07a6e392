// Stands in for the persistence library's AlarmActions pojo: what is done (e-mail, sound) when an alarm trips or clears.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AlarmActions implements Serializable
{
	public enum ClearOptions
	{
		CLEAR_NONE(0), CLEAR_ONLY(1), CLEAR_ALSO(2);

		private final int	m_value;

		ClearOptions(int value)
		{
			m_value = value;
		}

		public int toInt()
		{
			return m_value;
		}
	}

	private Integer				id;

	private String				recipient;

	private Integer				actOnClear;

	private Integer				isActive;

	private Long				updatedAt;

	private Alarms				alarmId;

	private AlarmActionTypes	alarmActionTypeId;

	public boolean isActOnClearNone()
	{
		return (actOnClear == null) || (actOnClear.intValue() == ClearOptions.CLEAR_NONE.toInt());
	}

	public boolean isActOnClearOnly()
	{
		return (actOnClear != null) && (actOnClear.intValue() == ClearOptions.CLEAR_ONLY.toInt());
	}

	public boolean isEmail()
	{
		return (alarmActionTypeId != null) && (alarmActionTypeId.getActionType() == AlarmActionTypes.ActionTypes.EMAIL);
	}

	public boolean isAudible()
	{
		return (alarmActionTypeId != null) && (alarmActionTypeId.getActionType() == AlarmActionTypes.ActionTypes.AUDIBLE);
	}

	public Integer getId()
	{
		return id;
	}

	public String getRecipient()
	{
		return recipient;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public void setActOnClear(Integer actOnClear)
	{
		this.actOnClear = actOnClear;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public void setUpdatedAt(Long updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public Alarms getAlarmId()
	{
		return alarmId;
	}

	public void setAlarmId(Alarms alarmId)
	{
		this.alarmId = alarmId;
	}

	public AlarmActionTypes getAlarmActionTypeId()
	{
		return alarmActionTypeId;
	}

	public void setAlarmActionTypeId(AlarmActionTypes alarmActionTypeId)
	{
		this.alarmActionTypeId = alarmActionTypeId;
	}
}
