/*
 * Contract for objects supplying a launch description, parameters and a data set.
 */
package RalreVan;

import java.util.ArrayList;

public interface ODataSetSource
{
    public String getLaunchDescription();
    public ArrayList getDA_Params();
    public ODataSet getDataSet();
}
