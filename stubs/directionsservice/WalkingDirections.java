// Part of the stand-in Directions service: computes a Directions-format JSON response for a
// query's "lat,lng" origin and destination. The walk has one leg of (at most) two steps: along
// the meridian to the destination's latitude, then along the parallel to the destination, with
// the turn worked out from the two headings. Distances are great-circle (haversine) distances,
// durations assume a walking pace of 1.4 m/s.
package directionsservice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads origin and destination from the query, lays a path through a corner at the destination's
 * latitude, and makes each segment a step with haversine distance, walking time and a polyline,
 * summed into one leg of one route. Mode, key and any other parameters are ignored, unlike the
 * Google service, which routes along real roads and refuses requests without a valid key.
 */
final class WalkingDirections {

    private static final double EARTH_RADIUS_M = 6371009.0;
    private static final double WALKING_SPEED_M_PER_S = 1.4;
    private static final String[] COMPASS = {
            "north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};

    private WalkingDirections() {
    }

    static JSONObject respond(String query) throws JSONException {
        Map<String, String> params = parseQuery(query);
        double[] origin = parseLatLng(params.get("origin"));
        double[] destination = parseLatLng(params.get("destination"));

        JSONObject response = new JSONObject();
        // Anything but a coordinate pair gives INVALID_REQUEST in this stub, unlike Google's
        // service, which geocodes addresses and place IDs and answers NOT_FOUND for those it
        // cannot resolve.
        if (origin == null || destination == null) {
            response.put("routes", new JSONArray());
            response.put("status", "INVALID_REQUEST");
            return response;
        }

        // The path: origin, the corner at the destination's latitude, destination; a segment of
        // zero length (same latitude or same longitude) is left out.
        double[] corner = {destination[0], origin[1]};
        List<double[]> path = new ArrayList<double[]>();
        path.add(origin);
        if (!same(origin, corner)) {
            path.add(corner);
        }
        if (!same(path.get(path.size() - 1), destination) || path.size() == 1) {
            path.add(destination);
        }

        JSONArray steps = new JSONArray();
        long legMeters = 0;
        long legSeconds = 0;
        double previousHeading = 0;
        for (int i = 0; i + 1 < path.size(); i++) {
            double[] from = path.get(i);
            double[] to = path.get(i + 1);
            double meters = haversineMeters(from, to);
            long stepMeters = Math.round(meters);
            long stepSeconds = Math.round(meters / WALKING_SPEED_M_PER_S);
            double heading = same(from, to) ? 0 : initialBearing(from, to);

            JSONObject step = new JSONObject();
            step.put("distance", textValue(distanceText(stepMeters), stepMeters));
            step.put("duration", textValue(durationText(stepSeconds), stepSeconds));
            step.put("start_location", location(from));
            step.put("end_location", location(to));
            List<double[]> stepPoints = new ArrayList<double[]>();
            stepPoints.add(from);
            stepPoints.add(to);
            step.put("polyline", new JSONObject().put("points", PolylineEncoder.encode(stepPoints)));
            if (i == 0) {
                step.put("html_instructions", "Head <b>" + compass(heading) + "</b>");
            } else {
                // A positive change of heading (clockwise) is a right turn.
                double turn = ((heading - previousHeading) % 360 + 540) % 360 - 180;
                String side = turn < 0 ? "left" : "right";
                step.put("html_instructions",
                        "Turn <b>" + side + "</b> to head <b>" + compass(heading) + "</b>");
                step.put("maneuver", "turn-" + side);
            }
            steps.put(step);

            legMeters += stepMeters;
            legSeconds += stepSeconds;
            previousHeading = heading;
        }

        JSONObject leg = new JSONObject();
        leg.put("distance", textValue(distanceText(legMeters), legMeters));
        leg.put("duration", textValue(durationText(legSeconds), legSeconds));
        leg.put("start_location", location(origin));
        leg.put("end_location", location(destination));
        leg.put("steps", steps);

        JSONObject route = new JSONObject();
        route.put("legs", new JSONArray().put(leg));
        route.put("overview_polyline", new JSONObject().put("points", PolylineEncoder.encode(path)));

        response.put("routes", new JSONArray().put(route));
        response.put("status", "OK");
        return response;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            } catch (IllegalArgumentException malformed) {
                params.put(name, "");
            }
        }
        return params;
    }

    /** "lat,lng" in range, or null (place names and ids are not understood here). */
    private static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
                return null;
            }
            return new double[]{lat, lng};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean same(double[] a, double[] b) {
        return a[0] == b[0] && a[1] == b[1];
    }

    static double haversineMeters(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /** Initial great-circle bearing from a to b, degrees clockwise from north in [0, 360). */
    static double initialBearing(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    private static String compass(double heading) {
        return COMPASS[(int) Math.round(heading / 45.0) % 8];
    }

    private static String distanceText(long meters) {
        if (meters < 1000) {
            return meters + " m";
        }
        return String.format(Locale.US, "%.1f km", meters / 1000.0);
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        return minutes + (minutes == 1 ? " min" : " mins");
    }

    private static JSONObject textValue(String text, long value) throws JSONException {
        return new JSONObject().put("text", text).put("value", value);
    }

    private static JSONObject location(double[] point) throws JSONException {
        return new JSONObject().put("lat", point[0]).put("lng", point[1]);
    }
}
