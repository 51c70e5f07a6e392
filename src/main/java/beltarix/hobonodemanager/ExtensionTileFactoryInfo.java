/*
 * Builds map tile URLs by joining the base URL, the zoom and x and y numbers separated by
 * underscores, and a file extension chosen when the object is made.
 */
package beltarix.hobonodemanager;

import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

/**
 * Tile factory info for tiles stored as "zoom_x_y.extension" under the base URL.
 */
final class ExtensionTileFactoryInfo extends TileFactoryInfo {

    private String extension;

    ExtensionTileFactoryInfo(MapViewerPanel panelSet, int minLevel, int maxLevel, int totalMapZoom1, int tileSize1, boolean xr1, boolean yr1,
            String name1, String format1, String id1, String url1, String extensionSet) {
        super(0, maxLevel, totalMapZoom1, 1024, true, true, name1, format1, id1, url1);
        this.extension = extensionSet;
    }

    /**
     * For example, zoom 2, x 1, y 3 and extension "png" give the base URL followed by "2_1_3.png".
     */
    @Override
    public final String getTileUrl(int x, int y, int zoom) {
        String url = this.baseURL + zoom + "_" + x + "_" + y + "." + extension;
        return url;
    }
}
