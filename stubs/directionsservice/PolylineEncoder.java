// Part of the stand-in Directions service: the Encoded Polyline Algorithm Format (coordinates
// rounded to 1e-5 degrees, each a zig-zag signed delta from the previous point, written in 5-bit
// chunks offset by 63).
package directionsservice;

import java.util.List;

final class PolylineEncoder {

    private PolylineEncoder() {
    }

    /** points are {latitude, longitude} pairs in degrees. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long previousLat = 0;
        long previousLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - previousLat, out);
            encodeValue(lng - previousLng, out);
            previousLat = lat;
            previousLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long delta, StringBuilder out) {
        // Left shift, inverted when negative, so the sign ends up in the lowest bit.
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
