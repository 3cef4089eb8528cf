// Stand-in for the app's backend server: generic handlers over stored records (list, detail, create, edit, delete, state change, options).
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class Generic {
    static final int PAGE_SIZE = 10;

    /** Home dashboard buckets by "kind:status_type": the home counts and the lists opened from a tile use the same test. */
    static final Map<String, Predicate<JsonObject>> BUCKETS = new HashMap<>();

    static {
        BUCKETS.put("project:1", r -> true);
        BUCKETS.put("project:2", r -> is(r, "project_status", "3"));
        BUCKETS.put("project:3", r -> is(r, "project_status", "1"));
        BUCKETS.put("project:4", r -> is(r, "project_status", "2"));
        BUCKETS.put("project:6", r -> is(r, "project_status", "1") && Store.s(r, "updated_at").compareTo(LocalDate.now().minusDays(30).toString()) < 0);
        BUCKETS.put("contract:1", r -> Store.n(r, "amount") > Store.n(r, "return_amount"));
        BUCKETS.put("sale:5", r -> is(r, "sale_status", "3"));
        BUCKETS.put("sale:7", r -> true);
    }

    private Generic() {
    }

    static boolean is(JsonObject r, String f, String v) {
        return Store.s(r, f).equals(v);
    }

    static Object list(Req q) {
        List<JsonObject> rows = rows(q);
        String col = q.p("column");
        if (col != null && !col.isEmpty()) {
            String c = col.substring(col.lastIndexOf('.') + 1);
            Comparator<JsonObject> cmp = Comparator.comparingDouble(r -> Store.n(r, c));
            rows.sort("asc".equals(q.p("sort")) ? cmp : cmp.reversed());
        }
        return page(q, rows, r -> view(q, r));
    }

    /** The route kind's records that the path vars, filters, keyword and dashboard drill-down select, newest first. */
    static List<JsonObject> rows(Req q) {
        List<JsonObject> out = new ArrayList<>();
        Predicate<JsonObject> dash = dash(q, q.r.kind);
        for (JsonObject r : q.st.all(q.r.kind)) if (matches(q, r) && dash.test(r)) out.add(r);
        Collections.reverse(out);
        return out;
    }

    static boolean matches(Req q, JsonObject r) {
        for (Map.Entry<String, String> v : q.vars.entrySet())
            if (!Store.vals(r, v.getKey()).contains(v.getValue())) return false;
        for (String f : q.r.filters.split(",")) {
            if (f.isEmpty()) continue;
            String[] pf = f.split(">");
            List<String> want = q.list(pf[0]);
            want.removeIf(x -> x.isEmpty() || x.equals("0"));
            if (!want.isEmpty() && Collections.disjoint(want, Store.vals(r, pf[pf.length - 1]))) return false;
        }
        String kw = q.p("keyword");
        if (kw == null || kw.isEmpty()) return true;
        for (String f : q.r.search.split(",")) if (Store.s(r, f).contains(kw)) return true;
        return false;
    }

    /** Drill-down from the home dashboard: status_type bucket, data_type/data_id owner scope, date/date_type period. */
    static Predicate<JsonObject> dash(Req q, String kind) {
        Predicate<JsonObject> p = r -> true;
        Predicate<JsonObject> b = q.set("status_type") ? BUCKETS.get(kind + ":" + q.p("status_type")) : null;
        if (b != null) p = p.and(b);
        if (q.set("data_type") && q.set("data_id")) {
            Set<Long> users = scope(q.st, q.p("data_type"), q.p("data_id"));
            p = p.and(r -> users.contains((long) Store.n(r, "user_id")));
        }
        if (q.set("date")) {
            String[] pr = period(q.p("date"), q.p("date_type"));
            p = p.and(r -> in(Store.s(r, "created_at"), pr));
        }
        return p;
    }

    /** Users in scope: data_type 1 = the person data_id, 2 = everyone in department data_id and below. */
    static Set<Long> scope(Store st, String dataType, String dataId) {
        Set<Long> out = new HashSet<>();
        if ("1".equals(dataType)) out.add(id(dataId));
        else if ("2".equals(dataType)) out.addAll(departUsers(st, id(dataId)));
        return out;
    }

    static long id(String s) {
        return s != null && s.matches("\\d{1,18}") ? Long.parseLong(s) : 0;
    }

    static Set<Long> departUsers(Store st, long depart) {
        Set<String> ds = new HashSet<>();
        subtree(st, depart, ds);
        Set<Long> out = new HashSet<>();
        for (JsonObject u : st.all("user"))
            if (!Collections.disjoint(ds, Store.vals(u, "depart_ids"))) out.add((long) Store.n(u, "id"));
        return out;
    }

    private static void subtree(Store st, long depart, Set<String> ds) {
        ds.add(String.valueOf(depart));
        for (JsonObject d : st.all("depart")) if (Store.n(d, "parent_id") == depart) subtree(st, (long) Store.n(d, "id"), ds);
    }

    /** The users a viewer may see: self plus everyone in the departments the viewer manages. */
    static Set<Long> visible(Store st, JsonObject viewer) {
        long me = (long) Store.n(viewer, "id");
        Set<Long> out = new HashSet<>(Collections.singleton(me));
        for (JsonObject d : st.all("depart")) if (Store.n(d, "manager_user_id") == me) out.addAll(departUsers(st, (long) Store.n(d, "id")));
        return out;
    }

    /** [from, to) as yyyy-MM-dd for date (digits: year then month or quarter) and date_type 1 month, 2 quarter, 3 year. */
    static String[] period(String date, String dateType) {
        String d = date.replaceAll("\\D", "");
        try {
            int y = Integer.parseInt(d.substring(0, 4)), n = d.length() > 4 ? Integer.parseInt(d.substring(4, Math.min(6, d.length()))) : 1;
            // date_type 1 month (yyyyMM), 2 quarter (yyyy0q), 3 year (yyyy), 4 half year (yyyy0h)
            int months = "2".equals(dateType) ? 3 : "3".equals(dateType) ? 12 : "4".equals(dateType) ? 6 : 1;
            LocalDate from = months == 12 ? LocalDate.of(y, 1, 1) : LocalDate.of(y, (n - 1) * months + 1, 1);
            return new String[]{from.toString(), from.plusMonths(months).toString()};
        } catch (RuntimeException e) {
            throw new Req.Fail(400, "日期格式错误");
        }
    }

    static boolean in(String at, String[] pr) {
        return at.compareTo(pr[0]) >= 0 && at.compareTo(pr[1]) < 0;
    }

    /** {items, pager{total, current_page, last_page, volume}}, page size PAGE_SIZE, page from the page param. */
    static JsonObject page(Req q, List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        int total = rows.size(), last = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        int cur = (int) Math.max(1, id(q.p("page")));
        JsonArray items = new JsonArray();
        for (int i = (cur - 1) * PAGE_SIZE; i < Math.min(total, cur * PAGE_SIZE); i++) items.add(view.apply(rows.get(i)));
        double volume = 0;
        for (JsonObject r : rows) volume += Store.n(r, "volume");
        JsonObject pager = new JsonObject();
        pager.addProperty("total", String.valueOf(total));
        pager.addProperty("current_page", cur);
        pager.addProperty("last_page", last);
        pager.addProperty("volume", num(volume));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("pager", pager);
        return o;
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** A record as the app reads it: no internal fields, *_at also as *_str (yyyy-MM-dd), user/created_user as {id, name, image_url}. */
    static JsonObject view(Req q, JsonObject r) {
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            String k = e.getKey();
            if (k.startsWith("_") || k.equals("password")) continue;
            v.add(k, e.getValue());
            if (k.endsWith("_at") && e.getValue().isJsonPrimitive() && !r.has(k + "_str")) {
                String s = e.getValue().getAsString();
                v.addProperty(k + "_str", s.length() > 10 ? s.substring(0, 10) : s);
            }
        }
        person(q.st, v, "user", r, "user_id");
        person(q.st, v, "created_user", r, "created_user_id");
        return v;
    }

    static void person(Store st, JsonObject v, String name, JsonObject r, String field) {
        JsonObject u = st.get("user", (long) Store.n(r, field));
        if (u == null || v.has(name)) return;
        JsonObject p = new JsonObject();
        p.addProperty("id", (long) Store.n(u, "id"));
        p.addProperty("name", Store.s(u, "name"));
        p.addProperty("image_url", Store.s(u, "image_url"));
        v.add(name, p);
        if (!v.has(name + "_name")) v.addProperty(name + "_name", Store.s(u, "name"));
    }

    /** The record the path names: var {id}, else the route's only var. */
    static JsonObject rec(Req q) {
        String id = q.vars.containsKey("id") ? q.vars.get("id") : q.vars.size() == 1 ? q.vars.values().iterator().next() : "";
        JsonObject r = q.st.get(q.r.kind, id(id));
        if (r == null) throw new Req.Fail(400, "记录不存在或已删除");
        return r;
    }

    static Object detail(Req q) {
        return view(q, rec(q));
    }

    static Object create(Req q) {
        JsonObject r = q.r.defaults == null ? new JsonObject() : q.r.defaults.deepCopy();
        merge(r, q.body());
        for (Map.Entry<String, String> v : q.vars.entrySet()) if (!v.getKey().equals("id")) r.addProperty(v.getKey(), v.getValue());
        r.addProperty("created_user_id", q.uid());
        if (!r.has("user_id")) r.addProperty("user_id", q.uid());
        return ok(q.st.put(q.r.kind, r));
    }

    static Object edit(Req q) {
        JsonObject r = rec(q);
        merge(r, q.body());
        r.addProperty("updated_at", Store.now());
        return ok(r);
    }

    /** Only the creator, the owner, or a manager of the owner's department may delete. */
    static Object delete(Req q) {
        JsonObject r = rec(q);
        long owner = (long) Store.n(r, "user_id");
        if (Store.n(r, "created_user_id") != q.uid() && !visible(q.st, q.user).contains(owner))
            throw new Req.Fail(400, "无权删除该记录");
        q.st.of(q.r.kind).remove((long) Store.n(r, "id"));
        return ok(r);
    }

    /** Sets field to `to` (allowed only from the listed values, if any) and keeps the params sent (desc, reason...). */
    static StandInServer.Handler state(String field, Object to, String... from) {
        return q -> {
            JsonObject r = rec(q);
            if (from.length > 0 && !Arrays.asList(from).contains(Store.s(r, field)))
                throw new Req.Fail(400, "当前状态不能进行此操作");
            merge(r, q.body());
            r.add(field, StandInServer.GSON.toJsonTree(to));
            r.addProperty("updated_at", Store.now());
            return ok(r);
        };
    }

    /** One object of option lists: dictionaries from the seed by name; depart_users = the department tree with its users. */
    static StandInServer.Handler options(String keys) {
        return q -> {
            JsonObject o = new JsonObject();
            for (String k : keys.split(","))
                o.add(k, k.equals("depart_users") ? departTree(q.st, 0, 1) : q.st.dicts.has(k) ? q.st.dicts.get(k).deepCopy() : new JsonArray());
            return o;
        };
    }

    /** Department nodes under parent: {id, name, parent_id, level, nodes, users:[user info]}. */
    static JsonArray departTree(Store st, long parent, int level) {
        JsonArray out = new JsonArray();
        for (JsonObject d : st.all("depart")) {
            if (Store.n(d, "parent_id") != parent) continue;
            long id = (long) Store.n(d, "id");
            JsonObject n = new JsonObject();
            n.addProperty("id", id);
            n.addProperty("name", Store.s(d, "name"));
            n.addProperty("parent_id", parent);
            n.addProperty("level", level);
            n.add("nodes", departTree(st, id, level + 1));
            JsonArray users = new JsonArray();
            for (JsonObject u : st.all("user")) if (Store.vals(u, "depart_ids").contains(String.valueOf(id))) users.add(Account.info(st, u));
            n.add("users", users);
            out.add(n);
        }
        return out;
    }

    static void merge(JsonObject r, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getKey().equals("id")) r.add(e.getKey(), e.getValue());
    }

    static JsonObject ok(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("id", (long) Store.n(r, "id"));
        return o;
    }
}
