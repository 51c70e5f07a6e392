package beltarix.hobonodemanager;

import org.jdesktop.swingx.mapviewer.DefaultTileFactory;
import org.jdesktop.swingx.mapviewer.Tile;
import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

/**
 * Tile factory of the network map. While a tile has not loaded, the map viewer draws the tile one
 * level further out in its place; at the outermost level (the total map zoom, where the plan is one
 * tile) there is none, and the factory info has no sizes for it.
 */
final class MapTileFactory extends DefaultTileFactory {

    MapTileFactory(TileFactoryInfo info) {
        super(info);
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        // A level past the total map zoom gets an empty tile that never loads, so the viewer shows
        // its loading tile until the real one is in.
        if (zoom > getInfo().getTotalMapZoom()) {
            return new Tile(x, y, zoom);
        }
        return super.getTile(x, y, zoom);
    }
}
