package beltarix.hobonodemanager;

import static org.junit.Assert.assertTrue;

import Milebex.HOBOware;

import beltarix.utilities.CustomTileCache;

import com.onset.cosmos.persistence.pojos.Element;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The map viewer panel, made in a temporary home so that its map files go there. The panel registers
 * with the process-wide observables and sets the tile cache; they are put back after each test.
 */
public class MapViewerPanelTest
{
	private String home;
	private boolean hadNode;
	private Field deployments;
	private Field alarms;
	private Field cache;
	private Object oldDeployments;
	private Object oldAlarms;
	private Object oldCache;
	private MapViewerPanel panel;

	@Before
	public void makePanel() throws Exception
	{
		home = System.getProperty("user.home");
		hadNode = HOBOware.m_UserPrefs.nodeExists("NetworkMap");
		deployments = DeploymentChangeObservable.class.getDeclaredField("instance");
		alarms = AlarmChangeObservable.class.getDeclaredField("instance");
		cache = CustomTileCache.class.getDeclaredField("instance");
		deployments.setAccessible(true);
		alarms.setAccessible(true);
		cache.setAccessible(true);
		oldDeployments = deployments.get(null);
		oldAlarms = alarms.get(null);
		oldCache = cache.get(null);
		deployments.set(null, null);
		alarms.set(null, null);
		cache.set(null, null);
		System.setProperty("user.home", Files.createTempDirectory("mapviewer").toFile().getPath());
		panel = new MapViewerPanel();
	}

	@After
	public void restore() throws Exception
	{
		panel.mapViewer.getTileFactory().dispose();
		if (!hadNode)
		{
			panel.prefs.removeNode();
		}
		System.setProperty("user.home", home);
		deployments.set(null, oldDeployments);
		alarms.set(null, oldAlarms);
		cache.set(null, oldCache);
	}

	@Test(timeout = 120000)
	public void loadingAnElementWithoutDeploymentDevicesThrowsNothing() throws Exception
	{
		List elements = new ArrayList();
		elements.add(new Element());
		panel.loadElements(elements);
		assertTrue(panel.waypoints.isEmpty());
	}

	@Test(timeout = 60000)
	public void outermostZoomPaintsBeforeItsTileLoads() throws Exception
	{
		panel.mapViewer.setSize(1024, 768);
		BufferedImage image = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setClip(0, 0, 1024, 768);
		// the first paint asks for the tile, which then loads on the factory's own threads
		panel.mapViewer.paint(g);
		g.dispose();
	}
}
