/*
 * Hand-builds a signed stream and checks that OSignVerify.extractSignData fills OSignParameters
 * from it. The parser reaches the name and offset tags only if it steps past exactly 128 signature
 * bytes after the signature tag's two-byte length.
 */
package RalreVan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Reading the parts of a signed stream whose tags are found past a tag with a two-byte length field.
 */
public class OSignVerifyTest
{
	@Test
	public void aSignatureOf128BytesIsReadWithTheTagsAfterIt() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Every tag except the signature carries a one-byte length and then that many value bytes:
		// none for 0x8C01, one for 0x8C02 and two for 0x8C03.
		out.writeShort(0x8C01);
		out.writeByte(0x00);
		out.writeShort(0x8C02);
		out.writeByte(1);
		out.writeByte(1);
		out.writeShort(0x8C03);
		out.writeByte(2);
		out.writeShort(1);
		// signature of 128 bytes: length 0x8080, the 10 marker then 0x0080
		out.writeShort(0x8C04);
		out.writeShort(0x8080);
		out.write(new byte[128]);
		out.writeShort(0x8C09);
		out.writeByte(4);
		out.writeBytes("Anne");
		out.writeShort(0x8C06);
		out.writeByte(3);
		out.writeBytes("Bob");
		out.writeShort(0x8C07);
		out.writeByte(8);
		out.write(new byte[] { 20, 24, 3, 1, 12, 0, 0, 0 });
		out.writeShort(0x8C08);
		out.writeByte(4);
		out.writeInt(3600000);
		out.writeShort(0xFFFF);

		OSignParameters params = new OSignParameters();
		// A misread signature length would shift every later tag, so the names and offset asserted
		// below would not match.
		assertTrue(new OSignVerify().extractSignData(bytes.toByteArray(), params));
		assertEquals(128, params.getSignature().length);
		assertEquals("Anne", params.getLaunchersName());
		assertEquals("Bob", params.getSignersName());
		assertEquals(3600000, params.getTimezoneOffset());
	}
}
