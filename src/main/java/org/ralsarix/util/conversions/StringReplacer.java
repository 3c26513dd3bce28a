package org.ralsarix.util.conversions;

/**
 * Interface for classes that replace Strings.
 *
 */
public interface StringReplacer {
	public String replace(String in);
}
