/*
 * Stand-in for the servers the app talks to, which can't be had here: its own backend
 * (/global/api/v1, /weather/api/v1, /geo/api/v1, /si/corn/api/v1), Trellis (under /trellis) and
 * FieldClimate (under /fieldclimate), all on one port of 127.0.0.1. Written from the app's get/,
 * set/, edit/ and delete/ classes. Users, fields, sensor accounts, tokens and logs live in memory;
 * reference lists come from server-data/*.json. A field's schedules are worked out day by day from
 * its planting date to today with a plain daily water balance (a reference ET from the day of year
 * and latitude times a crop coefficient by degree days, minus rain and irrigation times their
 * efficiency, bounded by the soil's holding capacity); weather, rain and forecasts are a plain
 * seasonal stand-in computed from the place and date. Where a parser tells a refusal from a
 * failure by the body, the refusal comes with status 200; other errors are plain text with 4xx.
 */
package stubs.server;

import co.alrilix.si.corn.util.AppDelegate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SplittableRandom;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ReplacementServer {

    /**
     * Path of the sign-in page: GET shows the form, POST checks it, and a successful POST
     * redirects to this path plus "/done". The form's action is this same path.
     */
    static final String METOS_AUTH = "/weather/api/v1/sources/metos/auth";

    /**
     * Reference lists read once from server-data by the constructor and served as they are, except
     * that soils and irrigations also get an "index" field.
     */
    final JSONArray soils, irrigations, stations, stages;
    /**
     * Holds the seeded "users" list and one list of sensor accounts per source key, which
     * account() searches.
     */
    final JSONObject accounts;

    /**
     * Both maps draw ids from the one counter nextId, so a user and a field never get the same id.
     * Insertion order fixes the order of every listing built from them.
     */
    final Map<Integer, JSONObject> users = new LinkedHashMap<>(), fields = new LinkedHashMap<>();
    /**
     * Per-day user overrides keyed by schedule id (fieldId * 100000 + epoch day). schedules()
     * reads them, and a PUT to rainirr sets or clears them.
     */
    final Map<Integer, Double> rainUser = new HashMap<>(), irrUser = new HashMap<>(); // by schedule id
    /**
     * The last body posted for each user and source pair. Listing by user matches on the "userId/"
     * prefix of the key.
     */
    final Map<String, JSONObject> userAccess = new LinkedHashMap<>(); // "userId/sourceId"
    /**
     * Each map takes a random token or code to the account it was issued for. Entries in
     * metosCodes and metosRefresh are removed when used, so each works once. Entries in
     * trellisTokens and metosTokens stay for the life of the server.
     */
    final Map<String, JSONObject> trellisTokens = new HashMap<>(), metosCodes = new HashMap<>(),
            metosTokens = new HashMap<>(), metosRefresh = new HashMap<>();
    /**
     * Bodies from SetToken and SetLog, kept in arrival order; stored() returns the list size as
     * the new id.
     */
    final List<JSONObject> tokens = new ArrayList<>(), logs = new ArrayList<>();
    /**
     * HMAC key for jwt(), drawn fresh for each server instance, so the same user gets a
     * differently signed token on each run.
     */
    final byte[] jwtKey = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);
    /**
     * Seeded users take ids 1..n in file order. Later users and fields share the numbers after
     * that.
     */
    int nextId = 1;
    /**
     * Set only by start(); getBaseUrl() and stop() need start() to have run first.
     */
    HttpServer http;

    public ReplacementServer() throws JSONException {
        soils = load("soiltypes.json");
        irrigations = load("irrigationtypes.json");
        stations = load("stations.json");
        stages = load("stages.json");
        accounts = new JSONObject(read(ReplacementServer.class.getResourceAsStream("/server-data/accounts.json")));
        // Each soil and irrigation type gets "index" equal to its 0-based position in its file;
        // the third soil type gets 2.
        for (JSONArray list : new JSONArray[]{soils, irrigations}) {
            for (int i = 0; i < list.length(); i++) list.getJSONObject(i).put("index", i);
        }
        JSONArray seeded = accounts.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            JSONObject u = seeded.getJSONObject(i);
            // Seeded users are stored with their email as username and the MD5 hex of their
            // password. Login compares the posted password to this string as it is, so the client
            // must send the hash.
            users.put(nextId++, new JSONObject().put("name", u.getString("name")).put("lastname", u.getString("lastname"))
                    .put("username", u.getString("email")).put("password", md5(u.getString("password"))));
        }
    }

    public void start() throws IOException {
        // Port 0 lets the system pick a free port, read back later by getBaseUrl(). A backlog of 0
        // means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // A single root context sends every request to handle(), and all dispatch by method and
        // path happens in route().
        http.createContext("/", this::handle);
        // No executor is set, so the default one runs exchanges on the thread that start()
        // creates.
        http.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The push tokens the app has registered (SetToken), as it sent them. */
    public synchronized List<JSONObject> getTokens() {
        return new ArrayList<>(tokens);
    }

    /** The usage logs the app has sent (SetLog), as it sent them. */
    public synchronized List<JSONObject> getLogs() {
        return new ArrayList<>(logs);
    }

    /** Points the running app at this server through AppDelegate's URL setters. */
    public void pointAppAt() {
        // Needs a running app for AppDelegate.getInstance() and a started server for getBaseUrl().
        // Every client URL, the forecast URL included, is rebuilt from the one base.
        AppDelegate app = AppDelegate.getInstance();
        String base = getBaseUrl();
        app.setDefaultGlobalUrl(base + "/global/api/v1");
        app.setDefaultWeatherUrl(base + "/weather/api/v1");
        app.setDefaultGeoUrl(base + "/geo/api/v1");
        app.setDefaultAppUrl(base + "/si/corn/api/v1");
        app.setForecastUrl(base + "/weather/api/v1/forecast");
        app.setDefaultTrellisUrl(base + "/trellis");
        app.setFieldClimateUrl(base + "/fieldclimate");
    }

    public static void main(String[] args) throws IOException, JSONException {
        ReplacementServer server = new ReplacementServer();
        server.start();
        System.out.println(server.getBaseUrl());
    }

    // ---- HTTP plumbing ----

    static final class Reply {
        /**
         * location is non-null only for the 302 redirect from the sign-in form.
         */
        final int status; final String type, text, location;
        Reply(int status, String type, String text, String location) {
            this.status = status; this.type = type; this.text = text; this.location = location;
        }
    }

    /**
     * Always status 200. data() wraps its argument as {"data": o}, the envelope the backend routes
     * use.
     */
    static Reply json(Object o) { return new Reply(200, "application/json", o.toString(), null); }
    static Reply text(int status, String s) { return new Reply(status, "text/plain", s, null); }
    static Reply data(Object o) throws JSONException { return json(new JSONObject().put("data", o)); }

    void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            // The body is read before taking the lock, so a slow upload doesn't hold up other
            // requests.
            String body = read(ex.getRequestBody());
            // route() changes the shared maps, counters and the m field, so it runs under the lock
            // on this.
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), body,
                        ex.getRequestHeaders().getFirst("Authorization"));
            }
        } catch (JSONException | IllegalArgumentException | java.time.DateTimeException e) {
            // IllegalArgumentException includes the NumberFormatException from parseInt and
            // parseDouble, so a bad number in a path or body also becomes a 400. Other exceptions
            // are not caught here.
            reply = text(400, "Bad request: " + e.getMessage());
        }
        byte[] out = reply.text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=utf-8");
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        // A length of -1 tells HttpExchange there is no body (the empty 302 reply). A length of 0
        // would mean chunked output instead.
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /**
     * Matcher from the last call to is(). A route reads its groups right after its own is() call,
     * and the lock in handle() keeps one request's match from replacing another's.
     */
    Matcher m;

    /**
     * Matches the whole "METHOD path" string. Query strings never take part, because handle()
     * passes getPath().
     */
    boolean is(String pattern, String request) {
        m = Pattern.compile(pattern).matcher(request);
        return m.matches();
    }

    Reply route(String r, String text, String auth) throws JSONException {
        // Only a body beginning with "{" is parsed as JSON. Form posts and empty bodies get an
        // empty object, and the form route reads the raw text instead.
        JSONObject b = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
        // Removes every case-insensitive "bearer" and trims the rest. "Bearer abc" and "Bearer
        // Bearer abc" both give "abc", and a missing header gives "".
        String bearer = auth == null ? "" : auth.replaceAll("(?i)bearer", "").trim();
        // app backend: accounts
        if (is("POST /global/api/v1/authorization", r)) {
            Integer id = userId(b.optString("username"));
            // An unknown user or a wrong password is a refusal, {"data":{}} with status 200, not
            // an error status.
            if (id == null || !users.get(id).getString("password").equals(b.optString("password"))) return data(new JSONObject());
            return data(new JSONObject().put("token", jwt(id)));
        }
        if (is("POST /global/api/v1/users", r)) {
            // Blank username or password gives a 400. A taken username gives a null id with status
            // 200.
            if (b.optString("username").trim().isEmpty() || b.optString("password").isEmpty()) return text(400, "username and password required");
            if (userId(b.getString("username")) != null) return data(new JSONObject().put("id", JSONObject.NULL));
            // Stores the registration body as sent, so this user's password stays whatever string
            // the client posted.
            users.put(nextId, b);
            return data(new JSONObject().put("id", nextId++));
        }
        // "sent" is true only for a registered username. No mail is produced.
        if (is("PUT /global/api/v1/users/recover/password", r)) return data(new JSONObject().put("sent", userId(b.optString("username")) != null));
        if (is("POST /global/api/v1/logs", r)) return stored(logs, b);
        // weather: stations, forecasts, sensor accounts
        if (is("GET /weather/api/v1/stations", r)) return data(stations);
        if (is("GET /weather/api/v1/forecast/([^/]+)/([^/]+)/us", r)) return data(forecast(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
        if (is("GET /weather/api/v1/useraccess/(\\d+)", r)) {
            JSONArray list = new JSONArray();
            // The "/" in the prefix keeps user 1 from matching user 12's keys: "12/4" does not
            // start with "1/".
            for (Map.Entry<String, JSONObject> e : userAccess.entrySet()) if (e.getKey().startsWith(m.group(1) + "/")) list.put(e.getValue());
            return data(list);
        }
        if (is("POST /weather/api/v1/useraccess", r)) {
            String key = b.getInt("userId") + "/" + b.getInt("sourceId");
            // "active" defaults to true. Posting false deletes the pair, and the body is echoed
            // back either way.
            if (b.optBoolean("active", true)) userAccess.put(key, b); else userAccess.remove(key);
            return data(b);
        }
        if (is("GET /weather/api/v1/sensors/davis/stations/([^/]+)/([^/]+)", r)) {
            // Key and secret arrive URL-encoded in the path. A wrong pair is a 200 reply with a
            // message, not a 4xx.
            JSONObject a = account("davis", "apiKey", decode(m.group(1)), "apiSecret", decode(m.group(2)));
            return a == null ? json(new JSONObject().put("message", "Invalid API key or secret")) : json(new JSONObject().put("stations", a.getJSONArray("stations")));
        }
        // remove() uses up the code, so a second exchange of the same code gets the "Invalid or
        // used code" refusal. Any trailing path after the code is ignored.
        if (is("GET /weather/api/v1/sensors/access/token/([^/]+)(/.*)?", r)) return metosTokens(metosCodes.remove(m.group(1)));
        // Refresh tokens also work once. Each exchange issues a new access and refresh pair for
        // the same account.
        if (is("GET /weather/api/v1/sensors/refresh/token/([^/]+)", r)) return metosTokens(metosRefresh.remove(m.group(1)));
        if (is("GET " + METOS_AUTH, r)) return metosPage("");
        if (is("POST " + METOS_AUTH, r)) {
            Map<String, String> form = new HashMap<>();
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                // A pair without "=" maps its key to "". Keys and values are URL-decoded
                // separately.
                form.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
            JSONObject a = account("fieldclimate", "username", form.get("username"), "password", form.get("password"));
            // Wrong credentials show the form again with the message above it.
            if (a == null) return metosPage("<p>Wrong user name or password.</p>");
            String code = UUID.randomUUID().toString().replace("-", "");
            metosCodes.put(code, a);
            // The client follows this redirect. The code in its query string is what the
            // access-token route later exchanges.
            return new Reply(302, "text/plain", "", METOS_AUTH + "/done?code=" + code);
        }
        // Matches on the path only, so any code in the query string is accepted and ignored here.
        if (is("GET " + METOS_AUTH + "/done", r)) return new Reply(200, "text/html", "<html><body><p>Authorised.</p></body></html>", null);
        // geo
        if (is("GET /geo/api/v1/timezones", r)) return data(timezones());
        // app: fields, schedules, lists, notifications
        if (is("GET /si/corn/api/v1/fields/user/(\\d+)", r)) {
            JSONArray list = new JSONArray();
            for (Map.Entry<Integer, JSONObject> e : fields.entrySet()) {
                // fieldJson() works out every schedule from the planting date on each call, so
                // this listing costs more the longer fields have been planted.
                if (e.getValue().getInt("userId") == Integer.parseInt(m.group(1))) list.put(fieldJson(e.getKey(), e.getValue()));
            }
            return data(list);
        }
        if (is("POST /si/corn/api/v1/fields", r)) {
            // check() throws IllegalArgumentException on bad data, which handle() turns into a
            // 400. Valid bodies are stored exactly as posted.
            check(b);
            fields.put(nextId, b);
            return data(new JSONObject().put("id", nextId++));
        }
        if (is("(PUT|DELETE) /si/corn/api/v1/fields/(\\d+)", r)) {
            int id = Integer.parseInt(m.group(2));
            JSONObject f = fields.get(id);
            if (f == null) return text(404, "No such field");
            if (m.group(1).equals("DELETE")) {
                fields.remove(id);
            } else {
                // PUT copies the stored field and lays the body's keys over it. An explicit JSON
                // null is kept, so isNull() then treats that key as cleared (for example, a
                // sensor).
                JSONObject merged = new JSONObject(f.toString());
                for (Iterator<String> keys = b.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    merged.put(key, b.get(key));
                }
                // The merged field is checked before it replaces the old one, so a rejected PUT
                // leaves the stored field unchanged.
                check(merged);
                fields.put(id, merged);
            }
            return data(new JSONObject().put("id", id));
        }
        if (is("GET /si/corn/api/v1/schedules/field/(\\d+)/pdate", r)) {
            JSONObject f = fields.get(Integer.parseInt(m.group(1)));
            return f == null ? text(404, "No such field") : data(schedules(Integer.parseInt(m.group(1)), f, null));
        }
        if (is("PUT /si/corn/api/v1/schedules/rainirr/(\\d+)", r)) {
            int id = Integer.parseInt(m.group(1));
            // Integer division recovers the field id: field 7 on epoch day 19800 has id 719800,
            // and 719800 / 100000 = 7. A fieldId in the body is optional but must match when
            // present.
            if (!fields.containsKey(id / 100000) || b.optInt("fieldId", id / 100000) != id / 100000) return text(404, "No such schedule");
            // isNull() is true for both a missing key and an explicit null, so leaving out either
            // value clears that override.
            if (b.isNull("rainUser")) rainUser.remove(id); else rainUser.put(id, b.getDouble("rainUser"));
            if (b.isNull("irrUser")) irrUser.remove(id); else irrUser.put(id, b.getDouble("irrUser"));
            return data(new JSONObject().put("id", id));
        }
        if (is("GET /si/corn/api/v1/irrigationtypes", r)) return data(irrigations);
        if (is("GET /si/corn/api/v1/soiltypes", r)) return data(soils);
        // Notifications are not stored. They are recomputed from each field's schedules on every
        // request.
        if (is("GET /si/corn/api/v1/notifications/user/(\\d+)", r)) return data(notifications(Integer.parseInt(m.group(1))));
        if (is("GET /si/corn/api/v1/reports/field/(\\d+)", r)) {
            int id = Integer.parseInt(m.group(1));
            JSONObject f = fields.get(id);
            if (f == null) return text(404, "No such field");
            // Gives the owner's username as the email and the number of days scheduled. "sent" is
            // always true and nothing is sent.
            return data(new JSONObject().put("fieldId", id).put("email", users.get(f.getInt("userId")).getString("username"))
                    .put("days", schedules(id, f, null).length()).put("sent", true));
        }
        if (is("POST /si/corn/api/v1/tokens", r)) return stored(tokens, b);
        // Trellis
        if (is("POST /trellis/login", r)) {
            JSONObject a = account("trellis", "email", b.optString("email"), "password", b.optString("password"));
            // Refusal as a 200 body with a message. On success a random token is mapped to the
            // account for the sensors route.
            if (a == null) return json(new JSONObject().put("message", "Invalid email or password"));
            String token = UUID.randomUUID().toString();
            trellisTokens.put(token, a);
            return json(new JSONObject().put("token", token));
        }
        if (is("GET /trellis/sensors", r)) {
            JSONObject a = trellisTokens.get(bearer);
            // The bearer token must be one issued by the login route above. Anything else gives a
            // 401.
            return a == null ? text(401, "Unauthorized") : json(a.getJSONArray("probes"));
        }
        // FieldClimate
        if (is("GET /fieldclimate/user/stations", r)) {
            // The token route hands out "Bearer <token>" but stores the bare token. The stripping
            // on the bearer line removes the prefix however the client repeats it.
            JSONObject a = metosTokens.get(bearer);
            if (a == null) return text(401, "Unauthorized");
            JSONArray list = new JSONArray();
            JSONArray own = a.getJSONArray("stations");
            for (int i = 0; i < own.length(); i++) {
                JSONObject s = own.getJSONObject(i);
                // Last contact is "now" minus the account's minutesAgo, in server local time. A
                // station's age therefore looks the same whenever it is asked for.
                String last = LocalDateTime.now().minusMinutes(s.getInt("minutesAgo")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                list.put(new JSONObject().put("name", new JSONObject().put("original", s.getString("id")))
                        .put("info", new JSONObject().put("device_name", s.getString("device_name")).put("uid", s.getString("uid"))
                                .put("firmware", s.getString("firmware")).put("hardware", s.getString("hardware")))
                        .put("dates", new JSONObject().put("last_communication", last)));
            }
            return json(list);
        }
        // Any method and path pair not matched above ends here, including known paths with the
        // wrong method.
        return text(404, "Not found");
    }

    // ---- accounts and tokens ----

    Integer userId(String email) throws JSONException {
        for (Map.Entry<Integer, JSONObject> e : users.entrySet()) {
            // Case-insensitive, with the email trimmed but the stored usernames not. The first
            // matching user wins.
            if (e.getValue().getString("username").equalsIgnoreCase(email.trim())) return e.getKey();
        }
        return null;
    }

    JSONObject account(String kind, String k1, String v1, String k2, String v2) throws JSONException {
        JSONArray list = accounts.getJSONArray(kind);
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            // Both values must match exactly, case included. An account lacking either key throws
            // JSONException, which becomes a 400.
            if (a.getString(k1).equals(v1) && a.getString(k2).equals(v2)) return a;
        }
        return null;
    }

    Reply stored(List<JSONObject> list, JSONObject b) throws JSONException {
        list.add(b);
        // The id is the list size after adding, so the first log gets 1 and the second gets 2.
        return data(new JSONObject().put("id", list.size()));
    }

    Reply metosTokens(JSONObject account) throws JSONException {
        // A null account means an unknown or already-used code or refresh token.
        if (account == null) return json(new JSONObject().put("data", new JSONObject()).put("message", "Invalid or used code"));
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        metosTokens.put(access, account);
        metosRefresh.put(refresh, account);
        return data(new JSONObject().put("access_token", "Bearer " + access).put("refresh_token", refresh));
    }

    Reply metosPage(String message) {
        // message is placed into the page as raw HTML, above the form.
        return new Reply(200, "text/html", "<html><body><h3>FieldClimate</h3>" + message
                + "<form method=\"post\" action=\"" + METOS_AUTH + "\"><input name=\"username\" placeholder=\"User name\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"Password\"><button type=\"submit\">Authorise</button>"
                + "</form></body></html>", null);
    }

    String jwt(int id) throws JSONException {
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String head = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        // Claims are the id as a string, the username and the issue time in epoch seconds. There
        // is no expiry claim.
        String claims = new JSONObject().put("id", String.valueOf(id)).put("username", users.get(id).getString("username"))
                .put("iat", System.currentTimeMillis() / 1000).toString();
        String signed = head + "." + enc.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            // The signature is HMAC-SHA256 over "header.claims" with jwtKey. All three parts are
            // base64url without padding, joined by dots.
            return signed + "." + enc.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            // Two lowercase hex digits per byte, so the result always has 32 characters.
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray timezones() throws JSONException {
        JSONArray list = new JSONArray();
        long now = System.currentTimeMillis();
        for (String id : TimeZone.getAvailableIDs()) {
            // Keeps only region/city IDs under these eight areas, which drops names such as "UTC"
            // or "Etc/GMT+5".
            if (!id.matches("(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/[A-Za-z_/-]+")) continue;
            // getOffset(now) includes any daylight saving in force now. An offset of -330 minutes
            // is formatted as "-05:30".
            int min = TimeZone.getTimeZone(id).getOffset(now) / 60000;
            list.put(new JSONObject().put("zoneId", id).put("base", "UTC")
                    .put("offset", String.format("%s%02d:%02d", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60)));
        }
        return list;
    }

    // ---- fields ----

    void check(JSONObject f) throws JSONException {
        // Each step throws on bad input: a blank name, an unknown user, unparsable coordinates or
        // planting date, a non-numeric irrigationRate, or an unknown soil or irrigation type id. A
        // missing key throws JSONException.
        if (f.optString("name").trim().isEmpty()) throw new IllegalArgumentException("name required");
        if (!users.containsKey(f.getInt("userId"))) throw new IllegalArgumentException("unknown user");
        lat(f);
        lng(f);
        planting(f);
        f.getDouble("irrigationRate");
        byId(soils, f.getInt("soilTypeId"));
        byId(irrigations, f.getInt("irrigationTypeId"));
        // A station is required only when gridData is not true. A stationId that is null or not in
        // stations.json is refused.
        if (!f.optBoolean("gridData") && (f.isNull("stationId") || find(stations, f.getInt("stationId")) == null)) {
            throw new IllegalArgumentException("unknown station");
        }
    }

    /**
     * Accepts a number or a string and treats a comma as the decimal point, so "41,5" reads as
     * 41.5.
     */
    static double lat(JSONObject f) throws JSONException { return Double.parseDouble(f.get("lat").toString().replace(',', '.')); }
    static double lng(JSONObject f) throws JSONException { return Double.parseDouble(f.get("lng").toString().replace(',', '.')); }
    /**
     * The date is month first, MM-dd-yyyy. Another layout throws DateTimeParseException, which
     * handle() turns into a 400.
     */
    static LocalDate planting(JSONObject f) throws JSONException { return LocalDate.parse(f.getString("plantingDate"), DateTimeFormatter.ofPattern("MM-dd-yyyy")); }

    static JSONObject find(JSONArray list, int id) throws JSONException {
        // Linear scan; the first entry with the id wins, and null means none matched.
        for (int i = 0; i < list.length(); i++) if (list.getJSONObject(i).getInt("id") == id) return list.getJSONObject(i);
        return null;
    }

    static JSONObject byId(JSONArray list, int id) throws JSONException {
        JSONObject o = find(list, id);
        // Unknown ids become IllegalArgumentException, so a request that names one gets a 400.
        if (o == null) throw new IllegalArgumentException("unknown id " + id);
        return o;
    }

    /** The chosen station, or the nearest one when the field has none (grid data). */
    JSONObject station(JSONObject f) throws JSONException {
        // A stationId that exists wins outright. Otherwise this picks the station closest by plain
        // difference in degrees, not distance on the globe.
        if (!f.isNull("stationId") && find(stations, f.getInt("stationId")) != null) return find(stations, f.getInt("stationId"));
        JSONObject best = null;
        for (int i = 0; i < stations.length(); i++) {
            JSONObject s = stations.getJSONObject(i);
            // Strict less-than, so of two equally close stations the earlier one in the list is
            // kept.
            if (best == null || Math.hypot(s.getDouble("lat") - lat(f), s.getDouble("lng") - lng(f))
                    < Math.hypot(best.getDouble("lat") - lat(f), best.getDouble("lng") - lng(f))) best = s;
        }
        return best;
    }

    JSONObject fieldJson(int id, JSONObject f) throws JSONException {
        JSONObject irr = byId(irrigations, f.getInt("irrigationTypeId")), st = station(f);
        // Elevation comes from the station, not the field. irrigationEf falls back to the
        // irrigation type's defEf, and the planting date gets midnight UTC appended.
        JSONObject out = new JSONObject().put("id", id).put("name", f.getString("name")).put("lat", lat(f)).put("lng", lng(f))
                .put("elevation", st.getDouble("elevation")).put("plantingDate", planting(f) + "T00:00:00.000Z")
                .put("irrigationRate", f.getDouble("irrigationRate")).put("irrigationEf", f.optDouble("irrigationEf", irr.getDouble("defEf")))
                .put("gridData", f.optBoolean("gridData")).put("irrigationType", irr).put("soilType", byId(soils, f.getInt("soilTypeId")))
                .put("station", new JSONObject().put("id", st.getInt("id")).put("name", st.getString("name")).put("latitude", st.getDouble("lat"))
                        .put("longitude", st.getDouble("lng")).put("elevation", st.getDouble("elevation")).put("source_id", st.getJSONObject("source").getInt("id")))
                .put("schedules", schedules(id, f, null)).put("stages", stages);
        for (String key : new String[]{"swhc", "deficitThresholdV", "deficitThresholdR", "tSensor", "mSensor", "dSensor", "oSensor"}) {
            // opt() gives null for a missing key, and org.json's put() with null drops the key, so
            // missing optional keys stay absent from the output.
            out.put(key, f.opt(key));
        }
        // The first sensor set, in the order tSensor, mSensor, dSensor, oSensor, gives source 4,
        // 5, 7 or 9. The nested expression then picks that key; only dSensor set gives 7 and
        // "dSensor".
        int source = !f.isNull("tSensor") ? 4 : !f.isNull("mSensor") ? 5 : !f.isNull("dSensor") ? 7 : !f.isNull("oSensor") ? 9 : 0;
        if (source != 0) {
            out.put("sensor", new JSONObject().put("sourceId", source).put("sensorId", f.opt(new String[]{"tSensor", "mSensor", "dSensor", "oSensor"}[source == 4 ? 0 : source == 5 ? 1 : source == 7 ? 2 : 3]))
                    .put("accessToken", f.opt("accessToken")).put("timezone", f.opt("timezone")).put("apiKey", f.opt("apiKey"))
                    .put("apiSecret", f.opt("apiSecret")).put("uId", f.opt("uId")));
        }
        return out;
    }

    /** Rain source label (containing one of the app's source names) and its seed for the rain stand-in. */
    String[] rainSource(JSONObject f) throws JSONException {
        // Same priority as the sensor choice in fieldJson(). The second element seeds rain(), so
        // two fields using the same sensor or station see the same rain.
        if (!f.isNull("tSensor")) return new String[]{"Trellis probe " + f.get("tSensor"), "T" + f.get("tSensor")};
        if (!f.isNull("mSensor")) return new String[]{"Metos station " + f.get("mSensor"), "M" + f.get("mSensor")};
        if (!f.isNull("dSensor")) return new String[]{"Davis station " + f.get("dSensor"), "D" + f.get("dSensor")};
        if (!f.isNull("oSensor")) return new String[]{"Onset logger " + f.get("oSensor"), "O" + f.get("oSensor")};
        if (f.optBoolean("gridData")) return new String[]{"Dark Sky grid", gridSeed(lat(f), lng(f))};
        JSONObject st = station(f);
        return new String[]{"Weather Station " + st.getString("name"), "S" + st.getInt("id")};
    }

    static String gridSeed(double lat, double lng) {
        // Coordinates are rounded to tenths, so nearby points share a seed: 41.26, -95.94 gives
        // "G413,-959".
        return "G" + Math.round(lat * 10) + "," + Math.round(lng * 10);
    }

    /**
     * Schedules from the planting date to today, newest first (element 0 is today). When events
     * is given, deficit and stage notifications are added to it as the days go by.
     */
    JSONArray schedules(int fieldId, JSONObject f, JSONArray events) throws JSONException {
        JSONObject soil = byId(soils, f.getInt("soilTypeId"));
        double lat = lat(f), lng = lng(f);
        // A field's own swhc overrides the soil's field capacity minus its wilting point.
        double swhc = f.optDouble("swhc", soil.getDouble("fieldCapacity") - soil.getDouble("wiltingPoint"));
        // The efficiency is stored as a percentage; 85 becomes 0.85.
        double ef = f.optDouble("irrigationEf", byId(irrigations, f.getInt("irrigationTypeId")).getDouble("defEf")) / 100.0;
        String[] source = rainSource(f);
        List<JSONObject> days = new ArrayList<>();
        List<double[]> etcRain = new ArrayList<>();
        double gdd = 0, deficit = 0, lastPer = 0;
        JSONObject lastStage = null;
        // One pass per day from planting through today, inclusive. A planting date after today
        // gives an empty array.
        for (LocalDate d = planting(f); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            long day = d.toEpochDay();
            int id = fieldId * 100000 + (int) day;
            double[] w = temperatures(lat, lng, day);
            gdd += degreeDays(w);
            // Rooting depth grows linearly from the soil's minimum to its maximum as degree days
            // reach 1400, then stays at the maximum. At 700 it is halfway.
            double kc = kc(gdd), root = soil.getDouble("minRootDepth")
                    + (soil.getDouble("maxRootDepth") - soil.getDouble("minRootDepth")) * Math.min(1, gdd / 1400);
            double awc = swhc * root, eto = eto(lat, d, w), etc = eto * kc;
            double observed = rain(source[1], day)[0];
            Double userRain = rainUser.get(id), irrigation = irrUser.get(id);
            // User rain replaces observed rain in the balance. The observed amount is still
            // reported.
            double rain = userRain != null ? userRain : observed;
            double before = Math.min(awc, deficit + etc);
            // The carried deficit plus today's crop ET, capped at the available water, less 90% of
            // rain and the efficient share of irrigation, floored at 0. With deficit 1.0, ET 0.25
            // and capacity 3: before = 1.25, 0.5 in of rain gives 0.8, and 0.5 in of irrigation at
            // 0.8 then gives 0.4.
            deficit = Math.max(0, before - 0.9 * rain - (irrigation == null ? 0 : irrigation * ef));
            double etcNext = 0;
            // Today and the next six days, each at today's crop coefficient.
            for (int k = 0; k < 7; k++) etcNext += eto(lat, d.plusDays(k), temperatures(lat, lng, day + k)) * kc;
            double etcPast = 0, rainPast = 0;
            // Sums up to the seven previous days. Today's values are appended only after the JSON
            // is built, so they are left out, and the first days of a season sum fewer days.
            for (int k = Math.max(0, etcRain.size() - 7); k < etcRain.size(); k++) {
                etcPast += etcRain.get(k)[0];
                rainPast += etcRain.get(k)[1];
            }
            JSONObject s = new JSONObject().put("id", id).put("date", d + "T00:00:00.000Z").put("gdd", (int) gdd)
                    .put("eto", r3(eto)).put("kc", r3(kc)).put("awc", r3(awc)).put("rootingDepth", r3(root))
                    .put("irrigationApplied", irrigation).put("rainObserved", r3(observed)).put("rainObservedUser", userRain)
                    .put("rainObservedYesterday", etcRain.isEmpty() ? 0 : r3(etcRain.get(etcRain.size() - 1)[1]))
                    .put("waterDeficit", r3(before)).put("waterDeficitPer", r3(before * 100 / awc))
                    .put("newRootZoneDeficit", r3(deficit)).put("newBalance", r3(awc - deficit))
                    .put("etcP7d", r3(etcPast)).put("rainP7d", r3(rainPast)).put("etcN7d", r3(etcNext)).put("rainSource", source[0]);
            days.add(s);
            // The stored rain is the amount used in the balance, so "yesterday" and the 7-day rain
            // include user overrides.
            etcRain.add(new double[]{etc, rain});
            if (events != null) {
                JSONObject stage = stage((int) gdd);
                double per = deficit * 100 / awc;
                // The stage's abbreviation picks the R or V threshold. A missing threshold is NaN,
                // every comparison with NaN is false, and so no deficit event is raised.
                double threshold = f.optDouble(stage.getString("abbrv").startsWith("R") ? "deficitThresholdR" : "deficitThresholdV", Double.NaN);
                // Fires only when the percentage crosses the threshold upward. With threshold 50
                // and days at 45, 52 and 60, only the 52% day gets an event.
                if (per >= threshold && lastPer < threshold) {
                    // The deficit divided by the efficiency is the gross irrigation needed: 1.2 in
                    // at 0.8 gives 1.50 in.
                    events.put(event(fieldId, f, d, "deficit", String.format("%s: water deficit reached %.0f%% (threshold %.0f%%); about %.2f in of irrigation refills the root zone.",
                            f.getString("name"), per, threshold, deficit / ef)));
                }
                // stage() returns objects from the same array, so comparing references detects a
                // change of stage. The first day never raises an event.
                if (lastStage != null && lastStage != stage) {
                    events.put(event(fieldId, f, d, "stage", f.getString("name") + ": the crop reached " + stage.getString("name") + " (" + stage.getString("abbrv") + ")."));
                }
                lastPer = per;
                lastStage = stage;
            }
        }
        // Built oldest first and reversed, so element 0 is today.
        Collections.reverse(days);
        return new JSONArray(days);
    }

    static JSONObject event(int fieldId, JSONObject f, LocalDate d, String type, String text) throws JSONException {
        // The id joins field, epoch day and type, so each field gets at most one event of each
        // type per day.
        return new JSONObject().put("id", fieldId + "-" + d.toEpochDay() + "-" + type).put("date", d + "T00:00:00.000Z")
                .put("description", text).put("type", type).put("field", new JSONObject().put("id", fieldId).put("name", f.getString("name")));
    }

    JSONArray notifications(int userId) throws JSONException {
        List<JSONObject> all = new ArrayList<>();
        for (Map.Entry<Integer, JSONObject> e : fields.entrySet()) {
            if (e.getValue().getInt("userId") != userId) continue;
            JSONArray events = new JSONArray();
            schedules(e.getKey(), e.getValue(), events);
            for (int i = 0; i < events.length(); i++) all.add(events.getJSONObject(i));
        }
        // ISO dates sort correctly as strings. The sort is stable, so events on the same date keep
        // their field order.
        all.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return new JSONArray(all);
    }

    JSONObject stage(int gdd) throws JSONException {
        // Returns the first stage whose gddto is at least gdd. Past the last stage's limit, the
        // last stage is kept.
        for (int i = 0; i < stages.length(); i++) if (gdd <= stages.getJSONObject(i).getInt("gddto")) return stages.getJSONObject(i);
        return stages.getJSONObject(stages.length() - 1);
    }

    // ---- weather stand-in ----

    /** {max, min} air temperature in °C: a seasonal curve by latitude, with a day-to-day wobble. */
    static double[] temperatures(double lat, double lng, long day) {
        int doy = LocalDate.ofEpochDay(day).getDayOfYear();
        // Equals 1 on day 15 in the north and -1 in the south, and it is subtracted below, so
        // mid-January is coldest in the north and warmest in the south.
        double season = Math.cos(2 * Math.PI * (doy - 15) / 365.0) * (lat >= 0 ? 1 : -1);
        // Seeded from rounded coordinates and the day, so repeated calls for a place and day give
        // the same values.
        SplittableRandom r = new SplittableRandom(Objects.hash(Math.round(lat * 10), Math.round(lng * 10), day));
        // At latitude 40 on day 15: 30 - 14 - min(16, 13) = 3 °C, plus a wobble in [-2, 2). The
        // daily range is between 9 and 13 °C.
        double mean = 30 - 0.35 * Math.abs(lat) - Math.min(16, 3 + 0.25 * Math.abs(lat)) * season + 4 * (r.nextDouble() - 0.5);
        double range = 9 + 4 * r.nextDouble();
        return new double[]{mean + range / 2, mean - range / 2};
    }

    /** {rain in inches, chance of rain 0-1} for a day from a rain source's seed. */
    static double[] rain(String seed, long day) {
        SplittableRandom r = new SplittableRandom(Objects.hash(seed, day));
        // Chance is 0.7 times the product of two uniform draws, so it lies in [0, 0.7) and is
        // usually small.
        double chance = 0.7 * r.nextDouble() * r.nextDouble();
        // Rain falls when a third draw is below the chance. The amount is 0.05 to 1.25 in, skewed
        // toward small amounts by the square.
        return new double[]{r.nextDouble() < chance ? 0.05 + 1.2 * Math.pow(r.nextDouble(), 2) : 0, chance};
    }

    /** Corn growing degree days (°F, base 50, cap 86). */
    static double degreeDays(double[] t) {
        // Converts to °F and clamps each value to [50, 86]. 30 °C and 15 °C give 86 and 59, so (86
        // + 59) / 2 - 50 = 22.5.
        double max = Math.max(50, Math.min(86, t[0] * 9 / 5 + 32)), min = Math.max(50, Math.min(86, t[1] * 9 / 5 + 32));
        return (max + min) / 2 - 50;
    }

    /** Crop coefficient by degree days: initial, development, mid season, late season. */
    static double kc(double gdd) {
        if (gdd < 200) return 0.3;
        // Linear from 0.3 at 200 to 1.2 at 1400; at 800 it is 0.3 + 0.9 * 600 / 1200 = 0.75.
        if (gdd < 1400) return 0.3 + 0.9 * (gdd - 200) / 1200;
        if (gdd < 2200) return 1.2;
        // Falls 0.6 per 500 degree days after 2200 and stays at 0.6 from 2700 on.
        return Math.max(0.6, 1.2 - 0.6 * (gdd - 2200) / 500);
    }

    /** Reference ET in inches/day (Hargreaves, with extraterrestrial radiation from day of year and latitude). */
    static double eto(double lat, LocalDate d, double[] t) {
        double j = d.getDayOfYear(), phi = Math.toRadians(lat);
        // dr scales for Earth-Sun distance and dec is the solar declination, both from the day of
        // year.
        double dr = 1 + 0.033 * Math.cos(2 * Math.PI * j / 365), dec = 0.409 * Math.sin(2 * Math.PI * j / 365 - 1.39);
        // The acos argument is clamped, so polar day or night gives a hour angle of 0 or π instead
        // of NaN.
        double ws = Math.acos(Math.max(-1, Math.min(1, -Math.tan(phi) * Math.tan(dec))));
        double ra = 24 * 60 / Math.PI * 0.082 * dr * (ws * Math.sin(phi) * Math.sin(dec) + Math.cos(phi) * Math.cos(dec) * Math.sin(ws));
        // Radiation in MJ/m² is turned into evaporated mm by 0.408, then into inches by /25.4. A
        // negative result is floored at 0.
        return Math.max(0, 0.0023 * 0.408 * ra * ((t[0] + t[1]) / 2 + 17.8) * Math.sqrt(Math.max(0, t[0] - t[1])) / 25.4);
    }

    /** Forecast in US units: now, 48 hours, 7 days, from the same seasonal stand-in. */
    static JSONObject forecast(double lat, double lng) throws JSONException {
        // Starts at the current whole hour. The 48 hourly entries may run into the next two or
        // three dates.
        LocalDateTime now = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        JSONArray hourly = new JSONArray(), daily = new JSONArray();
        JSONObject current = null;
        for (int h = 0; h < 48; h++) {
            LocalDateTime t = now.plusHours(h);
            long day = t.toLocalDate().toEpochDay();
            double[] w = temperatures(lat, lng, day);
            // Rain chance always comes from the grid seed of these coordinates, not from a field's
            // sensor or station.
            double chance = rain(gridSeed(lat, lng), day)[1], hour = t.getHour();
            // Wind is seeded per hour from the unrounded coordinates, so it stays the same within
            // an hour across requests.
            SplittableRandom r = new SplittableRandom(Objects.hash(lat, lng, day, t.getHour()));
            JSONObject o = new JSONObject().put("time", t.atZone(ZoneId.systemDefault()).toEpochSecond())
                    .put("temperature", r3((w[1] + (w[0] - w[1]) * (0.5 - 0.5 * Math.cos(2 * Math.PI * (hour - 4) / 24))) * 9 / 5 + 32))
                    .put("precipProbability", r3(chance * (0.7 + 0.3 * Math.sin(Math.PI * hour / 24))))
                    .put("humidity", r3(Math.min(1, 0.45 + 0.4 * chance + 0.15 * Math.cos(2 * Math.PI * (hour - 4) / 24))))
                    .put("windSpeed", r3(3 + 9 * r.nextDouble())).put("windBearing", (int) (360 * r.nextDouble()));
            hourly.put(o);
            if (h == 0) {
                // "currently" is the first hourly entry. Its summary is Rain above a 0.4 chance,
                // Partly Cloudy above 0.2, and Clear otherwise.
                current = new JSONObject().put("summary", chance > 0.4 ? "Rain" : chance > 0.2 ? "Partly Cloudy" : "Clear")
                        .put("temperature", o.get("temperature")).put("humidity", o.get("humidity")).put("windSpeed", o.get("windSpeed"));
            }
        }
        for (int k = 0; k < 7; k++) {
            LocalDate d = now.toLocalDate().plusDays(k);
            double[] w = temperatures(lat, lng, d.toEpochDay());
            double chance = rain(gridSeed(lat, lng), d.toEpochDay())[1];
            SplittableRandom r = new SplittableRandom(Objects.hash(lat, lng, d.toEpochDay()));
            // Seven days starting today. Times are midnight in the server's default zone, in epoch
            // seconds.
            daily.put(new JSONObject().put("time", d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond())
                    .put("temperatureMax", r3(w[0] * 9 / 5 + 32)).put("temperatureMin", r3(w[1] * 9 / 5 + 32))
                    .put("windSpeed", r3(3 + 9 * r.nextDouble())).put("humidity", r3(0.5 + 0.4 * chance)).put("precipProbability", r3(chance)));
        }
        return new JSONObject().put("currently", current).put("hourly", new JSONObject().put("data", hourly))
                .put("daily", new JSONObject().put("data", daily));
    }

    // ---- small helpers ----

    static double r3(double v) {
        // Rounds to three decimals with halves going up: 1.23456 becomes 1.235.
        return Math.round(v * 1000) / 1000.0;
    }

    static String decode(String s) {
        // Decodes %xx escapes as UTF-8 and turns "+" into a space.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static JSONArray load(String name) throws JSONException {
        // Reads a JSON array from the server-data resource folder on the classpath.
        return new JSONArray(read(ReplacementServer.class.getResourceAsStream("/server-data/" + name)));
    }

    static String read(InputStream in) {
        // The stream is closed even when reading fails. An IOException is rethrown unchecked.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
