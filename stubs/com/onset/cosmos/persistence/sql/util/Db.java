// Stands in for the persistence library's mapping layer: stores the pojos in an embedded Apache Derby database over JDBC.
package com.onset.cosmos.persistence.sql.util;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.onset.cosmos.persistence.pojos.AbstractSensorSuite;
import com.onset.cosmos.persistence.pojos.AlarmActionTypes;
import com.onset.cosmos.persistence.pojos.AlarmActions;
import com.onset.cosmos.persistence.pojos.AlarmConditionModifiers;
import com.onset.cosmos.persistence.pojos.AlarmConditions;
import com.onset.cosmos.persistence.pojos.AlarmLogs;
import com.onset.cosmos.persistence.pojos.AlarmTypes;
import com.onset.cosmos.persistence.pojos.Alarms;
import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.DeploymentDevices;
import com.onset.cosmos.persistence.pojos.DeploymentIntervals;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.DeviceFamily;
import com.onset.cosmos.persistence.pojos.DeviceIntervals;
import com.onset.cosmos.persistence.pojos.DeviceType;
import com.onset.cosmos.persistence.pojos.Element;
import com.onset.cosmos.persistence.pojos.Firmware;
import com.onset.cosmos.persistence.pojos.GroupTags;
import com.onset.cosmos.persistence.pojos.IntervalType;
import com.onset.cosmos.persistence.pojos.MeasurementTypes;
import com.onset.cosmos.persistence.pojos.Observation;
import com.onset.cosmos.persistence.pojos.Positions;
import com.onset.cosmos.persistence.pojos.Preferences;
import com.onset.cosmos.persistence.pojos.Products;
import com.onset.cosmos.persistence.pojos.ScaledSeries;
import com.onset.cosmos.persistence.pojos.SensorFamily;
import com.onset.cosmos.persistence.pojos.SensorType;
import com.onset.cosmos.persistence.pojos.Status;
import com.onset.cosmos.persistence.pojos.Taggings;
import com.onset.cosmos.persistence.sql.exceptions.HOBOSQLException;
import com.onset.cosmos.persistence.sql.exceptions.HOBOStaleObjectStateException;

/**
 * One table per pojo class (named as the class), one column per stored field (named as the field):
 * "id" is the key, a reference to another pojo is stored as its id, a List field is the set of rows
 * of the element class whose back reference (its first field of the owner's class) points to the
 * owner. Transient fields are not stored. A field "version" is checked and raised on every update,
 * "createdAt" and "updatedAt" are kept. All access goes through one connection, one call at a time;
 * a new one is opened when Derby has closed it (as it does when a thread using it is interrupted).
 */
public class Db
{
	/** Database error code for anything but a stale object */
	public static final String						DB_ERROR		= "DB-002";

	static final Class<?>[]							TABLES			= { Status.class, DeviceType.class, SensorType.class, SensorFamily.class, DeviceFamily.class, MeasurementTypes.class, IntervalType.class, Products.class, AbstractSensorSuite.class, AlarmTypes.class, AlarmActionTypes.class, AlarmConditionModifiers.class, Deployments.class, DeploymentIntervals.class, Element.class, DeviceIntervals.class, DeploymentDevices.class, DeploymentDeviceSensors.class, Positions.class, ScaledSeries.class, Taggings.class, GroupTags.class, Alarms.class, AlarmConditions.class, AlarmActions.class, AlarmLogs.class, Observation.class, Preferences.class, Firmware.class };

	/** Seeded rows: a save never changes them; one that comes without an id is looked up by its values (and added when new) */
	private static final Set<Class<?>>				REFERENCE		= new HashSet<Class<?>>(Arrays.asList(TABLES).subList(0, 12));

	/** Lists that are read with their owner but saved from their other side */
	private static final Set<String>				INVERSE			= new HashSet<String>(Arrays.asList("Element.deploymentDevices", "Element.deploymentDeviceSensors", "Taggings.groupTags", "DeploymentDeviceSensors.alarmConditions", "DeploymentDevices.alarms", "Alarms.alarmLogs", "Products.abstractSensors"));

	/** References that are saved with their owner; any other reference is saved only when it is new */
	private static final Set<String>				OWNED			= new HashSet<String>(Arrays.asList("DeploymentDevices.deviceId", "DeploymentDeviceSensors.sensorId", "DeploymentDeviceSensors.scaledSeriesId"));

	private static Connection						m_connection;

