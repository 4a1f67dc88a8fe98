/* Stand-in for the Skyward services on this machine: accounts registered with POST api2/person
 * (JSON username, password, organizations: [{uuid, title}]); api2/auth signs in and gives an
 * access token (a JWT whose "bdy" claim names the person) and a refresh token; api2/auth/refresh
 * trades a refresh token for new ones; api2/person/{uuid} answers the person with its
 * organisations; /api/hardware/logfile/ stores an uploaded flight log for the token's person. */
package localservers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Skyward implements HttpHandler {

    private static final long ACCESS_LIFE_MS = 60 * 60 * 1000L;
    private static final long REFRESH_LIFE_MS = 30 * 24 * 60 * 60 * 1000L;

    /** Persons by uuid: username, password, organizations, logs. */
    private final Map<String, JsonObject> mPersons = new LinkedHashMap<>();
    private final Map<String, String> mAccessTokens = new LinkedHashMap<>();
    private final Map<String, String> mRefreshTokens = new LinkedHashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        String path = request.path;
        if (path.equals("/api2/person") && request.method.equals("POST")) {
            JsonObject person = JsonParser.parseString(request.text()).getAsJsonObject();
            String uuid = UUID.randomUUID().toString();
            person.add("logs", new JsonArray());
            mPersons.put(uuid, person);
            LocalServers.json(exchange, 201, "{\"uuid\":\"" + uuid + "\"}");
        } else if (path.equals("/api2/auth")) {
            JsonObject asked = JsonParser.parseString(request.text()).getAsJsonObject();
            for (Map.Entry<String, JsonObject> person : mPersons.entrySet()) {
                if (person.getValue().get("username").getAsString().equals(string(asked.get("username")))
                        && person.getValue().get("password").getAsString().equals(string(asked.get("password")))) {
                    tokens(exchange, person.getKey());
                    return;
                }
            }
            LocalServers.empty(exchange, 401);
        } else if (path.equals("/api2/auth/refresh")) {
            String uuid = mRefreshTokens.remove(string(JsonParser.parseString(request.text()).getAsJsonObject().get("refreshToken")));
            if (uuid == null) {
                LocalServers.empty(exchange, 401);
            } else {
                tokens(exchange, uuid);
            }
        } else {
            // Access tokens never expire in this stub: the stored time and the token's exp claim
            // are never checked, so a token still works after its accessTokenExpirationDate. A
            // real service that gives out an expiry date refuses tokens once that date has passed.
            String uuid = mAccessTokens.get(request.header("Authorization"));
            if (uuid == null) {
                LocalServers.empty(exchange, 401);
            } else if (path.equals("/api2/person/" + uuid)) {
                JsonObject person = mPersons.get(uuid);
                JsonObject content = new JsonObject();
                content.addProperty("userUuid", uuid);
                content.addProperty("primaryEmail", person.get("username").getAsString());
                JsonArray ids = new JsonArray();
                JsonArray organizations = person.has("organizations") ? person.getAsJsonArray("organizations") : new JsonArray();
                for (JsonElement organization : organizations) ids.add(organization.getAsJsonObject().get("uuid"));
                content.add("organizations", ids);
                content.add("organizationMemberships", new JsonArray());
                JsonObject included = new JsonObject();
                included.add("organization", organizations);
                JsonObject answer = new JsonObject();
                answer.add("content", content);
                answer.add("included", included);
                LocalServers.json(exchange, 200, answer.toString());
            } else if (path.equals("/api/hardware/logfile/") && request.method.equals("POST")) {
                Map<String, LocalServers.Part> parts = request.parts();
                if (!parts.containsKey("aircraft") || !parts.containsKey("file")) {
                    LocalServers.empty(exchange, 400);
                    return;
                }
                JsonObject log = new JsonObject();
                log.addProperty("logRequestDataUuid", UUID.randomUUID().toString());
                log.add("aircraft", JsonParser.parseString(parts.get("aircraft").text()));
                log.addProperty("file", parts.get("file").fileName);
                mPersons.get(uuid).getAsJsonArray("logs").add(log);
                LocalServers.json(exchange, 200, "[" + log + "]");
            } else if (path.equals("/api/hardware/logfile/")) {
                LocalServers.json(exchange, 200, mPersons.get(uuid).getAsJsonArray("logs").toString());
            } else {
                LocalServers.empty(exchange, 404);
            }
        }
    }

    private void tokens(HttpExchange exchange, String uuid) throws IOException {
        long now = System.currentTimeMillis();
        String access = jwt(uuid, now + ACCESS_LIFE_MS);
        String refresh = UUID.randomUUID().toString();
        mAccessTokens.put(access, uuid);
        mRefreshTokens.put(refresh, uuid);
        JsonObject answer = new JsonObject();
        answer.addProperty("accessToken", access);
        answer.addProperty("accessTokenExpirationDate", String.valueOf(now + ACCESS_LIFE_MS));
        answer.addProperty("refreshToken", refresh);
        answer.addProperty("refreshTokenExpirationDate", String.valueOf(now + REFRESH_LIFE_MS));
        LocalServers.json(exchange, 200, answer.toString());
    }

    /** An unsigned JWT: the person's uuid as bdy.aut.sub, its expiry, a unique id. */
    private static String jwt(String uuid, long expiresAtMs) {
        // The header names alg none and the third segment is fixed text, so a client can decode
        // these tokens' claims but has no signature to check. Real services sign the JWTs they
        // issue.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        JsonObject aut = new JsonObject();
        aut.addProperty("sub", uuid);
        aut.addProperty("typ", "person");
        JsonObject bdy = new JsonObject();
        bdy.add("aut", aut);
        JsonObject claims = new JsonObject();
        claims.add("bdy", bdy);
        claims.addProperty("exp", expiresAtMs / 1000);
        claims.addProperty("jti", UUID.randomUUID().toString());
        return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString("unsigned".getBytes(StandardCharsets.UTF_8));
    }

    private static String string(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
