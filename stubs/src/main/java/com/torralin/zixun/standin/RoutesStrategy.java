// Stand-in for the app's backend server: the routes of the old strategy cooperation records.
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Kinds: centrally {developer_group_id, province_id, city_id, cooperation_start_at/end_at, tendering_type, category_ids[],
 * partner_user_ids[], user_id (owner), status 1 cooperating / 2 lost / 3 signed, lose_reason, appointment_at, ...};
 * centrally_archive {centrally_id, take_part_brand, ..., archive_images [image ids]}; centrally_purchase {centrally_id,
 * name, personnel, time_at, event_name, user_id}; centrally_aim {centrally_id, name, grade, aim_images [image ids]};
 * centrally_aim_hinder {centrally_id, aim_id, user_id, audit_user_id, status 1-6, implement_at}; centrally_analysis
 * {centrally_id, company_id, type 1-6, ...}; centrally_analysis_company {centrally_id, company_id}; centrally_structure
 * {project_id = centrally id, parent_id, ...} (the chart page RoutesProjectMore serves with type=centrally).
 * Who may change a record's parts: its owner, its partners and managers of the owner's department.
 */
final class RoutesStrategy {
    static final String C = "/api/centrally/";
    static final String[] STATUS = {"", "合作中", "已流失", "已签约"};

    private RoutesStrategy() {
    }

    static void register(StandInServer s) {
        seed(s.store);
        // the record
        s.get(C + "centrally/detail/{id}", "centrally", q -> detail(q, Generic.rec(q)));
        s.get(C + "centrally/base-data", Generic.options("areas,categories,tendering_types,centrally_company_nature_types"));
        s.post(C + "centrally/update/{id}", "centrally", RoutesStrategy::update);
        s.post(C + "centrally/sign/{id}", "centrally", q -> state(q, 3));
        s.post(C + "centrally/lose/{id}", "centrally", q -> state(q, 2));
        s.post(C + "centrally/transfer/{id}", "centrally", RoutesStrategy::transfer);
        // archive
        s.get(C + "centrally-archive/detail/{centrally_id}", "centrally_archive", q -> {
            JsonObject r = q.st.find("centrally_archive", "centrally_id", Store.s(see(q, q.p("centrally_id")), "id"));
            return r == null ? new JsonObject() : archive(q, r);
        });
        s.post(C + "centrally-archive/store/0", "centrally_archive", q -> archiveSave(q, null));
        s.post(C + "centrally-archive/update/{id}", "centrally_archive", q -> archiveSave(q, Generic.rec(q)));
        // procurement process
        s.get(C + "centrally-purchase/base-data", Generic.options("centrally_purchase_names"));
        s.get(C + "centrally-purchase/index/{centrally_id}", RoutesStrategy::purchaseAxis);
        s.get(C + "centrally-purchase/detail/{id}", "centrally_purchase", q -> Generic.view(q, part(q, Generic.rec(q), false)));
        s.post(C + "centrally-purchase/store/0", "centrally_purchase", q -> purchaseSave(q, null));
        s.post(C + "centrally-purchase/update/{id}", "centrally_purchase", q -> purchaseSave(q, Generic.rec(q)));
        s.post(C + "centrally-purchase/time-edit/{centrally_id}", RoutesStrategy::timeEdit);
        s.post(C + "centrally-purchase/delete/{id}", "centrally_purchase", Parts.CENTRALLY::remove);
        // targets
        s.get(C + "centrally-aim/base-data", Generic.options("grades"));
        s.get(C + "centrally-aim/index/{centrally_id}", "centrally_aim", q -> {
            JsonObject c = see(q, q.p("centrally_id")), o = new JsonObject();
            JsonArray items = new JsonArray();
            for (JsonObject a : q.st.all("centrally_aim")) if (of(a, c)) items.add(aim(q, a));
            o.add("items", items);
            return o;
        });
        s.get(C + "centrally-aim/list/{centrally_id}", RoutesStrategy::aimAxis);
        s.get(C + "centrally-aim/detail/{id}", "centrally_aim", RoutesStrategy::aimDetail);
        s.post(C + "centrally-aim/store/0", "centrally_aim", q -> aimSave(q, null));
        s.post(C + "centrally-aim/update/{id}", "centrally_aim", q -> aimSave(q, Generic.rec(q)));
        s.post(C + "centrally-aim/delete/{id}", "centrally_aim", Parts.CENTRALLY::aimDelete);
        // plans (messages 22-27 as the notices read them); the auditor picker lists the address book
        s.get("/api/center/address/depart-user", Generic.options("depart_users"));
        String h = C + "centrally-aim-hinder/";
        s.get(h + "detail/{id}", "centrally_aim_hinder", q -> Parts.CENTRALLY.plan(q, seePlan(q, Generic.rec(q))));
        Parts.CENTRALLY.planRoutes(s, h);
        // SWOT and competitors
        s.get(C + "centrally-analysis/index/{centrally_id}", "centrally_analysis", Parts.CENTRALLY::swots).f("company_id,type");
        s.get(C + "centrally-analysis/radar-data/{centrally_id}", q -> Parts.CENTRALLY.radar(q, "centrally_id"));
        s.post(C + "centrally-analysis/store/0", "centrally_analysis", Parts.CENTRALLY::swotSave);
        s.post(C + "centrally-analysis/update/{id}", "centrally_analysis", Parts.CENTRALLY::swotSave);
        s.post(C + "centrally-analysis/delete/{id}", "centrally_analysis", Parts.CENTRALLY::remove);
        s.get(C + "centrally-analysis-company/index/{centrally_id}", "centrally_analysis_company", Parts.CENTRALLY::competitors);
        s.post(C + "centrally-analysis-company/store/0", "centrally_analysis_company", Parts.CENTRALLY::competitorAdd);
        s.post(C + "centrally-analysis-company/delete/{id}", "centrally_analysis_company", Parts.CENTRALLY::competitorRemove);
        // organisation chart (page: RoutesProjectMore.chart with type=centrally)
        Parts.CENTRALLY.structRoutes(s, C + "centrally-structure/", RoutesStrategy::see, RoutesStrategy::member);
    }

