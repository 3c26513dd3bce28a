/*
 * Extends Properties with a set of keys marked dynamic, meaning set at runtime or read from a
 * dynamic file, so those keys can be saved apart from the static configuration. A key's mark is
 * kept separately from its value: unmarking leaves the value in place. getDynamicProperties copies
 * the current values of marked keys into a new plain Properties.
 */
package org.ralsarix.util.application;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Provides getting of information about properties of an Properties-object whether they're static
 * or dynamic ones.
 */
public class DynamicAttributedProperties extends Properties {

	private static final long serialVersionUID = 2748939878526977770L;

    private Set<String> dynamicProperties = new HashSet<String>();

	public DynamicAttributedProperties() {
		super();
	}

	public DynamicAttributedProperties(Properties defaults) {
		super(defaults);
	}

	public boolean isPropertyDynamic(String key) {
		return dynamicProperties.contains(key);
	}

    public Set<String> getDynamicPropertyName() {
        return Collections.unmodifiableSet(dynamicProperties);
    }

    /**
     * getProperty also searches the defaults chain, so every marked key must resolve to some value
     * there, since Properties.setProperty throws NullPointerException on a null value.
     */
    public Properties getDynamicProperties() {
        Properties props = new Properties();
        for (String dynProp : getDynamicPropertyName()) {
            props.setProperty(dynProp, getProperty(dynProp));
        }
        return props;
    }

	public void setDynamicProperty(String key, String value) {
		setProperty(key, value);
		markPropertyDynamic(key);
	}

	public void markPropertyDynamic(String key) {
		dynamicProperties.add(key);
	}

	public void unmarkPropertyDynamic(String key) {
		dynamicProperties.remove(key);
	}

	/**
	 * Values from the stream overwrite keys of the same name in this object's own table, and each
	 * loaded key becomes dynamic; Properties.load(InputStream) reads the stream as ISO 8859-1.
	 */
	public void loadDynamic(InputStream dynamicInput) throws IOException {

		Properties dynamicProps = new Properties();
		dynamicProps.load(dynamicInput);
		Enumeration<?> n = dynamicProps.propertyNames();
		while (n.hasMoreElements()) {
			String property = n.nextElement().toString();
			setProperty(property, dynamicProps.getProperty(property));
			markPropertyDynamic(property);
		}
	}
}
