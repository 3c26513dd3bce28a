/*
 * Holds static distance helpers on a sphere with the Earth's mean radius in meters.
 */
package de.alrevio.peppergis.android.mobileclient.util;

public final class GeoUtil {

  public final static double EARTH_RADIUS = 6371000.0;

  private GeoUtil() {
    // Hide constructor
  }

  // Haversine formula; returns null if the result is not a number
  public static Double getDistanceInMeters(double x1, double y1, double x2, double y2) {
    // x is longitude and y latitude, in degrees; points one degree of latitude apart give 2 *
    // 6371000 * asin(sin(0.00873)) ≈ 111195 m. A NaN coordinate yields NaN and thus null.
    double phi1 = degreesToRadians(y1);
    double phi2 = degreesToRadians(y2);
    double theta1 = degreesToRadians(x1);
    double theta2 = degreesToRadians(x2);
    double distanceInMeters = Math.asin(Math.sqrt(Math.pow(Math.sin((phi1 - phi2) / 2), 2)
        + Math.cos(phi1) * Math.cos(phi2) * Math.pow(Math.sin((theta1 - theta2) / 2), 2)))
        * 2 * EARTH_RADIUS;

    if (Double.isNaN(distanceInMeters)) {
      return null;
    }
    return distanceInMeters;
  }

  private static double degreesToRadians(double degrees) {
    return (degrees * Math.PI) / 180.0;
  }

}
