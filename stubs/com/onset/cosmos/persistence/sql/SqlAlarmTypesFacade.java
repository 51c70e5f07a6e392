// Stands in for the persistence library's SqlAlarmTypesFacade: lists the alarm types in their set order.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.AlarmTypes;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlAlarmTypesFacade
{
	public List<AlarmTypes> getAlarmTypesOrderSort() throws HOBOSQLException
	{
		try
		{
			return Db.list(AlarmTypes.class, "ORDER BY \"sort\"");
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
