/* Stand-in for the vendor's offers service on this machine: offers posted to /fr/api/offers
 * (an offer JSON, its "products" naming the product ids it is for, none meaning all) are listed
 * to GET for the asked products, and deleted by id (DELETE ?id=); images posted to
 * /offers/images/{name} are served back from there. */
package localservers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Offers implements HttpHandler {

    private static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();

    private final Map<String, JsonObject> mOffers = new LinkedHashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        switch (request.method) {
            case "POST": {
                JsonObject offer = JsonParser.parseString(request.text()).getAsJsonObject();
                mOffers.put(offer.get("id").getAsString(), offer);
                LocalServers.empty(exchange, 201);
                return;
            }
            case "DELETE":
                LocalServers.empty(exchange, mOffers.remove(request.query("id")) != null ? 204 : 404);
                return;
            default:
                break;
        }
        List<String> products = request.query.getOrDefault("product[]", List.of());
        JsonArray result = new JsonArray();
        for (JsonObject offer : mOffers.values()) {
            JsonArray forProducts = offer.has("products") ? offer.getAsJsonArray("products") : new JsonArray();
            boolean matches = forProducts.size() == 0;
            for (JsonElement product : forProducts) {
                matches |= products.contains(product.getAsString());
            }
            if (matches) result.add(offer);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        answer.addProperty("lang", request.query("lang"));
        answer.addProperty("country", request.query("country"));
        answer.addProperty("app", request.query("app"));
        answer.add("product", new Gson().toJsonTree(products));
        answer.add("result", result);
        LocalServers.json(exchange, 200, answer.toString());
    }

    static void image(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        synchronized (IMAGES) {
            if (request.method.equals("POST")) {
                IMAGES.put(request.path, request.body);
                LocalServers.empty(exchange, 201);
            } else if (IMAGES.containsKey(request.path)) {
                LocalServers.send(exchange, 200, "image/png", IMAGES.get(request.path));
            } else {
                LocalServers.empty(exchange, 404);
            }
        }
    }
}
