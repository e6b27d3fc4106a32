package cynelor.mapmycampus.helpers;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cynelor.mapmycampus.model.Block;

/**
 * Turns a Google Directions API response into drawable paths and a list of route steps.
 */
public class DirectionsJSONParser {

    /**
     * Steps of the last parsed response, across all routes and legs in order. Each parse assigns
     * a new list, so a list taken from an earlier parse is left as it was.
     */
    public static List<Block.DirectionSteps> listDirectionSteps = new ArrayList<>();

    /**
     * Returns one list of points per route, each point a map with "lat" and "lng" as decimal
     * strings, built from the encoded polyline of every step of every leg. A response without
     * routes gives an empty list. A missing required key throws, and listDirectionSteps then holds
     * only the steps read before it.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // The list is replaced before any key is read, so steps from an earlier response never mix
        // with this one.
        listDirectionSteps = new ArrayList<>();

        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            // Legs and steps are joined into a single path, so each route draws as one line.
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    JSONObject jStep = jSteps.getJSONObject(k);
                    String points = jStep.getJSONObject("polyline").getString("points");
                    for (LatLng latLng : decodePoly(points)) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", Double.toString(latLng.latitude));
                        point.put("lng", Double.toString(latLng.longitude));
                        path.add(point);
                    }
                    // Distance, duration and html_instructions are required, and getString throws
                    // without them. Only maneuver falls back to an empty string.
                    listDirectionSteps.add(new Block.DirectionSteps(
                            jStep.getJSONObject("distance").getString("text"),
                            jStep.getString("html_instructions"),
                            jStep.getJSONObject("duration").getString("text"),
                            jStep.optString("maneuver", "")));
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes a string in the Encoded Polyline Algorithm Format: each point is the change in
     * latitude then longitude from the previous point, in units of 1e-5 degrees, written as
     * zigzag-signed 5-bit chunks offset by 63, lowest chunk first, with 0x20 marking that another
     * chunk follows.
     */
    private List<LatLng> decodePoly(String encoded) throws JSONException {
        List<LatLng> poly = new ArrayList<>();
        // A one-element array lets decodeValue move the shared read position.
        int[] index = {0};
        int lat = 0;
        int lng = 0;
        // An empty string gives an empty list. A string that ends after a latitude throws inside
        // decodeValue.
        while (index[0] < encoded.length()) {
            lat += decodeValue(encoded, index);
            lng += decodeValue(encoded, index);
            // lat and lng are running sums of the deltas. For example, a total of 2854310 becomes
            // 28.5431 degrees.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /**
     * Reads one signed value starting at index[0] and moves index[0] past it.
     */
    private int decodeValue(String encoded, int[] index) throws JSONException {
        int result = 0;
        int shift = 0;
        int chunk;
        do {
            if (index[0] >= encoded.length()) {
                throw new JSONException("Truncated polyline: " + encoded);
            }
            // Subtracting 63 turns the character back into its 6-bit chunk. Bit 0x20 is set on
            // every chunk except the last.
            chunk = encoded.charAt(index[0]++) - 63;
            result |= (chunk & 0x1f) << shift;
            shift += 5;
        } while (chunk >= 0x20);
        // Bit 0 holds the sign. For example, 1 gives -1, 2 gives 1, 3 gives -2 and 4 gives 2.
        return (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
    }
}
