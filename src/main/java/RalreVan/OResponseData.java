package RalreVan;

/**
 * Holds the data received from a logger in response to a command.
 * 
 * WARNING: The <CODE>m_byLoggerData</CODE> array has a fixed length.
 * This is set in the constructor below, but the array is declared
 * in the data members.
 *
 */
public class OResponseData {
   
   // Buffer for the logger's response bytes
   public byte[] m_byLoggerData; 
   
   // State of the response being received:
   private byte commandByte;
   /**
    * Count of bytes actually received, kept apart from bufferLength, which is the array capacity;
    * both start at 0 and the constructor size respectively.
    */
   private int responseLength;
   private int bufferLength;
   private int currentIndex;
   
   // These parameters carry forward the starting address for a wrapped data download and
   // the number of Blocks that were initially requested and read from that start point
   private int beginDataBlockAddress;
   /**
    * Paired with beginDataBlockAddress to resume a wrapped download; both start at 0.
    */
   private int blocksReadFromBegin;
   
   /**
    * Constructor for no argument
    * Assigns a default buffer length of 512 bytes.
    */
   public OResponseData() {
      
      // Fixed capacity; responses over 512 bytes need the sized constructor, because the array is
      // never grown.
      m_byLoggerData = new byte[512];
      
      setBufferLength(512);
      setResponseLength(0);
      setCommandByte((byte)0);
      setCurrentIndex(0);
      setBeginDataBlockAddress(0);
      setBlocksReadFromBegin(0);
      
   }
   
   /**
    * Constructor accepts the response length in with the argument.
    * USE THIS FORM OF INIT because otherwise, your buffer will only
    * be 512 bytes in length!
    * @param rspLen
    */
   public OResponseData(int rspLen) {
      
      // A negative rspLen throws NegativeArraySizeException; zero gives an empty buffer.
      m_byLoggerData = new byte[rspLen];
      setBufferLength(rspLen);
      setResponseLength(0);
      setCommandByte((byte)0);
      setCurrentIndex(0);
      setBeginDataBlockAddress(0);
      setBlocksReadFromBegin(0);
      
   }

   /**
    * @return the m_byLoggerData
    */
   public byte[] getLoggerData() {
      return m_byLoggerData;
   }

   /**
    * @return the commandByte
    */
   public byte getCommandByte() {
      return commandByte;
   }

   /**
    * @return the responseLength
    */
   public int getResponseLength() {
      return responseLength;
   }

   /**
    * @param commandByte the commandByte to set
    */
   public void setCommandByte(byte commandByte) {
      this.commandByte = commandByte;
   }

   /**
    * @param responseLength the responseLength to set
    */
   public void setResponseLength(int responseLength) {
      this.responseLength = responseLength;
   }

   /**
    * @return the currentIndex
    */
   public int getCurrentIndex() {
      return currentIndex;
   }

   /**
    * @param currentIndex the currentIndex to set
    */
   public void setCurrentIndex(int currentIndex) {
      this.currentIndex = currentIndex;
   }

   /**
    * @return the bufferLength
    */
   public int getBufferLength() {
      return bufferLength;
   }

   /**
    * @param bufferLength the bufferLength to set
    */
   public void setBufferLength(int bufferLength) {
      this.bufferLength = bufferLength;
   }

   /**
    * @return the beginDataBlockAddress
    */
   public int getBeginDataBlockAddress() {
      return beginDataBlockAddress;
   }

   /**
    * @param beginDataBlockAddress the beginDataBlockAddress to set
    */
   public void setBeginDataBlockAddress(int beginDataBlockAddress) {
      this.beginDataBlockAddress = beginDataBlockAddress;
   }

   /**
    * @return the blocksReadFromBegin
    */
   public int getBlocksReadFromBegin() {
      return blocksReadFromBegin;
   }

   /**
    * @param blocksReadFromBegin the blocksReadFromBegin to set
    */
   public void setBlocksReadFromBegin(int blocksReadFromBegin) {
      this.blocksReadFromBegin = blocksReadFromBegin;
   }

   
}
