package com.belnono.libcore.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class URLUTF8Encoder {
	
	private URLUTF8Encoder() {
	}
	
	/**
	 * Encodes text for a URL query (application/x-www-form-urlencoded) over its UTF-8 bytes:
	 * letters, digits and "-_.*" stay, a space becomes '+', anything else %XX. So "año 1" gives
	 * "a%C3%B1o+1".
	 */
	public static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			throw new RuntimeException(e.getMessage());
		}
	}
}
