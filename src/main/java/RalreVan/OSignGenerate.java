package RalreVan;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.text.DateFormat;
import java.util.Calendar;

/**
 *
 * Service class for signing, verifying and dissecting signed log documents
 *
 * The OSignParameters class represents the parameters for digital signatures, the system generates
 * its own signature(s) and uses it (them) to validate content from logging files.
 *
 * This class represents the generator of wrapped data with signature (including additional
 * verification and identification information), it verifies existing data stream and extracts
 * separate elements (dissection).
 * 
 * @see    RalreVan.OSign
 * @see	   RalreVan.OSignParameters
 * @see	   RalreVan.OSignVerify
 */
public class OSignGenerate extends OSignVerify {

	/**
	 * This method writes the final stream of data
	 * 
	 */
	@Override
	public byte[] writeWrappedData(byte [] bytesData, 
									int dataSize, 
									OLogger ralreVan) {
		DataOutputStream oStream;
		ByteArrayOutputStream oByteStream;
		byte []abyBuffer = new byte[16];
		byte []byMessageDigest = new byte[8];
		String sName;
		byte []byName;
		int iSignByteStartPosition;
		int iSignByteLength;
		int iSignedRawDataStartPosition;
		int iSignedRawDataEndPosition;
		int iDataPosition;
		DateFormat dateFmt;

		oByteStream	= new ByteArrayOutputStream();
		oStream		= new DataOutputStream(oByteStream);

		// Write: Tag 0x8C01 of length 0
		// This is the main header for signed file (signing protocol)
		try {
			oStream.writeShort(0x8C01);
			oStream.writeByte(0x00);

			// Write: tag 0x8CCB of length 0
			oStream.writeShort(0x8CCB);
			oStream.writeByte(0x00);

			// Write: Tag 0x8C02 of length 01 and value 01
			// -	signature version
			oStream.writeShort(0x8C02);
			oStream.writeByte(0x01);
			oStream.writeByte(0x01);
		
			// Write: Tag 0x8C03 of length 02 and value 0001
			// -	identify the coding method used 
			oStream.writeShort(0x8C03);
			oStream.writeByte(0x02);
			oStream.writeShort(0x01);

			// Write: Tag 0x8C04 of length 16, filled in once the signature is computed
			// - signature bytes [16]
			oStream.writeShort(0x8C04);
			oStream.writeByte(0x10);
			// The 16 zero bytes are placeholders; the offset is kept so the signature can be
			// copied over them after the stream is complete.
			iSignByteStartPosition	= oStream.size();
			oStream.write(abyBuffer);
			// The signed range starts here, so the header tags above, including the signature slot
			// itself, are never covered by the signature.
			iSignedRawDataStartPosition = oStream.size();

		/*
			Launcher specific information
		*/
			// Write: Tag 0x8C09
			// - the user launching the file (might be different from 0x8C06)
			oStream.writeShort(0x8C09);

			if (ralreVan.getLaunchParameters().getLaunchingUserName().length() > 0) {
				sName = ralreVan.getLaunchParameters().getLaunchingUserName();
				byName = sName.getBytes();
				// The length is a single byte, so a name longer than 127 bytes does not fit the
				// one-byte length form that findTag reads.
				oStream.writeByte(byName.length);
				oStream.write(byName);
			}
			else { 
				// Fallback of 16 bytes written when the launch parameters give an empty name.
				oStream.writeByte("Unknown username".length());
				oStream.writeBytes("Unknown username");
			}

			// Write Tag 0x8C06
			// - the user signing the file
			oStream.writeShort(0x8C06);
			// The name is written with the platform default charset, so the stored bytes depend on
			// the signing machine.
			sName = System.getProperty("user.name");
			if (sName.length() == 0)
				sName = "Unknown username";

			byName = sName.getBytes();
			oStream.writeByte(byName.length);
			oStream.write(byName);

		/*
			Time specific information
		*/
			// Write: Tag 0x8C07 of length 8
			// -	it is 8 bytes array representing the signing time and date: 
			// 		2 bytes for Year and 1 byte each for month, day, hh, mm, ss; the last byte is 0 
			oStream.writeShort(0x8C07);
			oStream.writeByte(0x08);

			Calendar fCalendar = Calendar.getInstance();
			// The formatter is used only to carry the calendar's time zone into the 0x8C08 offset
			// below.
			dateFmt = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.FULL);
			dateFmt.setTimeZone(fCalendar.getTimeZone());
							
			// Year is split into century and remainder, e.g. 2024 gives bytes 20 and 24;
			// extractSignData rebuilds it as 20*100+24.
			byMessageDigest[0] = (byte)(fCalendar.get(Calendar.YEAR) / 100);
			byMessageDigest[1] = (byte)(fCalendar.get(Calendar.YEAR) % 100);
			// Calendar months count from 0, so 1 is added to store January as 1; the reader
			// subtracts it again.
			byMessageDigest[2] = (byte)(fCalendar.get(Calendar.MONTH) + 1);
			byMessageDigest[3] = (byte)fCalendar.get(Calendar.DAY_OF_MONTH);
			byMessageDigest[4] = (byte)fCalendar.get(Calendar.HOUR_OF_DAY);
			byMessageDigest[5] = (byte)fCalendar.get(Calendar.MINUTE);
			byMessageDigest[6] = (byte)fCalendar.get(Calendar.SECOND);
			byMessageDigest[7] = 0;
			oStream.write(byMessageDigest, 0, 8);

		/*
			Timezone
		*/
			// Write: Tag 0x8C08 of length 4 and value "the time zone offset" of current file -
			// - in ms
			oStream.writeShort(0x8C08);
			oStream.writeByte(0x04);
			// Raw offset only, without daylight saving, in milliseconds, e.g. UTC+1 gives 3600000.
			oStream.writeInt(dateFmt.getTimeZone().getRawOffset());
		
		/*
			Raw data
		*/

			iSignedRawDataEndPosition = 0;

			// Write: Tag 0x8CCC of length 0
			oStream.writeShort(0x8CCC);
			oStream.writeByte(0x00);

			// Write: Tag 0x8C10 of length 0
			oStream.writeShort(0x8C10);
			oStream.writeByte(0x00);

			// Write: Tag 0x8CCB of length 0
			oStream.writeShort(0x8CCB);
			oStream.writeByte(0x00);

			//--------------------------------------------------
			// Write: Tag 0x8C11 of length 1 and value 1, then the raw data tag 0x8C12
			//--------------------------------------------------
			// The raw data length is written as a 4-byte length field;
			// subtracting 0x20000000 sets the four-byte length marker (1110) in the top bits
			oStream.writeShort(0x8C11);
			oStream.writeByte(0x01);
			oStream.writeByte(0x01);
			oStream.writeShort(0x8C12);
			// The top bits of this int mark a four-byte length field; findTag strips them with the
			// 0x1F mask to recover dataSize. dataSize must be below 0x20000000 to keep the marker
			// intact.
			oStream.writeInt(dataSize - 0x20000000);
			oStream.write(bytesData, 0, dataSize);

			// Index of the last raw data byte, inclusive; verifyFile computes the same end point
			// from tag 0x8C12.
			iSignedRawDataEndPosition = oStream.size() - 1;

			//--------------------------------------------------
			// Write: Tag 0x8CCC of length 0
			//--------------------------------------------------
			oStream.writeShort(0x8CCC);
			oStream.writeByte(0x00);

			// Write 0xFFFF
			// The end set of data (0xFFFF) is not considered in signature because it is not 
			// part of signed data. It has only the role to identify the end of signed file information.
			oStream.writeShort(0xFFFF);
			// iDataPosition is assigned but not read afterwards.
			iDataPosition = oStream.size();
			oStream.writeByte(0x00);

			// Capture the byte stream
			bytesData = oByteStream.toByteArray();
		
			/*
		 	* Process the signature (control code)
		 	*/
			iSignByteLength = iSignedRawDataEndPosition - iSignedRawDataStartPosition;

			// Signing process
		 	abyBuffer = generateSignature(bytesData, 
											iSignedRawDataStartPosition,
											iSignByteLength);

			// Write the signature in retrieved array
			System.arraycopy(abyBuffer, 0, bytesData, iSignByteStartPosition, 16);
			
		 	return bytesData;
		}
		catch(Exception ex) 
		{
			// Any failure is only printed; callers get null and must check for it.
			System.out.println(ex.getMessage());
		}

		return null;
	}

}
