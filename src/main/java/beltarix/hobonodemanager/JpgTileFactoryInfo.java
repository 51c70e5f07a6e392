/*
 * Builds map tile URLs as the base URL followed by zoom, x and y joined by underscores and a fixed
 * ".jpg" suffix.
 */
package beltarix.hobonodemanager;

import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

/**
 * Tile factory info for tiles stored as "zoom_x_y.jpg" under the base URL.
 */
final class JpgTileFactoryInfo extends TileFactoryInfo {

    JpgTileFactoryInfo(MapViewerPanel panelSet, int minLevel, int maxLevel, int totalMapZoom1, int tileSize1, boolean xr1, boolean yr1, String name1,
            String format1, String id1, String url1) {
        super(0, 2, 2, 1024, true, true, name1, format1, id1, url1);
    }

    /**
     * For example, zoom 1, x 0, y 2 give the base URL followed by "1_0_2.jpg".
     */
    @Override
    public final String getTileUrl(int x, int y, int zoom) {
        String url = this.baseURL + zoom + "_" + x + "_" + y + ".jpg";
        return url;
    }
}
