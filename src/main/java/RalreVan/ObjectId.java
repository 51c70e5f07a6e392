/*
 * Stores an identifier string that get returns only while it is marked valid; the two-argument
 * constructor joins its parts with a dot, so "a" and "b" give "a.b".
 */
package RalreVan;

import java.io.Serializable;

public class ObjectId implements Serializable
{
	public ObjectId()
	{
		value = new String("");
	}
	public ObjectId( String objectSeedFile, String objectseedKey)
	{
		value = objectSeedFile + "." + objectseedKey;
        setIsValid( true );
    }
    public ObjectId( String driver )
    {
		value = driver;
        setIsValid( true );
    }
    public String get()
    {
    	if ( isValid())
    		return value;
    	else
    		return "";
    }
    public boolean isValid()
    {
    	return valid;
    }
    public void setIsValid( boolean valid )
    {
    	this.valid = valid;
    }
    /**
     * Starts false, so an object from the no-argument constructor gives "" from get until
     * setIsValid(true) is called.
     */
    private boolean valid = false;
    private String value;
}
