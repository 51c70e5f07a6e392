package BrinoRia;

public class OCENetworkNeighborhoodManager$OCERoutingMapEntry {
    private short nodeID;
    private byte index;

    public OCENetworkNeighborhoodManager$OCERoutingMapEntry(OCENetworkNeighborhoodManager manager) {
    }

    public OCENetworkNeighborhoodManager$OCERoutingMapEntry(OCENetworkNeighborhoodManager manager, short nodeID, byte index) {
        setNodeID(nodeID);
        setIndex(index);
    }

    public short getNodeID() {
        return nodeID;
    }

    public void setNodeID(short nodeID) {
        this.nodeID = nodeID;
    }

    public byte getIndex() {
        return index;
    }

    public void setIndex(byte index) {
        this.index = index;
    }
}
