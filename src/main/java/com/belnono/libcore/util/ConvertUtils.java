package com.belnono.libcore.util;

public final class ConvertUtils {
	
	private ConvertUtils() {
	}
	
	/**
	 * Two uppercase hex digits per byte, with no separator, so {0x0A, (byte)0xFF} gives "0AFF".
	 */
	public static String toHexadecimal(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}
}
