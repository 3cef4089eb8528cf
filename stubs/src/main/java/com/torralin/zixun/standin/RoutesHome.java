// Stand-in for the app's backend server: the routes of the home dashboard and city insight.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

final class RoutesHome {
    /** A 1x1 PNG: the banner images of the seeded company news. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private RoutesHome() {
    }

    static void register(StandInServer s) {
        s.get("/api/home/cheats/list", "cheats", RoutesHome::banner);
        s.get("/information/cheats/web-detail/{id}", "cheats", RoutesHome::page).raw();
        s.get("/api/role/user/manager-user", RoutesHome::managedUsers);
        s.get("/api/role/user/manager-depart", RoutesHome::managedDeparts);
        s.get("/api/report/city-volume/base-data", Generic.options("areas,growth_types,order_types"));
        s.get("/api/report/city-volume/project-total", q -> cities(q, false));
        s.get("/api/report/hardcover-city-volume/hardcover-total", q -> cities(q, true));
        s.get("/api/report/developer-volume/base-data", Generic.options("areas,tendering_types,order_types"));
        s.get("/api/report/developer-volume/index", q -> developers(q, false));
        s.get("/api/report/hardcover-developer-volume/index", q -> developers(q, true));
        s.get("/api/report/sale-volume/base-data", Generic.options("areas,tendering_types,order_types"));
        s.get("/api/report/sale-volume/index", q -> projects(q, false));
        s.get("/api/report/sale-volume/hardcover-index", q -> projects(q, true));
        s.get("/api/report/company-volume/index", RoutesHome::brands);
        s.get("/api/sale/city-sale", RoutesHome::citySale);
        try (Reader in = new InputStreamReader(RoutesHome.class.getResourceAsStream("/standin/home.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("dicts").entrySet())
                if (!s.store.dicts.has(e.getKey())) s.store.dicts.add(e.getKey(), e.getValue());
            for (JsonElement c : seed.getAsJsonArray("cheats")) s.store.put("cheats", c.getAsJsonObject().deepCopy());
        } catch (Exception e) {
            throw new IllegalStateException("standin/home.json not readable", e);
        }
        for (JsonObject c : s.store.all("cheats"))
            if (!Store.s(c, "image").isEmpty()) {
                s.store.files.put(Store.s(c, "image"), Base64.getDecoder().decode(PNG));
                s.store.mimes.put(Store.s(c, "image"), "image/png");
            }
    }

    /** GET /api/home/cheats/list: the company news that have an image, newest first, as banner slides. */
    static Object banner(Req q) {
        JsonArray slides = new JsonArray();
        List<JsonObject> all = q.st.all("cheats");
        for (int i = all.size() - 1; i >= 0; i--) {
            String url = image(q, all.get(i));
            if (url.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", (long) Store.n(all.get(i), "id"));
            o.addProperty("image_url", url);
            slides.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("cheats_images", slides);
        o.add("broadcast_images", new JsonArray());
        return o;
    }

    static String image(Req q, JsonObject c) {
        return !Store.s(c, "image").isEmpty() ? q.srv.base() + "/files/" + Store.s(c, "image") : Store.s(c, "image_url");
    }

    /** GET {web}/information/cheats/web-detail/{id}: the article as a plain page. */
    static Object page(Req q) throws Exception {
        JsonObject c = q.st.get("cheats", Generic.id(q.p("id")));
        if (c == null) {
            q.reply(404, "text/html; charset=utf-8", "<html><body><p>文章不存在</p></body></html>".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(Store.s(c, "title")) + "</title></head><body><h2>"
                + esc(Store.s(c, "title")) + "</h2><p>" + esc(Store.s(c, c.has("publish_at") ? "publish_at" : "created_at")) + "</p>"
                + (image(q, c).isEmpty() ? "" : "<img src=\"" + esc(image(q, c)) + "\">")
                + "<div>" + esc(Store.s(c, "content")).replace("\n", "<br>") + "</div></body></html>";
        q.reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        return null;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** GET /api/role/user/manager-user: {users} the viewer may filter by (self and the members of the departments managed). */
    static Object managedUsers(Req q) {
        Set<Long> ids = Generic.visible(q.st, q.user);
        JsonArray users = new JsonArray();
        for (JsonObject u : q.st.all("user")) if (ids.contains((long) Store.n(u, "id"))) users.add(Account.info(q.st, u));
        JsonObject o = new JsonObject();
        o.add("users", users);
        return o;
    }

    /** GET /api/role/user/manager-depart: {departs} the viewer manages (topmost ones, each with its subtree). */
    static Object managedDeparts(Req q) {
        JsonArray departs = new JsonArray();
        for (JsonObject d : q.st.all("depart")) {
            if (Store.n(d, "manager_user_id") != q.uid()) continue;
            JsonObject parent = q.st.get("depart", (long) Store.n(d, "parent_id"));
            boolean under = false;
            for (JsonObject p = parent; p != null; p = q.st.get("depart", (long) Store.n(p, "parent_id")))
                under |= Store.n(p, "manager_user_id") == q.uid();
            if (under) continue;
            JsonObject n = new JsonObject();
            n.addProperty("id", (long) Store.n(d, "id"));
            n.addProperty("name", Store.s(d, "name"));
            n.addProperty("parent_id", (long) Store.n(d, "parent_id"));
            n.addProperty("level", 1);
            n.add("nodes", Generic.departTree(q.st, (long) Store.n(d, "id"), 2));
            n.add("users", new JsonArray());
            departs.add(n);
        }
        JsonObject o = new JsonObject();
        o.add("departs", departs);
        return o;
    }

    /** [from, to) for date and date_type: 1 month (yyyyMM), 2 quarter (yyyy0q), 3 year (yyyy), 4 half year (yyyy0h); null = all time. */
    static LocalDate[] period(String date, String type) {
        if (date == null || date.isEmpty()) return null;
        String d = date.replaceAll("\\D", "");
        try {
            int y = Integer.parseInt(d.substring(0, 4)), n = d.length() > 4 ? Integer.parseInt(d.substring(4)) : 1;
            int months = "1".equals(type) ? 1 : "2".equals(type) ? 3 : "4".equals(type) ? 6 : 12;
            LocalDate from = months == 12 ? LocalDate.of(y, 1, 1) : LocalDate.of(y, (n - 1) * months + 1, 1);
            return new LocalDate[]{from, from.plusMonths(months)};
        } catch (RuntimeException e) {
            throw new Req.Fail(400, "日期格式错误");
        }
    }

    /** The sales (projects) in the period, hardcover (decoration_type 1) only if asked, of the tendering type if one is set. */
    static List<JsonObject> sales(Req q, LocalDate[] pr, boolean hard) {
        return records(q, "sale", pr, hard);
    }

    /** The records of a kind created in the period, filtered as sales() says. */
    static List<JsonObject> records(Req q, String kind, LocalDate[] pr, boolean hard) {
        List<JsonObject> out = new ArrayList<>();
        String[] p = pr == null ? null : new String[]{pr[0].toString(), pr[1].toString()};
        for (JsonObject r : q.st.all(kind))
            if ((p == null || Generic.in(Store.s(r, "created_at"), p)) && (!hard || Generic.is(r, "decoration_type", "1"))
                    && (!q.set("tendering_type") || Generic.is(r, "tendering_type", q.p("tendering_type")))) out.add(r);
        return out;
    }

    static double sum(List<JsonObject> rows, Predicate<JsonObject> p) {
        double t = 0;
        for (JsonObject r : rows) if (p.test(r)) t += Store.n(r, "volume");
        return t;
    }

    /** Volume per value of a field (rows without it left out), largest first. */
    static Map<String, Double> by(List<JsonObject> rows, String field) {
        Map<String, Double> m = new LinkedHashMap<>();
        for (JsonObject r : rows) if (Generic.id(Store.s(r, field)) > 0) m.merge(Store.s(r, field), Store.n(r, "volume"), Double::sum);
        Map<String, Double> out = new LinkedHashMap<>();
        m.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).forEach(e -> out.put(e.getKey(), e.getValue()));
        return out;
    }

    static String ratio(double part, double whole) {
        return whole <= 0 ? "0" : Generic.num(Math.round(part * 1000 / whole) / 10.0);
    }

    /** A city of the areas dictionary: {id, name, parent_id}, or null. */
    static JsonObject city(Req q, String id) {
        for (JsonElement p : q.st.dicts.getAsJsonArray("areas"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("nodes"))
                if (Store.s(c.getAsJsonObject(), "id").equals(id)) {
                    JsonObject o = c.getAsJsonObject().deepCopy();
                    o.remove("nodes");
                    o.addProperty("parent_id", (long) Store.n(p.getAsJsonObject(), "id"));
                    return o;
                }
        return null;
    }

    static String dict(Req q, String dict, String id) {
        if (q.st.dicts.has(dict))
            for (JsonElement e : q.st.dicts.getAsJsonArray(dict)) if (Store.s(e.getAsJsonObject(), "id").equals(id)) return Store.s(e.getAsJsonObject(), "name");
        return "";
    }

    /** sort_type 2: smallest first; otherwise largest first. */
    static <T> void order(Req q, List<T> rows, Function<T, Double> key) {
        Comparator<T> c = Comparator.comparing(key);
        rows.sort("2".equals(q.p("sort_type")) ? c : c.reversed());
    }

    /** Residential volume per city in the period, with the increment over last year's period (increase_type 1) or the previous one (2). */
    static Object cities(Req q, boolean hard) {
        LocalDate[] pr = period(q.p("date"), q.p("date_type"));
        List<JsonObject> now = sales(q, pr, hard);
        LocalDate[] before = pr == null ? null : "2".equals(q.p("increase_type"))
                ? new LocalDate[]{pr[0].minusMonths(pr[0].until(pr[1]).toTotalMonths()), pr[0]} : new LocalDate[]{pr[0].minusYears(1), pr[1].minusYears(1)};
        Map<String, Double> last = before == null ? new LinkedHashMap<>() : by(sales(q, before, hard), "city_id");
        double country = sum(now, r -> true);
        List<JsonObject> items = new ArrayList<>();
        int rank = 0;
        for (Map.Entry<String, Double> e : by(now, "city_id").entrySet()) {
            JsonObject c = city(q, e.getKey()), o = new JsonObject();
            double prev = last.getOrDefault(e.getKey(), 0.0);
            o.addProperty("id", Generic.id(e.getKey()));
            o.addProperty("city_id", Generic.id(e.getKey()));
            o.addProperty("city_name", Store.s(c, "name"));
            o.addProperty("rank", String.valueOf(++rank));
            o.addProperty("total", Generic.num(e.getValue()));
            o.addProperty("total_ratio", ratio(e.getValue(), country));
            o.addProperty("country_total", Generic.num(country));
            o.addProperty("increment", Generic.num(e.getValue() - prev));
            o.addProperty("increment_ratio", prev > 0 ? ratio(e.getValue() - prev, prev) : "");
            items.add(o);
        }
        order(q, items, o -> Store.n(o, "total"));
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.addProperty("city_count", String.valueOf(items.size()));
        o.addProperty("country_volume", Generic.num(country));
        o.add("cities", a);
        return o;
    }

    /** Volume per developer group in the period (its volume in city_id as city_total when a city is set). */
    static Object developers(Req q, boolean hard) {
        List<JsonObject> rows = sales(q, period(q.p("date"), q.p("date_type")), hard);
        double country = sum(rows, r -> true);
        String type = q.set("tendering_type") ? dict(q, "tendering_types", q.p("tendering_type")) : "全部";
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Double> e : by(rows, "developer_group_id").entrySet()) {
            double inCity = sum(rows, r -> Generic.is(r, "developer_group_id", e.getKey()) && Generic.is(r, "city_id", q.p("city_id")));
            if (q.set("city_id") && inCity <= 0) continue;
            JsonObject o = new JsonObject(), g = new JsonObject();
            g.addProperty("id", Generic.id(e.getKey()));
            g.addProperty("name", groupName(q, e.getKey(), rows));
            o.addProperty("id", Generic.id(e.getKey()));
            o.addProperty("developer_group_id", Generic.id(e.getKey()));
            o.add("developer_group", g);
            o.addProperty("total", Generic.num(q.set("city_id") ? inCity : e.getValue()));
            o.addProperty("total_ratio", ratio(q.set("city_id") ? inCity : e.getValue(), country));
            o.addProperty("city_total", Generic.num(inCity));
            o.addProperty("tendering_type_name", type);
            items.add(o);
        }
        order(q, items, o -> Store.n(o, "total"));
        JsonObject o = Generic.page(q, items, r -> r);
        o.getAsJsonObject("pager").addProperty("country_total", Generic.num(country));
        o.getAsJsonObject("pager").remove("volume");
        return o;
    }

    static String groupName(Req q, String id, List<JsonObject> rows) {
        JsonObject g = q.st.get("developer_group", Generic.id(id));
        if (g != null) return Store.s(g, "name");
        for (JsonObject r : rows) if (Generic.is(r, "developer_group_id", id) && !Store.s(r, "developer_name").isEmpty()) return Store.s(r, "developer_name");
        return "开发商" + id;
    }

    /** The projects of the period ranked by volume (is_hundred 1: the top hundred only), in city_id if set. */
    static Object projects(Req q, boolean hard) {
        List<JsonObject> rows = sales(q, period(q.p("date"), q.p("date_type")), hard);
        rows.sort(Comparator.comparingDouble((JsonObject r) -> Store.n(r, "volume")).reversed());
        double country = sum(rows, r -> true);
        List<JsonObject> items = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            JsonObject r = rows.get(i), o = new JsonObject();
            if ((q.set("city_id") && !Generic.is(r, "city_id", q.p("city_id"))) || ("1".equals(q.p("is_hundred")) && i >= 100)) continue;
            o.addProperty("id", (long) Store.n(r, "id"));
            o.addProperty("name", Store.s(r, "name"));
            o.addProperty("developer_name", Store.s(r, "developer_name").isEmpty() ? groupName(q, Store.s(r, "developer_group_id"), rows) : Store.s(r, "developer_name"));
            o.addProperty("volume", Generic.num(Store.n(r, "volume")));
            o.addProperty("total_ratio", ratio(Store.n(r, "volume"), country));
            o.addProperty("rank", i + 1);
            o.addProperty("is_hundred", i < 100 ? 1 : 0);
            o.addProperty("tendering_type_name", dict(q, "tendering_types", Store.s(r, "tendering_type")));
            o.addProperty("decoration_name", dict(q, "project_decoration_types", Store.s(r, "decoration_type")));
            items.add(o);
        }
        if ("2".equals(q.p("sort_type"))) java.util.Collections.reverse(items);
        return Generic.page(q, items, r -> r);
    }

    /** Each brand's share of the period's volume, nationwide and in city_id when set: the volume of the period's projects,
     *  and of its leads no project follows, that name the brand. */
    static Object brands(Req q) {
        LocalDate[] pr = period(q.p("date"), q.p("date_type"));
        List<JsonObject> rows = new ArrayList<>();
        List<Set<String>> names = new ArrayList<>();
        for (JsonObject r : records(q, "project", pr, false)) {
            rows.add(r);
            names.add(named(q.st, r, q.st.get("sale", Generic.id(Store.s(r, "sale_id")))));
        }
        for (JsonObject r : sales(q, pr, false))
            if (q.st.find("project", "sale_id", Store.s(r, "id")) == null) {
                rows.add(r);
                names.add(named(q.st, null, r));
            }
        boolean inCity = q.set("city_id");
        double country = sum(rows, r -> true), cityTotal = sum(rows, r -> Generic.is(r, "city_id", q.p("city_id")));
        Map<String, Double> all = new LinkedHashMap<>(), city = new LinkedHashMap<>();
        for (int i = 0; i < rows.size(); i++)
            for (String b : names.get(i)) {
                all.merge(b, Store.n(rows.get(i), "volume"), Double::sum);
                if (Generic.is(rows.get(i), "city_id", q.p("city_id"))) city.merge(b, Store.n(rows.get(i), "volume"), Double::sum);
            }
        List<JsonObject> items = new ArrayList<>();
        all.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByValue().reversed()).forEach(e -> {
            double c = city.getOrDefault(e.getKey(), 0.0);
            if (inCity && c <= 0) return;
            JsonObject o = new JsonObject(), co = new JsonObject();
            JsonObject b = q.st.get("product_company", Generic.id(e.getKey()));
            co.addProperty("id", Generic.id(e.getKey()));
            co.addProperty("name", b != null ? Store.s(b, "name") : "品牌" + e.getKey());
            o.addProperty("id", Generic.id(e.getKey()));
            o.add("company", co);
            o.addProperty("total_ratio", ratio(e.getValue(), country));
            o.addProperty("city_ratio", ratio(c, cityTotal));
            o.addProperty("city_id", Generic.id(q.p("city_id")));
            o.addProperty("select_city_id", Generic.id(q.p("city_id")));
            items.add(o);
        });
        if (inCity) items.sort(Comparator.comparingDouble((JsonObject o) -> Store.n(o, "city_ratio")).reversed());
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("companies", a);
        o.addProperty("company_count", String.valueOf(items.size()));
        o.addProperty("country_volume", Generic.num(inCity ? cityTotal : country));
        return o;
    }

    /** The brands (product_company ids) a project names (its competitors, its targets' products, the products it was lost to)
     *  or its lead names (the products it was closed on). */
    static Set<String> named(Store st, JsonObject project, JsonObject lead) {
        Set<String> out = new HashSet<>();
        if (project != null) {
            for (JsonObject c : st.all("project_analysis_company"))
                if (Store.s(c, "project_id").equals(Store.s(project, "id"))) out.add(Store.s(c, "company_id"));
            for (String[] k : new String[][]{{"project_aim", "product_messages"}, {"project_lose", "project_lose_products"}})
                for (JsonObject r : st.all(k[0])) if (Store.s(r, "project_id").equals(Store.s(project, "id"))) companies(st, r.get(k[1]), out);
        }
        if (lead != null && lead.has("_close")) companies(st, lead.getAsJsonObject("_close").get("products"), out);
        out.removeIf(b -> Generic.id(b) <= 0);
        return out;
    }

    /** The brand of each product row: its company_id, else its library product's company. */
    static void companies(Store st, JsonElement products, Set<String> out) {
        if (products == null || !products.isJsonArray()) return;
        for (JsonElement e : products.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject(), p = st.get("product", Generic.id(Store.s(x, "product_id")));
            out.add(x.has("company_id") ? Store.s(x, "company_id") : p != null && p.has("company") ? Store.s(p.getAsJsonObject("company"), "id") : "");
        }
    }

    /** Sales per city (of a province / city / developer group if set) in the period; column project_num|total, sort asc|desc. */
    static Object citySale(Req q) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : sales(q, period(q.p("date"), q.p("date_type")), false))
            if ((!q.set("select_province_id") || Generic.is(r, "province_id", q.p("select_province_id")))
                    && (!q.set("select_city_id") || Generic.is(r, "city_id", q.p("select_city_id")))
                    && (!q.set("developer_group_id") || Generic.is(r, "developer_group_id", q.p("developer_group_id")))) rows.add(r);
        double country = sum(rows, r -> true);
        int projects = 0, rank = 0;
        List<JsonObject> items = new ArrayList<>();
        for (Map.Entry<String, Double> e : by(rows, "city_id").entrySet()) {
            int n = 0;
            for (JsonObject r : rows) if (Generic.is(r, "city_id", e.getKey())) n++;
            projects += n;
            JsonObject o = new JsonObject();
            o.addProperty("id", Generic.id(e.getKey()));
            o.addProperty("city_id", Generic.id(e.getKey()));
            JsonObject c = city(q, e.getKey());
            o.add("area", c == null ? new JsonObject() : c);
            o.addProperty("rank", String.valueOf(++rank));
            o.addProperty("project_num", String.valueOf(n));
            o.addProperty("total", Generic.num(e.getValue()));
            o.addProperty("total_ratio", ratio(e.getValue(), country));
            o.addProperty("developer_group_id", Generic.id(q.p("developer_group_id")));
            items.add(o);
        }
        String col = "project_num".equals(q.p("column")) ? "project_num" : "total";
        Comparator<JsonObject> c = Comparator.comparingDouble(o -> Store.n(o, col));
        items.sort("asc".equals(q.p("sort")) ? c : c.reversed());
        JsonObject o = Generic.page(q, items, r -> r);
        JsonObject pager = o.getAsJsonObject("pager");
        pager.addProperty("total", items.size());
        pager.addProperty("total_project_num", String.valueOf(projects));
        pager.addProperty("country_total", Generic.num(country));
        pager.remove("volume");
        return o;
    }
}
