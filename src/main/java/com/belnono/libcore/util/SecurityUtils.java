/*
 * Wraps AES128 encryption and three one-way digests that return text, logging each failure and
 * rethrowing it as an unchecked RuntimeException. The two MD5 forms differ in input bytes and
 * output: one hashes default-charset bytes to lowercase hex, the other hashes UTF-16LE bytes to
 * Base64. SHA-256 hashes UTF-8 bytes to lowercase hex.
 */
package com.belnono.libcore.util;

import android.util.Base64;

import com.belnono.libcore.logs.Log;
import com.belnono.thridparty.AES128;

import java.security.MessageDigest;

public final class SecurityUtils {
	
	private static final String ALGORITHM_MD5 		= "MD5";
	private static final String ALGORITHM_SHA256 	= "SHA-256";
	
	public static String encodeWithAES(String cleartext, byte[] cipherKey){
		try {
			return AES128.encrypt(cleartext, cipherKey);
		} catch (Exception e) {
			Log.d("SecurityUtils::encodeWithAES: ", e);
			// Only the message of the caught exception is passed on, not the exception itself as a
			// cause.
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static String encodeWithAES(String cleartext, String cipherKey){
		try {
			return AES128.encrypt(cleartext, cipherKey);
		} catch (Exception e) {
			Log.d("SecurityUtils::encodeWithAES: ", e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static byte[] decodeWithAES(String ciphertext, String cipherKey){
		try {
			return AES128.decrypt(ciphertext, cipherKey);
		} catch (Exception e) {
			Log.d("SecurityUtils::decodeWithAES: ", e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
	
	public static String encodeWithMD5(String s){
		try {
			
			MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
			// getBytes() with no argument uses the platform default charset, so non-ASCII input
			// can hash differently on devices with other defaults.
			md.update(s.getBytes());
			byte[] digest = md.digest();
			StringBuffer hexString = new StringBuffer();
			
			// An MD5 digest is always 16 bytes, giving 32 hex characters. The check pads bytes
			// below 0x10, so 0x0A becomes "0a" rather than "a".
			for (int i = 0; i < 16; i++) {
				
			     if ((digest[i] & 0xFF) < 0x10) hexString.append("0");

			     hexString.append(java.lang.Integer.toHexString((int)0xFF & digest[i]));
			  }
			   
			  return hexString.toString();
		} catch (Exception e) {
			Log.d("SecurityUtils::encodeWithMD5: ", e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
	public static String encodeWithMD5Net(String s){
		try {
			
			MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
			md.reset();
			md.update(s.getBytes("UTF-16LE"));
			String x = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			// Base64.DEFAULT ends its output with a line break. The 16-byte digest encodes to 24
			// characters plus that break, and the substring drops the break.
			return x.substring(0, x.length() - 1);
		} catch (Exception e) {
			Log.d("SecurityUtils::encodeWithMD5Net: ", e);
			throw new RuntimeException(e.getMessage());
		}	
	}
	
	public static String encodeWithSHA256(String s){
		try {
			MessageDigest digest = MessageDigest.getInstance(ALGORITHM_SHA256);
			digest.update(s.getBytes("UTF-8"));
			byte rawByte[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < rawByte.length; i++) {
			    String hex = Integer.toHexString(0xFF & rawByte[i]);
			    // Same zero padding as the MD5 path; the 32 bytes of the digest give 64 lowercase
			    // hex characters.
			    if (hex.length() == 1) {
			        hexString.append('0');
			    }
			    hexString.append(hex);
			}
			
			return hexString.toString();
		}catch(Exception e){
			Log.d("SecurityUtils::encodeWithSHA256: ", e);
			throw new RuntimeException(e.getMessage());
		}
	}
	
}
