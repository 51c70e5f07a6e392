/*
 * Groups channels under one relationship, EXCLUSIVE or DEPENDENT, with an optional primary
 * channel. Each constructor stores the list through setChannelList and defaults the relationship
 * to EXCLUSIVE when none is given. The primary channel stays null unless it is passed to the
 * three-argument constructor or to setPrimaryChannel.
 */
package RalreVan;

import java.util.ArrayList;

public class ChannelGroup {
	private ArrayList channelList;
	private RELATIONSHIP relationship;
	public enum RELATIONSHIP {
		EXCLUSIVE,
		DEPENDENT
	}
	private OChannel primaryChannel;
	
	public ChannelGroup(){
		setChannelList(new ArrayList());
		this.relationship = RELATIONSHIP.EXCLUSIVE;
	}
	
	public ChannelGroup(ArrayList channelsToGroup){
		this.setChannelList(channelsToGroup);
		this.relationship = RELATIONSHIP.EXCLUSIVE;
	}
	
	public ChannelGroup(ArrayList channelsToGroup, RELATIONSHIP relationship){
		this.setChannelList(channelsToGroup);
		this.relationship = relationship;
		// Setting null explicitly gives the same result the two shorter constructors get by
		// default.
		this.primaryChannel = null;
	}
	
	public ChannelGroup(ArrayList channelsToGroup, OChannel primaryChannel, RELATIONSHIP relationship){
		this.setChannelList(channelsToGroup);
		this.primaryChannel = primaryChannel;
		this.relationship = relationship;		
	}

	public ArrayList getChannelList() {
		return channelList;
	}

	public void setChannelList(ArrayList channels) {
		// The list is kept by reference, so later changes the caller makes to the same ArrayList
		// show through getChannelList.
		this.channelList = channels;
	}

	public RELATIONSHIP getRelationship() {
		return relationship;
	}

	public void setRelationship(RELATIONSHIP relationship) {
		this.relationship = relationship;
	}

	public OChannel getPrimaryChannel() {
		return primaryChannel;
	}

	public void setPrimaryChannel(OChannel primaryChannel) {
		this.primaryChannel = primaryChannel;
	}
}