    private static void seed(Store st) {
        try (Reader in = new InputStreamReader(RoutesStrategy.class.getResourceAsStream("/standin/strategy.json"), StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("dicts").entrySet())
                if (!st.dicts.has(e.getKey())) st.dicts.add(e.getKey(), e.getValue());
            for (String kind : new String[]{"centrally", "centrally_aim", "centrally_aim_hinder"})
                for (JsonElement r : o.getAsJsonArray(kind)) st.put(kind, r.getAsJsonObject().deepCopy());
        } catch (Exception e) {
            throw new IllegalStateException("standin/strategy.json not readable", e);
        }
    }

    static Req.Fail fail(String msg) {
        return new Req.Fail(400, msg);
    }

    static String str(Req q, String k) {
        return q.p(k) == null ? "" : q.p(k).trim();
    }

    static JsonObject centrally(Req q, String id) {
        JsonObject c = q.st.get("centrally", Generic.id(id));
        if (c == null) throw fail("战略合作不存在或已删除");
        return c;
    }

    static boolean owner(Req q, JsonObject c) {
        return Store.n(c, "user_id") == q.uid();
    }

    static boolean member(Req q, JsonObject c) {
        return Store.vals(c, "partner_user_ids").contains(String.valueOf(q.uid()))
                || Generic.visible(q.st, q.user).contains((long) Store.n(c, "user_id"));
    }

    /** The record, if the viewer may change its parts. */
    static JsonObject work(Req q, String id) {
        JsonObject c = centrally(q, id);
        if (!member(q, c)) throw fail("无权操作该战略合作");
        return c;
    }

