// Stands in for the persistence library's AlarmTypes pojo: the kind of an alarm (sensor, battery, missing node, heartbeat), a seeded reference row.
package com.onset.cosmos.persistence.pojos;

import java.io.Serializable;

public class AlarmTypes implements Serializable
{
	private Integer	id;

	private String	alarmType;

	/** 1 for alarms on a sensor, 0 for alarms on a device or the system */
	private Integer	sensorLevel;

	/** Position in lists */
	private Integer	sort;

	public boolean isSensor()
	{
		return "Sensor".equals(alarmType);
	}

	public boolean isBattery()
	{
		return "Battery".equals(alarmType);
	}

	public boolean isMissing()
	{
		return "Missing".equals(alarmType);
	}

	public boolean isHeartbeat()
	{
		return "Heartbeat".equals(alarmType);
	}

	public boolean isSystem()
	{
		return isMissing() || isHeartbeat();
	}

	public String getAlarmType()
	{
		return alarmType;
	}

	public Integer getSensorLevel()
	{
		return sensorLevel;
	}
}
