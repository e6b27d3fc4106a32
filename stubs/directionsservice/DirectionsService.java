// Stand-in for the Google Directions web service (maps.googleapis.com): this host has no
// network. install() puts a URLStreamHandlerFactory into the JVM whose "https" handler answers
// requests to maps.googleapis.com in-process (see DirectionsConnection and WalkingDirections);
// https to any other host fails with an IOException, and other protocols keep the JVM defaults.
package directionsservice;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public final class DirectionsService {

    static final String HOST = "maps.googleapis.com";

    // A factory can be set once per JVM, and Robolectric may load this class in several class
    // loaders, so the "installed" mark lives in the (JVM-wide) system properties.
    private static final String INSTALLED_PROPERTY = "directionsservice.installed";

    private DirectionsService() {
    }

    /** Installs the in-process service once per JVM; later calls do nothing. */
    public static void install() {
        if (System.getProperties().putIfAbsent(INSTALLED_PROPERTY, "true") != null) {
            return;
        }
        try {
            URL.setURLStreamHandlerFactory(new Factory());
        } catch (Error alreadySet) {
            System.getProperties().remove(INSTALLED_PROPERTY);
            throw new IllegalStateException(
                    "another URLStreamHandlerFactory is installed in this JVM", alreadySet);
        }
    }

    private static final class Factory implements URLStreamHandlerFactory {
        @Override
        public URLStreamHandler createURLStreamHandler(String protocol) {
            // null leaves every other protocol to the JVM's own handlers.
            return "https".equalsIgnoreCase(protocol) ? new HttpsHandler() : null;
        }
    }

    private static final class HttpsHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            if (url.getHost() != null && HOST.equalsIgnoreCase(url.getHost())) {
                return new DirectionsConnection(url);
            }
            throw new IOException("no network on this host: " + url.getHost());
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            // The proxy argument is ignored here; the JDK's own https handler would connect
            // through it.
            return openConnection(url);
        }

        @Override
        protected int getDefaultPort() {
            return 443;
        }
    }
}