    /** The record, if the viewer works on it or audits one of its plans. */
    static JsonObject see(Req q, String id) {
        JsonObject c = centrally(q, id);
        if (member(q, c)) return c;
        for (JsonObject h : q.st.all("centrally_aim_hinder"))
            if (Store.n(h, "centrally_id") == Store.n(c, "id") && Store.n(h, "audit_user_id") == q.uid()) return c;
        throw fail("无权查看该战略合作");
    }

    static boolean of(JsonObject r, JsonObject c) {
        return Store.n(r, "centrally_id") == Store.n(c, "id");
    }

    /** A part's record after checking the viewer may see (or change) its centrally record. */
    static JsonObject part(Req q, JsonObject r, boolean change) {
        String id = Store.s(r, "centrally_id");
        if (change) work(q, id);
        else see(q, id);
        return r;
    }

    static JsonObject detail(Req q, JsonObject r) {
        see(q, Store.s(r, "id"));
        Store st = q.st;
        JsonObject v = Generic.view(q, r);
        JsonObject g = st.get("developer_group", (long) Store.n(r, "developer_group_id"));
        v.add("developer_group", RoutesProject.idName((long) Store.n(r, "developer_group_id"), Store.s(g, "name")));
        v.add("province", RoutesProject.idName((long) Store.n(r, "province_id"), RoutesProject.name(st, "areas", Store.s(r, "province_id"))));
        v.add("city", RoutesProject.idName((long) Store.n(r, "city_id"), RoutesProject.name(st, "areas", Store.s(r, "city_id"))));
        v.addProperty("tendering_type_name", RoutesProject.name(st, "tendering_types", Store.s(r, "tendering_type")));
        JsonArray cats = new JsonArray(), partners = new JsonArray();
        List<String> cn = new ArrayList<>(), pn = new ArrayList<>();
        for (String c : Store.vals(r, "category_ids")) {
            String n = RoutesProject.name(st, "categories", c);
            cats.add(RoutesProject.idName(Generic.id(c), n));
            cn.add(n);
        }
        for (String u : Store.vals(r, "partner_user_ids")) {
            String n = Store.s(st.get("user", Generic.id(u)), "name");
            partners.add(RoutesProject.idName(Generic.id(u), n));
            pn.add(n);
        }
        v.add("categories", cats);
        v.add("category_ids", StandInServer.GSON.toJsonTree(Store.vals(r, "category_ids")));
        v.addProperty("category_names", String.join(",", cn));
        v.add("partner_users", partners);
        v.add("partner_user_ids", StandInServer.GSON.toJsonTree(Store.vals(r, "partner_user_ids")));
        v.addProperty("partner_user_names", String.join(",", pn));
        v.add("user", RoutesProject.person(st, Store.n(r, "user_id")));
        v.addProperty("depart_names", Store.s(v.getAsJsonObject("user"), "depart_names"));
        int s = (int) Store.n(r, "status");
        v.addProperty("centrally_status_name", STATUS[Math.max(0, Math.min(3, s))]);
        v.addProperty("cooperation_start_at_str", Store.s(r, "cooperation_start_at"));
        v.addProperty("cooperation_end_at_str", Store.s(r, "cooperation_end_at"));
        v.addProperty("appointment_at_str", Store.s(r, "appointment_at"));
        if (Store.n(r, "lc_user_id") > 0) v.add("lc_user", RoutesProject.person(st, Store.n(r, "lc_user_id")));
        v.addProperty("lc_updated_at_str", Store.s(r, "lc_updated_at"));
        JsonObject a = st.find("centrally_archive", "centrally_id", Store.s(r, "id"));
        v.add("centrally_archive", a == null ? new JsonObject() : archive(q, a));
        boolean own = owner(q, r), open = s == 1;
        JsonObject pm = new JsonObject();
        pm.addProperty("edit", member(q, r));
        pm.addProperty("lose", own && open);
        pm.addProperty("sign", own && open);
        pm.addProperty("transfer", open && Generic.visible(st, q.user).contains((long) Store.n(r, "user_id")));
        v.add("permissions", pm);
        return v;
    }

