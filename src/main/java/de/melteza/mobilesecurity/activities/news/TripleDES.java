package de.melteza.mobilesecurity.activities.news;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.util.MyCrypto;

import java.math.BigInteger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDES {

	/**
	 * Convert a given byte array to a HEX representation
	 */
	public static String toHex(byte[] message) {
		return String.format("%040x", new BigInteger(1, message)).replaceAll(
				"^(00)*", "").replaceAll("(..)", "$1 ");
	}

	/**
	 * Encrypt a given String with the TripleDES algorithm by using a fixed Key,
	 * zero padding and CBC
	 */
	public static byte[] encrypt(String message) {
		SecretKey key;
		IvParameterSpec iv;
		byte[] cipherText = null;
		
		try {
			
			String key_id = "=Qjp(1%Uo7.Xc1!";
			
			key = new SecretKeySpec(MyCrypto.getKey(key_id), "DESede");
			iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, iv);

			byte[] plainText = message.getBytes("UTF-8");

			int inputLength = plainText.length;

			// round up to a multiple of the 8 byte block size
			byte[] tempByte = new byte[(inputLength + 7) / 8 * 8];

			System.arraycopy(plainText, 0, tempByte, 0, plainText.length);

			cipherText = cipher.doFinal(tempByte);
			
		} catch (Exception e) {
			Log.error("Encryption exception: " + e.getMessage(), TripleDES.class.getName());
		}
		
		return cipherText;
	}

	/**
	 * Decrypts a given byte array with the TripleDES algorithm
	 */
	public static String decrypt(byte[] message) {
		
		String data = null;
		
		SecretKey key;
		IvParameterSpec iv;

		try {
			
			String key_id = "=Qjp(1%Uo7.Xc1!";

			key = new SecretKeySpec(MyCrypto.getKey(key_id), "DESede");
			iv = new IvParameterSpec(new byte[8]);
			Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, iv);
			byte[] plainText = cipher.doFinal(message);

			data = new String(plainText, "UTF-8");
			
		} catch (Exception e) {
			Log.error("Decryption exception: " + e.getMessage(), TripleDES.class.getName());
		}

		return data;
	}
	
}
