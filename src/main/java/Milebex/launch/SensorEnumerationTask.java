package Milebex.launch;

import Milebex.DisplaySeriesPanel;
import Milebex.LoggerUtilities;
import Milebex.OSwingUtilities;

import RalreVan.OChannelView;
import RalreVan.OLoggerOSER;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

/**
 * Finds the sensors attached to an OSER logger off the event thread: after the given delay (in
 * milliseconds) the logger's channels are set up from the device, their views are put in the
 * logger's default order into the panel's spareSensors, and SensorsRefreshTask builds the rows on
 * the event thread.
 */
final class SensorEnumerationTask implements Runnable
{
    final LaunchPanelSensors sensorPanel;
    private int refreshDelay;

    SensorEnumerationTask(LaunchPanelSensors sensorPanel, int refreshDelay)
    {
        this.sensorPanel = sensorPanel;
        this.refreshDelay = refreshDelay;
    }

    @Override
    public void run()
    {
        ArrayList views = new ArrayList();
        try
        {
            // Waits refreshDelay milliseconds first. An interrupt skips the lookup and leaves the
            // list empty.
            Thread.sleep(refreshDelay);
            ((OLoggerOSER) sensorPanel.logger).setUpChannelsFromLogger(false);
            ArrayList channelViews = sensorPanel.logger.getLaunchParameters().getChannelViewCollection();
            LoggerUtilities.orderChannelViews(channelViews, DisplaySeriesPanel.SORT_ORDER.DEFAULT_LOGGER.ordinal(), null, false, LaunchPanelSensors.preferences.getBoolean("batt_chan_last", true));
            for (OChannelView view : (ArrayList<OChannelView>) channelViews)
            {
                views.add(view.getChanOrSensor());
            }
        }
        catch (Exception e)
        {
            // Any failure, including a logger that is not OLoggerOSER, is logged, and the views
            // gathered so far are kept.
            LaunchPanel.log.error("Exception occurred while finding the attached sensors, message: " + e.getMessage());
            OSwingUtilities.printStackTrace(e, LaunchPanel.log);
        }
        // Set before the refresh is queued, so SensorsRefreshTask sees it. This runs even after a
        // failure, so the rows are always rebuilt.
        sensorPanel.spareSensors = views;
        SwingUtilities.invokeLater(new SensorsRefreshTask(this));
    }
}
