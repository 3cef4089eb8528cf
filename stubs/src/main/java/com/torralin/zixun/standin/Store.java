// Stand-in for the app's backend server: records kept by kind in memory (kind -> id -> JsonObject), seeded from standin/seed.json.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Store {
    final Map<String, TreeMap<Long, JsonObject>> kinds = new HashMap<>();
    final Map<String, Long> next = new HashMap<>();
    final JsonObject dicts;
    final Map<String, Long> tokens = new HashMap<>();        // session token -> user id
    final Map<String, Long> uploadTokens = new HashMap<>();  // upload token -> deadline (ms)
    final Map<String, byte[]> files = new HashMap<>();       // file key -> bytes
    final Map<String, String> mimes = new HashMap<>();

    Store(JsonObject seed) {
        dicts = seed.has("dicts") ? seed.getAsJsonObject("dicts") : new JsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray())
                for (JsonElement r : e.getValue().getAsJsonArray()) put(e.getKey(), r.getAsJsonObject().deepCopy());
    }

    static Store seeded() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/standin/seed.json"), StandardCharsets.UTF_8)) {
            return new Store(JsonParser.parseReader(in).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("standin/seed.json not readable", e);
        }
    }

    TreeMap<Long, JsonObject> of(String kind) {
        return kinds.computeIfAbsent(kind, k -> new TreeMap<>());
    }

    JsonObject get(String kind, long id) {
        return of(kind).get(id);
    }

    List<JsonObject> all(String kind) {
        return new ArrayList<>(of(kind).values());
    }

    /** Stores r under its own id when it has one (> 0), else under the kind's next id; stamps the times. */
    JsonObject put(String kind, JsonObject r) {
        long id = (long) n(r, "id");
        if (id <= 0) id = next.getOrDefault(kind, 1L);
        next.put(kind, Math.max(next.getOrDefault(kind, 1L), id + 1));
        r.addProperty("id", id);
        if (!r.has("created_at")) r.addProperty("created_at", now());
        if (!r.has("updated_at")) r.addProperty("updated_at", s(r, "created_at"));
        of(kind).put(id, r);
        return r;
    }

    JsonObject find(String kind, String field, String value) {
        for (JsonObject r : of(kind).values()) if (s(r, field).equals(value)) return r;
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A field as text ("" when absent, null or not a plain value). */
    static String s(JsonObject r, String f) {
        JsonElement e = r == null ? null : r.get(f);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    static double n(JsonObject r, String f) {
        try {
            return Double.parseDouble(s(r, f));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A field's values: the elements of an array field, else the single value. */
    static List<String> vals(JsonObject r, String f) {
        List<String> out = new ArrayList<>();
        JsonElement e = r.get(f);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) if (x.isJsonPrimitive()) out.add(x.getAsString());
        } else if (e != null && e.isJsonPrimitive()) out.add(e.getAsString());
        return out;
    }
}
