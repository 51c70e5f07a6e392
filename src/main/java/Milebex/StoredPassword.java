package Milebex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A password that the user asks the program to remember, as the preferences keep it: encrypted
 * (AES-GCM) under a key of the user's own, kept in a file of the home folder that only its owner
 * may read, so the preferences, and a saved copy of them, hold no readable password.
 */
final class StoredPassword
{
	private static final int IV_LENGTH = 12;

	/** The stored form of the password: the Base64 of the IV and the encrypted password */
	static String encrypt(String password) throws GeneralSecurityException, IOException
	{
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
		byte[] stored = Arrays.copyOf(iv, IV_LENGTH + sealed.length);
		System.arraycopy(sealed, 0, stored, IV_LENGTH, sealed.length);
		return Base64.getEncoder().encodeToString(stored);
	}

	/** The password of a stored form; a value kept before passwords were encrypted is the password itself */
	static String decrypt(String stored)
	{
		try
		{
			byte[] bytes = Base64.getDecoder().decode(stored);
			GCMParameterSpec iv = new GCMParameterSpec(128, bytes, 0, IV_LENGTH);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), iv);
			return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
		}
		catch (Exception ex)
		{
			return stored;
		}
	}

	/** The user's key, made on first use */
	private static SecretKeySpec key() throws IOException
	{
		File file = new File(System.getProperty("user.home"), ".hobolink.key");
		if (!file.exists())
		{
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			// made empty and closed to all but its owner before the key goes in
			file.createNewFile();
			file.setReadable(false, false);
			file.setWritable(false, false);
			file.setReadable(true, true);
			file.setWritable(true, true);
			Files.write(file.toPath(), key);
		}
		return new SecretKeySpec(Files.readAllBytes(file.toPath()), "AES");
	}
}
