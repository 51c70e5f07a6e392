// Stands in for the persistence library's SqlAlarmActionTypesFacade: lists the alarm action types in their set order.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlAlarmActionTypesFacade
{
	public List<AlarmActionTypes> getAlarmActionTypesOrderSort() throws HOBOSQLException
	{
		try
		{
			return Db.list(AlarmActionTypes.class, "ORDER BY \"sort\"");
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
