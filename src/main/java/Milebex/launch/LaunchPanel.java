/*
 * Abstract base for the pages of a launch dialog. It shares static resource bundles and a logger
 * across all pages, and each instance holds an OLogger, that logger's launch parameters and the
 * parent dialog. Subclasses supply focus, validation, data-to-form and form-to-data transfer,
 * closing handling and a title.
 */
package Milebex.launch;

import RalreVan.OLaunchParameters;
import RalreVan.OLogger;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class LaunchPanel extends JPanel {
    
    protected static ResourceBundle launchBundle =
            ResourceBundle.getBundle("Milebex/Launch");

    protected static ResourceBundle uimessageBundle =
            ResourceBundle.getBundle("Milebex/UIMessage");

    protected static Logger log = Logger.getLogger(LaunchPanel.class);
    
    OLogger logger;

    OLaunchParameters launchParams;
    
    JDialog parentWindow;
        
    public LaunchPanel(JDialog parentWindow, OLogger logger) {

        this.parentWindow = parentWindow;
        
        this.logger = logger;
        
        // The logger must not be null. Its launch parameters are read once here, and
        // getLaunchParams returns the reference captured at that point.
        this.launchParams = logger.getLaunchParameters();
    }
    
    public OLaunchParameters getLaunchParams() {
        
        return launchParams;
    }

    public JDialog getParentWindow() {
        return parentWindow;
    }

    public void setParentWindow(JDialog parentWindow) {
        this.parentWindow = parentWindow;
    }

    abstract public void setDefaultFocus();
    
    abstract public void validateForm();
    
    abstract public void dataToForm();
    
    abstract public void formToData();
    
    abstract public void panelClosing();
    
    abstract public String getTitle();
}
