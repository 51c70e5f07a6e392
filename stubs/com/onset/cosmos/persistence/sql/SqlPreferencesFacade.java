// Stands in for the persistence library's SqlPreferencesFacade: stores preferences by code.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.Preferences;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlPreferencesFacade
{
	/** The preference of the code, or null */
	public Preferences getPreferenceByCode(String code) throws HOBOSQLException
	{
		try
		{
			List<Preferences> found = Db.list(Preferences.class, "WHERE \"code\" = ? ORDER BY \"id\" DESC", code);
			return found.isEmpty() ? null : found.get(0);
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	/** Saves the preference; it replaces any other of its code */
	public void save(Preferences preference) throws HOBOSQLException
	{
		try
		{
			Db.save(preference);
			for (Preferences other : Db.list(Preferences.class, "WHERE \"code\" = (SELECT \"code\" FROM \"Preferences\" WHERE \"id\" = ?) AND \"id\" <> ?", preference.getId(), preference.getId()))
			{
				Db.delete(Preferences.class, other.getId());
			}
		}
		catch(SQLException | Db.StaleException e)
		{
			throw Db.error(e);
		}
	}
}
