/* Stand-in for the drone cloud's secure-element certificate service (/apiv1/) on this machine:
 * a certificate stored for a serial (PUT se/eligible/{serial}, text body) is answered to GET for
 * that serial; a serial with none is not eligible (404). Each request needs its x-api-key. */
package localservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class CloudCertificates implements HttpHandler {

    private static final String ELIGIBLE = "/apiv1/se/eligible/";

    private final Map<String, String> mCertificates = new LinkedHashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        String key = request.header("x-api-key");
        if (!request.path.startsWith(ELIGIBLE) || key == null || key.isEmpty()) {
            LocalServers.empty(exchange, key == null || key.isEmpty() ? 403 : 404);
            return;
        }
        String serial = request.path.substring(ELIGIBLE.length());
        switch (request.method) {
            case "PUT":
                mCertificates.put(serial, request.text());
                LocalServers.empty(exchange, 204);
                break;
            case "DELETE":
                LocalServers.empty(exchange, mCertificates.remove(serial) != null ? 204 : 404);
                break;
            default:
                String certificate = mCertificates.get(serial);
                if (certificate == null) {
                    LocalServers.empty(exchange, 404);
                } else {
                    LocalServers.text(exchange, 200, certificate);
                }
        }
    }
}
