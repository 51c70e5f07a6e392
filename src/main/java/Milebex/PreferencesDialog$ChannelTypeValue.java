package Milebex;

/**
 * Equality and order use only the channel type text, so two entries with different ids but the
 * same text are equal.
 */
public class PreferencesDialog$ChannelTypeValue
    implements Comparable
{
    private int channelId;
    private String channelType;

    public PreferencesDialog$ChannelTypeValue(PreferencesDialog preferencesdialog, int iChannelId, String sChannelType)
    {
        this.channelId = iChannelId;
        this.channelType = sChannelType;
    }

    public int getChannelId() { return channelId; }
    public void setChannelId(int iID)  {this.channelId = iID;}

    public String getChannelType() { return channelType; }
    public void setChannelType(String sType) { this.channelType = sType; }

    public String toString() { return channelType; }

    public boolean equals( Object obj)
    {
        boolean bool = false;

        if ((obj instanceof PreferencesDialog$ChannelTypeValue))
        {
            PreferencesDialog$ChannelTypeValue channeltypevalue = (PreferencesDialog$ChannelTypeValue)obj;
            bool = channelType.equals(channeltypevalue.getChannelType());
        }

        return bool;
    }

    public int compareTo( Object obj)
    {
        int i = 0;

        // An object of any other type compares as 0, that is, equal.
        if ((obj instanceof PreferencesDialog$ChannelTypeValue))
        {
            PreferencesDialog$ChannelTypeValue channeltypevalue = (PreferencesDialog$ChannelTypeValue)obj;
            i = channelType.compareTo(channeltypevalue.getChannelType());
        }

        return i;
    }



}
