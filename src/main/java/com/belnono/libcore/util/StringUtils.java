/*
 * String helpers for emptiness checks, null-safe conversion, number checks, capitalizing, hex
 * dumping and converting, and reading a raw resource through the LibCore application context.
 */
package com.belnono.libcore.util;

import android.text.Editable;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class StringUtils {
	public static final String EMPTY = "";
	
	public static boolean isEmpty(String str) {
		return (str == null || str.length() == 0);
	}
	
	/**
	 * Unlike the String form, this trims first, so an Editable holding only spaces counts as
	 * empty.
	 */
	public static boolean isEmpty(Editable str) {
		return (str == null || str.toString().trim().length() == 0);
	}
	
	public static boolean isNotEmpty(String str){
		return !isEmpty(str);
	}
	
	/**
	 * Return the String value of an object, or an empty String for null.
	 */
	public static String nullToString(Object o) {
		if (o == null) {
			return EMPTY;
		}

		try {
			// String.valueOf calls the object's toString, which may throw; such an exception is
			// printed and the empty string returned.
			return String.valueOf(o);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMPTY;
	}
	
	public static boolean isNumeric(String str){
		try{
			if(isNotEmpty(str)){
				// Anything Double.parseDouble accepts passes, including "1e3", "NaN" and
				// "Infinity"; null and "" give false.
				Double.parseDouble(str);
				return true;
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	public static final String asUpperCaseFirstChar(String word){
		if(isNotEmpty(word)) {
		    String lowerWord = word.toLowerCase(Locale.getDefault());
		    // The whole word is lowered first, so "hELLO" becomes "Hello"; null and "" come back
		    // unchanged.
		    return  new StringBuilder(String.valueOf(Character.toUpperCase(lowerWord.charAt(0))))
		        .append(lowerWord.length() > 1 ? lowerWord.substring(1) : "")
		        .toString();
		}
		return word;
	}
	
	public static void printHex(byte[] b){
		 for(int i = 0; i < b.length; i++)
	     {
	          // Each byte prints as two uppercase hex digits and a space, so {10, -1} prints "0A
	          // FF ".
	          System.out.format("%02X ", b[i]);
	     }
	     System.out.println();
	}
	
	public static String readRawTextFile(int id) {
		try (InputStream inputStream = LibCore.getApplicationContext().getResources().openRawResource(id);
			InputStreamReader inputreader = new InputStreamReader(inputStream);
			BufferedReader buffreader = new BufferedReader(inputreader)) {
			String line;
			StringBuilder text = new StringBuilder();
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				// Every line, including the last, gets a '\n', so "\r\n" endings become "\n" and a
				// file without a final break gains one. Any failure returns null.
				text.append('\n');
			}
			return text.toString();
		} catch (IOException e) {
			Log.e("TextReader::readRawTextFile: ", e);
			return null;
		} catch (Exception e) {
			Log.e("TextReader::readRawTextFile: ", e);
			return null;
		}
	}
	
	@Deprecated
	public static byte[] hexStringToByteArray(String s) {
	    int len = s.length();
	    // Expects an even count of hex digits, two per byte: "0aff" gives {0x0A, (byte) 0xFF},
	    // which is {10, -1}.
	    byte[] data = new byte[len / 2];
	    for (int i = 0; i < len; i += 2) {
	        data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
	                             + Character.digit(s.charAt(i+1), 16));
	    }
	    return data;
	}

}
