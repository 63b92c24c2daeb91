package com.belnono.thridparty;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 in CBC mode with PKCS5 padding. The key is 16 bytes (a String key: its UTF-8 bytes).
 * encrypt takes UTF-8 text and gives Base64 (no line breaks) of a random 16-byte IV followed by
 * the cipher text, so the same text encrypts differently each time; decrypt takes that Base64
 * back to the clear bytes.
 */
public final class AES128 {
	
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int KEY_LENGTH = 16;
	private static final int IV_LENGTH = 16;
	
	private AES128() {
	}
	
	public static String encrypt(String cleartext, String key) throws Exception {
		return encrypt(cleartext, key.getBytes("UTF-8"));
	}
	
	public static String encrypt(String cleartext, byte[] key) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, toKeySpec(key), new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(cleartext.getBytes("UTF-8"));
		
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}
	
	public static byte[] decrypt(String ciphertext, String key) throws Exception {
		byte[] data = Base64.decode(ciphertext, Base64.DEFAULT);
		if (data.length <= IV_LENGTH) {
			throw new IllegalArgumentException("AES128: cipher text too short");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, toKeySpec(key.getBytes("UTF-8")), new IvParameterSpec(data, 0, IV_LENGTH));
		return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
	}
	
	private static SecretKeySpec toKeySpec(byte[] key) {
		if (key == null || key.length != KEY_LENGTH) {
			throw new IllegalArgumentException("AES128: the key must be 16 bytes");
		}
		return new SecretKeySpec(key, ALGORITHM);
	}
}
