// Stand-in for the app's backend server: the routes of cooperation units, yearly data, development, estate grading, news.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/*
 * Kinds, each keyed by dg_centrally_id (the strategy customer, kind dg_centrally of RoutesDeveloper):
 *   cooperation_unit {type, name, city_id, project_num, contact_name, position, contact_phone, desc};
 *   year_data {date (year, one per customer), sale_area_rank, ... information_source};
 *   growth_overview {developer_group_id, enterprise_overview} (one per customer); growth_history {time_at, big_event, content};
 *   growth_leader {name, age, ..., dg_centrally_leader_careers[]} (one per customer);
 *   estate_grade {gradation_type, building_series_name, decoration_standard, desc, category_ids[]};
 *   client_news {obstacle, solution, follow_up_plan, progress_next_month, time_at, desc, user_ids[]}: each user picked
 *   gets a user_msg of msg_type 47 with pid = the news id.
 * Whoever may see the customer sees these; its owner (or the owner's managers) and its partners may add and change them.
 */
final class RoutesDeveloperData {
    static final String D = "/api/developer/";

    private RoutesDeveloperData() {
    }

    static void register(StandInServer s) {
        // cooperation units
        s.get(D + "cooperation-unit/base-data", Generic.options("dg_centrally_cooperation_unit_types,areas"));
        s.get(D + "cooperation-unit/index", "cooperation_unit", q -> list(q, r -> unit(q, r))).f("dg_centrally_id");
        s.get(D + "cooperation-unit/detail/{id}", "cooperation_unit", q -> unit(q, Generic.rec(q)));
        s.post(D + "cooperation-unit/store/0", "cooperation_unit", q -> save(q, null));
        s.post(D + "cooperation-unit/update/{id}", "cooperation_unit", q -> save(q, Generic.rec(q)));
        // yearly data
        s.post(D + "year-data/year-unique/{id}", "year_data", q -> yearUnique(q, q.p("dg_centrally_id"), q.p("date"), q.p("id")));
        s.get(D + "year-data/index", "year_data", q -> list(q, r -> year(q, r))).f("dg_centrally_id");
        s.get(D + "year-data/detail/{id}", "year_data", q -> year(q, Generic.rec(q)));
        s.post(D + "year-data/store/0", "year_data", q -> save(q, null));
        s.post(D + "year-data/update/{id}", "year_data", q -> save(q, Generic.rec(q)));
        // growth survey: overview, history, leading figure
        s.get(D + "growth-survey/index", RoutesDeveloperData::survey);
        s.post(D + "growth-overview/update", "growth_overview", RoutesDeveloperData::overview);
        s.get(D + "growth-overview/detail/{developer_group_id}", "growth_overview", q -> {
            JsonObject o = q.st.find("growth_overview", "dg_centrally_id", String.valueOf(Generic.id(q.p("dg_centrally_id"))));
            if (o == null) throw new Req.Fail(400, "企业概况不存在");
            return sub(q, o);
        });
        s.get(D + "growth-history/base-data", Generic.options("development_history_event_types"));
        s.get(D + "growth-history/detail/{id}", "growth_history", q -> history(q, Generic.rec(q)));
        s.post(D + "growth-history/store/0", "growth_history", q -> save(q, null));
        s.post(D + "growth-history/update/{id}", "growth_history", q -> save(q, Generic.rec(q)));
        s.get(D + "growth-leader/detail/{id}", "growth_leader", q -> leader(q, Generic.rec(q)));
        s.post(D + "growth-leader/store/0", "growth_leader", q -> save(q, null));
        s.post(D + "growth-leader/update/{id}", "growth_leader", q -> save(q, Generic.rec(q)));
        // estate grades
        s.get(D + "estate-grade/base-data", Generic.options("gradation_types,categories"));
        s.get(D + "estate-grade/index", "estate_grade", q -> list(q, r -> grade(q, r))).f("dg_centrally_id");
        s.get(D + "estate-grade/detail/{id}", "estate_grade", q -> grade(q, Generic.rec(q)));
        s.post(D + "estate-grade/store/0", "estate_grade", q -> save(q, null));
        s.post(D + "estate-grade/update/{id}", "estate_grade", q -> save(q, Generic.rec(q)));
        // customer news
        s.get(D + "client-news/base-data", Generic.options("depart_users"));
        s.get(D + "client-news/index", "client_news", RoutesDeveloperData::news);
        s.get(D + "client-news/detail/{id}", "client_news", q -> news(q, Generic.rec(q)));
        s.post(D + "client-news/store/0", "client_news", q -> save(q, null));
        s.post(D + "client-news/update/{id}", "client_news", q -> save(q, Generic.rec(q)));
        s.post(D + "client-news/delete/{id}", "client_news", RoutesDeveloperData::deleteNews);
        try (Reader in = new InputStreamReader(RoutesDeveloperData.class.getResourceAsStream("/standin/devdata.json"), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("dicts").entrySet())
                if (!s.store.dicts.has(e.getKey())) s.store.dicts.add(e.getKey(), e.getValue());
        } catch (Exception e) {
            throw new IllegalStateException("standin/devdata.json not readable", e);
        }
    }

    /** May the viewer add and change this customer's records (its owner and managers, its partners)? */
    static boolean may(Req q, JsonObject c) {
        return RoutesDeveloper.mayEdit(q, c) || RoutesDeveloper.partner(q, c);
    }

    static JsonObject perm(Req q, JsonObject c) {
        JsonObject p = new JsonObject();
        p.addProperty("store", may(q, c));
        p.addProperty("edit", may(q, c));
        return p;
    }

    /** A customer's records of the route's kind, newest first (yearly data: latest year first), paged, with permissions.store. */
    static Object list(Req q, Function<JsonObject, JsonObject> view) {
        JsonObject c = RoutesDeveloper.customer(q, q.p("dg_centrally_id"));
        List<JsonObject> rows = Generic.rows(q);
        if ("year_data".equals(q.r.kind)) rows.sort(Comparator.comparing((JsonObject r) -> Store.s(r, "date")).reversed());
        JsonObject o = Generic.page(q, rows, view);
        o.add("permissions", perm(q, c));
        return o;
    }

    /** A sub-record as the screens read it: ids as numbers, the viewer's permissions (the customer must be visible). */
    static JsonObject sub(Req q, JsonObject r) {
        JsonObject c = RoutesDeveloper.customer(q, Store.s(r, "dg_centrally_id"));
        JsonObject v = Generic.view(q, r);
        v.addProperty("dg_centrally_id", (long) Store.n(r, "dg_centrally_id"));
        v.add("permissions", perm(q, c));
        return v;
    }

    static JsonObject unit(Req q, JsonObject r) {
        JsonObject v = sub(q, r);
        v.addProperty("type", (long) Store.n(r, "type"));
        v.addProperty("city_id", (long) Store.n(r, "city_id"));
        v.addProperty("cooperation_unit_type_name", RoutesDeveloper.dictName(q, "dg_centrally_cooperation_unit_types", Store.s(r, "type")));
        JsonObject city = new JsonObject();
        city.addProperty("id", (long) Store.n(r, "city_id"));
        city.addProperty("name", "");
        for (JsonElement p : q.st.dicts.getAsJsonArray("areas"))
            for (JsonElement x : p.getAsJsonObject().getAsJsonArray("nodes"))
                if (Store.s(x.getAsJsonObject(), "id").equals(Store.s(r, "city_id")))
                    city.addProperty("name", Store.s(x.getAsJsonObject(), "name"));
        v.add("city", city);
        return v;
    }

    static final String[] YEAR = {"date", "sale_area_rank", "sale_amount_rank", "building_acreage", "land_occupation_acreage", "land_reserve",
            "land_reserve_block", "project_num", "total_set_number", "hardcover_set_number", "project_estimate_amount", "information_source"};

    static JsonObject year(Req q, JsonObject r) {
        JsonObject v = sub(q, r);
        for (String f : YEAR) v.addProperty(f, Store.s(r, f));
        JsonObject g = q.st.get("developer_group", Generic.id(Store.s(q.st.get("dg_centrally", (long) Store.n(r, "dg_centrally_id")), "developer_group_id")));
        if (g != null) v.add("developer_group", RoutesDeveloper.opt(g));
        return v;
    }

    static JsonObject history(Req q, JsonObject r) {
        JsonObject v = sub(q, r);
        v.addProperty("big_event", Store.s(r, "big_event"));
        v.addProperty("developer_group_id", (long) Store.n(r, "developer_group_id"));
        v.addProperty("event_type_name", RoutesDeveloper.dictName(q, "development_history_event_types", Store.s(r, "big_event")));
        return v;
    }

    static JsonObject leader(Req q, JsonObject r) {
        JsonObject v = sub(q, r);
        v.addProperty("developer_group_id", (long) Store.n(r, "developer_group_id"));
        v.add("dg_centrally_leader_careers", RoutesDeveloper.arr(r, "dg_centrally_leader_careers"));
        return v;
    }

    static JsonObject grade(Req q, JsonObject r) {
        JsonObject v = sub(q, r);
        v.addProperty("gradation_types_name", RoutesDeveloper.dictName(q, "gradation_types", Store.s(r, "gradation_type")));
        JsonArray cats = new JsonArray(), ids = new JsonArray();
        List<String> names = new ArrayList<>();
        for (String c : Store.vals(r, "category_ids")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Generic.id(c));
            o.addProperty("name", RoutesDeveloper.treeName(q, "categories", c));
            cats.add(o);
            ids.add(c);
            names.add(o.get("name").getAsString());
        }
        v.add("categories", cats);
        v.add("category_ids", ids);
        v.addProperty("category_names", String.join(",", names));
        return v;
    }

    static JsonObject news(Req q, JsonObject r) {
        JsonObject v = sub(q, r);
        JsonArray ids = new JsonArray(), users = new JsonArray();
        for (String u : Store.vals(r, "user_ids")) {
            JsonObject p = q.st.get("user", Generic.id(u));
            if (p == null) continue;
            JsonObject o = RoutesDeveloper.opt(p);
            o.addProperty("user_id", (long) Store.n(p, "id"));
            users.add(o);
            ids.add(u);
        }
        v.add("user_ids", ids);
        v.add("users", users);
        v.addProperty("user_names", RoutesDeveloper.userNames(q, Store.vals(r, "user_ids")));
        return v;
    }

    /** The rules a create (old null) or an edit of the route's kind checks; then it stores, keeping the record on its customer. */
    static Object save(Req q, JsonObject old) {
        JsonObject b = q.body();
        String dg = old == null ? Store.s(b, "dg_centrally_id") : Store.s(old, "dg_centrally_id");
        JsonObject c = RoutesDeveloper.customer(q, dg);
        if (!may(q, c)) throw new Req.Fail(400, "无权维护该战略客户的资料");
        String self = old == null ? "" : Store.s(old, "id");
        switch (q.r.kind) {
            case "cooperation_unit":
                need(b, "name", "请输入合作单位名称");
                if (RoutesDeveloper.dictName(q, "dg_centrally_cooperation_unit_types", Store.s(b, "type")).isEmpty())
                    throw new Req.Fail(400, "请选择合作单位类型");
                break;
            case "year_data":
                yearUnique(q, dg, Store.s(b, "date"), self);
                break;
            case "growth_history":
                if (RoutesDeveloper.dictName(q, "development_history_event_types", Store.s(b, "big_event")).isEmpty())
                    throw new Req.Fail(400, "请选择发展事件");
                need(b, "time_at", "请选择时间");
                break;
            case "growth_leader":
                need(b, "name", "请输入姓名");
                JsonObject other = q.st.find("growth_leader", "dg_centrally_id", String.valueOf(Generic.id(dg)));
                if (other != null && other != old) throw new Req.Fail(400, "该战略客户已有领军人物");
                break;
            case "estate_grade":
                if (RoutesDeveloper.dictName(q, "gradation_types", Store.s(b, "gradation_type")).isEmpty())
                    throw new Req.Fail(400, "请选择楼盘分级");
                need(b, "building_series_name", "请输入楼盘系列名称");
                if (!b.has("category_ids")) b.add("category_ids", new JsonArray());
                break;
            case "client_news":
                need(b, "time_at", "请选择时间");
                need(b, "obstacle", "请输入遇到的障碍");
                for (String u : q.list("user_ids"))
                    if (q.st.get("user", Generic.id(u)) == null) throw new Req.Fail(400, "相关人员不存在");
                if (!b.has("user_ids")) b.add("user_ids", new JsonArray());
                break;
            default:
                break;
        }
        List<String> before = old == null ? new ArrayList<>() : Store.vals(old, "user_ids");
        b.addProperty("dg_centrally_id", String.valueOf(Generic.id(dg)));
        JsonObject ok;
        if (old == null) {
            JsonObject r = new JsonObject();
            Generic.merge(r, b);
            r.addProperty("created_user_id", q.uid());
            r.addProperty("user_id", q.uid());
            ok = Generic.ok(q.st.put(q.r.kind, r));
        } else {
            Generic.merge(old, b);
            old.addProperty("updated_at", Store.now());
            ok = Generic.ok(old);
        }
        if ("client_news".equals(q.r.kind))
            for (String u : Store.vals(b, "user_ids"))
                if (!before.contains(u) && Generic.id(u) != q.uid()) RoutesMessage.message(q.st, Generic.id(u), q.uid(), 47, ok.get("id").getAsLong());
        return ok;
    }

    static void need(JsonObject b, String f, String msg) {
        if (Store.s(b, f).trim().isEmpty()) throw new Req.Fail(400, msg);
    }

    /** One record of yearly data per customer and year (self: the record being edited, if any). */
    static Object yearUnique(Req q, String dg, String date, String self) {
        if (date == null || !date.matches("\\d{4}")) throw new Req.Fail(400, "请选择年份");
        for (JsonObject r : q.st.all("year_data"))
            if (Generic.id(Store.s(r, "dg_centrally_id")) == Generic.id(dg) && Store.s(r, "date").equals(date) && !Store.s(r, "id").equals(self))
                throw new Req.Fail(400, date + "年的数据已存在");
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** The growth survey of a customer: its overview text, its leading figure (or none), its history newest first. */
    static Object survey(Req q) {
        JsonObject c = RoutesDeveloper.customer(q, q.p("dg_centrally_id"));
        String dg = Store.s(c, "id");
        JsonObject o = new JsonObject();
        o.addProperty("enterprise_overview", Store.s(q.st.find("growth_overview", "dg_centrally_id", dg), "enterprise_overview"));
        JsonObject l = q.st.find("growth_leader", "dg_centrally_id", dg);
        if (l != null) o.add("leader", leader(q, l));
        List<JsonObject> hs = new ArrayList<>();
        for (JsonObject h : q.st.all("growth_history")) if (Store.s(h, "dg_centrally_id").equals(dg)) hs.add(h);
        hs.sort(Comparator.comparing((JsonObject h) -> Store.s(h, "time_at")).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject h : hs) a.add(history(q, h));
        o.add("development_history", a);
        return o;
    }

    /** Writes the customer's company description: creates it the first time, changes it after. */
    static Object overview(Req q) {
        JsonObject b = q.body();
        JsonObject c = RoutesDeveloper.customer(q, Store.s(b, "dg_centrally_id"));
        if (!may(q, c)) throw new Req.Fail(400, "无权维护该战略客户的资料");
        need(b, "enterprise_overview", "请输入企业概况");
        JsonObject r = q.st.find("growth_overview", "dg_centrally_id", Store.s(c, "id"));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("dg_centrally_id", Store.s(c, "id"));
            r.addProperty("created_user_id", q.uid());
            r.addProperty("user_id", q.uid());
            q.st.put("growth_overview", r);
        }
        r.addProperty("developer_group_id", Store.s(c, "developer_group_id"));
        r.addProperty("enterprise_overview", Store.s(b, "enterprise_overview").trim());
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    /** A customer's news grouped by month (yyyy-MM) of time_at, newest first. */
    static Object news(Req q) {
        JsonObject c = RoutesDeveloper.customer(q, q.p("dg_centrally_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : q.st.all("client_news")) if (Store.s(n, "dg_centrally_id").equals(Store.s(c, "id"))) rows.add(n);
        rows.sort(Comparator.comparing((JsonObject n) -> Store.s(n, "time_at")).thenComparing(n -> Store.n(n, "id")).reversed());
        Map<String, JsonArray> months = new LinkedHashMap<>();
        for (JsonObject n : rows) {
            String t = Store.s(n, "time_at");
            months.computeIfAbsent(t.length() >= 7 ? t.substring(0, 7) : t, k -> new JsonArray()).add(news(q, n));
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> e : months.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("time", e.getKey());
            g.add("items", e.getValue());
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.add("client_news", groups);
        o.add("permissions", perm(q, c));
        return o;
    }

    /** Its writer, or whoever may change the customer itself (owner, managers), may delete a news item. */
    static Object deleteNews(Req q) {
        JsonObject n = Generic.rec(q);
        JsonObject c = RoutesDeveloper.customer(q, Store.s(n, "dg_centrally_id"));
        if (Store.n(n, "created_user_id") != q.uid() && !RoutesDeveloper.mayEdit(q, c)) throw new Req.Fail(400, "无权删除该客户要闻");
        q.st.of("client_news").remove((long) Store.n(n, "id"));
        return Generic.ok(n);
    }
}
