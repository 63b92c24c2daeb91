/*
 * Checks that a FileAppender added to Log writes error lines, and only those, to a file in
 * LibCore's log directory, and that delete removes that file.
 */
package com.belnono.libcore.logs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.io.LibCoreIO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // libcore needs no app class
public class FileAppenderTest {

	@Test
	public void logLineIsWrittenToTheAppendersFile() throws Exception {
		LibCore.setApplicationContext(RuntimeEnvironment.getApplication());
		FileAppender appender = new FileAppender("libcore-test.txt", ELogLevel.ERROR);
		// a zone in which it is now 13:00-13:59, so that the line's hour shows the 24-hour clock
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Makes the local hour 13 whatever the machine's clock says: at 09 UTC the offset is 13 -
		// 9 = 4, which %+03d formats as GMT+04:00; at 20 UTC it is GMT-07:00.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 13 - utcHour)));
		Log.init();
		Log.addAppender(appender);
		Log.e("no se pudo leer el archivo");
		Log.d("not written: the appender takes errors only");
		Log.removeAppender(appender);

		assertTrue(appender.getFileName().matches("libcore-test_\\d{8}\\.log"));
		File file = new File(LibCoreIO.getLogDirectory(), appender.getFileName());
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// Expects the level word, a tab, a bracketed stamp with two-digit day, month and year and
		// an hour of 13 or 14 (the hour may roll over before the write), a tab, the message and
		// CRLF; (?s) lets earlier lines come first.
		assertTrue(content, content.matches("(?s).*Error\t\\[\\d\\d/\\d\\d/\\d\\d 1[34]:[^\\]]+\\]\tno se pudo leer el archivo\r\n"));
		assertFalse(content.contains("not written"));
		appender.delete();
		assertFalse(file.exists());
	}
}