	private static final Map<String, PreparedStatement>	m_statements	= new HashMap<String, PreparedStatement>();

	private static final Map<Class<?>, List<Field>>	m_columns		= new HashMap<Class<?>, List<Field>>();

	private static final Map<Class<?>, List<Field>>	m_lists			= new HashMap<Class<?>, List<Field>>();

	/** A row was saved from an outdated version */
	public static class StaleException extends Exception
	{
		StaleException(Object o)
		{
			super(o.getClass().getSimpleName() + " " + get(field(o.getClass(), "id"), o) + " was changed by another user");
		}
	}

	/** The ids, versions and times given to the objects of one save; written into them after the commit */
	private static class Save
	{
		final Map<Object, Integer>			ids		= new IdentityHashMap<Object, Integer>();

		final Map<Object, Map<Field, Object>>	values	= new IdentityHashMap<Object, Map<Field, Object>>();

		final Set<Object>					done	= Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	}

	public static synchronized Connection connection() throws SQLException
	{
		if ((m_connection == null) || m_connection.isClosed())
		{
			m_statements.clear();
			String location = SessionFactoryHelper.determineDbLocation();
			if (System.getProperty("derby.stream.error.file") == null)
			{
				File parent = new File(location).getAbsoluteFile().getParentFile();
				parent.mkdirs();
				System.setProperty("derby.stream.error.file", new File(parent, "derby_log.txt").getPath());
			}
			m_connection = DriverManager.getConnection("jdbc:derby:" + location + ";create=true");
			DatabaseStatus.getInstance().setTablesExist(false);
		}
		if (!DatabaseStatus.getInstance().isTablesExist())
		{
			try (ResultSet rs = m_connection.getMetaData().getTables(null, null, "Deployments", null))
			{
				if (!rs.next())
				{
					createSchema();
				}
			}
			DatabaseStatus.getInstance().setTablesExist(true);
			newDeployment();
		}
		return m_connection;
	}

	/**
	 * Makes the new deployment that the preferences ask for when the tables are checked again
	 * (createNewDeployment "true", named by newDeploymentName), with the active devices and sensors
	 * of the current deployment when copyOldDeployment is "true"
	 */
	private static void newDeployment() throws SQLException
	{
		List<Preferences> asked = list(Preferences.class, "WHERE \"code\" = ? AND \"value\" = ?", "createNewDeployment", "true");
		if (asked.isEmpty())
		{
			return;
		}
		List<Deployments> current = list(Deployments.class, "ORDER BY \"activateAt\" DESC NULLS LAST, \"id\" DESC FETCH FIRST 1 ROWS ONLY");
		List<Preferences> name = list(Preferences.class, "WHERE \"code\" = ?", "newDeploymentName");
		List<Preferences> copy = list(Preferences.class, "WHERE \"code\" = ? AND \"value\" = ?", "copyOldDeployment", "true");
		Deployments d = new Deployments();
		d.setDescription(name.isEmpty() ? null : (String) get(field(Preferences.class, "value"), name.get(0)));
		d.setActivateAt(System.currentTimeMillis());
		for (DeploymentDevices old : (copy.isEmpty() || current.isEmpty()) ? new ArrayList<DeploymentDevices>() : current.get(0).getDeploymentDevices())
		{
			if (Integer.valueOf(1).equals(get(field(DeploymentDevices.class, "isActive"), old)))
			{
				DeploymentDevices dd = new DeploymentDevices();
				dd.setDeploymentId(d);
				dd.setDeviceId(old.getDeviceId());
				dd.setIsActive(1);
				for (DeploymentDeviceSensors sensor : old.getActiveDeploymentDeviceSensors())
				{
					DeploymentDeviceSensors dds = new DeploymentDeviceSensors();
					dds.setDeploymentDeviceId(dd);
					dds.setSensorId(sensor.getSensorId());
					dds.setIsActive(1);
					dds.setBitSize(sensor.getBitSize());
					dds.setShowOnPlot(sensor.getShowOnPlot());
					dd.getDeploymentDeviceSensors().add(dds);
				}
				d.getDeploymentDevices().add(dd);
			}
		}
		asked.get(0).setValue("false");
		try
		{
			save(d, asked.get(0));
		}
		catch(StaleException e)
		{
			throw new SQLException(e.getMessage(), e);
		}
	}

