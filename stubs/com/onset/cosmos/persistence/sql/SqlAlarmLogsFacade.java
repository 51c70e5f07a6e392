// Stands in for the persistence library's SqlAlarmLogsFacade: writes alarm log entries.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;

import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlAlarmLogsFacade
{
	public AlarmLogs saveAlarmLog(AlarmLogs log) throws HOBOSQLException
	{
		try
		{
			Db.save(log);
			return Db.find(AlarmLogs.class, log.getId());
		}
		catch(SQLException | Db.StaleException e)
		{
			throw Db.error(e);
		}
	}

	public void deleteAlarmLog(AlarmLogs log) throws HOBOSQLException
	{
		try
		{
			Db.delete(AlarmLogs.class, log.getId());
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
