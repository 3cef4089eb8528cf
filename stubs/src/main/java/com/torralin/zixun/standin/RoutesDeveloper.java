// Stand-in for the app's backend server: the routes of strategy customers: statistics, customers, product grading and organisation.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class RoutesDeveloper {
    static final String[] COLORS = {"3E8EF7", "F5A623", "7ED321", "D0021B", "9013FE", "50E3C2", "8B572A", "4A4A4A"};
    static final String D = "/api/developer/", HQ = "headquarters_structure", AREA = "area_structure", PG = "product_grading";

    private RoutesDeveloper() {
    }

    static void register(StandInServer s) {
        s.get(D + "dg-centrally-statistics/index", RoutesDeveloper::statistics);
        s.get(D + "client-news/statistics", RoutesDeveloper::news);
        s.get(D + "dg-centrally/filter-items", q -> {
            JsonObject o = (JsonObject) Generic.options("dg_centrally_statuses,areas,depart_users").handle(q);
            JsonArray top = new JsonArray();
            for (JsonElement p : q.st.dicts.getAsJsonArray("principles")) top.add(opt(p.getAsJsonObject()));
            o.add("dg_centrally_principle", top);
            return o;
        });
        s.get(D + "dg-centrally/base-data", Generic.options("areas,categories,principles,dg_centrally_company_nature_types,dg_centrally_pay_types"));
        s.get(D + "dg-centrally/index", "dg_centrally", q -> list(q, r -> Store.n(r, "user_id") == q.uid()));
        s.get(D + "dg-centrally/manager-dg-centrally", "dg_centrally", q -> list(q, r -> managed(q, r)));
        s.get(D + "dg-centrally/partner-dg-centrally", "dg_centrally", q -> list(q, r -> partner(q, r)));
        s.get(D + "dg-centrally/my-send-dg-centrally", "dg_centrally",
                q -> list(q, r -> Store.n(r, "user_id") == q.uid() && !Store.vals(r, "partner_user_ids").isEmpty()));
        s.get(D + "dg-centrally/detail/{id}", "dg_centrally", q -> view(q, seen(q, Generic.rec(q))));
        s.get(D + "dg-centrally/shareholder/{id}", "dg_centrally", q -> arr(seen(q, Generic.rec(q)), "dg_centrally_shareholders"));
        s.post(D + "dg-centrally/unique/{id}", q -> unique(q, "", q.p("id")));
        s.post(D + "dg-centrally/store/0", "dg_centrally", RoutesDeveloper::create).d("{\"status\":\"1\"}");
        s.post(D + "dg-centrally/update/{id}", "dg_centrally", RoutesDeveloper::edit);
        s.post(D + "dg-centrally/transfer/{id}", "dg_centrally", RoutesDeveloper::transfer);
        // product grading by stage
        s.get(D + "product-grading/stage/{dg_centrally_id}", RoutesDeveloper::stages);
        s.get(D + "product-grading/index", PG, RoutesDeveloper::brands).f("dg_centrally_id,type");
        s.get(D + "product-grading/base-data", q -> {
            JsonObject o = new JsonObject();
            o.add("categories", q.st.dicts.get("grading_categories").deepCopy());
            JsonArray ps = new JsonArray();
            for (JsonObject p : q.st.all("product")) ps.add(opt(p));
            o.add("products", ps);
            return o;
        });
        s.get(D + "product-grading/detail/{id}", PG, q -> grading(q, Generic.rec(q)));
        s.post(D + "product-grading/store/0", PG, q -> saveGrading(q, null));
        s.post(D + "product-grading/update/{id}", PG, q -> saveGrading(q, Generic.rec(q)));
        // organisation: HQ and branch trees, their pages
        s.get(D + "headquarters-structure/base-data",
                Generic.options("role_types,current_relationship_types,dispositions,favor_against_types,result_feedback_types"));
        s.get(D + "headquarters-structure/detail/{id}", HQ, q -> node(q, Generic.rec(q)));
        s.get(D + "area-structure/detail/{id}", AREA, q -> node(q, Generic.rec(q)));
        for (String k : new String[]{HQ, AREA}) {
            String p = D + k.replace('_', '-') + "/";
            s.post(p + "store/0", k, q -> addNode(q, 0));
            s.post(p + "up-store/0", k, q -> addNode(q, 1));
            s.post(p + "up-insert-store/0", k, q -> addNode(q, 2));
            s.post(p + "update/{id}", k, RoutesDeveloper::editNode);
            s.post(p + "delete/{id}", k, RoutesDeveloper::deleteNode);
            s.get("/developer/" + k.replace('_', '-') + "/{dg_centrally_id}/list", k, RoutesDeveloper::page).raw();
        }
        try (Reader in = new InputStreamReader(RoutesDeveloper.class.getResourceAsStream("/standin/developer.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dicts").entrySet())
                if (!s.store.dicts.has(e.getKey())) s.store.dicts.add(e.getKey(), e.getValue());
            for (JsonElement c : seed.getAsJsonArray("dg_centrally")) s.store.put("dg_centrally", c.getAsJsonObject().deepCopy());
        } catch (Exception e) {
            throw new IllegalStateException("standin/developer.json not readable", e);
        }
    }

    // ---- who may see / change a customer

    static boolean partner(Req q, JsonObject r) {
        return Store.vals(r, "partner_user_ids").contains(String.valueOf(q.uid()));
    }

    /** Owned by the viewer or by someone in the departments the viewer manages; all of them for see_dg_centrally. */
    static boolean managed(Req q, JsonObject r) {
        return "true".equals(Store.s(q.user, "see_dg_centrally")) || Generic.visible(q.st, q.user).contains((long) Store.n(r, "user_id"));
    }

    static boolean mayEdit(Req q, JsonObject r) {
        return Generic.visible(q.st, q.user).contains((long) Store.n(r, "user_id"));
    }

    static JsonObject seen(Req q, JsonObject r) {
        if (!managed(q, r) && !partner(q, r)) throw new Req.Fail(400, "无权查看该战略客户");
        return r;
    }

    /** The customer a sub-record hangs on, which the viewer must be allowed to see. */
    static JsonObject customer(Req q, String id) {
        JsonObject c = q.st.get("dg_centrally", Generic.id(id));
        if (c == null) throw new Req.Fail(400, "战略客户不存在或已删除");
        return seen(q, c);
    }

    /** Sub-records (grading, organisation) may be changed by whoever may change the customer and by its partners. */
    static JsonObject maintainable(Req q, String id) {
        JsonObject c = customer(q, id);
        if (!mayEdit(q, c) && !partner(q, c)) throw new Req.Fail(400, "无权维护该战略客户的资料");
        return c;
    }

    // ---- statistics

    static Object statistics(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : q.st.all("dg_centrally")) if (managed(q, r)) rows.add(r);
        JsonObject o = new JsonObject();
        o.addProperty("update_time", Store.now());
        o.addProperty("dg_centrally_number", rows.size());
        o.add("dg_centrally_status", buckets(q, rows, "status", "dg_centrally_status", true));
        o.add("dg_centrally_principle", buckets(q, rows, "centrally_principle_id", "dg_centrally_principle_id", false));
        o.add("dg_centrally_area", buckets(q, rows, "province_id", "area_id", false));
        return o;
    }

    /** Counts of rows by field value (unset, or 0 as the edit form sends it, not counted): {idKey, name, number, percentage, color}; every status, only the values present otherwise. */
    static JsonArray buckets(Req q, List<JsonObject> rows, String field, String idKey, boolean statuses) {
        Map<String, Integer> n = new LinkedHashMap<>();
        if (statuses) for (JsonElement e : q.st.dicts.getAsJsonArray("dg_centrally_statuses")) n.put(Store.s(e.getAsJsonObject(), "id"), 0);
        for (JsonObject r : rows) if (Generic.id(Store.s(r, field)) > 0) n.merge(Store.s(r, field), 1, Integer::sum);
        JsonArray out = new JsonArray();
        int i = 0;
        for (Map.Entry<String, Integer> e : n.entrySet()) {
            JsonObject b = new JsonObject();
            b.addProperty(idKey, Generic.id(e.getKey()));
            b.addProperty("name", statuses ? dictName(q, "dg_centrally_statuses", e.getKey())
                    : field.equals("province_id") ? area(q, e.getKey(), null).get("name").getAsString() : treeName(q, "principles", e.getKey()));
            b.addProperty("number", String.valueOf(e.getValue()));
            b.addProperty("percentage", rows.isEmpty() ? "0" : Generic.num(Math.round(e.getValue() * 1000.0 / rows.size()) / 10.0));
            b.addProperty("color", COLORS[i++ % COLORS.length]);
            out.add(b);
        }
        return out;
    }

    /** The customer news of the customers the viewer sees, newest first. */
    static Object news(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        Set<String> customers = new java.util.HashSet<>();
        for (JsonObject n : q.st.all("client_news")) {
            JsonObject c = q.st.get("dg_centrally", (long) Store.n(n, "dg_centrally_id"));
            if (c != null && (managed(q, c) || partner(q, c))) {
                rows.add(n);
                customers.add(Store.s(c, "id"));
            }
        }
        Collections.reverse(rows);
        JsonObject o = Generic.page(q, rows, n -> {
            JsonObject v = Generic.view(q, n);
            JsonObject c = q.st.get("dg_centrally", (long) Store.n(n, "dg_centrally_id"));
            v.addProperty("developer_group_name", groupName(q, c));
            v.addProperty("time_at_str", Store.s(n, "time_at"));
            v.addProperty("created_user_name", userName(q, Store.s(n, "created_user_id")));
            v.addProperty("user_names", userNames(q, Store.vals(n, "user_ids")));
            return v;
        });
        o.addProperty("dg_centrally_number", customers.size());
        return o;
    }

    // ---- customers

    static Object list(Req q, Predicate<JsonObject> scope) {
        String kw = q.p("keyword"), from = q.p("start_time"), to = q.p("end_time");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : q.st.all("dg_centrally")) {
            if (!scope.test(r) || !eq(q, "select_province_id", r, "province_id") || !eq(q, "select_city_id", r, "city_id")
                    || !eq(q, "status", r, "status") || !eq(q, "select_user_id", r, "user_id") || !eq(q, "centrally_principle_id", r, "centrally_principle_id"))
                continue;
            String day = Store.s(r, "created_at").substring(0, 10);
            if (from != null && !from.isEmpty() && day.compareTo(from) < 0 || to != null && !to.isEmpty() && day.compareTo(to) > 0) continue;
            if (kw != null && !kw.isEmpty() && !groupName(q, r).contains(kw) && !Store.s(r, "developer_group_name").contains(kw)) continue;
            rows.add(r);
        }
        Collections.reverse(rows);
        return Generic.page(q, rows, r -> view(q, r));
    }

    static boolean eq(Req q, String param, JsonObject r, String field) {
        return !q.set(param) || q.p(param).equals(Store.s(r, field));
    }

    static Object unique(Req q, String self, String group) {
        if (Generic.id(group) <= 0 || q.st.get("developer_group", Generic.id(group)) == null) throw new Req.Fail(400, "请选择开发商");
        for (JsonObject r : q.st.all("dg_centrally"))
            if (Store.s(r, "developer_group_id").equals(group) && !Store.s(r, "id").equals(self)) throw new Req.Fail(400, "该开发商已是战略客户");
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static Object create(Req q) {
        unique(q, "", Store.s(q.body(), "developer_group_id"));
        return Generic.create(q);
    }

    static Object edit(Req q) {
        JsonObject r = Generic.rec(q);
        if (!mayEdit(q, r)) throw new Req.Fail(400, "无权编辑该战略客户");
        unique(q, Store.s(r, "id"), Store.s(q.body(), "developer_group_id"));
        r.addProperty("lc_user_id", q.uid());
        r.addProperty("lc_updated_at", Store.now());
        return Generic.edit(q);
    }

    static Object transfer(Req q) {
        JsonObject r = Generic.rec(q);
        if (!mayEdit(q, r)) throw new Req.Fail(400, "无权转交该战略客户");
        JsonObject to = q.st.get("user", Generic.id(q.p("transfer_user_id")));
        if (to == null) throw new Req.Fail(400, "请选择转交人");
        if (Store.n(to, "id") == Store.n(r, "user_id")) throw new Req.Fail(400, "不能转交给当前负责人");
        r.addProperty("user_id", (long) Store.n(to, "id"));
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    /** A customer as the list rows and the detail read it (StrategyItemBean / CentrallyItemBean). */
    static JsonObject view(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        long id = (long) Store.n(r, "id");
        for (String k : new String[]{"province_id", "city_id", "centrally_principle_id", "company_nature_type", "status", "user_id"})
            v.addProperty(k, (long) Store.n(r, k));
        JsonObject g = q.st.get("developer_group", Generic.id(Store.s(r, "developer_group_id")));
        v.addProperty("developer_group_id", g == null ? 0 : (long) Store.n(g, "id"));
        if (g != null) v.add("developer_group", opt(g));
        v.add("province", area(q, Store.s(r, "province_id"), null));
        v.add("city", area(q, Store.s(r, "province_id"), Store.s(r, "city_id")));
        v.addProperty("found_at_str", Store.s(r, "found_at"));
        v.addProperty("dg_centrally_status", Store.s(r, "status"));
        v.addProperty("dg_centrally_status_name", dictName(q, "dg_centrally_statuses", Store.s(r, "status")));
        v.addProperty("centrally_principle_name", treeName(q, "principles", Store.s(r, "centrally_principle_id")));
        v.add("centrally_principles", path(q.st.dicts.getAsJsonArray("principles"), Store.s(r, "centrally_principle_id")));
        JsonArray second = new JsonArray();
        for (String p : Store.vals(r, "secondary_centrally_principle_ids")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Generic.id(p));
            o.addProperty("name", treeName(q, "principles", p));
            second.add(o);
        }
        v.add("dg_centrally_secondary_principle_names", second);
        JsonArray cats = new JsonArray();
        List<String> catNames = new ArrayList<>();
        for (String c : Store.vals(r, "category_ids")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Generic.id(c));
            o.addProperty("name", treeName(q, "categories", c));
            catNames.add(o.get("name").getAsString());
            cats.add(o);
        }
        v.add("categories", cats);
        v.addProperty("category_names", String.join(",", catNames));
        JsonArray pays = new JsonArray();
        for (JsonElement e : q.st.dicts.getAsJsonArray("dg_centrally_pay_types")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("flag", Store.vals(r, "dg_centrally_pay_type_ids").contains(Store.s(o, "id")));
            pays.add(o);
        }
        v.add("dg_centrally_pay_types", pays);
        JsonArray partners = new JsonArray();
        for (String u : Store.vals(r, "partner_user_ids")) {
            JsonObject p = q.st.get("user", Generic.id(u));
            if (p != null) partners.add(opt(p));
        }
        v.add("partner_users", partners);
        v.addProperty("partner_user_names", userNames(q, Store.vals(r, "partner_user_ids")));
        for (String k : new String[]{"partner_user_ids", "category_ids", "dg_centrally_pay_type_ids", "secondary_centrally_principle_ids", "dg_centrally_shareholders"})
            v.add(k, arr(r, k));
        JsonObject owner = q.st.get("user", (long) Store.n(r, "user_id"));
        v.addProperty("depart_names", owner == null ? "" : Store.s(Account.info(q.st, owner), "depart_names"));
        Generic.person(q.st, v, "lc_user", r, "lc_user_id");
        JsonObject perm = new JsonObject();
        boolean edit = mayEdit(q, r);
        for (String k : new String[]{"edit", "transfer"}) perm.addProperty(k, edit);
        perm.addProperty("lose", false);
        perm.addProperty("sign", false);
        v.add("permissions", perm);
        String[][] flags = {{"is_product_grade", PG}, {"is_structure", HQ + "," + AREA}, {"is_tendering", "tendering_plan"},
                {"is_cooperation_unit", "cooperation_unit"}, {"is_year_data", "year_data"}, {"is_estate_grade", "estate_grade"},
                {"is_growth_survey", "growth_overview,growth_history,growth_leader"}};
        for (String[] f : flags) {
            boolean has = false;
            for (String kind : f[1].split(",")) for (JsonObject x : q.st.all(kind)) has |= Store.n(x, "dg_centrally_id") == id;
            v.addProperty(f[0], has ? 1 : 0);
        }
        return v;
    }

    // ---- product grading

    static Object stages(Req q) {
        customer(q, q.p("dg_centrally_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : q.st.dicts.getAsJsonArray("product_grading_stages")) {
            JsonObject st = e.getAsJsonObject(), o = new JsonObject();
            List<String> names = new ArrayList<>();
            String at = "";
            for (JsonObject g : q.st.all(PG))
                if (Store.s(g, "dg_centrally_id").equals(q.p("dg_centrally_id")) && Store.s(g, "type").equals(Store.s(st, "id"))) {
                    names.add(Store.s(q.st.get("product_company", Generic.id(Store.s(g, "company_id"))), "name"));
                    if (Store.s(g, "updated_at").compareTo(at) > 0) at = Store.s(g, "updated_at");
                }
            o.addProperty("id", Generic.id(Store.s(st, "id")));
            o.addProperty("name", Store.s(st, "name"));
            o.addProperty("company_names", String.join(",", names));
            o.addProperty("updated_at_str", at.length() > 10 ? at.substring(0, 10) : at);
            out.add(o);
        }
        return out;
    }

    static Object brands(Req q) {
        JsonObject c = customer(q, q.p("dg_centrally_id"));
        JsonObject o = Generic.page(q, Generic.rows(q), g -> grading(q, g));
        JsonObject perm = new JsonObject();
        perm.addProperty("store", mayEdit(q, c) || partner(q, c));
        o.add("permissions", perm);
        return o;
    }

    static JsonObject grading(Req q, JsonObject g) {
        JsonObject c = customer(q, Store.s(g, "dg_centrally_id"));
        JsonObject v = Generic.view(q, g);
        JsonObject co = q.st.get("product_company", Generic.id(Store.s(g, "company_id")));
        v.addProperty("company_id", co == null ? 0 : (long) Store.n(co, "id"));
        if (co != null) v.add("company", opt(co));
        JsonArray items = new JsonArray();
        for (JsonElement e : arr(g, "product_grading_products")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            JsonObject pr = q.st.get("product", Generic.id(Store.s(p, "product_id")));
            if (pr != null) p.add("product", opt(pr));
            JsonObject cat = new JsonObject();
            cat.addProperty("id", Generic.id(Store.s(p, "category_id")));
            cat.addProperty("name", treeName(q, "grading_categories", Store.s(p, "category_id")));
            p.add("category", cat);
            items.add(p);
        }
        v.remove("product_grading_products");
        v.add("dg_centrally_product_grading_products", items);
        JsonObject perm = new JsonObject();
        perm.addProperty("edit", mayEdit(q, c) || partner(q, c));
        perm.addProperty("store", perm.get("edit").getAsBoolean());
        v.add("permissions", perm);
        return v;
    }

    /** One grading per brand and stage of a customer; every product row needs its product and category. */
    static Object saveGrading(Req q, JsonObject old) {
        JsonObject b = q.body();
        String dg = old == null ? Store.s(b, "dg_centrally_id") : Store.s(old, "dg_centrally_id");
        String type = old == null ? Store.s(b, "type") : Store.s(old, "type");
        maintainable(q, dg);
        if (q.st.get("product_company", Generic.id(Store.s(b, "company_id"))) == null) throw new Req.Fail(400, "请选择品牌");
        for (JsonObject g : q.st.all(PG))
            if (g != old && Store.s(g, "dg_centrally_id").equals(dg) && Store.s(g, "type").equals(type) && Store.s(g, "company_id").equals(Store.s(b, "company_id")))
                throw new Req.Fail(400, "该品牌在此阶段已定级");
        if (arr(b, "product_grading_products").size() == 0) throw new Req.Fail(400, "合作产品必填");
        for (JsonElement e : arr(b, "product_grading_products"))
            if (Generic.id(Store.s(e.getAsJsonObject(), "product_id")) <= 0 || Generic.id(Store.s(e.getAsJsonObject(), "category_id")) <= 0)
                throw new Req.Fail(400, "合作产品必填");
        return old == null ? Generic.create(q) : Generic.edit(q);
    }

    // ---- organisation trees

    static JsonObject node(Req q, JsonObject n) {
        JsonObject c = customer(q, Store.s(n, "dg_centrally_id"));
        JsonObject v = Generic.view(q, n);
        String[][] names = {{"role", "role_types"}, {"current_relationship", "current_relationship_types"},
                {"result_feedback", "result_feedback_types"}, {"favor_against", "favor_against_types"}};
        for (String[] f : names) v.addProperty(f[0] + "_name", dictName(q, f[1], Store.s(n, f[0])));
        JsonArray ds = new JsonArray();
        for (String d : Store.vals(n, "disposition_ids")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d);
            o.addProperty("name", dictName(q, "dispositions", d));
            ds.add(o);
        }
        v.add("dispositions", ds);
        JsonObject perm = new JsonObject();
        perm.addProperty("edit", mayEdit(q, c) || partner(q, c));
        v.add("permissions", perm);
        return v;
    }

    static void checkNode(Req q, JsonObject b) {
        if (Store.s(b, HQ.equals(q.r.kind) ? "name" : "region").trim().isEmpty())
            throw new Req.Fail(400, HQ.equals(q.r.kind) ? "请输入姓名" : "请输入区域名称");
    }

    /** how: 0 a child of parent_id; 1 a new parent of node parent_id; 2 a new parent of node parent_id and all its siblings. */
    static Object addNode(Req q, int how) {
        JsonObject b = q.body();
        maintainable(q, Store.s(b, "dg_centrally_id"));
        checkNode(q, b);
        long at = Generic.id(Store.s(b, "parent_id"));
        JsonObject ref = at == 0 ? null : q.st.get(q.r.kind, at);
        if (at != 0 && (ref == null || !Store.s(ref, "dg_centrally_id").equals(Store.s(b, "dg_centrally_id"))))
            throw new Req.Fail(400, "上级节点不存在");
        if (how > 0 && ref == null) throw new Req.Fail(400, "请选择节点");
        String parent = how == 0 ? String.valueOf(at) : Store.s(ref, "parent_id");
        List<JsonObject> moved = new ArrayList<>();
        if (how == 1) moved.add(ref);
        if (how == 2) for (JsonObject x : q.st.all(q.r.kind))
            if (Store.s(x, "dg_centrally_id").equals(Store.s(ref, "dg_centrally_id")) && Store.s(x, "parent_id").equals(parent)) moved.add(x);
        q.params.put("parent_id", new ArrayList<>(Collections.singletonList(parent)));
        if (q.json != null) q.json.addProperty("parent_id", parent);
        JsonObject ok = (JsonObject) Generic.create(q);
        for (JsonObject x : moved) x.addProperty("parent_id", ok.get("id").getAsString());
        return ok;
    }

    static Object editNode(Req q) {
        JsonObject n = Generic.rec(q);
        maintainable(q, Store.s(n, "dg_centrally_id"));
        JsonObject b = q.body();
        checkNode(q, b);
        if (!Store.s(b, "parent_id").isEmpty() && !Store.s(b, "parent_id").equals(Store.s(n, "parent_id")))
            throw new Req.Fail(400, "不能在此修改上级节点");
        if (!Store.s(b, "dg_centrally_id").isEmpty() && !Store.s(b, "dg_centrally_id").equals(Store.s(n, "dg_centrally_id")))
            throw new Req.Fail(400, "节点不属于该战略客户");
        if (HQ.equals(q.r.kind) && q.list("disposition_ids").isEmpty()) n.add("disposition_ids", new JsonArray());
        return Generic.edit(q);
    }

    static Object deleteNode(Req q) {
        JsonObject n = Generic.rec(q);
        maintainable(q, Store.s(n, "dg_centrally_id"));
        for (JsonObject x : q.st.all(q.r.kind))
            if (Store.n(x, "parent_id") == Store.n(n, "id")) throw new Req.Fail(400, "请先删除该节点的下级");
        q.st.of(q.r.kind).remove((long) Store.n(n, "id"));
        return Generic.ok(n);
    }

    /** GET /developer/{kind}/{dg_centrally_id}/list: the tree as an HTML org chart whose buttons call window.structure. */
    static Object page(Req q) throws Exception {
        String dg = q.p("dg_centrally_id");
        boolean hq = HQ.equals(q.r.kind);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(hq ? "总部组织架构" : "区域组织架构").append("</title></head><body>");
        if (q.st.get("dg_centrally", Generic.id(dg)) == null) h.append("<p>战略客户不存在</p>");
        else {
            h.append("<button onclick=\"structure.add(0,").append(Generic.id(dg)).append(")\">新增</button>");
            tree(q, h, dg, "0", hq);
        }
        q.reply(200, "text/html; charset=utf-8", h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }

    static void tree(Req q, StringBuilder h, String dg, String parent, boolean hq) {
        List<JsonObject> kids = new ArrayList<>();
        for (JsonObject x : q.st.all(q.r.kind)) if (Store.s(x, "dg_centrally_id").equals(dg) && Store.s(x, "parent_id").equals(parent)) kids.add(x);
        if (kids.isEmpty()) return;
        h.append("<ul>");
        for (JsonObject n : kids) {
            String id = Store.s(n, "id"), args = "(" + id + "," + Generic.id(dg) + ")";
            h.append("<li id=\"node-").append(id).append("\"><a onclick=\"structure.detail(").append(id).append(")\">");
            h.append(esc(Store.s(n, hq ? "name" : "region"))).append("</a> <span>").append(esc(Store.s(n, hq ? "position" : "liable_user"))).append("</span>");
            String phone = Store.s(n, "phone");
            if (!phone.isEmpty()) h.append(" <a onclick=\"structure.callPhone('").append(esc(phone)).append("')\">").append(esc(phone)).append("</a>");
            h.append(" <button onclick=\"structure.add").append(args).append("\">添加下级</button>")
                    .append("<button onclick=\"structure.upAdd").append(args).append("\">添加上级</button>")
                    .append("<button onclick=\"structure.upInsertAdd").append(args).append("\">插入上级</button>")
                    .append("<button onclick=\"structure.delete(").append(id).append(")\">删除</button>");
            tree(q, h, dg, id, hq);
            h.append("</li>");
        }
        h.append("</ul>");
    }

    // ---- helpers

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static JsonArray arr(JsonObject r, String k) {
        JsonElement e = r.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    static JsonObject opt(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) Store.n(r, "id"));
        o.addProperty("name", Store.s(r, "name"));
        return o;
    }

    static String dictName(Req q, String dict, String id) {
        JsonArray a = q.st.dicts.getAsJsonArray(dict);
        if (a != null) for (JsonElement e : a) if (Store.s(e.getAsJsonObject(), "id").equals(id)) return Store.s(e.getAsJsonObject(), "name");
        return "";
    }

    static String treeName(Req q, String dict, String id) {
        JsonArray p = path(q.st.dicts.getAsJsonArray(dict), id);
        return p.size() == 0 ? "" : Store.s(p.get(p.size() - 1).getAsJsonObject(), "name");
    }

    /** The {id, name} nodes from the root of a dictionary tree down to the node with this id (empty when absent). */
    static JsonArray path(JsonArray nodes, String id) {
        if (nodes != null) for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            JsonArray below = Store.s(n, "id").equals(id) ? new JsonArray() : path(n.getAsJsonArray("nodes"), id);
            if (Store.s(n, "id").equals(id) || below.size() > 0) {
                JsonArray out = new JsonArray();
                out.add(opt(n));
                out.addAll(below);
                return out;
            }
        }
        return new JsonArray();
    }

    /** {id, name} of a province (city null) or of one of its cities; name "" when unknown. */
    static JsonObject area(Req q, String province, String city) {
        JsonObject o = new JsonObject();
        o.addProperty("id", Generic.id(city == null ? province : city));
        o.addProperty("name", "");
        for (JsonElement e : q.st.dicts.getAsJsonArray("areas")) {
            JsonObject p = e.getAsJsonObject();
            if (!Store.s(p, "id").equals(province)) continue;
            if (city == null) o.addProperty("name", Store.s(p, "name"));
            else for (JsonElement c : p.getAsJsonArray("nodes")) if (Store.s(c.getAsJsonObject(), "id").equals(city)) o.addProperty("name", Store.s(c.getAsJsonObject(), "name"));
        }
        return o;
    }

    static String groupName(Req q, JsonObject r) {
        return Store.s(q.st.get("developer_group", Generic.id(Store.s(r, "developer_group_id"))), "name");
    }

    static String userName(Req q, String id) {
        return Store.s(q.st.get("user", Generic.id(id)), "name");
    }

    static String userNames(Req q, List<String> ids) {
        List<String> out = new ArrayList<>();
        for (String u : ids) if (!userName(q, u).isEmpty()) out.add(userName(q, u));
        return String.join(",", out);
    }
}
