// Stand-in for the app's backend server: one request (path vars, query / form / JSON / multipart params, session user).
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
    /** An answer other than success: the envelope's code and msg (or the HTTP status for raw routes). */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class Part {
        final String filename, type;
        final byte[] data;

        Part(String filename, String type, byte[] data) {
            this.filename = filename;
            this.type = type;
            this.data = data;
        }
    }

    final HttpExchange ex;
    final StandInServer srv;
    final Store st;
    StandInServer.Route r;
    JsonObject user;
    JsonObject json;
    final Map<String, String> vars = new HashMap<>();
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Part> parts = new HashMap<>();

    Req(HttpExchange ex, StandInServer srv) throws IOException {
        this.ex = ex;
        this.srv = srv;
        this.st = srv.store;
        form(ex.getRequestURI().getRawQuery());
        byte[] b = ex.getRequestBody().readAllBytes();
        String type = h("Content-Type").toLowerCase();
        if (b.length == 0) return;
        if (type.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(b, StandardCharsets.UTF_8));
            if (e.isJsonObject()) json = e.getAsJsonObject();
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(h("Content-Type"));
            if (m.find()) multipart(b, m.group(1));
        } else {
            form(new String(b, StandardCharsets.UTF_8));
        }
    }

    private void form(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int start = i + d.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2;
            int end = indexOf(b, d, start), he = indexOf(b, crlf2, start);
            if (end < 0 || he < 0 || he > end) break;
            String head = new String(b, start, he - start, StandardCharsets.UTF_8);
            byte[] body = Arrays.copyOfRange(b, he + 4, Math.max(he + 4, end - 2));
            String name = attr(head, "name"), fn = attr(head, "filename");
            if (name != null && fn == null) params.computeIfAbsent(name, x -> new ArrayList<>()).add(new String(body, StandardCharsets.UTF_8));
            else if (name != null) parts.put(name, new Part(fn, find(head, "(?i)content-type:\\s*([^\\r\\n]+)"), body));
            i = end;
        }
    }

    private static String attr(String head, String key) {
        return find(head, "(?:^|[;\\s])" + key + "=\"([^\"]*)\"");
    }

    private static String find(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] b, byte[] d, int from) {
        outer:
        for (int i = from; i <= b.length - d.length; i++) {
            for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
            return i;
        }
        return -1;
    }

    String h(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** A param: a path var, else the first query/form value, else a plain value of the JSON body; null when absent. */
    String p(String k) {
        if (vars.containsKey(k)) return vars.get(k);
        List<String> v = params.get(k);
        if (v != null && !v.isEmpty()) return v.get(0);
        return json != null && json.has(k) && json.get(k).isJsonPrimitive() ? json.get(k).getAsString() : null;
    }

    /** A param that is set: not absent, "" or "0" (the app's "no filter"). */
    boolean set(String k) {
        String v = p(k);
        return v != null && !v.isEmpty() && !v.equals("0");
    }

    /** A repeated param: k[]=a&k[]=b, k=a, or a JSON array k. */
    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        if (params.containsKey(k + "[]")) out.addAll(params.get(k + "[]"));
        else if (params.containsKey(k)) out.addAll(params.get(k));
        else if (json != null && json.has(k)) out.addAll(Store.vals(json, k));
        return out;
    }

    /** The record fields a create/edit sends: the JSON body as is, or the form params (k[] becoming an array k). */
    JsonObject body() {
        if (json != null) return json.deepCopy();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            String k = e.getKey();
            if (k.endsWith("[]")) {
                JsonArray a = new JsonArray();
                for (String v : e.getValue()) a.add(v);
                o.add(k.substring(0, k.length() - 2), a);
            } else o.addProperty(k, e.getValue().get(0));
        }
        return o;
    }

    long uid() {
        return user == null ? 0 : (long) Store.n(user, "id");
    }

    /** Answers with raw bytes (for routes that bypass the envelope). */
    void reply(int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
