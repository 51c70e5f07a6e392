/*
 * Ties a channel or sensor view to its logger, an optional parent view and a position, and can
 * copy itself. Both constructors go through initialize, so every field is set by its setter; the
 * two-argument form gives no parent.
 */
package RalreVan;

public class OChannelView implements Cloneable {
	private OLogger logger;
		
	private int position;
	private OChannelView parentOChannelView;
	private ILaunchSensorView chanOrSensor;
	
	/**
	 * Object.clone makes a field-by-field copy, then an OChannel or OSensor is replaced by its own
	 * clone so changes to the copy's channel stay off the original; the logger and parent stay
	 * shared, as do other ILaunchSensorView types.
	 */
	@Override
	public Object clone(){
		Object o = null;
		try{ 
			 o = super.clone(); 
			 OChannelView  channelView = (OChannelView) o;
			 if(getChanOrSensor() instanceof OChannel){
				 OChannel channel = (OChannel)( ((OChannel) getChanOrSensor()).clone() );
			 	 channelView.setChanOrSensor(channel);
			 }else if(getChanOrSensor() instanceof OSensor){
				 OSensor sensor = (OSensor)( ((OSensor) getChanOrSensor()).clone() );
			 	 channelView.setChanOrSensor(sensor);
			 }
		} catch(Exception e){ 
			return this;
		}
	    
	    return o; 
	} // end of clone

	
	private void initialize(ILaunchSensorView chanOrSensor,OLogger logger, OChannelView parentView){
		setChanOrSensor(chanOrSensor);
		setOLogger(logger);
		setParentOChannelView( parentView );
	}
	/**
	 * The parent view is null here.
	 */
	public OChannelView(ILaunchSensorView chanOrSensor,OLogger logger){
		initialize( chanOrSensor, logger,null);
	}
	public OChannelView(ILaunchSensorView chanOrSensor, OLogger logger, OChannelView parentView){
		initialize(chanOrSensor,logger, parentView);
	}
	
	
	/*
	 * Getters setters
	 */
	public OLogger  getOLogger(){
		return this.logger;
	}

	public void setOLogger(OLogger logger){
		this.logger= logger;
	}
	
	public OChannelView getParentOChannelView(){
		return this.parentOChannelView;
	}
	public void setParentOChannelView(OChannelView parentOChannelView){
		this.parentOChannelView = parentOChannelView;
	}
	public int getPosition() {
		return position;
	}
	/**
	 * The constructors never set position, so it stays 0 until this is called.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	public ILaunchSensorView getChanOrSensor(){
		return chanOrSensor;
	}
	public void setChanOrSensor(ILaunchSensorView chanOrSensor){
		this.chanOrSensor = chanOrSensor;
	}
}// end of class
