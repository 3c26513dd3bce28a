/*
 * Enumeration of three constants, NONE, OK and DONE, with no fields or methods.
 */
package de.alrevio.peppergis.mobile;

public enum GpsStatus {
  NONE, OK, DONE
}
