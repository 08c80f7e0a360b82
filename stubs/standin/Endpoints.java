// Stand-in: the one setting that points the endpoints the code names at this machine.
// The system property "readerapp.server" (for example http://127.0.0.1:8089, the stand-in server of
// stubs/standin) is read here and only here. Unset, every URL is returned as it is.
package standin;

import java.net.URI;

public final class Endpoints {
    public static final String PROPERTY = "readerapp.server";

    private Endpoints() {
    }

    /** The URL with its scheme, host and port replaced by the setting's, path and query kept. */
    public static String resolve(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        URI uri = URI.create(url);
        String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        if (uri.getRawQuery() != null) {
            rest += "?" + uri.getRawQuery();
        }
        return server.replaceAll("/+$", "") + rest;
    }
}
