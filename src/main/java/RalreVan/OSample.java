package RalreVan;

import java.math.BigInteger;

/*
 * Static helpers that extract bit fields from sample byte buffers.
 */
public class OSample {

   
   /*
    * Packs consecutive 4-bit nibbles from byteBuffer into a long, starting in
    * the byte that holds startBit. If startBit is not byte aligned, the first
    * nibble taken is the low nibble of that byte.
    *
    * @param byteBuffer the source bytes
    * @param startBit bit offset into the buffer
    * @param numBits number of nibbles to pack (also used as a bit count in the bounds check)
    * @return the packed value, or -1 if the requested range is out of bounds
    */
   public static long convertBitsToLong(final byte[] byteBuffer,
			final int startBit, final byte numBits) {

		// On an exception, -1 is returned.
		long returnValue = 0;
		int iBitsProcessed = 0, iBitsToProcess, bitOperator = 0;
		boolean bLSB = false;

		try {
			// Convert the supplied starting bit to a byte offset
			int addressStart = startBit / 8;
			// See if that division generated a remainder
			int remainderStart = (startBit % 8);
			// A start that is not byte aligned begins with the low nibble
			if (remainderStart > 0) {
				// Unaligned start: only the low nibble of the first byte is taken, so the bit
				// position within the byte beyond "nonzero" is ignored.
				bLSB = true;
			}
			int totalBits = byteBuffer.length << 3;

			// numBits is checked as both nibbles and bits; e.g. 4 nibbles (16 bits of data) at
			// startBit 0 need only 4 bits of the buffer to pass.
			if ((numBits <= 0)
					|| (byteBuffer.length < addressStart)
					|| (addressStart > byteBuffer.length - (numBits / 8))
					|| ((startBit + numBits) > totalBits)) {
				return -1;
			}

			// Each byte gives up to two nibbles, so numBits/2+1 bytes cover every requested
			// nibble, aligned or not.
			for (int i = 0; (i <= (numBits / 2))
					&& (iBitsProcessed != numBits); i++) {
				char cPrep = (char) byteBuffer[addressStart + i];

				// High nibble
				if (bLSB == false) {
					// The byte is sign-extended to char, so the high nibble is masked after the
					// shift to keep only 4 bits; e.g. 0xA5 adds 0xA then 0x5.
					returnValue = (returnValue << 4)
							+ ((((char) (cPrep & 0xF0)) >> 4) & 0x000f);
					iBitsProcessed++;
					bLSB = true;
				}
				// Low nibble
				if ((bLSB == true) && (iBitsProcessed < numBits)) {
					returnValue = (returnValue << 4) + (cPrep & 0x000f);
					iBitsProcessed++;
					bLSB = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return returnValue;
	}


   /*
    * Get a single bit information out of any byte
    * @param value: the byte you wish to strip a single bit out of
    * @param nBitShift: the bit shift encoding of that bit (e.g., [10000000] is [-128], but it's bit shift is [7])
    * @returns a [0] or a [1]
    */
   public static byte get1Bit(byte value, byte nBitShift) {
      // Unsigned shift after masking keeps the result 0 or 1 even for bit 7 of a negative byte.
      return (byte) ((((int) value & (1 << nBitShift)) >>> nBitShift));
   }

   /*
    * Reads ___n__ bits, up to a max of 64. Does long pointer arithmetic so it can get
    * bitstuffed (because we aren't ever sure if it will be byte aligned)
    *
    * @param nStartBit = index of the first (most significant) bit you want out, where
    * bit 0 is the top bit of byte 0
    */
   public static long longGetXBits(final byte[] byBuffer, final int nStartBit, final int nBitLength) throws Exception {
	   
	  long lReg = 0;

      // No lower bound: zero or negative lengths return 0 without reading the buffer.
      if (nBitLength > 64) {
         throw new Exception("Internal Error: >64 bits requested from longGetXBits");
      }

      for (int i = 0; i < nBitLength; i++) {
         // Result bit i is taken from the i-th bit back from the last requested bit, so the first
         // requested bit becomes the most significant; e.g. start 4, length 8 spans the low nibble
         // of byte 0 and the high nibble of byte 1.
         lReg |= ((long) get1Bit(byBuffer[((nStartBit + (nBitLength - 1) - i)) / 8],
                 (byte) (7 - ((nStartBit + (nBitLength - 1) - i)) % 8))) << i;
      }
      return lReg;
   }



   /*
    * Reads ___n__ bits, up to a max of 64. Does long pointer arithmetic so it can get
    * bitstuffed (because we aren't ever sure if it will be byte aligned), and features a wraparound handler
    * for bit ranges that run past the end of the buffer region.
    * @param byBuffer = self-explanatory
    * @param i_LSBindex = index of the first (most significant) bit you want out
    * @param i_WrapStart = byte index that reads continue at after wrapping
    * @param i_WrapEnd = byte index at which reads wrap around (this index and above are wrapped)
    * @param nBitLength as self-explanatory
    */
   public static long longGetXBitsWrap(final byte[] byBuffer, final int i_LSBindex,
		   final int i_WrapStart, final int i_WrapEnd, final int nBitLength) throws Exception {
      // The return this value 
	  long lReg = 0;
      // The wrapped index in the byte directory
      int iWrapped = 0;

      if (nBitLength > 64) {
         throw new Exception("Internal Error: >64 bits requested from longGetXBitsWrap");
      }

      for (int i = 0; i < nBitLength; i++) {
         // If the byte index is past the end of the region, wrap it around to the start
         if ((iWrapped = ((i_LSBindex + (nBitLength - 1)) - i) / 8) > (i_WrapEnd-1)) {
            iWrapped = i_WrapStart + (iWrapped - i_WrapEnd);
         }
         // Get the bits
         lReg |= ((long) get1Bit(byBuffer[iWrapped],
                 (byte) (7 - ((i_LSBindex + (nBitLength - 1) - i)) % 8))) << i;
      }
      return lReg;
   }



   /*************
    * bigGetXBits: same as above , <I>but using BigIntegers so can support numbers > 64 bits.</i>
    * Reads ___n__ bits, up to a max of 256. Does long pointer arithmetic so it can get
    * bitstuffed (because we aren't ever sure if it will be byte aligned)
    *
    * @param nStartBit = index of the first (most significant) bit you want out
    * @param nBitLength as self-explanatory
    */
   public static BigInteger bigGetXBits(final byte[] byBuffer, final int nStartBit, final int nBitLength) throws Exception {

      if (nBitLength > 256) {
         throw new Exception("Internal Error: >256 bits requested from bigGetXBits");
      }
      // BigInteger.setBit only turns bits on, so result bits never exceed nBitLength and the value
      // is never negative.
      BigInteger bigReg = new BigInteger("0"); // init to zeros
      for (int i = 0; i < nBitLength; i++) {
         // Result bit i comes from the i-th bit counted back from the last requested bit
         if (get1Bit(byBuffer[((nStartBit + (nBitLength - 1)) - i) / 8], 
                (byte) (7 - (((nStartBit + (nBitLength - 1)) - i) % 8))) == 1) // need a one, only
         {
            bigReg = bigReg.setBit(i);
         }
      }
      return bigReg;
   }

   /*
    * Reads ___n__ bits, up to a max of 256. Does long pointer arithmetic so it can get
    * bitstuffed (because we aren't ever sure if it will be byte aligned), and features a wraparound handler
    * for bit ranges that run past the end of the buffer region.
    * @param byBuffer = self-explanatory
    * @param i_LSBindex = index of the first (most significant) bit you want out
    * @param i_WrapStart = byte index that reads continue at after wrapping
    * @param i_WrapEnd = byte index at which reads wrap around (this index and above are wrapped)
    * @param nBitLength as self-explanatory
    */
   public static BigInteger bigGetXBitsWrap(final byte[] byBuffer, final int i_LSBindex, 
		   final int i_WrapStart, final int i_WrapEnd, final int nBitLength) throws Exception {

      if (nBitLength > 256) {
         throw new Exception("Internal Error: >256 bits requested from bigGetXBitsWrap");
      }

      // The wrapped index in the byte directory
      int iWrapped = 0;
      BigInteger bigReg = new BigInteger("0"); // init to zeros
      for (int i = 0; i < nBitLength; i++) {

         // If the byte index is past the end of the region, wrap it around to the start
         if ((iWrapped = ((i_LSBindex + (nBitLength - 1)) - i) / 8) > (i_WrapEnd-1)) {
            iWrapped = i_WrapStart + (iWrapped - i_WrapEnd);
         }
         if (get1Bit(byBuffer[iWrapped], 
                 (byte) (7 - (((i_LSBindex +(nBitLength -1))  - i) % 8))) == 1) {
            bigReg = bigReg.setBit(i);
         }
      }
      return bigReg;
   }

   /*
    * Reads ___n__ bits, up to a max of 32. Does pointer arithmetic so it can get
    * bitstuffed (because we aren't ever sure if it will be byte aligned)
    */
   public static int intGetXBits(final byte[] byBuffer, final int nStartBit,
           final int nBitLength) throws Exception {
      int iReg = 0;

      // Length 32 fills the sign bit, so such a result can be negative.
      if (nBitLength > 32) {
         throw new Exception("Internal Error: >32 bits requested from GetXBits");
      }

      for (int i = 0; i < nBitLength; i++) {
         iReg |= ((int) get1Bit(byBuffer[((nStartBit + (nBitLength - 1)) - i) / 8],
                 (byte) (7 - ((nStartBit + (nBitLength - 1)) - i) % 8))) << i;
      }
      return iReg;
   }


}
