/*
 * Enumeration with exactly two constants, GPS and NETWORK, and no fields.
 */
package de.alrevio.peppergis.mobile;

public enum GeoTrackingType {
    GPS,
    NETWORK
}
