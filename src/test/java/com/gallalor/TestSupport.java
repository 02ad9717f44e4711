package com.gallalor;

import com.gallalor.configuration.Configuration;
import com.gallalor.utilities.Utilities;

import java.lang.reflect.Field;

/**
 * Writes config.properties in the tests' working directory (under target/) and makes
 * Configuration read it again.
 */
public class TestSupport {

	public static void configure(String... keysAndValues) throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			text.append(keysAndValues[i]).append('=').append(keysAndValues[i + 1]).append('\n');
		}
		Utilities.stringToFile("config.properties", text.toString());
		Field prop = Configuration.class.getDeclaredField("prop");
		prop.setAccessible(true);
		prop.set(null, null);
	}
}
