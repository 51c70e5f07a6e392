// Stands in for the persistence library's DeepCopy: copies an object graph by serialization.
package com.onset.cosmos.persistence.sql.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DeepCopy
{
	/** Copies of a deployment pending; this replacement keeps no count of them */
	public static Integer getCount()
	{
		return null;
	}

	public static Object copy(Object original)
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(original);
			out.close();
			return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		}
		catch(Exception e)
		{
			throw new IllegalStateException("DeepCopy.copy failed", e);
		}
	}
}
