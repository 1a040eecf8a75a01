/*
 * Stand-in for the app's gateway (Constants.BLX_URL): the in-memory store behind it, seeded from
 * stubs/backend/seed.json (or the file named by system property gateway.seed).
 */
package gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {
    static final long CODE_TTL = 5 * 60 * 1000L;
    /** SMS sends from one device before an image captcha is asked for. */
    static final int FREE_SENDS = 2;

    final JsonObject seed;
    final List<JsonObject> users = new ArrayList<>();
    final Map<String, String> sessions = new HashMap<>();   // token -> user uuid
    final Map<String, String[]> codes = new HashMap<>();    // phone or e-mail -> {code, millis}
    final Map<String, String> captchas = new HashMap<>();   // deviceId -> captcha text
    final Map<String, Integer> sends = new HashMap<>();     // deviceId -> SMS sent
    final Map<String, Long> phoneChecked = new HashMap<>(); // user uuid -> millis of the bound phone's SMS check
    final Map<String, byte[]> files = new HashMap<>();      // uploaded file name -> bytes
    final List<JsonObject> workOrders = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final Random rnd = new SecureRandom();
    long seq = 1000;

    Store(JsonObject seed) {
        this.seed = seed;
        for (JsonObject u : list("users")) {
            users.add(u.deepCopy());
        }
    }

    static Store load() throws Exception {
        String path = System.getProperty("gateway.seed", "stubs/backend/seed.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new Store(JsonParser.parseString(text).getAsJsonObject());
    }

    // ---- JSON helpers

    static String string(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject object(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray array(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        JsonArray arr = new JsonArray();
        if (o != null) {
            o.add(k, arr);
        }
        return arr;
    }

    static List<JsonObject> objs(JsonArray arr) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr) {
            if (e.isJsonObject()) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    static boolean has(JsonArray arr, String v) {
        for (JsonElement e : arr) {
            if (e.isJsonPrimitive() && e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    List<JsonObject> list(String key) {
        return objs(array(seed, key));
    }

    List<JsonObject> list(String key, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : list(key)) {
            if (p.test(x)) {
                l.add(x);
            }
        }
        return l;
    }

    JsonObject find(String key, String field, String value) {
        for (JsonObject x : list(key)) {
            if (string(x, field).equals(value)) {
                return x;
            }
        }
        return null;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static String newId() {
        return UUID.randomUUID().toString();
    }

    static String sha(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- users and sessions

    JsonObject user(String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (string(u, "uuid").equals(uuid)) {
                return u;
            }
        }
        return null;
    }

    JsonObject userBy(String field, String value, String type) {
        for (JsonObject u : users) {
            if (!value.isEmpty() && string(u, field).equals(value) && (type == null || string(u, "type").equals(type))) {
                return u;
            }
        }
        return null;
    }

    JsonObject newUser(String phone, String type) {
        JsonObject u = new JsonObject();
        u.addProperty("uuid", newId());
        u.addProperty("phone", phone);
        u.addProperty("account", phone);
        u.addProperty("type", type);
        u.addProperty("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("level", "1");
        u.addProperty("msgOne", "1");
        u.addProperty("msgTwo", "1");
        u.addProperty("gmtCreate", now());
        users.add(u);
        return u;
    }

    String login(JsonObject u) {
        String token = newId().replace("-", "");
        sessions.put(token, string(u, "uuid"));
        return token;
    }

    void dropUser(JsonObject u) {
        users.remove(u);
        sessions.values().removeIf(v -> v.equals(string(u, "uuid")));
    }

    // ---- codes sent by SMS or e-mail (stand-in: printed to the log instead of sent)

    String newCode(String target, String via) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        keepCode(target, code, via);
        return code;
    }

    void keepCode(String target, String code, String via) {
        codes.put(target, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[gateway] " + via + " to " + target + ": code " + code);
    }

    boolean checkCode(String target, String code) {
        String[] c = codes.get(target);
        if (c == null || code == null || code.isEmpty()
                || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL || !c[0].equals(code)) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    String lastCode(String target) {
        String[] c = codes.get(target);
        return c == null ? null : c[0];
    }
}
