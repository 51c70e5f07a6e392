/*
 * Turns a semicolon-separated port preference into the list of named ports that are actually
 * present. A blank preference, or one naming none of the present ports, falls back to the first
 * present port.
 */
package Milebex;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class EnabledCommPortFinder
{
	protected static Logger log = Logger.getLogger(EnabledCommPortFinder.class);

	/**
	 * Example: present [COM1, COM3] and preference "COM2;COM3" give tokens [COM2, COM3]; COM2 is
	 * dropped and [COM3] is returned. COM_PORT must not be null when ports exist.
	 */
	public static ArrayList getUsablePorts(ArrayList allSerialPorts, String COMM_PORT)
	{
		ArrayList ports = new ArrayList();
		
		if (allSerialPorts == null || allSerialPorts.isEmpty())
		{
			log.error("There are no available ports - returning empty list");
			// The empty list is the only way this returns nothing, so callers must handle size
			// zero.
			return ports;
		}
		else if (COMM_PORT.isEmpty())
		{
			log.debug("COMM_PORT preference is empty - set to first available port");
			COMM_PORT = (String) allSerialPorts.get(0);
		}

		// Parse the enabled ports
		
		StringTokenizer st = new StringTokenizer(COMM_PORT, ";");

		while (st.hasMoreTokens())
		{
			ports.add(st.nextToken());
		}
		
		// Find disabled/unavailable ports
		ArrayList removePorts = new ArrayList();
		
		for (int i=0;i<ports.size();i++)
		{
			String port = (String)ports.get(i);
			
			if (allSerialPorts.contains(port) == false)
			{
				removePorts.add(port);
			}
		}
		
		// Remove the disabled ports
		
		for (int i=0;i<removePorts.size();i++)
		{
			// Each remove(Object) drops one occurrence, and every absent name is queued once per
			// occurrence, so duplicates are all removed.
			ports.remove((String)removePorts.get(i));
		}
		
		// Fall back to the first available port when none of the enabled ports is usable
		
		if (ports.isEmpty())
		{
			log.info("The user has not enabled any of the available comm ports - just pick the first one");
			ports.add(allSerialPorts.get(0));
		}
		
		return ports;
	}
}
