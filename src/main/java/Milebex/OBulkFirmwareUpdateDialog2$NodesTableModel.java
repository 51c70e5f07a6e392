package Milebex;

import BrinoRia.OCEDeviceCacheEntry;
import BrinoRia.OCEFWUpdateTarget;
import BrinoRia.hoboCEServer;

import com.onset.cosmos.persistence.pojos.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Table of firmware update candidates; rowSelections holds one Boolean per row, added alongside
 * each addRow, and isCellEditable reads it by row index.
 */
class OBulkFirmwareUpdateDialog2$NodesTableModel extends DefaultTableModel
{
    /**
     * One class per column; column 1 is the Boolean check box, so getColumnClass must stay aligned
     * with the column names passed in.
     */
    private Class[] columnClasses = {Integer.class, Boolean.class, Object.class, String.class, String.class, String.class, String.class};
    private ArrayList rowSelections = new ArrayList();
    private OBulkFirmwareUpdateDialog2 dialog;

    OBulkFirmwareUpdateDialog2$NodesTableModel(OBulkFirmwareUpdateDialog2 d, hoboCEServer server, String[] columnNames)
    {
        // The superclass is asked for one row so the column identifiers are set, and that row is
        // removed below.
        super(columnNames, 1);
        dialog = d;
        try
        {
            Object target;
            int i = -1;   // Index counter when rows are added
            // The row count must start at zero so the numbering in column 0 and the rowSelections
            // indexes match the table rows.
            removeRow(0); // Remove the placeholder row created by the superclass constructor

            Set keys = server.getDeviceCache().keySet();
            // Sorting the cache keys gives a stable row order by key instead of the map's
            // iteration order.
            TreeSet sortedKeys = new TreeSet(keys);
            Iterator it = sortedKeys.iterator();
            while( it.hasNext())
            {
                Long key = (Long) it.next();

                // The entry is fetched again by key and may have gone since the key set was read,
                // hence the null check.
                OCEDeviceCacheEntry deviceCacheEntry = (OCEDeviceCacheEntry) server.getDeviceCache().get(key);

                if (deviceCacheEntry == null)
                   continue;

                 // Receivers are never candidates for FW updates, skip
                if (deviceCacheEntry.isEntryForReceiver() == true)
                   continue;

                if( ! deviceCacheEntry.isFirmwareAvailable())
                   continue;

                    Element elem = deviceCacheEntry.getDevice();
                    if( elem == null)
                        continue;

                    if( elem.isEndpoint())
                    {
                        // Endpoints reporting firmware version "64" are logged and left out of the
                        // table.
                        if (elem.getFirmwareVersion().equals("64"))
                        {
                            OBulkFirmwareUpdateDialog2.logWriter.info( "OBulkFirmwareUpdateDialog2." + "Node with SN " + elem.getSerialNumber()
                                                            + " is a Sleepy Sensor at firmware version " + elem.getFirmwareVersion()
                                                            + ", will be skipped");
                            continue;
                        } // if Sleepy Sensor
                    }

                    long sn = deviceCacheEntry.getSerialNumber();
                    String serialNumber = Long.toString(sn);

                    // Only devices whose serial number string is in the update list become rows;
                    // target is null otherwise.
                    if( (target = (OCEFWUpdateTarget) server.getOCEFirmwareUpdates().getFWUpdateList().get( serialNumber)) != null)
                    {
                        // i counts added rows, so the displayed row number is 1-based: the first
                        // row shows 1.
                        ++i;
                        addRow(new Object[]
                        {
                            new Integer(i+1),  // relative row
                            new Boolean(false),
                            new String(OBulkFirmwareUpdateDialog2.rbNodeFirmwareUpdateBundle.getString("waiting")),
                            ((OCEFWUpdateTarget) target).getTargetModel(),
                            ((OCEFWUpdateTarget) target).getSerialNumber(),
                            ((OCEFWUpdateTarget) target).getDeviceFWVersion(),
                            ((OCEFWUpdateTarget) target).getFWVersion()
                        });
                        // Each added row starts with a true entry, which leaves its check box
                        // editable.
                        rowSelections.add(Boolean.valueOf(true));
                    } // if in update list
            } // WHILE it.
        } catch (Exception e)
        {
            // Any failure while building stops adding rows; rows already added stay and the model
            // is still usable.
            OBulkFirmwareUpdateDialog2.logWriter.info( "OBulkFirmwareUpdateDialog2." + "caught exception in NodesTableModel constructor");
        }
    }

    @Override
    public Class getColumnClass(int columnIndex)
    {
        return columnClasses[columnIndex];
    }

    @Override
    public int getRowCount()
    {
        return dataVector.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnIdentifiers.size();
    }

    @Override
    public Object getValueAt(int r, int c)
    {
        Object v = null;
        // Out-of-range rows return null instead of throwing, since a table can ask while rows
        // change.
        if( r >=0 && r < getRowCount())
        {
            v = ((Vector) dataVector.elementAt(r)).elementAt(c);
        }
        return v;
    }

    // Must be overridden to allow an editor to be installed by the JTable.
    @Override
    public boolean isCellEditable(int row, int column)
    {
        // Only column 1, the selected/unselected column, is editable by user action.
        if( column != 1)
            return false;

        // Get a reference to the table model.  If it can provide a row-specific editability
        // indicator then use it.
        OBulkFirmwareUpdateDialog2$NodesTableModel tableModel = dialog.getTableModel();
        // Reads the dialog's current model rather than this one; a row index past rowSelections
        // throws.
        if (!(Boolean) tableModel.rowSelections.get(row))
            return false; // No edits by user

        return true;
    } // isCellEditable

    @Override
    public void setValueAt(Object value, int row, int column)
    {
            Vector rowOfData;
            // Writes straight into the row vector and fires only a single-cell update, so no other
            // listeners see a structure change.
            rowOfData = (Vector) dataVector.elementAt(row);
            // Just modify contents of data row
            rowOfData.set(column, value);
            // Notify table that data has changed in the specific cell
            fireTableCellUpdated(row,column);
    }

    // Retrieve internal rowSelections record list
    public final ArrayList getRowSelections()
    {
        return rowSelections;
    }

}
