/*
 * Tile source settings for the map viewer that build each tile URL from the base URL, the zoom
 * level, the x and y tile indices and a file extension.
 */
package beltarix.hobonodemanager;

import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

final class CustomTileFactoryInfo extends TileFactoryInfo {
    private String extension;  

    CustomTileFactoryInfo(MapViewerPanel parent, int minimumZoomLevel, int maximumZoomLevel, int totalMapZoom, int tileSize, 
    		boolean xr2at0, boolean yr2at0, String baseURL, String xr2at0URLPart, String yr2at0URLPart, 
							   String zoomPath, String extension){
        super(0, maximumZoomLevel, totalMapZoom, 1024, true, true, baseURL, xr2at0URLPart, 
                                        yr2at0URLPart, zoomPath);  
        this.extension = extension;  

    }  
       
    @Override
    public final String getTileUrl(int x, int y, int zoom){  
        // For baseURL "tiles/", zoom 3, x 5, y 2 and extension "png" this returns
        // "tiles/3_5_2.png"; the zoom path and URL-part arguments take no part here.
        return this.baseURL+zoom+"_"+x+"_"+y+"."+extension;  
 	}  
}
