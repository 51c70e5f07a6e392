package RalreVan;

/**
 * 
 * The BtraceLog is a class used to represent run time information from a log file.
 *   It will contain any pertinent event type data.
 */
public class BtraceLog {

    private String name;
    
    /**
     * The name is kept as given, null included.
     */
    public BtraceLog(String logName) {
        name = logName;
    }
    
    public String getName() {
        return name;
    }

    /**
     * add a state tag to the log.
     * 
     * @param state: Name of state as a constant String
     * @param value: value of the state tag.
     */
    public void tagRunState(String state, String value) {
        
    }
    
    public void tagRunStart() {
        
    }
    
}
