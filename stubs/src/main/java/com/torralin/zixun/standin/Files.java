// Stand-in for the app's backend server: upload tokens, the Qiniu-form upload (POST /upload) and file downloads (GET /files/{key}).
package com.torralin.zixun.standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Files {
    static final long TOKEN_LIFE_MS = 3600_000L;

    private Files() {
    }

    /** Puts in place the update package each stored app_version names (a small zip, as an APK is). */
    static void init(Store st) {
        for (JsonObject v : st.all("app_version")) {
            String f = Store.s(v, "file");
            if (f.isEmpty() || st.files.containsKey(f)) continue;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("assets/version.txt"));
                z.write((Store.s(v, "version_name") + " (" + Store.s(v, "version_code") + ")\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            st.files.put(f, b.toByteArray());
            st.mimes.put(f, "application/vnd.android.package-archive");
        }
    }

    /** GET /api/qi-niu/storage-tokens: {token} in Qiniu's form (name:sign:base64 policy), good for an hour. */
    static Object token(Req q) {
        long deadline = System.currentTimeMillis() + TOKEN_LIFE_MS;
        String policy = "{\"scope\":\"standin\",\"deadline\":" + deadline / 1000 + "}";
        String token = "standin:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        q.st.uploadTokens.put(token, deadline);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    /** POST /upload (multipart token, file, key): stores the bytes as an image record; answers {id, key, hash, url, origin_url}. */
    static Object upload(Req q) throws Exception {
        Long deadline = q.p("token") == null ? null : q.st.uploadTokens.get(q.p("token"));
        if (deadline == null) throw new Req.Fail(401, "bad token");
        if (deadline < System.currentTimeMillis()) throw new Req.Fail(401, "expired token");
        Req.Part f = q.parts.get("file");
        if (f == null) throw new Req.Fail(400, "file not specified");
        String hash = Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(f.data));
        String key = q.p("key") == null || q.p("key").isEmpty() ? hash : q.p("key");
        if (key.contains("/")) throw new Req.Fail(400, "bad key");
        q.st.files.put(key, f.data);
        q.st.mimes.put(key, f.type == null ? "application/octet-stream" : f.type);
        JsonObject img = new JsonObject();
        img.addProperty("key", key);
        img.addProperty("hash", hash);
        img.addProperty("name", f.filename);
        img.addProperty("size", f.data.length);
        img.addProperty("url", q.srv.base() + "/files/" + key);
        img.addProperty("origin_url", q.srv.base() + "/files/" + key);
        q.st.put("image", img);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "key", "hash", "url", "origin_url"}) o.add(k, img.get(k));
        q.reply(HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", StandInServer.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** GET /files/{key}: an uploaded file or the update package. */
    static Object file(Req q) throws IOException {
        byte[] b = q.st.files.get(q.p("key"));
        if (b == null) throw new Req.Fail(404, "no such file");
        q.reply(HttpURLConnection.HTTP_OK, q.st.mimes.getOrDefault(q.p("key"), "application/octet-stream"), b);
        return null;
    }
}
