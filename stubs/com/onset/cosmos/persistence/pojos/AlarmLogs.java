// Stands in for the persistence library's AlarmLogs pojo: one entry of an alarm's log.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AlarmLogs implements Serializable
{
	private Integer	id;

	private Long	alarmAt;

	private String	alarmReason;

	private Long	createdAt;

	private Long	updatedAt;

	private Integer	isActive;

	private Integer	isFalse;

	private Alarms	alarmId;

	public Integer getId()
	{
		return id;
	}

	public Long getAlarmAt()
	{
		return alarmAt;
	}

	public void setAlarmAt(Long alarmAt)
	{
		this.alarmAt = alarmAt;
	}

	public String getAlarmReason()
	{
		return alarmReason;
	}

	public void setAlarmReason(String alarmReason)
	{
		this.alarmReason = alarmReason;
	}

	public Long getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Long createdAt)
	{
		this.createdAt = createdAt;
	}

	public void setUpdatedAt(Long updatedAt)
	{
		this.updatedAt = updatedAt;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public void setIsFalse(Integer isFalse)
	{
		this.isFalse = isFalse;
	}

	public Alarms getAlarmId()
	{
		return alarmId;
	}

	public void setAlarmId(Alarms alarmId)
	{
		this.alarmId = alarmId;
	}
}
