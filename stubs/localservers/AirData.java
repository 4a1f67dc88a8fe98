/* Stand-in for the AirData flight-log service on this machine: user tokens registered with
 * POST flight_upload_auth (form usertoken), checked by GET flight_upload_auth; flight_upload
 * stores the uploaded log under its user; GET flight_upload?usertoken= lists that user's logs. */
package localservers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AirData implements HttpHandler {

    /** Uploaded log names (app name and version beside them) by user token. */
    private final Map<String, List<Map<String, String>>> mUploads = new LinkedHashMap<>();
    private int mNextJob = 1;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        if (request.path.equals("/flight_upload_auth")) {
            if (request.method.equals("POST")) {
                mUploads.putIfAbsent(request.field("usertoken"), new ArrayList<>());
                LocalServers.empty(exchange, 201);
            } else if (request.query("appkey") == null || !mUploads.containsKey(request.query("usertoken"))) {
                LocalServers.json(exchange, 401, "{\"status\":\"invalid user token\"}");
            } else {
                LocalServers.json(exchange, 200, "{\"status\":\"OK\"}");
            }
        } else if (request.path.equals("/flight_upload") && request.method.equals("GET")) {
            List<Map<String, String>> logs = mUploads.get(request.query("usertoken"));
            LocalServers.json(exchange, logs == null ? 401 : 200, new Gson().toJson(logs));
        } else if (request.path.equals("/flight_upload")) {
            Map<String, LocalServers.Part> parts = request.parts();
            LocalServers.Part token = parts.get("usertoken");
            LocalServers.Part file = parts.get("file");
            List<Map<String, String>> logs = token == null ? null : mUploads.get(token.text());
            if (logs == null || file == null || parts.get("appkey") == null) {
                LocalServers.json(exchange, 401, "{\"status\":\"invalid user token\"}");
                return;
            }
            Map<String, String> log = new LinkedHashMap<>();
            log.put("file", file.fileName);
            log.put("appname", parts.containsKey("appname") ? parts.get("appname").text() : "");
            log.put("appversion", parts.containsKey("appversion") ? parts.get("appversion").text() : "");
            log.put("size", String.valueOf(file.data.length));
            logs.add(log);
            LocalServers.json(exchange, 200, "{\"status\":\"OK\",\"job_id\":\"" + mNextJob++ + "\"}");
        } else {
            LocalServers.empty(exchange, 404);
        }
    }
}
