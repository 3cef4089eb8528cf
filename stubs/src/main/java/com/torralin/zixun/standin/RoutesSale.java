// Stand-in for the app's backend server: the routes of sales leads.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/*
 * Lead states (sale_status): 1 awaiting approval -> (approval) 2 in the pool, unowned -> (claim) 4 claim awaiting
 * confirmation -> (confirm-claim) 5 claimed, a project of the same id follows it | (reject-claim) 2.
 * 2 -> (assign / city-assign) 3 awaiting acceptance -> (confirm-lead-assign) 5 | (retreat) 2.
 * 5 -> (cognizance) 9 recognised; 5|9 -> (submit-close) 6 -> (confirm-close) 7 | (reject-close) back; 3|5|9 -> (close) 7.
 * A manager of a user: type 1 and heading a department the user is in (one's own leads only when nobody heads one above).
 * Creating (1), claiming (4) and asking to close (6) leave a pending sale_task for the submitter's nearest head; the
 * decision on the lead passes (2) or rejects (3) it.
 */
final class RoutesSale {
    static final JsonObject DATA = load();
    static final String KIND = "sale";

    interface Act {
        void run(Req q, JsonObject r);
    }

    private RoutesSale() {
    }

    static void register(StandInServer s) {
        for (String kind : new String[]{"developer_group", KIND})
            for (JsonElement r : DATA.getAsJsonArray(kind)) s.store.put(kind, r.getAsJsonObject().deepCopy());
        // one list per name: the project and task screens read the same sale dictionaries as the lead screens
        for (Map.Entry<String, JsonElement> e : DATA.getAsJsonObject("dicts").entrySet()) s.store.dicts.add(e.getKey(), e.getValue().deepCopy());
        s.get("/api/sale/my-sale", KIND, q -> list(q, r -> Store.n(r, "user_id") == q.uid() || Store.n(r, "user_id") == 0 && Store.n(r, "created_user_id") == q.uid()));
        s.get("/api/sale/public-sale", KIND, q -> list(q, r -> status(r) == 2));
        s.get("/api/sale/area-sale", KIND, q -> {
            Set<Long> vis = Generic.visible(q.st, q.user);
            return list(q, r -> status(r) == 2 || vis.contains((long) Store.n(r, "user_id")) || vis.contains((long) Store.n(r, "created_user_id")));
        });
        s.get("/api/sale/filter-items", q -> options(q, "areas,categories,stages,project_statuses,depart_users,sale_statuses,sale_close_statuses,volumes,decoration_type,project_city_sale_types"));
        s.get("/api/sale/base-data", q -> options(q, "areas,categories,stages,project_types,project_decoration_types,sale_close_statuses"));
        s.post("/api/sale/store/0", KIND, RoutesSale::create);
        s.get("/api/sale/detail/{id}", KIND, q -> view(q, Generic.rec(q)));
        s.post("/api/sale/update/{id}", KIND, act("update", (q, r) -> {
            Generic.merge(r, q.body());
            check(r);
        }));
        s.post("/api/sale/approval/{id}", KIND, act("approval", (q, r) -> r.addProperty("sale_status", 2)));
        s.post("/api/sale/claim/{id}", KIND, act("claim", (q, r) -> {
            r.addProperty("sale_status", 4);
            r.addProperty("user_id", q.uid());
        }));
        s.post("/api/sale/confirm-claim/{id}", KIND, act("confirm_claim", RoutesSale::follow));
        s.post("/api/sale/reject-claim/{id}", KIND, act("reject_claim", (q, r) -> {
            r.addProperty("reject_claim_reason", reason(q, "驳回原因不能为空"));
            r.addProperty("sale_status", 2);
            r.addProperty("user_id", 0);
        }));
        s.post("/api/sale/confirm-lead-assign/{id}", KIND, act("confirm_lead_assign", RoutesSale::follow));
        s.post("/api/sale/retreat/{id}", KIND, act("retreat", (q, r) -> {
            r.addProperty("retreat_reason", reason(q, "退回原因不能为空"));
            r.addProperty("sale_status", 2);
            r.addProperty("user_id", 0);
        }));
        s.post("/api/sale/cognizance/{id}", KIND, act("cognizance", (q, r) -> r.addProperty("sale_status", 9)));
        s.post("/api/sale/assign/{id}", KIND, act("assign", (q, r) -> assign(q, r, false)));
        s.post("/api/sale/city-assign/{id}", KIND, act("city_assign", (q, r) -> assign(q, r, true)));
        s.get("/api/sale/assign-user", q -> assignUsers(q));
        // the owner picker of the lists (SelectorChargePersonActivity without "index"): the same departments and users
        s.get("/api/role/user/manager-depart-user", q -> assignUsers(q));
        s.post("/api/sale/close/{id}", KIND, act("close", (q, r) -> {
            r.add("_close", closeInfo(q, "sale_close_products"));
            r.addProperty("sale_status", 7);
            closed(r, r.getAsJsonObject("_close"));
        }));
        s.post("/api/sale/submit-close/{id}", KIND, act("submit_close", (q, r) -> {
            r.add("_submit_close", closeInfo(q, "sale_submit_close_products"));
            r.addProperty("_before_close", status(r));
            r.addProperty("sale_status", 6);
            closed(r, r.getAsJsonObject("_submit_close"));
        }));
        s.post("/api/sale/confirm-close/{id}", KIND, act("confirm_close", (q, r) -> {
            r.add("_close", r.remove("_submit_close"));
            r.addProperty("sale_status", 7);
        }));
        s.post("/api/sale/reject-close/{id}", KIND, act("reject_close", (q, r) -> {
            r.remove("_submit_close");
            r.addProperty("sale_status", (long) Store.n(r, "_before_close"));
            r.addProperty("sale_close_status", 0);
            r.addProperty("close_reason", "");
        }));
        s.get("/api/sale/close/detail/{id}", KIND, q -> closeDetail(q, "_close", "sale_close_product"));
        s.get("/api/sale/submit-close/detail/{id}", KIND, q -> closeDetail(q, "_submit_close", "sale_submit_close_product"));
        s.post("/api/sale/close/update/{id}", KIND, q -> closeEdit(q, "_close", "sale_close_products"));
        s.post("/api/sale/submit-close/update/{id}", KIND, q -> closeEdit(q, "_submit_close", "sale_submit_close_products"));
        // the lead forms' customer picker (the competitor picker /api/product/company/index is RoutesProjectMore's)
        s.get("/api/developer/developer-group/index", "developer_group", Generic::list);
    }

    static JsonObject load() {
        try (Reader in = new InputStreamReader(RoutesSale.class.getResourceAsStream("/standin/sale.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("standin/sale.json not readable", e);
        }
    }

    static int status(JsonObject r) {
        return (int) Store.n(r, "sale_status");
    }

    static JsonArray dict(Store st, String k) {
        return (st.dicts.has(k) ? st.dicts.getAsJsonArray(k) : new JsonArray()).deepCopy();
    }

    static Object options(Req q, String keys) {
        JsonObject o = new JsonObject();
        for (String k : keys.split(",")) o.add(k, k.equals("depart_users") ? Generic.departTree(q.st, 0, 1) : dict(q.st, k));
        return o;
    }

    /** The lead's owner (or, while it has none, its creator) is headed by the viewer. */
    static boolean manages(Store st, JsonObject viewer, long uid) {
        long me = (long) Store.n(viewer, "id");
        if (uid <= 0 || Store.n(viewer, "type") != 1 || !Generic.visible(st, viewer).contains(uid)) return false;
        if (me != uid) return true;
        for (JsonObject u : st.all("user"))
            if (Store.n(u, "id") != me && Store.n(u, "type") == 1 && Generic.visible(st, u).contains(me)) return false;
        return true;
    }

    static boolean top(Store st, long me) {
        for (JsonObject d : st.all("depart")) if (Store.n(d, "parent_id") == 0 && Store.n(d, "manager_user_id") == me) return true;
        return false;
    }

    static JsonObject perms(Req q, JsonObject r) {
        int s = status(r);
        long me = q.uid(), u = (long) Store.n(r, "user_id"), c = (long) Store.n(r, "created_user_id");
        boolean owner = u > 0 && u == me, boss = manages(q.st, q.user, u > 0 ? u : c), manager = Store.n(q.user, "type") == 1;
        JsonObject p = q.st.get("project", (long) Store.n(r, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("update", s != 6 && s != 7 && (owner || me == c || boss));
        o.addProperty("approval", s == 1 && boss);
        o.addProperty("claim", s == 2);
        o.addProperty("confirm_claim", s == 4 && boss);
        o.addProperty("reject_claim", s == 4 && boss);
        o.addProperty("assign", manager && (s == 2 || s == 3 && owner));
        o.addProperty("city_assign", s == 2 && top(q.st, me));
        o.addProperty("confirm_lead_assign", s == 3 && owner);
        o.addProperty("retreat", (s == 3 || s == 5) && owner);
        o.addProperty("cognizance", s == 5 && boss);
        o.addProperty("submit_close", (s == 5 || s == 9) && owner);
        o.addProperty("close", (s == 3 || s == 5 || s == 9) && u > 0 && boss);
        o.addProperty("confirm_close", s == 6 && boss);
        o.addProperty("reject_close", s == 6 && boss);
        o.addProperty("project", (s == 5 || s == 9) && p != null && Store.s(p, "sale_id").equals(Store.s(r, "id")));
        o.addProperty("admin", top(q.st, me));
        return o;
    }

    /** A state action: allowed only when the viewer's permission for it holds on the lead as it is now; run on a copy, stored only if no check refuses it. */
    static StandInServer.Handler act(String perm, Act a) {
        return q -> {
            JsonObject r = Generic.rec(q).deepCopy();
            if (!perms(q, r).get(perm).getAsBoolean()) throw new Req.Fail(400, "当前线索状态或您的权限不允许此操作");
            int before = status(r);
            a.run(q, r);
            q.st.of(KIND).put((long) Store.n(r, "id"), r);
            r.addProperty("sale_status_name", name(dict(q.st, "sale_statuses"), Store.s(r, "sale_status")));
            r.addProperty("updated_at", Store.now());
            if (before == status(r)) return Generic.ok(r);
            if (status(r) == 4 || status(r) == 6) task(q, r, status(r) == 6 ? Store.s(r, "close_reason") : "");
            else if (before == 1 || before == 4 || before == 6)
                decide(q, r, status(r) == 2 && before == 4 || before == 6 && status(r) != 7 ? 3 : 2, q.p("reason") == null ? "" : q.p("reason"));
            return Generic.ok(r);
        };
    }

    /** A pending approval task for the submitter's nearest head (the submitter when nobody heads them). */
    static void task(Req q, JsonObject r, String closeDesc) {
        long me = q.uid(), to = me;
        for (String d : Store.vals(q.user, "depart_ids"))
            for (JsonObject x = q.st.get("depart", Generic.id(d)); x != null && to == me; x = q.st.get("depart", (long) Store.n(x, "parent_id")))
                if (Store.n(x, "manager_user_id") > 0 && Store.n(x, "manager_user_id") != me) to = (long) Store.n(x, "manager_user_id");
        JsonObject t = new JsonObject();
        t.addProperty("project_id", (long) Store.n(r, "id"));
        t.addProperty("user_id", me);
        t.addProperty("created_user_id", me);
        t.addProperty("audit_user_id", to);
        t.addProperty("status", 1);
        t.addProperty("sale_status", status(r));
        t.addProperty("close_desc", closeDesc);
        q.st.put("sale_task", t);
    }

    static void decide(Req q, JsonObject r, int to, String reason) {
        for (JsonObject t : q.st.all("sale_task")) {
            if (Store.n(t, "project_id") != Store.n(r, "id") || Store.n(t, "status") != 1) continue;
            t.addProperty("status", to);
            t.addProperty("operate_user_id", q.uid());
            t.addProperty("operate_at", Store.now());
            if (to == 3) t.addProperty("reject_desc", reason);
            t.addProperty("updated_at", Store.now());
        }
    }

    static String reason(Req q, String empty) {
        String s = q.p("reason");
        if (s == null || s.trim().isEmpty()) throw new Req.Fail(400, empty);
        return s.trim();
    }

    static void check(JsonObject r) {
        if (Store.s(r, "name").trim().isEmpty()) throw new Req.Fail(400, "请输入项目名称");
        if (Generic.id(Store.s(r, "province_id")) == 0 || Generic.id(Store.s(r, "city_id")) == 0) throw new Req.Fail(400, "请选择项目所在地");
    }

    static Object create(Req q) {
        JsonObject r = q.body();
        r.remove("id");
        check(r);
        r.addProperty("sale_status", 1);
        r.addProperty("user_id", 0);
        r.addProperty("created_user_id", q.uid());
        r.addProperty("sale_status_name", name(dict(q.st, "sale_statuses"), "1"));
        task(q, q.st.put(KIND, r), "");
        return Generic.ok(r);
    }

    /** Claimed: the lead now has its project (same id) that the owner follows. */
    static void follow(Req q, JsonObject r) {
        r.addProperty("sale_status", 5);
        long id = (long) Store.n(r, "id");
        JsonObject p = q.st.get("project", id);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("sale_id", id);
            p.addProperty("project_status", 1);
            p.addProperty("created_user_id", (long) Store.n(r, "created_user_id"));
            for (String f : new String[]{"name", "volume", "stage", "province_id", "city_id", "address", "developer_group_id", "developer_name", "decoration_type"})
                if (r.has(f)) p.add(f, r.get(f).deepCopy());
            if (r.has("category_ids")) p.add("category_ids", r.get("category_ids").deepCopy());
            q.st.put("project", p);
        }
        if (Store.s(p, "sale_id").equals(Store.s(r, "id"))) p.addProperty("user_id", (long) Store.n(r, "user_id"));
    }

    static void assign(Req q, JsonObject r, boolean city) {
        long to = Generic.id(q.p("assign_user_id"));
        JsonObject u = q.st.get("user", to);
        if (u == null) throw new Req.Fail(400, "请选择分配人员");
        boolean head = false;
        for (JsonObject d : q.st.all("depart")) head |= Store.n(d, "manager_user_id") == to;
        if (city && !head) throw new Req.Fail(400, "只能分派给城市负责人");
        if (!city && !Generic.visible(q.st, q.user).contains(to)) throw new Req.Fail(400, "只能分配给您部门的人员");
        r.addProperty("user_id", to);
        r.addProperty("assigned_user_id", q.uid());
        r.addProperty("sale_status", 3);
    }

    /** The departments the viewer heads (the highest ones), with their users and sub-departments. */
    static Object assignUsers(Req q) {
        JsonArray out = new JsonArray();
        for (JsonObject d : q.st.all("depart")) {
            if (Store.n(d, "manager_user_id") != q.uid()) continue;
            boolean under = false;
            for (JsonObject x = q.st.get("depart", (long) Store.n(d, "parent_id")); x != null; x = q.st.get("depart", (long) Store.n(x, "parent_id")))
                under |= Store.n(x, "manager_user_id") == q.uid();
            if (under) continue;
            for (JsonElement n : Generic.departTree(q.st, (long) Store.n(d, "parent_id"), 1))
                if (n.getAsJsonObject().get("id").getAsLong() == Store.n(d, "id")) out.add(n);
        }
        JsonObject o = new JsonObject();
        o.add("depart_users", out);
        return o;
    }

    static JsonObject closeInfo(Req q, String products) {
        JsonObject b = q.body();
        if (Generic.id(Store.s(b, "status")) == 0) throw new Req.Fail(400, "请选择关闭原因");
        if (Store.s(b, "reason").trim().isEmpty()) throw new Req.Fail(400, "请输入关闭原因");
        JsonObject o = new JsonObject();
        o.addProperty("status", Store.s(b, "status"));
        o.addProperty("reason", Store.s(b, "reason").trim());
        o.add("products", b.has(products) && b.get(products).isJsonArray() ? b.get(products) : new JsonArray());
        o.addProperty("at", Store.now());
        o.addProperty("by", q.uid());
        return o;
    }

    static void closed(JsonObject r, JsonObject c) {
        r.addProperty("sale_close_status", (long) Store.n(c, "status"));
        r.addProperty("close_reason", Store.s(c, "reason"));
    }

    static boolean mayEditClose(Req q, JsonObject r, String field) {
        long u = (long) Store.n(r, "user_id");
        if (field.equals("_close")) return status(r) == 7 && (manages(q.st, q.user, u) || Store.n(r.getAsJsonObject("_close"), "by") == q.uid());
        return status(r) == 6 && (u == q.uid() || manages(q.st, q.user, u));
    }

    static Object closeDetail(Req q, String field, String list) {
        JsonObject r = Generic.rec(q);
        if (!r.has(field)) throw new Req.Fail(400, "该线索没有关闭申请");
        JsonObject c = r.getAsJsonObject(field), o = new JsonObject(), reason = new JsonObject(), p = new JsonObject();
        reason.addProperty("id", (long) Store.n(c, "status"));
        reason.addProperty("project_id", (long) Store.n(r, "id"));
        reason.addProperty("desc", Store.s(c, "reason"));
        o.add("project_reason", reason);
        o.addProperty("project_lose_at_time", Store.s(c, "at").substring(0, 10));
        JsonArray products = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("products")) {
            JsonObject x = e.getAsJsonObject().deepCopy();
            JsonObject co = q.st.get("product_company", Generic.id(Store.s(x, "company_id")));
            if (co != null) x.add("company", named(Store.n(co, "id"), Store.s(co, "name")));
            JsonObject cat = category(dict(q.st, "categories"), Store.s(x, "category_id"));
            if (cat != null) x.add("category", named(Store.n(cat, "id"), Store.s(cat, "name")));
            products.add(x);
        }
        o.add(list, products);
        p.addProperty("edit", mayEditClose(q, r, field));
        o.add("permissions", p);
        return o;
    }

    static Object closeEdit(Req q, String field, String products) {
        JsonObject r = Generic.rec(q);
        if (!r.has(field) || !mayEditClose(q, r, field)) throw new Req.Fail(400, "您无权修改该关闭原因");
        JsonObject c = closeInfo(q, products), old = r.getAsJsonObject(field);
        c.add("at", old.get("at"));
        c.add("by", old.get("by"));
        r.add(field, c);
        closed(r, c);
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    static Object list(Req q, Predicate<JsonObject> scope) {
        List<JsonObject> rows = new ArrayList<>();
        Predicate<JsonObject> dash = Generic.dash(q, KIND);
        JsonArray volumes = dict(q.st, "volumes");
        for (JsonObject r : q.st.all(KIND)) if (scope.test(r) && dash.test(r) && matches(q, r, volumes)) rows.add(r);
        Collections.reverse(rows);
        if (q.set("sort")) {
            Comparator<JsonObject> cmp = Comparator.comparingDouble(r -> Store.n(r, "volume"));
            rows.sort("asc".equals(q.p("sort")) ? cmp : cmp.reversed());
        }
        return Generic.page(q, rows, r -> view(q, r));
    }

    static boolean matches(Req q, JsonObject r, JsonArray volumes) {
        String[][] eq = {{"select_province_id", "province_id"}, {"select_city_id", "city_id"}, {"stage", "stage"}, {"sale_status", "sale_status"},
                {"sale_close_status", "sale_close_status"}, {"select_user_id", "user_id"}, {"developer_group_id", "developer_group_id"},
                {"decoration_type", "decoration_type"}, {"project_status", "project_status"}};
        for (String[] f : eq) {
            if (!q.set(f[0])) continue;
            String have = f[1].equals("project_status") ? Store.s(project(q, r), "project_status") : Store.s(r, f[1]);
            if (!Arrays.asList(q.p(f[0]).split(";")).contains(have.replaceAll("\\.0$", ""))) return false;
        }
        List<String> cats = q.list("category_ids");
        cats.removeIf(String::isEmpty);
        if (!cats.isEmpty() && Collections.disjoint(cats, Store.vals(r, "category_ids"))) return false;
        if (q.set("volume_id")) {
            for (JsonElement v : volumes) {
                JsonObject b = v.getAsJsonObject();
                double n = Store.n(r, "volume");
                if (Store.s(b, "id").equals(q.p("volume_id")) && (b.has("min") && n < Store.n(b, "min") || b.has("max") && n >= Store.n(b, "max"))) return false;
            }
        }
        String at = Store.s(r, "created_at");
        if (q.set("start_time") && at.compareTo(q.p("start_time")) < 0) return false;
        if (q.set("end_time") && at.substring(0, 10).compareTo(q.p("end_time")) > 0) return false;
        String kw = q.p("keyword");
        return kw == null || kw.isEmpty() || Store.s(r, "name").contains(kw) || Store.s(r, "developer_name").contains(kw);
    }

    static JsonObject project(Req q, JsonObject r) {
        JsonObject p = q.st.get("project", (long) Store.n(r, "id"));
        return p != null && Store.s(p, "sale_id").equals(Store.s(r, "id")) ? p : null;
    }

    static JsonObject named(double id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) id);
        o.addProperty("name", name);
        return o;
    }

    static String name(JsonArray dict, String id) {
        for (JsonElement e : dict) if (Store.s(e.getAsJsonObject(), "id").equals(id)) return Store.s(e.getAsJsonObject(), "name");
        return "";
    }

    static JsonObject category(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject c = e.getAsJsonObject();
            if (Store.s(c, "id").equals(id)) return c;
            JsonObject f = c.has("nodes") ? category(c.getAsJsonArray("nodes"), id) : null;
            if (f != null) return f;
        }
        return null;
    }

    /** A lead as the list rows and the detail read it (SalesLeadsBean / SaleDetailBean). */
    static JsonObject view(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        JsonObject u = q.st.get("user", (long) Store.n(r, "user_id"));
        v.remove("user");
        v.addProperty("user_name", u == null ? "" : Store.s(u, "name"));
        if (u != null) {
            JsonObject i = Account.info(q.st, u), o = named(Store.n(u, "id"), Store.s(u, "name"));
            o.add("depart_names", i.get("depart_names"));
            v.add("user", o);
        }
        for (String k : new String[]{"sale_status", "sale_close_status", "decoration_type", "province_id", "city_id", "category_id"})
            v.addProperty(k, (long) Store.n(r, k));
        v.addProperty("sale_status_name", name(dict(q.st, "sale_statuses"), Store.s(r, "sale_status")));
        v.addProperty("sale_close_status_name", name(dict(q.st, "sale_close_statuses"), Store.s(v, "sale_close_status")));
        v.addProperty("stage_name", name(dict(q.st, "stages"), Store.s(r, "stage")));
        v.addProperty("decoration_type_name", name(dict(q.st, "project_decoration_types"), Store.s(v, "decoration_type")));
        for (JsonElement p : dict(q.st, "areas")) {
            JsonObject a = p.getAsJsonObject();
            if (!Store.s(a, "id").equals(Store.s(v, "province_id"))) continue;
            v.add("province", named(Store.n(a, "id"), Store.s(a, "name")));
            for (JsonElement c : a.getAsJsonArray("nodes"))
                if (Store.s(c.getAsJsonObject(), "id").equals(Store.s(v, "city_id"))) v.add("city", named(Store.n(c.getAsJsonObject(), "id"), Store.s(c.getAsJsonObject(), "name")));
        }
        JsonArray cats = new JsonArray(), ids = new JsonArray();
        StringBuilder names = new StringBuilder();
        for (String id : Store.vals(r, "category_ids")) {
            JsonObject c = category(dict(q.st, "categories"), id);
            if (c == null) continue;
            JsonObject o = named(Store.n(c, "id"), Store.s(c, "name"));
            o.addProperty("parent_id", (long) Store.n(c, "parent_id"));
            cats.add(o);
            ids.add(id);
            names.append(names.length() > 0 ? "," : "").append(Store.s(c, "name"));
        }
        v.add("categories", cats);
        v.add("category_ids", ids);
        v.addProperty("category_names", names.toString());
        JsonObject dg = q.st.get("developer_group", Generic.id(Store.s(r, "developer_group_id")));
        if (dg != null) v.add("developer_group", named(Store.n(dg, "id"), Store.s(dg, "name")));
        JsonArray types = r.has("project_types") && r.get("project_types").isJsonArray() ? r.getAsJsonArray("project_types") : new JsonArray(), typeIds = new JsonArray();
        StringBuilder typeNames = new StringBuilder();
        for (JsonElement t : types) {
            typeIds.add(Store.s(t.getAsJsonObject(), "type"));
            typeNames.append(typeNames.length() > 0 ? "," : "").append(Store.s(t.getAsJsonObject(), "type_name"));
        }
        v.add("project_types", types.deepCopy());
        v.add("project_type_ids", typeIds);
        v.addProperty("project_type_name", typeNames.toString());
        v.addProperty("project_type", typeIds.size() > 0 ? Generic.id(typeIds.get(0).getAsString()) : 0);
        JsonObject p = project(q, r);
        v.addProperty("project_status", p == null ? 0 : (long) Store.n(p, "project_status"));
        v.add("permissions", perms(q, r));
        return v;
    }
}
