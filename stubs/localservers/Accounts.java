/* Stand-in for the accounts service (/V4/) and the academy flight-log service (/api4/, /media/)
 * on this machine: accounts made, signed in (a token per sign-in), edited and deleted; academy
 * profiles, avatars, and runs uploaded in gzip chunks, listed, read and deleted. The academy
 * trusts the accounts' tokens, as the app sends the same one to both. */
package localservers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

final class Accounts {

    private static final Pattern RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    private static final String[] RUN_KEYS = {"date", "product_id", "serial_number", "uuid", "flight_id",
            "controller_model", "controller_application", "product_style", "gps_available", "gps_latitude",
            "gps_longitude", "run_time", "total_run_time", "crash", "jump"};

    private final Gson mGson = new Gson();
    /** Accounts by email: the UserProfile fields plus password and the deletion requests. */
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new LinkedHashMap<>();
    /** Academy profiles by email. */
    private final Map<String, JsonObject> mProfiles = new LinkedHashMap<>();
    /** Runs by id: the run fields, its owner ("user") and its details text. */
    private final Map<Integer, JsonObject> mRuns = new LinkedHashMap<>();
    private final Map<Integer, String> mRunDetails = new LinkedHashMap<>();
    private final Map<String, ByteArrayOutputStream> mUploads = new LinkedHashMap<>();
    private final Map<String, byte[]> mMedia = new LinkedHashMap<>();
    private int mNextId = 1;

