// Stands in for the persistence library's SqlTaggingsFacade: lists tags by name and deletes them.
package com.onset.cosmos.persistence.sql;

import java.sql.SQLException;
import java.util.List;

import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.util.Db;

public class SqlTaggingsFacade
{
	public List<Taggings> getTaggingsOrderName() throws HOBOSQLException
	{
		try
		{
			return Db.list(Taggings.class, "ORDER BY \"name\"");
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}

	/** Deletes the tag and its taggings of sensors */
	public void deleteTaggings(Taggings tag) throws HOBOSQLException
	{
		try
		{
			for (Integer id : Db.ids(GroupTags.class, "WHERE \"taggingId\" = ?", tag.getId()))
			{
				Db.delete(GroupTags.class, id);
			}
			Db.delete(Taggings.class, tag.getId());
		}
		catch(SQLException e)
		{
			throw Db.error(e);
		}
	}
}
