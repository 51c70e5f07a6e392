/*
 * Pairs a device with a name and serves as a key whose equality and hash depend on the name alone,
 * so keys with different devices but equal names match.
 */
package Milebex;

import RalreVan.ODevice;

final class ODeviceNameKey
    implements Cloneable
{
    final ODevice device;

    ODeviceNameKey(ODevice device, String s)
    {
        this.device = device;
        name = s;
    }

    public final boolean equals(Object obj)
    {
        // Two null names count as equal, and a null name never equals a non-null one.
        if(obj instanceof ODeviceNameKey)
            if(name == null)
            {
                if(((ODeviceNameKey)obj).name == null)
                    return true;
                else
                    return false;
            } else
            {
                return name.equals(((ODeviceNameKey)obj).name);
            }
        else
            return false;
    }

    public final int hashCode()
    {
        if(name == null)
            return 0;
        else
            return name.hashCode();
    }

    public final boolean hasDevice()
    {
        return device != null;
    }

    public final String toString()
    {
        return name;
    }

    private final String name;

    /**
     * The byte argument is ignored, and the call simply delegates to the two-argument constructor.
     */
    ODeviceNameKey(ODevice device, String s, byte byte0)
    {
        this(device, s);
    }
}