	/** Closes the database (tests point db.location elsewhere afterwards) */
	public static synchronized void shutdown()
	{
		if (m_connection != null)
		{
			try
			{
				m_statements.clear();
				m_connection.close();
				DriverManager.getConnection("jdbc:derby:" + SessionFactoryHelper.determineDbLocation() + ";shutdown=true");
			}
			catch(SQLException e)
			{
				// Derby reports a successful shutdown as an exception
			}
			m_connection = null;
		}
	}

	private static void createSchema() throws SQLException
	{
		m_connection.setAutoCommit(false);
		try (Statement s = m_connection.createStatement())
		{
			for (Class<?> c : TABLES)
			{
				StringBuilder sql = new StringBuilder("CREATE TABLE " + q(c.getSimpleName()) + " (\"id\" INTEGER GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY");
				for (Field f : columns(c))
				{
					if (!f.getName().equals("id"))
					{
						sql.append(", ").append(q(f.getName())).append(' ').append(sqlType(f.getType()));
					}
				}
				s.executeUpdate(sql.append(')').toString());
			}
			s.executeUpdate("CREATE INDEX \"ObservationSensorTime\" ON \"Observation\" (\"deploymentDeviceSensorId\", \"timestamp\")");
			Seed.seed();
			m_connection.commit();
		}
		catch(SQLException | RuntimeException e)
		{
			m_connection.rollback();
			throw e;
		}
		finally
		{
			m_connection.setAutoCommit(true);
		}
	}

	/** Inserts a seed row made of the given field name / value pairs and returns it */
	static <T> T seed(Class<T> c, Object... fieldsAndValues) throws SQLException
	{
		T o = create(c);
		for (int i = 0; i < fieldsAndValues.length; i += 2)
		{
			set(field(c, (String) fieldsAndValues[i]), o, fieldsAndValues[i + 1]);
		}
		Save ctx = new Save();
		insert(ctx, o, null, null);
		finish(ctx);
		return o;
	}

	/**
	 * Saves the objects and all that belongs to them in one transaction: new rows are inserted,
	 * known ones updated (the version checked), rows dropped from an owned list deleted.
	 */
	public static synchronized void save(Object... roots) throws SQLException, StaleException
	{
		Connection c = connection();
		Save ctx = new Save();
		c.setAutoCommit(false);
		try
		{
			for (Object root : roots)
			{
				save(ctx, root, null, null);
			}
			c.commit();
		}
		catch(SQLException | StaleException | RuntimeException e)
		{
			c.rollback();
			throw e;
		}
		finally
		{
			c.setAutoCommit(true);
		}
		finish(ctx);
	}

	private static void save(Save ctx, Object o, Field back, Object owner) throws SQLException, StaleException
	{
		if (!ctx.done.add(o))
		{
			return;
		}
		Class<?> c = o.getClass();
		if (REFERENCE.contains(c))
		{
			reference(ctx, o);
			return;
		}
		// references first, so that their ids are known
		for (Field f : columns(c))
		{
			Object r = get(f, o);
			if ((f != back) && (r != null) && isPojo(f.getType()) && ((id(ctx, r) == null) || OWNED.contains(c.getSimpleName() + "." + f.getName())))
			{
				save(ctx, r, null, null);
			}
		}
		if (id(ctx, o) == null)
		{
			insert(ctx, o, back, owner);
		}
		else
		{
			update(ctx, o, back, owner);
		}
		for (Field f : lists(c))
		{
			List<?> list = (List<?>) get(f, o);
			if ((list == null) || INVERSE.contains(c.getSimpleName() + "." + f.getName()))
			{
				continue;
			}
			Class<?> child = elementType(f);
			Field childBack = backReference(child, c);
			Set<Integer> kept = new HashSet<Integer>();
			for (Object e : list)
			{
				if (e != null)
				{
					save(ctx, e, childBack, o);
					kept.add(id(ctx, e));
				}
			}
			for (Integer orphan : ids(child, "WHERE " + q(childBack.getName()) + " = ?", id(ctx, o)))
			{
				if (!kept.contains(orphan))
				{
					delete(child, orphan);
				}
			}
		}
	}

