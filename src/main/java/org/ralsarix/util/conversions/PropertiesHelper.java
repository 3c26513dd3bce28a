/*
 * Copies the entries whose keys start with a group prefix into a new Properties object, with that
 * prefix removed from each key.
 */
package org.ralsarix.util.conversions;

import java.util.Properties;

public class PropertiesHelper {
	public static Properties subset(Properties in, String groupName) {
		// Example: group db gives prefix db_, so key db_host is copied as host, while dbhost is
		// left out.
		String prefix = groupName + "_";
		int prefixLen = prefix.length();
		Properties result = new Properties();
		for(String key : in.stringPropertyNames()) {
			if(key.startsWith(prefix)) {
				result.setProperty(key.substring(prefixLen), in.getProperty(key));
			}
		}
		return result;
	}
	

}
