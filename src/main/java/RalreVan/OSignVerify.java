package RalreVan;

import java.util.Calendar;

/**
 *
 * Service class for signing, verifying and dissecting signed log documents
 *
 * The OSignParameters class represents the parameters for digital signatures, the system generates
 * its own signature(s) and uses it (them) to validate content from logging files.
 *
 * This class represents the verification of wrapped data with signature (including additional
 * verification and identification information) and extracts separate elements (dissection).
 * 
 * @see    RalreVan.OSign
 * @see	   RalreVan.OSignParameters
 * @see	   RalreVan.OSignGenerate
 * @see	   RalreVan.OLoggerUtilities
 */
public class OSignVerify extends OSign {

	/**
	 * This method verifies the signature of log file.
	 * The signed part runs from the launching user tag (0x8C09) to the end of the raw data tag (0x8C12)
	 * and is compared with the signature stored in tag 0x8C04.
	 *
	 * The function returns possible values 
	 *	0 = no signature header, 
	 *	1 = valid, 
	 * -1 = invalid (the file has been tampered after the signature generation or is damaged)
	 */
	@Override
	public byte verifyFile(byte[] bytesData)
	{
		int iRawDataStart = 0;
		int iRawDataLength=0;
		OTagData tmpTagData;
		byte []bySignSignature = null;

		try 
		{
		 	/*
		 	 * Checkups
		 	 */
			if(findTag(bytesData, 0x8C01) == null)
			{
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_IS_NOT_SIGNED));
				return 0;
			}

			if((tmpTagData = findTag(bytesData, 0x8C02)) == null)
				return -1;

