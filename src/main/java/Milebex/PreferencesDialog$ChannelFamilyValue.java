package Milebex;

import java.util.ArrayList;

/**
 * Sorting and matching go by the family type text only; the id and the channel list play no part
 * in equals or compareTo.
 */
public class PreferencesDialog$ChannelFamilyValue
    implements Comparable
{
    private int familyId;
    private String familyType;
    private ArrayList channelTypes;

    public PreferencesDialog$ChannelFamilyValue(PreferencesDialog preferencesdialog, int iFamilyId, String sFamilyType)
    {
        channelTypes = new ArrayList();

        this.familyId = iFamilyId;
        this.familyType = sFamilyType;
    }

    public int getFamilyId() { return familyId; }
    public void setFamilyId( int iID) {this.familyId = iID;}

    public String getFamilyType() { return familyType; }
    public void setFamilyType(String sType)  { this.familyType = sType; }

    public ArrayList getChannelTypes(){return channelTypes;}
    public void setChannelTypes( ArrayList values) {channelTypes = values;}

    /**
     * The list is recreated when setChannelTypes was given null, so adding never hits a null list.
     */
    public void addChannelType( Integer channelType)
    {
        if( channelTypes == null) channelTypes = new ArrayList();
        channelTypes.add( channelType);
    }


    public String toString()
    {
        return familyType;
    }

    public boolean equals(Object obj)
    {
        boolean bool = false;

        if ((obj instanceof PreferencesDialog$ChannelFamilyValue))
        {
            PreferencesDialog$ChannelFamilyValue channelfamilyvalue = (PreferencesDialog$ChannelFamilyValue)obj;
            bool = familyType.equals(channelfamilyvalue.getFamilyType());
        }

        return bool;
    }

    public int compareTo(Object obj)
    {
        int i = 0;

        // An object of any other type compares as 0, that is, equal.
        if ((obj instanceof PreferencesDialog$ChannelFamilyValue))
        {
            PreferencesDialog$ChannelFamilyValue channelfamilyvalue = (PreferencesDialog$ChannelFamilyValue)obj;

            // The bundle key is the text "-1"; if that key is missing, getString throws
            // MissingResourceException.
            String s = Integer.toString(-1);

            // The family stored under key -1 always sorts after the others.
            String sLastFamilyType = PreferencesDialog.channelsFamiliesBundle.getString(s);

            if (familyType.equals(sLastFamilyType))
                i = 1;
            else


                i = familyType.compareTo(channelfamilyvalue.getFamilyType());
        }




        return i;
    }

}
