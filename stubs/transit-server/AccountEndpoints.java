/*
 * Stand-in transit server: the account. /account/login (e-mail and password -> one-time custom
 * token), /account/token (custom or refresh token -> id token for one hour + refresh token), and
 * the user's data under /ump/ (favourite stops and routes, favourite lines, notification
 * clients; one saved without schedules gets a default week), kept per user in memory while the
 * server runs. /standin/reset clears the users' data and /standin/stats counts logins and token
 * exchanges (for tests).
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public final class AccountEndpoints implements TransitServer.Endpoints {

    /** One user's data; guarded by the AccountEndpoints class lock. */
    static final class UserState {
        final Map<Integer, Map<String, Object>> favorites = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> lines = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> clients = new LinkedHashMap<>();
        final List<Map<String, Object>> transfers = new ArrayList<>();
    }

    private record Session(String user, long expiresAt) { }

    private static final Map<String, String> CUSTOM_TOKENS = new HashMap<>();
    private static final Map<String, String> REFRESH_TOKENS = new HashMap<>();
    private static final Map<String, Session> ID_TOKENS = new HashMap<>();
    private static final Map<String, UserState> STATES = new HashMap<>();
    private static final Set<String> DAYS = Set.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    private static int nextId = 100;
    private static int logins, tokenExchanges;

    /** The user whose id token a header "Bearer <token>" carries (any case), or null. */
    static synchronized String userForBearer(String header) {
        if (header == null) return null;
        String[] p = header.trim().split("\\s+");
        if (p.length != 2 || !p[0].equalsIgnoreCase("bearer")) return null;
        Session s = ID_TOKENS.get(p[1]);
        return s != null && s.expiresAt() > System.currentTimeMillis() ? s.user() : null;
    }

    static UserState state(String user) {
        return STATES.computeIfAbsent(user, u -> new UserState());
    }

    static List<UserState> allStates() {
        return new ArrayList<>(STATES.values());
    }

    static int newId() {
        return nextId++;
    }

    static Map<String, Object> answer(Object data) {
        return TransitServer.obj("timeStamp", TransitServer.iso(Instant.now()), "data", data,
                "status", TransitServer.obj("code", 200, "message", "OK"));
    }

    @Override
    public void register(TransitServer s) {
        s.post("/account/login", c -> {
            JsonObject body = c.json().getAsJsonObject();
            String user = str(body, "Username"), password = str(body, "Password");
            synchronized (AccountEndpoints.class) {
                if (user == null || !Objects.equals(TransitData.USERS.get(user.toLowerCase()), password)) {
                    throw new TransitServer.HttpError(400, "Unknown e-mail address or wrong password");
                }
                logins++;
                String token = "ct-" + UUID.randomUUID();
                CUSTOM_TOKENS.put(token, user.toLowerCase());
                return TransitServer.obj("data", token);
            }
        });
        s.post("/account/token", c -> {
            String token = str(c.json().getAsJsonObject(), "token");
            synchronized (AccountEndpoints.class) {
                String user = CUSTOM_TOKENS.remove(token);
                String refresh = token;
                if (user == null) {
                    user = REFRESH_TOKENS.get(token);
                    if (user == null) throw new TransitServer.HttpError(400, "INVALID_REFRESH_TOKEN");
                    tokenExchanges++;
                } else {
                    refresh = "rt-" + UUID.randomUUID();
                    REFRESH_TOKENS.put(refresh, user);
                }
                String idToken = "id-" + UUID.randomUUID();
                ID_TOKENS.put(idToken, new Session(user, System.currentTimeMillis() + 3600_000));
                return TransitServer.obj("idToken", idToken, "refreshToken", refresh, "expiresIn", "3600", "isNewUser", false);
            }
        });
        s.post("/standin/reset", c -> {
            synchronized (AccountEndpoints.class) {
                STATES.clear();
                return TransitServer.obj();
            }
        });
        s.get("/standin/stats", c -> {
            synchronized (AccountEndpoints.class) {
                return TransitServer.obj("logins", logins, "tokenExchanges", tokenExchanges);
            }
        });

        // ---- favourite stops and routes ----
        s.get("/ump/favorites", c -> {
            synchronized (AccountEndpoints.class) {
                return answer(new ArrayList<>(state(c.user).favorites.values()));
            }
        });
        s.post("/ump/favorites", c -> {
            JsonObject f = c.json().getAsJsonObject();
            String stop = str(f, "stopPlaceCode");
            if (stop == null || !TransitData.STOPS.containsKey(stop)) throw new TransitServer.HttpError(400, "Unknown stopPlaceCode");
            Map<String, Object> item = TransitServer.obj("stopPlaceCode", stop, "routeId", integer(f, "routeId"),
                    "direction", integer(f, "direction"), "linePlanningsNumber", str(f, "linePlanningsNumber"),
                    "dataOwner", str(f, "dataOwner"));
            synchronized (AccountEndpoints.class) {
                UserState st = state(c.user);
                for (Map<String, Object> old : st.favorites.values()) {
                    if (old.entrySet().containsAll(item.entrySet())) return answer(old);
                }
                int id = newId();
                item.put("favoriteStopId", id);
                stamp(item, true);
                item.put("syncStatus", "synced");
                st.favorites.put(id, item);
                return answer(item);
            }
        });
        s.delete("/ump/favorites/{id}", c -> {
            synchronized (AccountEndpoints.class) {
                Map<String, Object> removed = state(c.user).favorites.remove(TransitEndpoints.intParam(c, "id"));
                if (removed == null) throw new TransitServer.HttpError(404, "No favourite " + c.param("id"));
                return answer(removed);
            }
        });

        // ---- favourite lines (notifications per line) ----
        s.get("/ump/favoritelines", c -> {
            synchronized (AccountEndpoints.class) {
                return answer(new ArrayList<>(state(c.user).lines.values()));
            }
        });
        s.post("/ump/favoritelines", c -> saveLines(c, false));
        s.put("/ump/favoritelines", c -> saveLines(c, true));

        // ---- notification clients ----
        s.post("/ump/notificationclients", c -> saveClient(c, null));
        s.put("/ump/notificationclients/{id}", c -> saveClient(c, TransitEndpoints.intParam(c, "id")));
        s.get("/ump/notificationclients/{id}", c -> {
            synchronized (AccountEndpoints.class) {
                Map<String, Object> client = state(c.user).clients.get(TransitEndpoints.intParam(c, "id"));
                if (client == null) throw new TransitServer.HttpError(404, "No notification client " + c.param("id"));
                return answer(client);
            }
        });
    }

    /** POST creates lines (one that exists fails); PUT updates by id and creates those without one. */
    private static Object saveLines(TransitServer.Call c, boolean upsert) {
        JsonElement body = c.json();
        if (!body.isJsonArray()) throw new TransitServer.HttpError(400, "Expected a list of lines");
        List<Object> succeeded = new ArrayList<>(), failed = new ArrayList<>();
        synchronized (AccountEndpoints.class) {
            UserState st = state(c.user);
            for (JsonElement e : (JsonArray) body) {
                JsonObject l = e.getAsJsonObject();
                Integer id = integer(l, "favoriteLineId");
                String lpn = str(l, "linePlanningsNumber"), owner = str(l, "dataOwner");
                TransitData.Line line = TransitData.LINES.values().stream()
                        .filter(x -> x.lpn().equals(lpn) && x.agency().equals(owner)).findFirst().orElse(null);
                Map<String, Object> existing = id != null ? st.lines.get(id) : st.lines.values().stream()
                        .filter(x -> x.get("linePlanningsNumber").equals(lpn) && x.get("dataOwner").equals(owner))
                        .findFirst().orElse(null);
                if (line == null || (id != null && existing == null) || (!upsert && existing != null)) {
                    failed.add(TransitServer.obj("favoriteLineId", id, "linePlanningsNumber", lpn, "dataOwner", owner,
                            "message", line == null ? "Unknown line" : existing == null ? "Unknown favoriteLineId" : "Exists"));
                    continue;
                }
                if (existing == null) {
                    existing = TransitServer.obj("favoriteLineId", newId(), "linePlanningsNumber", lpn, "dataOwner", owner,
                            "routeId", line.id(), "syncStatus", "synced");
                    stamp(existing, true);
                    st.lines.put((Integer) existing.get("favoriteLineId"), existing);
                }
                existing.put("active", l.has("active") && !l.get("active").isJsonNull() && l.get("active").getAsBoolean());
                stamp(existing, false);
                succeeded.add(existing);
            }
        }
        return answer(TransitServer.obj("failed", failed, "succeeded", succeeded));
    }

    /** Creates (id null) or replaces a notification client; an unknown id is a 404. */
    private static Object saveClient(TransitServer.Call c, Integer id) {
        JsonObject b = c.json().getAsJsonObject();
        String token = str(b, "token");
        if (token == null || token.isEmpty()) throw new TransitServer.HttpError(400, "token is required");
        synchronized (AccountEndpoints.class) {
            UserState st = state(c.user);
            Map<String, Object> client = id == null ? TransitServer.obj("notificationClientId", newId()) : st.clients.get(id);
            if (client == null) throw new TransitServer.HttpError(404, "No notification client " + id);
            int clientId = (Integer) client.get("notificationClientId");
            List<Object> schedules = new ArrayList<>();
            JsonArray sent = b.has("notificationSchedules") ? b.getAsJsonArray("notificationSchedules") : new JsonArray();
            if (sent.size() == 0) {
                // none sent: a default week (inactive, 07:00-09:00), so the app has times to show
                for (String day : List.of("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) {
                    JsonObject sc = new JsonObject();
                    sc.addProperty("dayOfWeek", day);
                    sc.addProperty("active", false);
                    sc.addProperty("startTime", "07:00:00");
                    sc.addProperty("endTime", "09:00:00");
                    sent.add(sc);
                }
            }
            for (JsonElement e : sent) {
                JsonObject sc = e.getAsJsonObject();
                String day = str(sc, "dayOfWeek"), start = str(sc, "startTime"), end = str(sc, "endTime");
                if (!DAYS.contains(day) || !time(start) || !time(end)) {
                    throw new TransitServer.HttpError(400, "A schedule needs a weekday and HH:mm:ss times");
                }
                Integer scheduleId = integer(sc, "notificationScheduleId");
                Map<String, Object> item = TransitServer.obj("notificationScheduleId", scheduleId != null ? scheduleId : newId(),
                        "dayOfWeek", day, "notificationClientId", clientId, "active", bool(sc, "active", true),
                        "startTime", start, "endTime", end);
                stamp(item, true);
                schedules.add(item);
            }
            client.put("clientType", str(b, "clientType"));
            client.put("token", token);
            client.put("active", bool(b, "active", false));
            client.put("ovExpectedDelays", bool(b, "ovExpectedDelays", false));
            client.put("ovUnexpectedDelays", bool(b, "ovUnexpectedDelays", false));
            client.put("notificationSchedules", schedules);
            stamp(client, id == null);
            st.clients.put(clientId, client);
            return answer(client);
        }
    }

    private static boolean time(String t) {
        return t != null && t.matches("([01]\\d|2[0-3]):[0-5]\\d:[0-5]\\d");
    }

    private static void stamp(Map<String, Object> item, boolean created) {
        String now = TransitServer.iso(Instant.now());
        if (created) item.put("createdAt", now);
        item.put("modifiedAt", now);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static Integer integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : null;
    }

    static boolean bool(JsonObject o, String key, boolean fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsBoolean() : fallback;
    }
}
