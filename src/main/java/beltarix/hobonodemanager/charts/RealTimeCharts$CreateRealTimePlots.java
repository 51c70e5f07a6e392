package beltarix.hobonodemanager.charts;

import Milebex.OSwingUtilities;

import com.onset.cosmos.persistence.pojos.DeploymentDeviceSensors;
import com.onset.cosmos.persistence.pojos.Deployments;
import com.onset.cosmos.persistence.pojos.Element;

import beltarix.utilities.BeltarixUtilities;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;

import org.jdesktop.swingx.JXTable;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Panel that charts, at construction, every active sensor of a deployment whose showOnPlot is set.
 */
public class RealTimeCharts$CreateRealTimePlots extends JPanel {

	private RealTimeCharts charts;
	
	public RealTimeCharts$CreateRealTimePlots(RealTimeCharts charts, JXTable realTimeDataTable,
			JXTable realTimeDataTableOld, Deployments currentDep) {

		super();
		this.charts = charts;
		// Any failure while building the charts is logged here, so a half-built panel is still
		// returned.
		try {
			dataToCharts(currentDep,realTimeDataTable,realTimeDataTableOld);
		} catch (Exception ex) {
			OSwingUtilities.printStackTrace(ex, RealTimeCharts.logger);
		}
	}
	
	
	
	/**
	 * Walks the active sensors once; a sensor charts only when showOnPlot is non-null and
	 * non-zero.
	 */
	public void dataToCharts(Deployments currentDep,
			JXTable realTimeDataTable, JXTable realTimeDataTableOld) 
	{
		// Creates the charts for the active sensors that have plot checked.
		
		try
		{
			ArrayList resArray = new ArrayList();
			DeploymentDeviceSensors myDds = null;
			// Passed to checkForMaximumPlots so only the first sensor past the limit is treated as
			// the first one; cleared after that.
			boolean firstOne = true;
			
			RealTimeCharts.logger.debug("In dataToCharts, start of creating charts for sensors that have plot checked");
			ArrayList activeSensors = BeltarixUtilities.getAllActiveSensorFromDep(currentDep);
			RealTimeCharts.logger.debug("Sensor count: " + activeSensors.size());
		     for (Iterator it = activeSensors.iterator(); it.hasNext();)
		     {  
		       DeploymentDeviceSensors dds = (DeploymentDeviceSensors) it.next();
		       Element deviceSensor = dds.getSensorId();
		       int intChartMode = 0;

		       try
		       {
		       // A null showOnPlot counts as 0, meaning not plotted.
		       if (dds.getShowOnPlot() == null)
		       {
		    	   intChartMode = 0;
		       }
		       else
		       {
		    	   intChartMode = dds.getShowOnPlot();
		    	   RealTimeCharts.logger.debug("showOnPlot for Element: " + deviceSensor.getFullSensorSerialNumber() + " = " + intChartMode);
		       }	    	   
		       }
		       catch (NullPointerException nulex)
		       {
		    	   RealTimeCharts.logger.error("RealTimeCharts, Exception = " + nulex.getMessage());		    	   
				   OSwingUtilities.printStackTrace(nulex, RealTimeCharts.logger);
		       }
		  	 
		  	 // Mode 0 skips the sensor, so a deployment with no plotted sensors builds no charts.
		  	 if (intChartMode != 0)
		  	 {
		  		 if (charts.checkForMaximumPlots(firstOne))
				 {
		  			 firstOne = false;
					 charts.dialog.showHidePlot(deviceSensor);
					 // The maximum is reached: clear showOnPlot so the element is not charted again
					 DeploymentDeviceSensors myDeviceDeploException = BeltarixUtilities.getActiveSensorFromDep(deviceSensor.getSerialNumber(), charts.dialog.getCurrentDep());
					 myDeviceDeploException.setShowOnPlot(0);
					 charts.dialog.refreshView();
				 }
		  		 else
				{
				// Prepares the chart first; the old observations are then loaded into it.
				charts.prepareSensorChart(realTimeDataTable,realTimeDataTableOld,deviceSensor,true);
				charts.createSensorChartsOldData(realTimeDataTable,realTimeDataTableOld,deviceSensor,true);			  		         	  
				}

		  	 }
			 
		     }
		     RealTimeCharts.logger.debug("In dataToCharts, end of processing old observations");
			     
			     // Debug option: chart the memory usage
			     if ("on_auth12".equalsIgnoreCase(System.getProperty("hobonodemanager.debug.memoryplot")))
			     {			    	 
			    	 charts.memoryUsageCharting(100000,realTimeDataTableOld);
			    	 // The 60000 passed here is ignored; the timer always uses 60000 ms.
			    	 RealTimeCharts$DataGenerator dg = new RealTimeCharts$DataGenerator(charts, 60000);     
			    	 dg.start(); 
			    	 
			     }
			     
			     // Runs once after every sensor has been handled, also when none were charted.
			     charts.restorePlot();				  
			   
		} catch (Exception ex) {
			RealTimeCharts.logger.error("RealTimeCharts, Exception = " + ex.getMessage());		    	   
			OSwingUtilities.printStackTrace(ex, RealTimeCharts.logger);
		}
	}
 

    /** The time series data. */
    public TimeSeries total;
    
    /**
     * Returns the given panel unchanged.
     */
    public JPanel createMeasurementPanel(JPanel chartGoesHere) 
    {
    	
    	return chartGoesHere;
    	
    }
    public void addSeriesToTimeSeriesChart(TimeSeriesCollection localDataset, TimeSeries localSeries)
    {
    	
    	localDataset.addSeries(localSeries);
    }
}
