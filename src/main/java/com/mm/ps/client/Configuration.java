/*
 * Loads ps-config.properties from the classpath root once, when the class is first used, and
 * exposes the server URL and topic names from it. A failed read throws from the static
 * initializer.
 */
package com.mm.ps.client;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class Configuration {

	private static Properties properties = new Properties();
	static {
		try (final InputStream propertiesStream = Configuration.class.getResourceAsStream("/ps-config.properties")) {
			properties.load(propertiesStream);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static String getServerURL() {
		return properties.getProperty("server-url");
	}

	public static String[] getTopics() {
		// The topics property must be present; entries are split on commas only, so spaces around
		// names are kept.
		return properties.getProperty("topics").split(",");
	}

	public static List<String> getTopicList() {
		return Arrays.asList(getTopics());
	}
}
