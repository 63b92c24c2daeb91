package com.belnono.libcore.logs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.io.LibCoreIO;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		Log.init();
		Log.addAppender(appender);
		Log.e("no se pudo leer el archivo");
		Log.d("not written: the appender takes errors only");
		Log.removeAppender(appender);

		assertTrue(appender.getFileName().matches("libcore-test_\\d{8}\\.log"));
		File file = new File(LibCoreIO.getLogDirectory(), appender.getFileName());
		String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(content, content.matches("(?s).*Error\t\\[[^\\]]+\\]\tno se pudo leer el archivo\r\n"));
		assertFalse(content.contains("not written"));
		appender.delete();
		assertFalse(file.exists());
	}
}