    synchronized void apc(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        String path = request.path.substring("/V4/".length());
        String email = mTokens.get(request.bearer("Authorization"));
        JsonObject user = email == null ? null : mUsers.get(email);
        switch (path) {
            case "user/auth": {
                JsonObject found = mUsers.get(request.field("id"));
                if (found == null || !found.get("password").getAsString().equals(request.field("password"))) {
                    LocalServers.json(exchange, 200, "{\"ret\":2}");
                } else {
                    signIn(exchange, found);
                }
                return;
            }
            case "user/fromsn/facebook":
            case "user/fromsn/google": {
                String key = path.endsWith("facebook") ? "facebook_id" : "google_id";
                String token = request.field(path.endsWith("facebook") ? "access_token" : "id_token");
                for (JsonObject candidate : mUsers.values()) {
                    if (token != null && candidate.has(key) && token.equals(asString(candidate.get(key)))) {
                        signIn(exchange, candidate);
                        return;
                    }
                }
                LocalServers.empty(exchange, 404);
                return;
            }
            case "account/create": {
                LocalServers.Part part = request.parts().get("user");
                JsonObject info = part == null ? null : JsonParser.parseString(part.text()).getAsJsonObject();
                if (info == null || !info.has("email") || mUsers.containsKey(info.get("email").getAsString())) {
                    LocalServers.empty(exchange, 409);
                    return;
                }
                JsonObject created = new JsonObject();
                created.addProperty("email", info.get("email").getAsString());
                created.addProperty("password", asString(info.get("password")));
                created.addProperty("academy_id", asString(info.get("academyId")));
                created.addProperty("first_name", asString(info.get("firstName")));
                created.addProperty("last_name", asString(info.get("lastName")));
                created.addProperty("facebook_id", asString(info.get("facebookId")));
                created.addProperty("google_id", asString(info.get("googleId")));
                created.add("personalData", info.has("personalData") ? info.get("personalData") : new JsonObject());
                mUsers.put(created.get("email").getAsString(), created);
                LocalServers.empty(exchange, 200);
                return;
            }
            case "user/check": {
                String key = "aca".equals(request.query("id_type")) ? "academy_id" : "email";
                String id = request.query("id");
                boolean exists = mUsers.values().stream().anyMatch(u -> id != null && id.equals(asString(u.get(key))));
                LocalServers.empty(exchange, exists ? 204 : 404);
                return;
            }
            case "user/reset/password": {
                JsonObject found = mUsers.get(request.field("email"));
                if (found != null) found.addProperty("passwordResetRequested", true);
                LocalServers.empty(exchange, found != null ? 204 : 404);
                return;
            }
            case "isvalidusertoken":
                LocalServers.empty(exchange, mTokens.containsKey(request.query("apcToken")) ? 200 : 401);
                return;
            default:
                break;
        }
        if (user == null) {
            LocalServers.empty(exchange, 401);
            return;
        }
        switch (path) {
            case "user/update": {
                JsonObject edit = JsonParser.parseString(request.field("user")).getAsJsonObject();
                user.addProperty("academy_id", asString(edit.get("academyId")));
                if (edit.has("personalData")) {
                    user.add("personalData", JsonParser.parseString(edit.get("personalData").getAsString()));
                }
                LocalServers.empty(exchange, 200);
                return;
            }
            case "user/update2":
                user.addProperty("first_name", request.field("first_name"));
                user.addProperty("last_name", request.field("last_name"));
                LocalServers.empty(exchange, 200);
                return;
            case "user/find2":
                LocalServers.json(exchange, 200, mGson.toJson(profileOf(user)));
                return;
            case "getpersonaldata":
                LocalServers.json(exchange, 200, mGson.toJson(user.get("personalData")));
                return;
            case "editpersonaldata": {
                LocalServers.Part part = request.parts().get("personalData");
                if (part == null) {
                    LocalServers.empty(exchange, 400);
                    return;
                }
                user.add("personalData", JsonParser.parseString(part.text()));
                LocalServers.empty(exchange, 200);
                return;
            }
            case "privacy/get/flightData":
                user.addProperty("flightDataDownloadRequested", true);
                LocalServers.empty(exchange, 200);
                return;
            case "privacy/delete/flightData":
                user.addProperty("flightDataDeletionDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                mRuns.values().removeIf(run -> email.equals(run.get("owner").getAsString()));
                LocalServers.empty(exchange, 200);
                return;
            case "privacy/delete/account":
                mUsers.remove(email);
                mProfiles.remove(email);
                mTokens.values().removeIf(email::equals);
                mRuns.values().removeIf(run -> email.equals(run.get("owner").getAsString()));
                LocalServers.empty(exchange, 200);
                return;
            default:
                LocalServers.empty(exchange, 404);
        }
    }

    synchronized void academy(HttpExchange exchange) throws IOException {
        LocalServers.Request request = new LocalServers.Request(exchange);
        String path = request.path.substring("/api4/".length());
        if (path.startsWith("exists/email/")) {
            JsonObject profile = mProfiles.get(path.substring("exists/email/".length()));
            LocalServers.json(exchange, profile == null ? 404 : 200, profile == null ? null : mGson.toJson(profile.get("user")));
            return;
        }
        if (path.equals("profile") && request.method.equals("POST")) {
            String email = request.field("email");
            if (email == null || mProfiles.containsKey(email)) {
                LocalServers.empty(exchange, 409);
                return;
            }
            JsonObject profile = new JsonObject();
            profile.addProperty("id", mNextId++);
            JsonObject academyUser = new JsonObject();
            academyUser.addProperty("email", email);
            academyUser.addProperty("username", request.field("username"));
            profile.add("user", academyUser);
            profile.addProperty("email_academy", Boolean.parseBoolean(request.field("email_academy")));
            profile.addProperty("avatar", "");
            mProfiles.put(email, profile);
            LocalServers.empty(exchange, 201);
            return;
        }
        String email = mTokens.get(request.bearer("Authentication"));
        if (email == null) {
            LocalServers.empty(exchange, 401);
            return;
        }
        Matcher run = Pattern.compile("runs/(\\d+)(/details)?").matcher(path);
        if (path.equals("profile")) {
            JsonObject profile = mProfiles.get(email);
            if (profile == null) {
                LocalServers.empty(exchange, 404);
                return;
            }
            JsonObject answer = profile.deepCopy();
            JsonObject user = mUsers.get(email);
            if (user != null) {
                answer.addProperty("first_name", asString(user.get("first_name")));
                answer.addProperty("last_name", asString(user.get("last_name")));
            }
            answer.addProperty("flight_number", mRuns.values().stream().filter(r -> email.equals(r.get("owner").getAsString())).count());
            LocalServers.json(exchange, 200, mGson.toJson(answer));
        } else if (path.equals("profile/avatar")) {
            LocalServers.Part part = request.parts().get("avatar");
            JsonObject profile = mProfiles.get(email);
            if (part == null || profile == null) {
                LocalServers.empty(exchange, 400);
                return;
            }
            String name = UUID.randomUUID() + ".png";
            mMedia.put(name, part.data);
            profile.addProperty("avatar", name);
            LocalServers.empty(exchange, 200);
        } else if (path.startsWith("runs/upload/offset/")) {
            ByteArrayOutputStream received = mUploads.get(path.substring("runs/upload/offset/".length()));
            LocalServers.json(exchange, 200, "{\"offset\":\"" + (received == null ? 0 : received.size()) + "\"}");
        } else if (path.equals("runs/upload")) {
            upload(exchange, request, email);
        } else if (path.equals("runs/deletion")) {
            JsonObject user = mUsers.get(email);
            JsonElement date = user == null ? null : user.get("flightDataDeletionDate");
            LocalServers.json(exchange, 200, "{\"date\":" + (date == null ? "null" : mGson.toJson(date)) + "}");
        } else if (path.equals("runs")) {
            String start = request.query("start_date");
            String end = request.query("end_date");
            JsonArray list = new JsonArray();
            for (JsonObject r : mRuns.values()) {
                String day = r.get("date").getAsString().replaceAll("\\D", "");
                day = day.length() >= 8 ? day.substring(0, 8) : day;
                boolean product = request.query.getOrDefault("product_id", java.util.List.of())
                        .contains(r.get("product_id").getAsString());
                if (email.equals(r.get("owner").getAsString()) && product
                        && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                    list.add(r);
                }
            }
            LocalServers.json(exchange, 200, mGson.toJson(list));
        } else if (run.matches()) {
            int id = Integer.parseInt(run.group(1));
            JsonObject found = mRuns.get(id);
            if (found == null || !email.equals(found.get("owner").getAsString())) {
                LocalServers.empty(exchange, 404);
            } else if (run.group(2) != null) {
                LocalServers.json(exchange, 200, mRunDetails.get(id));
            } else if (request.method.equals("DELETE")) {
                mRuns.remove(id);
                mRunDetails.remove(id);
                LocalServers.empty(exchange, 204);
            } else {
                LocalServers.json(exchange, 200, mGson.toJson(found));
            }
        } else {
            LocalServers.empty(exchange, 404);
        }
    }

    /** One chunk of a gzip run file; the last one makes the run and answers 201 with its id. */
    private void upload(HttpExchange exchange, LocalServers.Request request, String email) throws IOException {
        Map<String, LocalServers.Part> parts = request.parts();
        Matcher range = RANGE.matcher(String.valueOf(request.header("Content-Range")));
        if (!parts.containsKey("md5") || !parts.containsKey("file") || !range.matches()) {
            LocalServers.empty(exchange, 400);
            return;
        }
        String md5 = parts.get("md5").text();
        ByteArrayOutputStream received = mUploads.computeIfAbsent(md5, k -> new ByteArrayOutputStream());
        if (Long.parseLong(range.group(1)) != received.size()) {
            LocalServers.empty(exchange, 416);
            return;
        }
        received.write(parts.get("file").data);
        if (received.size() < Long.parseLong(range.group(3))) {
            LocalServers.json(exchange, 200, String.valueOf(received.size()));
            return;
        }
        mUploads.remove(md5);
        JsonObject pud;
        String text;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(received.toByteArray()))) {
            text = new String(LocalServers.readAll(in), StandardCharsets.UTF_8);
            pud = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            LocalServers.json(exchange, 201, "0");
            return;
        }
        int id = mNextId++;
        JsonObject run = new JsonObject();
        run.addProperty("id", id);
        for (String key : RUN_KEYS) {
            if (pud.has(key)) run.add(key, pud.get(key));
        }
        // the list gives the run's date as digits only (yyyyMMddHHmmss)
        run.addProperty("date", run.has("date") ? run.get("date").getAsString().replaceAll("\\D", "") : "");
        if (!run.has("product_id")) run.addProperty("product_id", 0);
        // the run's user is its pilot's academy name; its owner, the account that sent it
        JsonObject profile = mProfiles.get(email);
        run.addProperty("user", profile == null ? email : profile.getAsJsonObject("user").get("username").getAsString());
        run.addProperty("owner", email);
        run.addProperty("visible", true);
        mRuns.put(id, run);
        mRunDetails.put(id, text);
        LocalServers.json(exchange, 201, String.valueOf(id));
    }

    synchronized void media(HttpExchange exchange) throws IOException {
        byte[] image = mMedia.get(exchange.getRequestURI().getPath().substring("/media/".length()));
        if (image == null) {
            LocalServers.empty(exchange, 404);
        } else {
            LocalServers.send(exchange, 200, "image/png", image);
        }
    }

    private void signIn(HttpExchange exchange, JsonObject user) throws IOException {
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user.get("email").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("apcToken", token);
        answer.add("user", profileOf(user));
        answer.addProperty("toBeDeleted", false);
        answer.add("deletionDate", null);
        answer.addProperty("ret", 1);
        LocalServers.json(exchange, 200, mGson.toJson(answer));
    }

    private static JsonObject profileOf(JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String key : new String[] {"email", "academy_id", "facebook_id", "google_id", "first_name", "last_name", "personalData"}) {
            if (user.has(key)) profile.add(key, user.get(key));
        }
        return profile;
    }

    private static String asString(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
