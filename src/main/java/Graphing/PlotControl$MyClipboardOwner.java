package Graphing;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/*
* clipboard owner used when copying to the clipboard; losing ownership needs no handling
*/
public class PlotControl$MyClipboardOwner implements ClipboardOwner
{
    /**
     * The control argument is not kept.
     */
    public PlotControl$MyClipboardOwner(PlotControl control)
    {
    }

    /**
     * Nothing is done when another owner takes the clipboard.
     */
    public void lostOwnership( Clipboard clip, Transferable trans )
    {
    }
}
