/*
 * Checks that encodeWithAES and decodeWithAES with a 16-character key give back a text holding a
 * non-ASCII letter, and that a text encrypted with the key as bytes decrypts with the same key as
 * a String.
 */
package com.belnono.libcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // libcore needs no app class
public class SecurityUtilsTest {

	@Test
	public void aesEncryptThenDecryptGivesTheText() {
		String key = "0123456789abcdef";
		String text = "Cédula 1104567890";
		String encrypted = SecurityUtils.encodeWithAES(text, key);
		assertNotEquals(text, encrypted);
		// decodeWithAES returns bytes, which are read as UTF-8 so the é comes back intact.
		assertEquals(text, new String(SecurityUtils.decodeWithAES(encrypted, key), StandardCharsets.UTF_8));
		String withByteKey = SecurityUtils.encodeWithAES(text, key.getBytes(StandardCharsets.UTF_8));
		assertEquals(text, new String(SecurityUtils.decodeWithAES(withByteKey, key), StandardCharsets.UTF_8));
	}
}
