// Stand-in for an HTTPS connection to the Google Directions web service: answers in-process.
// GET /maps/api/directions/json gets 200 with the JSON body WalkingDirections computes from the
// query; any other path gets 404 (and getInputStream throws FileNotFoundException, as the JDK's
// connection does).
package directionsservice;

import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DirectionsConnection extends HttpURLConnection {

    private static final String DIRECTIONS_PATH = "/maps/api/directions/json";

    private byte[] body;

    DirectionsConnection(URL url) {
        super(url);
    }

    @Override
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        if (DIRECTIONS_PATH.equals(url.getPath())) {
            try {
                body = WalkingDirections.respond(url.getQuery()).toString(3).getBytes("UTF-8");
            } catch (JSONException e) {
                throw new IOException("could not build the directions response", e);
            }
            responseCode = HTTP_OK;
            responseMessage = "OK";
        } else {
            body = null;
            responseCode = HTTP_NOT_FOUND;
            responseMessage = "Not Found";
        }
        connected = true;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        connect();
        if (body == null) {
            throw new FileNotFoundException(url.toString());
        }
        return new ByteArrayInputStream(body);
    }

    @Override
    public void disconnect() {
        body = null;
        connected = false;
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
