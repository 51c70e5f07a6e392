// Stands in for the persistence library's SqlAlarmsFacade: saves alarm state with the version checked, lists the system alarms, deletes alarms and actions.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlAlarmsFacade
{
	/** The alarms of the system (heartbeat, missing node), not of a device */
	public List<Alarms> getSystemAlarms() throws HOBOSQLException
	{
		try
		{
			return Db.list(Alarms.class, "WHERE \"alarmTypeId\" IN (SELECT \"id\" FROM \"AlarmTypes\" WHERE \"alarmType\" IN ('Heartbeat', 'Missing')) ORDER BY \"id\"");
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	public Alarms saveSensorAlarmForTripOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	public Alarms saveSensorAlarmForClearOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	public Alarms saveLowBatteryAlarmForTripOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	public Alarms saveLowBatteryAlarmForClearOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	public Alarms saveMissingAlarmForTripOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	public Alarms saveMissingAlarmForClearOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	public Alarms saveHeartbeatAlarmForTripOnly(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	/** Saves the alarm with its conditions and actions; returns it as saved, or throws the stale exception with the alarm as stored */
	private Alarms save(Alarms alarm) throws HOBOSQLException
	{
		try
		{
			Db.save(alarm);
			return Db.find(Alarms.class, alarm.getId());
		}
		catch(Db.StaleException e)
		{
			HOBOStaleObjectStateException stale;
			try
			{
				stale = Db.stale(e, Db.find(Alarms.class, alarm.getId()));
			}
			catch(SQLException e2)
			{
				throw Db.error(e2);
			}
			throw stale;
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	public Alarms saveAlarm(Alarms alarm) throws HOBOSQLException
	{
		return save(alarm);
	}

	/** Deletes the alarm with its conditions, actions and log entries */
	public void deleteAlarm(Alarms alarm) throws HOBOSQLException
	{
		try
		{
			for (Integer logId : Db.ids(AlarmLogs.class, "WHERE \"alarmId\" = ?", alarm.getId()))
			{
				Db.delete(AlarmLogs.class, logId);
			}
			Db.delete(Alarms.class, alarm.getId());
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	public void deleteAlarmAction(AlarmActions action) throws HOBOSQLException
	{
		try
		{
			Db.delete(AlarmActions.class, action.getId());
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
