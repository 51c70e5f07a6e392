package BrinoRia;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

/**
 * Window showing the traffic table; closing it flags the owning OCEShowTrafficLog thread to stop
 * rather than stopping it directly.
 */
public class OCETrafficDialog extends JFrame
{
	OCEShowTrafficLog showTrafficLog;
	private JScrollPane scrollPane = new JScrollPane();
	private JTable trafficTable = new JTable();

	
	/**
     * Creates a jtable with traffic message labels that correspond with a column
     * in the log. the size and format are initialized in this constructor.
     */
    public OCETrafficDialog(OCEShowTrafficLog OCEShowLog)
    {
    	super();
    	
    	JScrollPane jscrollTableParent;
    	Container contentPane;
    	JTable tableParentTable;
    	TableColumnModel trafficColumnModel;
    	
    	// add a listener to the dialog
 		addWindowListener(new WindowCloseAdapter(this));
 		
 		// get the content pane for the dialog
 		contentPane = this.getContentPane();
 		
		// layout the jDialog box, init gridbaglayout, add margins.
		contentPane.setLayout(new GridBagLayout());{
			((GridBagLayout)contentPane.getLayout()).columnWidths = new int[] {0, 0};
			((GridBagLayout)contentPane.getLayout()).rowHeights = new int[] {0, 0};
			((GridBagLayout)contentPane.getLayout()).columnWeights = new double[] {1.0, 1.0E-4};
			((GridBagLayout)contentPane.getLayout()).rowWeights = new double[] {1.0, 1.0E-4};
		} 
 		
		// initialize the parent table parameters
		tableParentTable = trafficTable;
		tableParentTable.setShowHorizontalLines(true);
		tableParentTable.setShowVerticalLines(true);
		
		// add the table to the dialog and set the colums, then size the columns to show the table correctly		
		tableParentTable.setModel(new DefaultTableModel(
			new Object[][]
			{
				{null, null, null, null, "", ""},
				{null, null, null, null, null, null},
			},
			new String[]
			{
				"Sensor Label",
				"Serial Number",
				"Model",
				"Time",
				"Reading",
				"Parent"
			}
		)
		{
			// Column 3 is Date so the table renders the processed time with the date renderer; the
			// order must match the six column names.
			Class[] columnClasses = new Class[]
			 {
				String.class,
				String.class,
				String.class,
				Date.class,
				Object.class,
				Object.class
			};
	
			public Class getColumnClass(int columnIndex)
			{
				return columnClasses[columnIndex];
			} // end getColumnClass()
		} // end tablemodel classe
		
		); // end table
		
		trafficColumnModel = tableParentTable.getColumnModel();
		// Columns 2 and 4 keep their default width.
		trafficColumnModel.getColumn(0).setPreferredWidth(175);
		trafficColumnModel.getColumn(1).setPreferredWidth(140);
		trafficColumnModel.getColumn(3).setPreferredWidth(100);
		trafficColumnModel.getColumn(5).setPreferredWidth(100);

		// give the table a size
		tableParentTable.setPreferredScrollableViewportSize(new Dimension(720, 270));
		
		// add a scroll bar, in case the window is too narrow, and put the table in the viewport;
		jscrollTableParent = scrollPane;
		jscrollTableParent.setViewportView(tableParentTable);

		// put the scroll pane into the display
		contentPane.add(jscrollTableParent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
				new Insets(0, 0, 0, 0), 0, 0));
		
		// make the display size to fit the objects
		this.pack();
		// center the window:
		this.setLocationRelativeTo(this.getOwner());
		
		// for later reference:
		showTrafficLog = OCEShowLog;
    } // end traffic table
    
    /**
	 * For the interface to the table object
	 * @return JTable object
	 */
    public JTable getTrafficTable()
    {
    	return this.trafficTable;	
    } // end getTrafficTable()
    
    /**
     * Replacing the table does not change what is in the scroll pane, which still shows the
     * original table.
     */
    public void setTrafficTable(JTable trafficTable)
    {
    	this.trafficTable = trafficTable;	
    }
    
	/**
	 * For the interface to the title
	 * @param theTitle JFrame object
	 */
    public void setTrafficTitle(String theTitle)
    {
    	// puts the title at top of traffic window
    	this.setTitle("Traffic " + theTitle);
    } // end setTrafficTitle()  

    /**
     * Called when the window is closing; tells the traffic log thread to shut down.
     */
    static void handleWindowClosing(OCETrafficDialog dialog, WindowEvent event)
    {
    	// Only flags the thread; it hides the dialog and returns on its next check, within about
    	// five seconds.
    	dialog.showTrafficLog.setShuttingDown(true);
    }

} // end jframe
