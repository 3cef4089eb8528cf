// Stand-in for the app's backend server (its HTTP API on 127.0.0.1): routing, {code, msg, data} envelope, session and sign checks.
package com.torralin.zixun.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    /** The literals the app signs its headers and salts its login password with (constants/Api, ui/LoginActivity). */
    static final String SIGN_SALT = "<SIGN_SALT>", PASSWORD_SALT = "YOUR_PASSWORD_SALT";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler {
        /** Returns the envelope's data (a raw route answers through Req.reply and returns null). */
        Object handle(Req q) throws Exception;
    }

    /** A row of the route table: method, path template ({var} segments), record kind, handler and options. */
    static final class Route {
        final String method, kind;
        final String[] segs;
        final Handler h;
        String filters = "", search = "name";
        JsonObject defaults;
        boolean open, raw;

        Route(String method, String path, String kind, Handler h) {
            this.method = method;
            this.segs = path.split("/");
            this.kind = kind;
            this.h = h;
        }

        /** List filters: "param" or "param>field" (equal match; array fields match any element). */
        Route f(String filters) {
            this.filters = filters;
            return this;
        }

        /** Fields the keyword param searches (default "name"). */
        Route k(String fields) {
            this.search = fields;
            return this;
        }

        /** Fields a create starts from, as JSON (the request's fields win). */
        Route d(String json) {
            this.defaults = GSON.fromJson(json, JsonObject.class);
            return this;
        }

        /** No session needed (config, login, version). */
        Route open() {
            this.open = true;
            return this;
        }

        /** Not an app API call: no envelope, no headers checked (files, upload). */
        Route raw() {
            this.open = this.raw = true;
            return this;
        }

        boolean match(String m, String[] p, Map<String, String> vars) {
            if (!method.equals(m) || p.length != segs.length) return false;
            for (int i = 0; i < p.length; i++)
                if (!segs[i].startsWith("{") && !segs[i].equals(p[i])) return false;
            for (int i = 0; i < p.length; i++)
                if (segs[i].startsWith("{")) vars.put(segs[i].substring(1, segs[i].length() - 1), p[i]);
            return true;
        }
    }

    final Store store;
    final List<Route> routes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService pool;

    StandInServer(Store store) {
        this.store = store;
        Routes.register(this);
        Files.init(store);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(Store.seeded());
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::serve);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Stores a record of the given kind, as another user's action would (for seeding a test); returns its id. */
    public long add(String kind, String json) {
        synchronized (store) {
            return store.put(kind, com.google.gson.JsonParser.parseString(json).getAsJsonObject()).get("id").getAsLong();
        }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.base());
        new CountDownLatch(1).await();
    }

    Route get(String path, Handler h) {
        return add("GET", path, null, h);
    }

    Route get(String path, String kind, Handler h) {
        return add("GET", path, kind, h);
    }

    Route post(String path, Handler h) {
        return add("POST", path, null, h);
    }

    Route post(String path, String kind, Handler h) {
        return add("POST", path, kind, h);
    }

    Route add(String method, String path, String kind, Handler h) {
        Route r = new Route(method, path, kind, h);
        routes.add(r);
        return r;
    }

    private void serve(HttpExchange ex) {
        Route r = null;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Req q = new Req(ex, this);
            String[] p = path.split("/");
            for (Route x : routes) if (x.match(ex.getRequestMethod(), p, q.vars)) { r = x; break; }
            if (r == null) {
                System.err.println("stand-in server: no route " + ex.getRequestMethod() + " " + path);
                send(ex, HttpURLConnection.HTTP_NOT_FOUND, envelope(404, "no route: " + path, null));
                return;
            }
            q.r = r;
            Object data;
            synchronized (store) {
                if (!r.raw) checkSign(q);
                if (!r.open) session(q);
                data = r.h.handle(q);
            }
            if (!r.raw) send(ex, HttpURLConnection.HTTP_OK, envelope(200, "success", data));
        } catch (Req.Fail f) {
            if (r != null && r.raw) send(ex, f.code, "{\"error\":" + GSON.toJson(f.getMessage()) + "}");
            else send(ex, HttpURLConnection.HTTP_OK, envelope(f.code, f.getMessage(), null));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, envelope(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    /** Header m must be md5(SIGN_SALT + t), as Api.OkGoHead() builds it. */
    private static void checkSign(Req q) {
        if (!md5(SIGN_SALT + q.h("t")).equalsIgnoreCase(q.h("m"))) throw new Req.Fail(1002, "签名错误");
    }

    /** 1000: no token; 1001: unknown token, or it belongs to another user or company; 1014: replaced by a newer login. */
    private static void session(Req q) {
        String tok = q.h("token");
        if (tok.isEmpty()) throw new Req.Fail(1000, "请先登录");
        Long uid = q.st.tokens.get(tok);
        JsonObject u = uid == null ? null : q.st.get("user", uid);
        if (u == null || (!q.h("userid").isEmpty() && !q.h("userid").equals(String.valueOf(uid)))
                || (!q.h("company_code").isEmpty() && !q.h("company_code").equals(Store.s(u, "company_code"))))
            throw new Req.Fail(1001, "登录已失效，请重新登录");
        if (!tok.equals(Store.s(u, "_token"))) throw new Req.Fail(1014, "账号已在其他设备登录，请重新登录");
        q.user = u;
    }

    private static String envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", GSON.toJsonTree(data));
        return GSON.toJson(o);
    }

    private static void send(HttpExchange ex, int status, String json) {
        try {
            byte[] b = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
