// Stands in for the persistence library's SqlAlarmConditionModifiersFacade: lists the alarm condition modifiers in their set order.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlAlarmConditionModifiersFacade
{
	public List<AlarmConditionModifiers> getAlarmConditionModifiersOrderSort() throws HOBOSQLException
	{
		try
		{
			return Db.list(AlarmConditionModifiers.class, "ORDER BY \"sort\"");
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
