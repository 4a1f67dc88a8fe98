/* Stand-in for the DroneLogBook web services (/webservices/) on this machine: accounts
 * registered with POST validateAccount.php (form id, pwd: the password's MD5), checked by GET
 * validateAccount.php; importFlight stores a GUTMA log once per file name (status 0, 10 for a
 * duplicate, 1 unknown login, 2 wrong password); GetIds lists the imported flights' ids. */
package localservers;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class DroneLogBook implements HttpHandler {

    private final Map<String, String> mPasswords = new LinkedHashMap<>();
    private final Map<String, Set<String>> mFlights = new LinkedHashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        String service = request.path.substring("/webservices/".length());
        if (service.equals("validateAccount.php") && request.method.equals("POST")) {
            mPasswords.put(request.field("id"), request.field("pwd"));
            mFlights.putIfAbsent(request.field("id"), new LinkedHashSet<>());
            LocalServers.empty(exchange, 201);
            return;
        }
        if (service.equals("validateAccount.php")) {
            int status = status(request.query("id"), request.query("pwd"));
            LocalServers.json(exchange, status == 0 ? 200 : 401, answer(status, status == 0 ? "valid account" : "invalid account"));
            return;
        }
        Map<String, LocalServers.Part> parts = request.parts();
        String login = parts.containsKey("login") ? parts.get("login").text() : null;
        int status = status(login, parts.containsKey("password") ? parts.get("password").text() : null);
        if (service.equals("importFlight-GUTM_StandardLog-GetIds.php")) {
            LocalServers.json(exchange, status == 0 ? 200 : 401, status == 0 ? new Gson().toJson(mFlights.get(login)) : answer(status, "invalid account"));
        } else if (service.equals("importFlight-GUTM_StandardLog.php")) {
            LocalServers.Part data = parts.get("data");
            if (status != 0 || data == null) {
                LocalServers.json(exchange, 200, answer(status == 0 ? 3 : status, "not imported"));
                return;
            }
            String name = data.fileName == null ? "" : data.fileName;
            String id = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
            boolean added = mFlights.get(login).add(id);
            LocalServers.json(exchange, 200, answer(added ? 0 : 10, added ? "imported" : "duplicate file"));
        } else {
            LocalServers.empty(exchange, 404);
        }
    }

    private int status(String login, String passwordHash) {
        if (login == null || !mPasswords.containsKey(login)) return 1;
        return mPasswords.get(login).equals(passwordHash) ? 0 : 2;
    }

    private static String answer(int status, String description) {
        return "{\"status\":" + status + ",\"description\":\"" + description + "\"}";
    }
}
