/*
 * Properties whose getProperty also looks at JVM system properties under a key prefix. With
 * override, system properties win over this object and its defaults; otherwise they are only the
 * last fallback.
 */
package org.ralsarix.util.application;

import java.util.Properties;

/**
 * Provides loading of system properties as default properties.
 */
public class LoadSystemDefaultProperties extends DynamicAttributedProperties {

	private static final long serialVersionUID = -4379168678331101615L;

	private boolean override;
	private String prefix;

	public LoadSystemDefaultProperties(Properties defaults, boolean override) {
		this(defaults, override, "");
	}

	public LoadSystemDefaultProperties(Properties defaults, boolean override, String prefix) {
		super(defaults);
		this.override = override;
		this.prefix = prefix == null ? "" : prefix;
	}

	@Override
	public String getProperty(String key) {
		String systemProperty;
		if (override) {
			systemProperty = System.getProperty(prefix+key);
		} else {
			systemProperty = null;
		}
		if (systemProperty == null) {
			systemProperty = super.getProperty(key);
		}
		// Without override, a system property is read only when neither this object nor its
		// defaults chain has the key; for example, prefix "app." and key "port" read app.port.
		if (systemProperty == null && !override) {
			systemProperty = System.getProperty(prefix+key);
		}
		return systemProperty;
	}
}
