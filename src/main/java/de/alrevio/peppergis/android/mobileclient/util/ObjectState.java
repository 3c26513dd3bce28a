/*
 * Enumerates four object states: all, all values set, values not set, and all without image.
 */
package de.alrevio.peppergis.android.mobileclient.util;

public enum ObjectState {
  ALL, ALL_VALUES_SET, VALUES_NOT_SET, ALL_WITHOUT_IMAGE
}