    static Object update(Req q) {
        JsonObject r = work(q, q.p("id"));
        JsonObject b = q.body();
        String from = Store.s(b, "cooperation_start_at"), to = Store.s(b, "cooperation_end_at");
        if (from.isEmpty() || to.isEmpty()) throw fail("请选择合作时间");
        if (to.compareTo(from) < 0) throw fail("结束时间不能早于开始时间");
        for (String k : new String[]{"partner_user_ids", "category_ids"}) if (!b.has(k)) b.add(k, new JsonArray());
        b.remove("user_id");
        b.remove("status");
        Generic.merge(r, b);
        r.addProperty("lc_user_id", q.uid());
        r.addProperty("lc_updated_at", Store.now());
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    /** sign (3, dated today) or lose (2, with the reason) a cooperating record: its owner only. */
    static Object state(Req q, int to) {
        JsonObject r = centrally(q, q.p("id"));
        if (!owner(q, r)) throw fail("只有负责人可以进行此操作");
        if (!Generic.is(r, "status", "1")) throw fail("当前状态不能进行此操作");
        if (to == 2 && str(q, "desc").isEmpty()) throw fail("请填写丢失原因");
        if (to == 2) r.addProperty("lose_reason", str(q, "desc"));
        else r.addProperty("appointment_at", LocalDate.now().toString());
        r.addProperty("status", to);
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    static Object transfer(Req q) {
        JsonObject r = centrally(q, q.p("id"));
        if (!Generic.visible(q.st, q.user).contains((long) Store.n(r, "user_id"))) throw fail("无权转移该战略合作");
        JsonObject to = q.st.get("user", Generic.id(q.p("transfer_user_id")));
        if (to == null || !Store.s(to, "company_code").equals(Store.s(q.user, "company_code"))) throw fail("请选择接收人");
        if (Store.n(to, "id") == Store.n(r, "user_id")) throw fail("该战略合作已由此人负责");
        r.addProperty("user_id", (long) Store.n(to, "id"));
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    /** Image ids as the screens read them: [{id, image_id, url}]. */
    static JsonArray images(Req q, JsonObject r, String field) {
        JsonArray out = new JsonArray();
        for (String i : Store.vals(r, field)) {
            JsonObject im = q.st.get("image", Generic.id(i));
            if (im == null) continue;
            JsonObject o = RoutesProject.idName(Generic.id(i), "");
            o.remove("name");
            o.addProperty("image_id", Generic.id(i));
            o.addProperty("url", Store.s(im, "origin_url"));
            out.add(o);
        }
        return out;
    }

    static JsonObject archive(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        v.add("archive_images", images(q, r, "archive_images"));
        if (!v.has("centrally_archive_products")) v.add("centrally_archive_products", new JsonArray());
        return v;
    }

    /** One archive per record (JSON StrategyArchivesCreateBean); store/0 on a record that has one updates it. */
    static Object archiveSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        String cid = r != null ? Store.s(r, "centrally_id") : Store.s(b, "centrally_id");
        JsonObject c = work(q, cid);
        if (r == null) r = q.st.find("centrally_archive", "centrally_id", Store.s(c, "id"));
        if (Store.s(b, "take_part_brand").trim().isEmpty()) throw fail("请输入参与品牌");
        b.addProperty("centrally_id", (long) Store.n(c, "id"));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("created_user_id", q.uid());
            Generic.merge(r, b);
            q.st.put("centrally_archive", r);
        } else {
            Generic.merge(r, b);
            r.addProperty("updated_at", Store.now());
        }
        return Generic.ok(r);
    }

    static Object purchaseSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        JsonObject c = work(q, r != null ? Store.s(r, "centrally_id") : Store.s(b, "centrally_id"));
        if (Store.s(b, "name").trim().isEmpty()) throw fail("请选择名称");
        if (!Store.s(b, "time_at").matches("\\d{4}-\\d{2}-\\d{2}")) throw fail("请选择时间");
        b.addProperty("centrally_id", (long) Store.n(c, "id"));
        r = Parts.store(q, r, b);
        r.addProperty("time_at_str", Store.s(r, "time_at"));
        return Generic.ok(r);
    }

