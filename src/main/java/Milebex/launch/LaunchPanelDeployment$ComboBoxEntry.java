package Milebex.launch;

/**
 * Combo entry whose key is the shown text and whose value is used by callers. Entries start
 * enabled.
 */
public class LaunchPanelDeployment$ComboBoxEntry {

    private String key;
    
    private Object value;
    
    private boolean enabled;
    
    public LaunchPanelDeployment$ComboBoxEntry(LaunchPanelDeployment deployment, String key, Object value) {
        
        this.key = key;
        this.value = value;
        this.enabled = true;
    }
    
    @Override
    public String toString() {
        
        return key;
    }

    public Object getValue() {

        return value;
    }
    
    public String getKey() {
        
        return key;
    }

    public void setKey(String key) {
        
        this.key = key;
    }

    public boolean isEnabled() {

        return enabled;
    }

    /**
     * A disabled entry can still be selected. Only the renderer and the refresh observer look at
     * this flag.
     */
    public void setEnabled(boolean enabled) {

        this.enabled = enabled;
    }
}
