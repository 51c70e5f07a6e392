// Stands in for the persistence library's SessionFactoryHelper: where the embedded Derby database lives.
package com.onset.cosmos.persistence.sql.util;

import java.io.File;

public class SessionFactoryHelper
{
	/** The database folder: the system property db.location, else "db" in the folder .cosmos of the user's home */
	public static String determineDbLocation()
	{
		String location = System.getProperty("db.location");
		if ((location == null) || (location.trim().length() == 0))
		{
			location = System.getProperty("user.home") + File.separator + ".cosmos" + File.separator + "db";
		}
		return location.trim();
	}
}
