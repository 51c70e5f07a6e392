// Stands in for the persistence library's Alarms pojo: an alarm with its conditions, actions and log.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Alarms implements Serializable
{
	public enum ALARM_STATE
	{
		INACTIVE(0), UNTRIPPED(1), TRIPPED(2), NOT_SUPPORTED(3);

		private final int	m_value;

		ALARM_STATE(int value)
		{
			m_value = value;
		}

		public Integer getInt()
		{
			return m_value;
		}
	}

	private Integer					id;

	private Integer					version;

	private String					description;

	private Integer					isActive;

	private Integer					isTripped;

	private Long					trippedAt;

	private Long					clearedAt;

	private Long					createdAt;

	private Long					updatedAt;

	private DeploymentDevices		deploymentDeviceId;

	private AlarmTypes				alarmTypeId;

	private List<AlarmConditions>	alarmConditions	= new ArrayList<AlarmConditions>();

	private List<AlarmActions>		alarmActions	= new ArrayList<AlarmActions>();

	/** Written one by one through SqlAlarmLogsFacade, read back with the alarm */
	private List<AlarmLogs>			alarmLogs		= new ArrayList<AlarmLogs>();

	/** Selection state of the user interface, not stored */
	private transient boolean		checked;

	/** The alarm's (first) condition */
	public AlarmConditions getAlarmCondition()
	{
		return alarmConditions.isEmpty() ? null : alarmConditions.get(0);
	}

	public ALARM_STATE getAlarmState()
	{
		if ((isActive == null) || (isActive.intValue() == 0))
		{
			return ALARM_STATE.INACTIVE;
		}
		return ((isTripped != null) && (isTripped.intValue() > 0)) ? ALARM_STATE.TRIPPED : ALARM_STATE.UNTRIPPED;
	}

	public Integer getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public Integer getIsActive()
	{
		return isActive;
	}

	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}

	public Integer getIsTripped()
	{
		return isTripped;
	}

	public void setIsTripped(Integer isTripped)
	{
		this.isTripped = isTripped;
	}

	public Long getTrippedAt()
	{
		return trippedAt;
	}

	public void setTrippedAt(Long trippedAt)
	{
		this.trippedAt = trippedAt;
	}

	public Long getClearedAt()
	{
		return clearedAt;
	}

	public void setClearedAt(Long clearedAt)
	{
		this.clearedAt = clearedAt;
	}

	public Long getCreatedAt()
	{
		return createdAt;
	}

	public void setCreatedAt(Long createdAt)
	{
		this.createdAt = createdAt;
	}

	public Long getUpdatedAt()
	{
		return updatedAt;
	}

	public DeploymentDevices getDeploymentDeviceId()
	{
		return deploymentDeviceId;
	}

	public void setDeploymentDeviceId(DeploymentDevices deploymentDeviceId)
	{
		this.deploymentDeviceId = deploymentDeviceId;
	}

	public AlarmTypes getAlarmTypeId()
	{
		return alarmTypeId;
	}

	public void setAlarmTypeId(AlarmTypes alarmTypeId)
	{
		this.alarmTypeId = alarmTypeId;
	}

	public List<AlarmConditions> getAlarmConditions()
	{
		return alarmConditions;
	}

	public List<AlarmActions> getAlarmActions()
	{
		return alarmActions;
	}

	public List<AlarmLogs> getAlarmLogs()
	{
		return alarmLogs;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
}