	/** Finds (or adds) the reference row equal to a reference object without an id */
	private static void reference(Save ctx, Object o) throws SQLException
	{
		if (id(ctx, o) != null)
		{
			return;
		}
		StringBuilder where = new StringBuilder("WHERE 1 = 1");
		List<Object> params = new ArrayList<Object>();
		for (Field f : columns(o.getClass()))
		{
			Object v = column(ctx, f, o, null, null);
			if ((v != null) && !isPojo(f.getType()))
			{
				where.append(" AND ").append(q(f.getName())).append(" = ?");
				params.add(v);
			}
		}
		List<Integer> found = ids(o.getClass(), where.toString(), params.toArray());
		if (found.isEmpty())
		{
			insert(ctx, o, null, null);
		}
		else
		{
			ctx.ids.put(o, found.get(0));
		}
	}

	private static void insert(Save ctx, Object o, Field back, Object owner) throws SQLException
	{
		Class<?> c = o.getClass();
		long now = System.currentTimeMillis();
		stamp(ctx, o, "version", 0, true);
		Field created = field(c, "createdAt");
		stamp(ctx, o, "createdAt", now, (created != null) && (get(created, o) == null));
		stamp(ctx, o, "updatedAt", now, true);
		List<Field> cols = new ArrayList<Field>(columns(c));
		cols.remove(field(c, "id"));
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Field f : cols)
		{
			names.append(names.length() == 0 ? "" : ", ").append(q(f.getName()));
			marks.append(marks.length() == 0 ? "?" : ", ?");
		}
		PreparedStatement ps = statement("INSERT INTO " + q(c.getSimpleName()) + " (" + names + ") VALUES (" + marks + ")");
		bind(ctx, ps, cols, o, back, owner);
		ps.executeUpdate();
		try (ResultSet keys = ps.getGeneratedKeys())
		{
			keys.next();
			ctx.ids.put(o, keys.getInt(1));
		}
	}

	private static void update(Save ctx, Object o, Field back, Object owner) throws SQLException, StaleException
	{
		Class<?> c = o.getClass();
		Field version = field(c, "version");
		Integer oldVersion = (version == null) ? null : (Integer) get(version, o);
		stamp(ctx, o, "version", (oldVersion == null) ? 0 : oldVersion + 1, true);
		stamp(ctx, o, "updatedAt", System.currentTimeMillis(), true);
		List<Field> cols = new ArrayList<Field>(columns(c));
		cols.remove(field(c, "id"));
		StringBuilder sets = new StringBuilder();
		for (Field f : cols)
		{
			sets.append(sets.length() == 0 ? "" : ", ").append(q(f.getName())).append(" = ?");
		}
		String where = " WHERE \"id\" = ?" + ((version == null) ? "" : (oldVersion == null) ? " AND \"version\" IS NULL" : " AND \"version\" = ?");
		PreparedStatement ps = statement("UPDATE " + q(c.getSimpleName()) + " SET " + sets + where);
		bind(ctx, ps, cols, o, back, owner);
		ps.setInt(cols.size() + 1, id(ctx, o));
		if ((version != null) && (oldVersion != null))
		{
			ps.setInt(cols.size() + 2, oldVersion);
		}
		if (ps.executeUpdate() == 0)
		{
			throw new StaleException(o);
		}
	}

	/** Deletes a row and the rows of its owned lists */
	public static synchronized void delete(Class<?> c, Integer id) throws SQLException
	{
		connection();
		for (Field f : lists(c))
		{
			if (!INVERSE.contains(c.getSimpleName() + "." + f.getName()))
			{
				Class<?> child = elementType(f);
				for (Integer childId : ids(child, "WHERE " + q(backReference(child, c).getName()) + " = ?", id))
				{
					delete(child, childId);
				}
			}
		}
		PreparedStatement ps = statement("DELETE FROM " + q(c.getSimpleName()) + " WHERE \"id\" = ?");
		ps.setInt(1, id);
		ps.executeUpdate();
	}

	/** The rows of a class that the SQL tail (WHERE ... ORDER BY ...) selects, read with all they reference and own */
	public static synchronized <T> List<T> list(Class<T> c, String tail, Object... params) throws SQLException
	{
		connection();
		return read(c, tail, params, new HashMap<String, Object>());
	}

	/** The row of a class with this id, or null */
	public static synchronized <T> T find(Class<T> c, Integer id) throws SQLException
	{
		List<T> l = list(c, "WHERE \"id\" = ?", id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** The ids that the SQL tail selects */
	public static synchronized List<Integer> ids(Class<?> c, String tail, Object... params) throws SQLException
	{
		connection();
		List<Integer> ids = new ArrayList<Integer>();
		PreparedStatement ps = statement("SELECT \"id\" FROM " + q(c.getSimpleName()) + " " + tail);
		for (int i = 0; i < params.length; i++)
		{
			ps.setObject(i + 1, params[i]);
		}
		try (ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				ids.add(rs.getInt(1));
			}
		}
		return ids;
	}

	/** A single number that the SQL selects */
	public static synchronized int count(String sql, Object... params) throws SQLException
	{
		connection();
		PreparedStatement ps = statement(sql);
		for (int i = 0; i < params.length; i++)
		{
			ps.setObject(i + 1, params[i]);
		}
		try (ResultSet rs = ps.executeQuery())
		{
			rs.next();
			return rs.getInt(1);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> read(Class<T> c, String tail, Object[] params, Map<String, Object> loaded) throws SQLException
	{
		List<T> result = new ArrayList<T>();
		List<Map<Field, Object>> rows = new ArrayList<Map<Field, Object>>();
		PreparedStatement ps = statement("SELECT * FROM " + q(c.getSimpleName()) + " " + tail);
		for (int i = 0; i < params.length; i++)
		{
			ps.setObject(i + 1, params[i]);
		}
		try (ResultSet rs = ps.executeQuery())
		{
			while (rs.next())
			{
				Map<Field, Object> row = new HashMap<Field, Object>();
				for (Field f : columns(c))
				{
					row.put(f, rs.getObject(f.getName()));
				}
				rows.add(row);
			}
		}
		for (Map<Field, Object> row : rows)
		{
			String key = c.getSimpleName() + "#" + row.get(field(c, "id"));
			T o = (T) loaded.get(key);
			if (o == null)
			{
				o = create(c);
				loaded.put(key, o);
				fill(o, row, loaded);
			}
			result.add(o);
		}
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void fill(Object o, Map<Field, Object> row, Map<String, Object> loaded) throws SQLException
	{
		Class<?> c = o.getClass();
		for (Map.Entry<Field, Object> e : row.entrySet())
		{
			Field f = e.getKey();
			Object v = e.getValue();
			if (v == null)
			{
				continue;
			}
			if (isPojo(f.getType()))
			{
				List<?> l = read(f.getType(), "WHERE \"id\" = ?", new Object[] { v }, loaded);
				v = l.isEmpty() ? null : l.get(0);
			}
			else if (f.getType().isEnum())
			{
				v = Enum.valueOf((Class<Enum>) f.getType(), (String) v);
			}
			else if ((f.getType() == Float.class) || (f.getType() == float.class))
			{
				v = ((Number) v).floatValue();
			}
			set(f, o, v);
		}
		for (Field f : lists(c))
		{
			Class<?> child = elementType(f);
			set(f, o, new ArrayList(read(child, "WHERE " + q(backReference(child, c).getName()) + " = ? ORDER BY \"id\"", new Object[] { row.get(field(c, "id")) }, loaded)));
		}
	}

	private static void bind(Save ctx, PreparedStatement ps, List<Field> cols, Object o, Field back, Object owner) throws SQLException
	{
		for (int i = 0; i < cols.size(); i++)
		{
			Field f = cols.get(i);
			Object v = column(ctx, f, o, back, owner);
			if (v == null)
			{
				ps.setNull(i + 1, sqlTypeCode(f.getType()));
			}
			else
			{
				ps.setObject(i + 1, v);
			}
		}
	}

	/** The value a field is stored as */
	private static Object column(Save ctx, Field f, Object o, Field back, Object owner)
	{
		Map<Field, Object> given = ctx.values.get(o);
		Object v = ((given != null) && given.containsKey(f)) ? given.get(f) : (f == back) ? owner : get(f, o);
		if (v == null)
		{
			return null;
		}
		if (isPojo(f.getType()))
		{
			return id(ctx, v);
		}
		return (v instanceof Enum) ? ((Enum<?>) v).name() : v;
	}

	/** Gives a field of o a value for this save (when o has the field and the condition holds) */
	private static void stamp(Save ctx, Object o, String name, Object value, boolean condition)
	{
		Field f = field(o.getClass(), name);
		if ((f != null) && condition)
		{
			Map<Field, Object> given = ctx.values.get(o);
			if (given == null)
			{
				given = new HashMap<Field, Object>();
				ctx.values.put(o, given);
			}
			given.put(f, ((f.getType() == Long.class) && (value instanceof Number)) ? Long.valueOf(((Number) value).longValue()) : value);
		}
	}

	/** After the commit: the saved objects take their ids, versions and times */
	private static void finish(Save ctx)
	{
		for (Map.Entry<Object, Integer> e : ctx.ids.entrySet())
		{
			set(field(e.getKey().getClass(), "id"), e.getKey(), e.getValue());
		}
		for (Map.Entry<Object, Map<Field, Object>> e : ctx.values.entrySet())
		{
			for (Map.Entry<Field, Object> v : e.getValue().entrySet())
			{
				set(v.getKey(), e.getKey(), v.getValue());
			}
		}
	}

	private static Integer id(Save ctx, Object o)
	{
		Integer id = ctx.ids.get(o);
		return (id != null) ? id : (Integer) get(field(o.getClass(), "id"), o);
	}

	private static PreparedStatement statement(String sql) throws SQLException
	{
		PreparedStatement ps = m_statements.get(sql);
		if (ps == null)
		{
			ps = sql.startsWith("INSERT") ? m_connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : m_connection.prepareStatement(sql);
			m_statements.put(sql, ps);
		}
		return ps;
	}

	/** Stored fields: not static, not transient, not lists */
	static synchronized List<Field> columns(Class<?> c)
	{
		List<Field> cols = m_columns.get(c);
		if (cols == null)
		{
			cols = new ArrayList<Field>();
			List<Field> lists = new ArrayList<Field>();
			for (Field f : c.getDeclaredFields())
			{
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers()))
				{
					continue;
				}
				f.setAccessible(true);
				(List.class.isAssignableFrom(f.getType()) ? lists : cols).add(f);
			}
			m_columns.put(c, cols);
			m_lists.put(c, lists);
		}
		return cols;
	}

	private static List<Field> lists(Class<?> c)
	{
		columns(c);
		return m_lists.get(c);
	}

	private static Class<?> elementType(Field list)
	{
		return (Class<?>) ((ParameterizedType) list.getGenericType()).getActualTypeArguments()[0];
	}

	/** The first field of the child class that refers to the owner class */
	private static Field backReference(Class<?> child, Class<?> owner)
	{
		for (Field f : columns(child))
		{
			if (f.getType() == owner)
			{
				return f;
			}
		}
		throw new IllegalStateException(child.getSimpleName() + " has no reference to " + owner.getSimpleName());
	}

	private static Field field(Class<?> c, String name)
	{
		for (Field f : columns(c))
		{
			if (f.getName().equals(name))
			{
				return f;
			}
		}
		return null;
	}

	private static boolean isPojo(Class<?> t)
	{
		return Arrays.asList(TABLES).contains(t);
	}

	private static Object get(Field f, Object o)
	{
		try
		{
			return f.get(o);
		}
		catch(IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void set(Field f, Object o, Object v)
	{
		try
		{
			if ((v == null) && f.getType().isPrimitive())
			{
				return;
			}
			f.set(o, v);
		}
		catch(IllegalAccessException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static <T> T create(Class<T> c)
	{
		try
		{
			Constructor<T> k = c.getDeclaredConstructor();
			k.setAccessible(true);
			return k.newInstance();
		}
		catch(ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String q(String name)
	{
		return "\"" + name + "\"";
	}

	private static String sqlType(Class<?> t)
	{
		switch (sqlTypeCode(t))
		{
			case Types.VARCHAR:
				return "VARCHAR(4000)";
			case Types.BIGINT:
				return "BIGINT";
			case Types.REAL:
				return "REAL";
			case Types.BOOLEAN:
				return "BOOLEAN";
			default:
				return "INTEGER";
		}
	}

	private static int sqlTypeCode(Class<?> t)
	{
		if ((t == String.class) || t.isEnum())
		{
			return Types.VARCHAR;
		}
		if ((t == Long.class) || (t == long.class))
		{
			return Types.BIGINT;
		}
		if ((t == Float.class) || (t == float.class))
		{
			return Types.REAL;
		}
		if ((t == Boolean.class) || (t == boolean.class))
		{
			return Types.BOOLEAN;
		}
		return Types.INTEGER;
	}

	/** The error of a facade call for a database failure */
	public static HOBOSQLException error(Exception e)
	{
		return new HOBOSQLException(DB_ERROR, e.getMessage(), e);
	}

	/** The stale object error, with the object as the database now holds it */
	public static HOBOStaleObjectStateException stale(StaleException e, Object refreshed)
	{
		return new HOBOStaleObjectStateException(e.getMessage(), refreshed);
	}
}
