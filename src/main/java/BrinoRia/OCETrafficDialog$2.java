package BrinoRia;

import java.util.Date;

import javax.swing.table.DefaultTableModel;

/*
 * defines the column classes of the traffic table model
 */
class OCETrafficDialog$2 extends DefaultTableModel 
{
	/**
	 * Same column types as the inline model in OCETrafficDialog; the order must match the six
	 * column names.
	 */
	private Class[] columnClasses = new Class[]
	 {
		String.class, //device label
		String.class, //serial number
		String.class, //model
		Date.class,   //time
		Object.class, //reading
		Object.class, //parent
	};

	/**
	 * The dialog argument is not used.
	 */
	OCETrafficDialog$2(OCETrafficDialog otd, Object[][] ob, Object[] s) 
	{
		super(ob, s);
	}

	public Class getColumnClass(int columnIndex)
	{
		// An index outside 0 to 5 throws ArrayIndexOutOfBoundsException.
		return columnClasses[columnIndex];
	}
}