    static Object timeEdit(Req q) {
        JsonObject c = work(q, q.p("centrally_id"));
        if (!str(q, "appointment_at").matches("\\d{4}-\\d{2}-\\d{2}")) throw fail("请选择时间");
        c.addProperty("appointment_at", str(q, "appointment_at"));
        c.addProperty("updated_at", Store.now());
        return Generic.ok(c);
    }

    /** Timeline: 1 the record's entry, 2 the steps grouped by date (or an empty marker), 3 the expected award date. */
    static JsonArray purchaseAxis(Req q) {
        JsonObject c = see(q, q.p("centrally_id"));
        String name = Store.s(q.st.get("developer_group", (long) Store.n(c, "developer_group_id")), "name");
        JsonArray out = new JsonArray(), head = new JsonArray();
        head.add(RoutesProject.idName((long) Store.n(c, "id"), "战略录入：" + name));
        out.add(RoutesProject.axis("战略录入", Store.s(c, "created_at").substring(0, 10), 1, head));
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonObject r : q.st.all("centrally_purchase"))
            if (of(r, c)) days.computeIfAbsent(Store.s(r, "time_at"), k -> new JsonArray()).add(Generic.view(q, r));
        if (days.isEmpty()) out.add(RoutesProject.axis("暂无采购流程", "", 2, null));
        for (Map.Entry<String, JsonArray> d : days.entrySet()) out.add(RoutesProject.axis("采购流程", d.getKey(), 2, d.getValue()));
        JsonArray award = new JsonArray();
        JsonObject a = RoutesProject.idName((long) Store.n(c, "id"), "预计定标时间");
        a.addProperty("event_name", Store.s(c, "appointment_at").isEmpty() ? "点击设置" : Store.s(c, "appointment_at"));
        award.add(a);
        out.add(RoutesProject.axis("预计定标时间", Store.s(c, "appointment_at"), 3, award));
        return out;
    }

    static JsonObject aim(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        v.addProperty("grade_name", RoutesProject.name(q.st, "grades", Store.s(r, "grade")));
        v.add("aim_images", images(q, r, "aim_images"));
        if (!v.has("product_messages")) v.add("product_messages", new JsonArray());
        return v;
    }

    /** The record's time axis: the entry, the procurement steps, then each target's plans. */
    static Object aimAxis(Req q) {
        JsonObject c = see(q, q.p("centrally_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : purchaseAxis(q)) if (e.getAsJsonObject().has("items")) out.add(e);
        out.remove(out.size() - 1);
        for (JsonObject a : q.st.all("centrally_aim")) if (of(a, c)) Parts.CENTRALLY.plans(q, a, out, null);
        return out;
    }

    static Object aimDetail(Req q) {
        JsonObject r = part(q, Generic.rec(q), false), o = new JsonObject();
        o.add("aim", aim(q, r));
        JsonArray hinders = new JsonArray();
        Parts.CENTRALLY.plans(q, r, hinders, "排障计划");
        o.add("hinders", hinders);
        return o;
    }

    static Object aimSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        JsonObject c = work(q, r != null ? Store.s(r, "centrally_id") : Store.s(b, "centrally_id"));
        if (Store.s(b, "name").trim().isEmpty()) throw fail("请输入目标名称");
        if (Store.s(b, "grade").isEmpty() || Generic.is(b, "grade", "0")) throw fail("请选择目标等级");
        b.addProperty("centrally_id", (long) Store.n(c, "id"));
        r = Parts.store(q, r, b);
        return Generic.ok(r);
    }

    static JsonObject seePlan(Req q, JsonObject r) {
        if (Store.n(r, "audit_user_id") != q.uid()) see(q, Store.s(r, "centrally_id"));
        return r;
    }
}
