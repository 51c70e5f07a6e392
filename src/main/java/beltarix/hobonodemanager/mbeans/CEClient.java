package beltarix.hobonodemanager.mbeans;

import java.io.IOException;
import java.util.ResourceBundle;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * A client for the CE MBeans.
 *
 */

public class CEClient {

	protected static ResourceBundle hobonodedialogBundle = ResourceBundle.getBundle("Milebex/BeltarixManager");
    // This JMXConnector is opened on startup() and closed on close().
    private JMXConnector connector = null;
 
    private MBeanServerConnection serverConnection = null;
	
    private ObjectName ceObjectName;
    
	/**
	 * Connects only to the local host on the given port, then makes a test call so a bad
	 * connection fails here rather than later.
	 */
	public void startup(int mbeanServerPort) {
		System.out.println("Starting up CE client...");

        JMXServiceURL url;
        try {
            url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + mbeanServerPort
                    + "/jmxrmi");
            connector = JMXConnectorFactory.connect(url);
            serverConnection = connector.getMBeanServerConnection();

            String s = serverConnection.getDefaultDomain();
            System.out.println("\nMBeanServer default domain = " + s);

            Integer i = serverConnection.getMBeanCount();
            System.out.println("\nMBean count = " + i);

            // Name of the CE MBean server, then a test call against it.
            ceObjectName = new ObjectName("hoboce:type=OnsetCEMBServer");
            String s2 = reportConnectedNodes();
            System.out.println("Result of CE test method: " + s2);
        }
        catch (Exception e) {
			// Checked exceptions from JMX escape undeclared, so callers get the original exception
			// type.
			rethrow(e);
		}
	}
	
	/**
	 * Passes a null signature, which matches only an operation without parameters; the result is
	 * cast to String and a non-String result throws.
	 */
	public String invokeMethod(String name, Object[] objParam) {
		return invokeMethod(name, objParam, null);
	}

	private String invokeMethod(String name, Object[] objParam, String[] signature) {
       try {
           String result = (String) serverConnection.invoke(ceObjectName, name, objParam, signature);
           System.out.println("Result: " + result);
           return result;
       }
       catch (Exception e) {
    	   rethrow(e);
       }
       // Reached only in theory, since rethrow always throws.
       return null;
	}
	
	public void shutDownCE(int shutDownDelay) {
		invokeMethod("shutDownCE", new Object[] { shutDownDelay }, new String[] { int.class.getName() });
	}
	
    /**
     * Throws NullPointerException if startup never opened a connector.
     */
    public void close() throws IOException {
        connector.close();
   }

    /**
     * Used by startup as the connection test, so it must not depend on anything set after
     * ceObjectName.
     */
    public String reportConnectedNodes() {
    	String connectedNodeRDs;
        try {
    		connectedNodeRDs = invokeMethod("reportConnectedNodes", null);
			return connectedNodeRDs;
	    } catch (Exception e) {
		    rethrow(e);
	    }
	    return null;
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
    	throw (T) t;
    }
}
