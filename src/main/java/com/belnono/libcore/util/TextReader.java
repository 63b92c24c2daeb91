/*
 * Reads a raw resource, chosen by its resource ID, into one string through the LibCore application
 * context, with the same behavior as StringUtils.readRawTextFile.
 */
package com.belnono.libcore.util;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

@Deprecated
public class TextReader {
	public static String readRawTextFile(int id) {
		try (InputStream inputStream = LibCore.getApplicationContext().getResources().openRawResource(id);
			 InputStreamReader inputreader = new InputStreamReader(inputStream);
			 BufferedReader buffreader = new BufferedReader(inputreader)) {
			String line;
			StringBuilder text = new StringBuilder();
			while ((line = buffreader.readLine()) != null) {
				text.append(line);
				// Each line ends with '\n' whatever its original ending; any failure is logged and
				// gives null.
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
}
