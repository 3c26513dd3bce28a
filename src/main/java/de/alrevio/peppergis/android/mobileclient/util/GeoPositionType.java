/*
 * Lists three location source choices: GPS, network or both.
 */
package de.alrevio.peppergis.android.mobileclient.util;

public enum GeoPositionType {
  GPS, NETWORK, BOTH
}