			// Only signature version 1 is accepted; any other value counts as invalid, not
			// unsigned.
			if(bytesData[tmpTagData.getTagDataAddress()] != 0x01)
			{
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_VERSION_PROBLEM));
				return -1;
			}

			/*
		 	 * Control code = read a signature ...
		 	 */
			if ((tmpTagData = findTag(bytesData, 0x8C04)) == null) {
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
				return -1;
			}	

			// findTag returns an empty tag with size 0 and address -1 when the tag is missing, not
			// null, so a missing signature gives an empty array here and fails the length
			// comparison below.
			bySignSignature = new byte [tmpTagData.getTagDataSize()];
			//Store it in original array
			System.arraycopy(bytesData, tmpTagData.getTagDataAddress(), 
								bySignSignature, 0, tmpTagData.getTagDataSize());

			//Read a USERNAME RUNNING THE PROGRAM
			if ((tmpTagData = findTag(bytesData, 0x8C06)) == null) {
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
				return -1;
			}

			//Read a USERNAME LAUNCHING THE PROGRAM, the signed data starts at this tag
			if ((tmpTagData = findTag(bytesData, 0x8C09)) == null) {
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
				return -1;
			}

			// The tag address, not its data address, is used, so the 0x8C09 id and length bytes
			// are part of the signed span, matching the start position used by the generator.
			iRawDataStart	= tmpTagData.getTagAddress();

			//The signed data ends with the raw data tag
			if ((tmpTagData = findTag(bytesData, 0x8C12)) == null) {
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
				return -1;
			}	

			// Inclusive index of the last raw data byte, e.g. data at 100 with size 10 gives 109.
			// Subtracting the start below yields the same span length as the generator.
			iRawDataLength	= tmpTagData.getTagDataAddress() + tmpTagData.getTagDataSize() - 1;

			// ... sign the stream

			byte []byTemp = generateSignature(bytesData, iRawDataStart, iRawDataLength - iRawDataStart);

			// Lengths must match before comparing, so a truncated signature tag fails instead of
			// reading past the shorter array.
			if (byTemp.length == bySignSignature.length)
			{ 
				for (int count=0; count < bySignSignature.length; count++) {
					if (byTemp[count] != bySignSignature[count]) {
						this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
						return -1; // verification failed
					}
				}
			}
			else {
				this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
				return -1;
			}
		}	
		catch(Exception ex) 
		{
			System.out.println("Processing error caught in verifyFile(), " + ex.getMessage());
			this.getOnsetSystem().writeLoggingMessage(OMessageLibrary.getMessage(OMessageLibrary.DATA_FILE_SIGNATURE_IS_CORRUPT));
			return -1;
		}

		//Return successfully
		return 1;
	}

	/**
	 * It extracts RAW data
	 * 
	 */
	@Override
	public boolean extractRawDataFile(byte[] bytesData, byte[] rawData) {

		OTagData fTagDataAddress = findTag(bytesData, 0x8C12);

		if (fTagDataAddress == null)
			return false;

		// rawData must already hold at least the tag size; a missing tag is reported as found with
		// size 0 and copies nothing.
		System.arraycopy(bytesData, 
						 fTagDataAddress.getTagDataAddress(),
						 rawData,
						 0, 
						 fTagDataAddress.getTagDataSize());

		return true;
	}

	/**
	 * It extract parameters for sign
	 * 
	 */
	@Override
	public boolean extractSignData(byte[] bytesData, OSignParameters fSignParams) {

		OTagData fTagSign;
		OTagData fTagUser;
		OTagData fTagTimestamp;
		OTagData fTimezoneOffset;
		
		try 
		{
		 	/*
		 	 * Check ups
		 	 */
			if (findTag(bytesData, 0x8C01) == null)
				return false;
		
			if ((fTagSign = findTag(bytesData, 0x8C02)) != null) 
			{
				// The first data byte is the version; an empty tag has address -1 and throws,
				// which is caught and returns false.
				fSignParams.setSignatureVersion(bytesData[fTagSign.getTagDataAddress()]);
			}
		
			if ((fTagSign = findTag(bytesData, 0x8C03)) != null) 
			{
				fSignParams.setEncryptMethod(OLoggerUtilities.convertToInteger(bytesData, 
																		fTagSign.getTagDataAddress(), 
																		2));
			}

			/*
		 	 * Signature bytes
		 	 */
			if ((fTagSign = findTag(bytesData, 0x8C04)) != null) {
				byte []temp = new byte[fTagSign.getTagDataSize()];
				System.arraycopy(bytesData, fTagSign.getTagDataAddress(), temp, 0, fTagSign.getTagDataSize());
				fSignParams.setSignature(temp);
			}

			/* 
			 * Retrieve the launcher and signer names and the time stamp
			 */
			if ((fTagUser = findTag(bytesData, 0x8C09)) != null) {
				fSignParams.setLaunchersName(new String(bytesData, fTagUser.getTagDataAddress(), fTagUser.getTagDataSize()));
			}

			if ((fTagUser = findTag(bytesData, 0x8C06)) != null) {
				fSignParams.setSignersName(new String(bytesData, fTagUser.getTagDataAddress(), fTagUser.getTagDataSize()));
			}
		
			if ((fTagTimestamp = findTag(bytesData, 0x8C07)) != null) 
			{
				Calendar newFCalendar;

				newFCalendar = Calendar.getInstance();
				int addr = fTagTimestamp.getTagDataAddress();
				// Reverses the generator encoding, e.g. bytes 20,24,3 give year 2024 and month
				// index 2 for March.
				newFCalendar.set(
					bytesData[addr] * 100 + bytesData[addr+1],
					bytesData[addr+2] -1,
					bytesData[addr+3],
					bytesData[addr+4],
					bytesData[addr+5],
					bytesData[addr+6]
					);

				// The eighth byte is written as 0 by the generator, so milliseconds are normally
				// 0.
				newFCalendar.set(Calendar.MILLISECOND, bytesData[addr+7]*10); 
				fSignParams.setSignTimestamp(newFCalendar);
			}

			if ((fTimezoneOffset = findTag(bytesData, 0x8C08)) != null) 
			{
				fSignParams.setTimezoneOffset(OLoggerUtilities.convertToInteger(bytesData, 
																		fTimezoneOffset.getTagDataAddress(), 
																		4));
			}
		}
		catch(Exception ex) 
		{
			System.out.println("Processing error caught in extractSignData(), " + ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Reads the tag id at the given position: two bytes when the high bit is set, one byte otherwise.
	 * 
	 */
	@Override
	public int getTag(byte[] bytesData, int iPos)
	{
		// A set high bit marks a two-byte tag id, e.g. 0x8C; smaller values are single-byte ids.
		if((bytesData[iPos] & ~0x7F) != 0) {
			return OLoggerUtilities.convertToInteger(bytesData, iPos, 2);
		}
		else
			return (int)bytesData[iPos];
	}

	/**
	 * This method finds a tag specified in the parameter in the signed stream.
	 * It returns null when the stream has no signing header and an empty tag when the tag is not found.
	 *
	 */
	@Override
	protected OTagData findTag(byte[] bytesData, int iTagToSearch) 
	{
		OTagData tmpTagData;
		int iTagLength = 0;
		int iLengthFieldSize = 1;
		byte abyte5[] = new byte[5];
		byte abyte4[] = new byte[4];
		byte abyte3[] = new byte[3];
		byte abyte2[] = new byte[2];

		int iStartingPosition	= 0;
		// Only streams that begin with the 0x8C01 header are searched; this is the only case that
		// returns null.
		if (bytesData.length < 3 || getTag(bytesData, 0) != 0x8C01)
		{
			return null;
		}

		do
		{
			//The length field follows the 2-byte tag id
			int iStartingPositionPlusLen = iStartingPosition + 2;
			if (iStartingPositionPlusLen >= bytesData.length)
				return new OTagData();

			byte cTmp;
			cTmp = bytesData[iStartingPositionPlusLen];
										 		
			// The leading bits of the length field give its size
			if (((byte)(cTmp >>> 6) & 2) == 0)
			{
				iLengthFieldSize	= 1;
				iTagLength			= cTmp;
			}
			else
			{
				if ((cTmp & 0xFF) >>> 6 == 2)
				{
					iLengthFieldSize = 2;
					if (iStartingPositionPlusLen + iLengthFieldSize > bytesData.length)
						return new OTagData();
					 /* Strip the length marker bits */
					abyte2[1] = bytesData[iStartingPositionPlusLen + 1];
					abyte2[0] = (byte)(bytesData[iStartingPositionPlusLen] & 0x7F);
					iTagLength = OLoggerUtilities.convertToInteger(abyte2,0,2);
				}
				else
				{
					if ((cTmp >>> 5 & 0x07) == 6)
					{
						iLengthFieldSize = 3;
						if (iStartingPositionPlusLen + iLengthFieldSize > bytesData.length)
							return new OTagData();
						/* Strip the length marker bits */
						abyte3[2] = bytesData[iStartingPositionPlusLen + 2];
						abyte3[1] = bytesData[iStartingPositionPlusLen + 1];
						abyte3[0] = (byte)(bytesData[iStartingPositionPlusLen] & 0x3F);
						iTagLength = OLoggerUtilities.convertToInteger(abyte3, 0, 3);
					}
					else
					 {
						if (((byte)(cTmp >>> 4) & 0x0F) == 14)
						{
							iLengthFieldSize = 4;
							if (iStartingPositionPlusLen + iLengthFieldSize > bytesData.length)
								return new OTagData();
							/* Strip the length marker bits */
							abyte4[3] = bytesData[iStartingPositionPlusLen + 3];
							abyte4[2] = bytesData[iStartingPositionPlusLen + 2];
							abyte4[1] = bytesData[iStartingPositionPlusLen + 1];
							abyte4[0] = (byte)(bytesData[iStartingPositionPlusLen] & 0x1F);
							iTagLength = OLoggerUtilities.convertToInteger(abyte4, 0, 4);
						}
						else
						{
							if ((cTmp >>> 3 & 0x1F) == 26)
							{
								iLengthFieldSize = 5;
								if (iStartingPositionPlusLen + iLengthFieldSize > bytesData.length)
									return new OTagData();
								/* Strip the length marker bits */
								abyte5[4] = bytesData[iStartingPositionPlusLen + 4];
								abyte5[3] = bytesData[iStartingPositionPlusLen + 3];
								abyte5[2] = bytesData[iStartingPositionPlusLen + 2];
								abyte5[1] = bytesData[iStartingPositionPlusLen + 1];
								abyte5[0] = (byte)(bytesData[iStartingPositionPlusLen] & 0x0F);
								iTagLength = OLoggerUtilities.convertToInteger(abyte5, 0, 5);
							} 
						}
					}
				}
			}	

			// Lengths that are negative or run past the buffer end stop the search with an empty
			// tag instead of reading out of range.
			if (iTagLength < 0 
				|| iTagLength > bytesData.length - iStartingPositionPlusLen - iLengthFieldSize)
			{
				return new OTagData();
			}
		
			if (getTag(bytesData, iStartingPosition) == iTagToSearch)
			{
				tmpTagData = new OTagData();
				tmpTagData.setTagID(iTagToSearch);
				tmpTagData.setTagDataSize(iTagLength);

				if(iTagLength > 0)
				{
					tmpTagData.setTagDataAddress(iStartingPositionPlusLen + iLengthFieldSize);
				}
				else
					//If there is no data stored then set -1 
					tmpTagData.setTagDataAddress(-1);

				tmpTagData.setTagAddress(iStartingPosition);

				return tmpTagData;
			}
			else
			{	
				//Move to the next possible TAG
				iStartingPosition += 2 + iLengthFieldSize + iTagLength;
				if (iStartingPosition + 2 > bytesData.length)
					return new OTagData();
			}
		}while(getTag(bytesData, iStartingPosition) != 0xFFFF);

		return new OTagData(); // Tag not found
	}

	@Override
	public byte[] writeWrappedData(byte [] bytesData, 
									int dataSize, 
									OLogger ralreVan){
		return null;
	}

}
