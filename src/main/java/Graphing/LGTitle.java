/*
 * Draws a title string inside a bordered pane along one of four edges: horizontally for locations
 * 0 and 2, and as a vertical strip for locations 1 and 3. The first SetName or SetGraphics call
 * made while not printing switches to a font three points above the default size. The mCustomFont
 * flag guards that switch so it happens once. SetGraphics also records the name's measured size
 * for layout, and getCurrentProperties and restore save and reapply the name, location and font.
 */
package Graphing;

import java.awt.Font;
import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.HashMap;

public class LGTitle extends LGBorderPane implements Serializable {

    public LGTitle ()
    {
        super();
    }
    /**
     * SetName may already have applied the custom font, but the flag is reset to false afterwards,
     * so the next SetGraphics call applies the font again.
     */
    public LGTitle (int mLocation, String mName)
    {
        super();
        setLocation (mLocation);
        SetName(mName);
        mCustomFont = false;
    }

    /**
     * Copies only the name, hidden flag and location; the font and all other pane settings come
     * from the default constructor.
     */
    public LGTitle (LGTitle original)
    {
        super();
        mName = original.getName();
        mHidden = original.getHidden();
        mLocation = original.getLocation();
    }

    public void Draw()
    {
        // Either hidden flag suppresses the whole title, border included, because super.Draw() is
        // never reached.
        if (mHidden || mTempHidden) 
            return;

        LGPixRect rect = new LGPixRect();
        super.Draw();
        LGApplyColor(DEF_FONT_COLOR);

        int sh = LGStringHeight(mName);
        LGStringWidth(mName);

        // A location outside 0 to 3 draws no text and leaves only the border.
        int loc = mLocation;
        switch (loc)
        {
            case 0:
                rect.top = LGPixTop();
                rect.left = LGPixLeft();
                rect.bottom = LGPixBottom();
                rect.right = LGPixRight();
                LGHorizString(mName,rect);
                break;
            case 1:
                // vertical title along the left edge
                rect.top = LGPixTop();
                rect.left = LGPixLeft();
                rect.bottom = LGPixBottom();
                rect.right = LGPixLeft() + sh;
                LGVertString(mName,rect);
                break;
            case 2:
                rect.top = LGPixTop();
                rect.left = LGPixLeft();
                rect.bottom = LGPixBottom();
                rect.right = LGPixRight();
                LGHorizString(mName,rect);
                break;
            case 3:
                // vertical title along the right edge
                rect.top = LGPixTop();
                rect.left = LGPixRight() - sh;
                rect.bottom = LGPixBottom();
                rect.right = LGPixRight();
                LGVertString(mName,rect);
                break;
        }
        LGRestoreColor();        
    }
    /* sets up the default title font, slightly larger than the standard font */
    public void SetCustomFont()
    {
        setFont(new Font(DEF_FONT_TYPE, DEF_FONT_STYLE, DEF_FONT_SIZE + 3));
    }

    public void SetName (String name)
    {
        super.setName(name);
        if (!mCustomFont && !IsPrinting())
        {
            mCustomFont = true;
            SetCustomFont();
        }
    }

    public void SetGraphics(Graphics2D g2)
    {
        this.g2 = g2;
        
        if (!mCustomFont && !IsPrinting())
        {
            mCustomFont = true;
            SetCustomFont();
        }
        mSemiStaticHeight = LGStringHeight(mName);
        mSemiStaticWidth = LGStringHeight(mName);
    }
    
    // returns a HashMap which contains the key-value pairs of all the Properties associated with this 
    // LGTitle.  This HashMap can be used to restore the LGTitle to the Current State.  See the 
    // Restore() method for more information.
    public HashMap getCurrentProperties()
    {
        HashMap t = new HashMap();
        t.put("TITLE_NAME", this.getName());
        t.put("TITLE_LOCATION", this.getLocation());
        t.put("TITLE_FONT", this.getFont());
        
        return t;
    }
    
    // restores the state of the LGTitle
    public void restore(HashMap properties)
    {
        // Each key must be present, or toString() throws NullPointerException. The inherited
        // setName used below skips the custom-font switch in SetName, so the saved font is applied
        // directly instead.
        String name           = properties.get("TITLE_NAME").toString();
        int    location       = Integer.parseInt(properties.get("TITLE_LOCATION").toString());
        Font   font           = (Font) properties.get("TITLE_FONT");
        
        this.setName(name);
        this.setLocation(location);
        this.setFont(font);
    }
    
}
