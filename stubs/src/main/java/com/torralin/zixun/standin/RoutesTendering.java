// Stand-in for the app's backend server: the routes of tendering plans, targets, plans, procurement, SWOT.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Kinds: tendering_plan {dg_centrally_id, agreement_*_at, contact_*, evaluate, benchmarking_brand, desc, status 1 open / 2 won / 3 lost,
 * dg_centrally_participating_brand_ids[], dg_centrally_sign_brand_ids[] (product_company ids), appointment_at, lt_user_id, lt_updated_at};
 * children keyed by dg_centrally_tendering_plan_id: tendering_aim {name, grade, pain_analysis, rest, product_messages[], aim_images[] (image ids)},
 * tendering_aim_hinder {aim_id, aim_hinder, implementation_plan, implement_at, audit_user_id, status 1-6 as project plans, real_result},
 * tendering_purchase {name, personnel, time_at, event_name}, tendering_analysis {company_id, type 1-6, event_desc, scores},
 * tendering_analysis_company {company_id}. Readers: whoever sees the customer; writers: whoever may maintain it (RoutesDeveloper).
 * Would-be pushes of plan steps: msg_type 22 new plan, 23 passed, 24 rejected, 25 result submitted, 26 success, 27 failure (pid = plan id).
 */
final class RoutesTendering {
    static final String D = "/api/developer/", PLAN = "tendering_plan", AIM = "tendering_aim", HINDER = "tendering_aim_hinder",
            BUY = "tendering_purchase", SWOT = "tendering_analysis", RIVAL = "tendering_analysis_company";
    static final String[] STATUS = {"", "跟进中", "已签约", "已丢失"};

    private RoutesTendering() {
    }

    static void register(StandInServer s) {
        Store st = s.store;
        if (!st.dicts.has("dg_ctp_purchase_names")) st.dicts.add("dg_ctp_purchase_names", names());
        // plans
        s.get(D + "tendering-plan/index", PLAN, q -> {
            JsonObject c = RoutesDeveloper.customer(q, q.p("dg_centrally_id"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : Generic.rows(q)) if (Store.s(r, "dg_centrally_id").equals(Store.s(c, "id"))) rows.add(r);
            JsonObject o = Generic.page(q, rows, r -> plan(q, r));
            JsonObject pm = new JsonObject();
            pm.addProperty("store", may(q, c));
            o.add("permissions", pm);
            return o;
        });
        s.get(D + "tendering-plan/detail/{id}", PLAN, q -> plan(q, Generic.rec(q)));
        s.post(D + "tendering-plan/store/0", PLAN, q -> planSave(q, null));
        s.post(D + "tendering-plan/update/{id}", PLAN, q -> planSave(q, Generic.rec(q)));
        s.post(D + "tendering-plan/sign/{id}", PLAN, q -> close(q, 2));
        s.post(D + "tendering-plan/lose/{id}", PLAN, q -> close(q, 3));
        // targets
        s.get(D + "tendering-aim/base-data", q -> {
            JsonObject o = new JsonObject();
            o.add("grade_types", q.st.dicts.get("grades").deepCopy());
            return o;
        });
        s.get(D + "tendering-aim/index/{dg_centrally_tendering_plan_id}", AIM, q -> {
            seen(q, q.p("dg_centrally_tendering_plan_id"));
            JsonArray items = new JsonArray();
            for (JsonObject r : Generic.rows(q)) items.add(aim(q, r));
            JsonObject o = new JsonObject();
            o.add("items", items);
            return o;
        });
        s.get(D + "tendering-aim/list/{dg_centrally_tendering_plan_id}", AIM, q -> {
            JsonObject p = seen(q, q.p("dg_centrally_tendering_plan_id"));
            JsonArray out = axis(q, p, false);
            for (JsonObject a : children(q.st, AIM, p)) Parts.TENDERING.plans(q, a, out, null);
            return out;
        });
        s.get(D + "tendering-aim/detail/{id}", AIM, q -> {
            JsonObject r = Generic.rec(q), o = new JsonObject();
            seen(q, Store.s(r, "dg_centrally_tendering_plan_id"));
            o.add("aim", aim(q, r));
            JsonArray hinders = new JsonArray();
            Parts.TENDERING.plans(q, r, hinders, "排障计划");
            o.add("hinders", hinders);
            return o;
        });
        s.post(D + "tendering-aim/store/0", AIM, q -> aimSave(q, null));
        s.post(D + "tendering-aim/update/{id}", AIM, q -> aimSave(q, Generic.rec(q)));
        s.post(D + "tendering-aim/delete/{id}", AIM, Parts.TENDERING::aimDelete);
        // schedule plans
        s.get(D + "tendering-aim-hinder/hinder-audit-user", Generic.options("depart_users"));
        s.get(D + "tendering-aim-hinder/detail/{id}", HINDER, q -> {
            JsonObject r = Generic.rec(q);
            if (Store.n(r, "audit_user_id") != q.uid()) seen(q, Store.s(r, "dg_centrally_tendering_plan_id"));
            return Parts.TENDERING.plan(q, r);
        });
        Parts.TENDERING.planRoutes(s, D + "tendering-aim-hinder/");
        // procurement
        s.get(D + "tendering-purchase/base-data", Generic.options("dg_ctp_purchase_names"));
        s.get(D + "tendering-purchase/index/{dg_centrally_tendering_plan_id}", BUY, q -> axis(q, seen(q, q.p("dg_centrally_tendering_plan_id")), true));
        s.get(D + "tendering-purchase/detail/{id}", BUY, q -> {
            JsonObject r = Generic.rec(q);
            seen(q, Store.s(r, "dg_centrally_tendering_plan_id"));
            return Generic.view(q, r);
        });
        s.post(D + "tendering-purchase/store/0", BUY, q -> buySave(q, null));
        s.post(D + "tendering-purchase/update/{id}", BUY, q -> buySave(q, Generic.rec(q)));
        s.post(D + "tendering-purchase/time-edit/{dg_centrally_tendering_plan_id}", PLAN, q -> {
            JsonObject p = kept(q, q.p("dg_centrally_tendering_plan_id"));
            String at = q.p("appointment_at") == null ? "" : q.p("appointment_at");
            if (!at.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Req.Fail(400, "请选择时间");
            p.addProperty("appointment_at", at);
            return Generic.ok(p);
        });
        s.post(D + "tendering-purchase/delete/{id}", BUY, Parts.TENDERING::remove);
        // SWOT
        s.get(D + "tendering-analysis/index/{dg_centrally_tendering_plan_id}", SWOT, Parts.TENDERING::swots).f("company_id,type");
        s.get(D + "tendering-analysis/radar-data/{plan_id}", q -> Parts.TENDERING.radar(q, "plan_id"));
        s.post(D + "tendering-analysis/store/0", SWOT, Parts.TENDERING::swotSave);
        s.post(D + "tendering-analysis/update/{id}", SWOT, Parts.TENDERING::swotSave);
        s.post(D + "tendering-analysis/delete/{id}", SWOT, Parts.TENDERING::remove);
        s.get(D + "tendering-analysis-company/index/{dg_centrally_tendering_plan_id}", RIVAL, Parts.TENDERING::competitors);
        s.post(D + "tendering-analysis-company/store/0", RIVAL, Parts.TENDERING::competitorAdd);
        s.post(D + "tendering-analysis-company/delete/{id}", RIVAL, Parts.TENDERING::competitorRemove);
    }

    private static JsonArray names() {
        JsonArray a = new JsonArray();
        String[] n = {"招标文件发布", "报名", "投标", "开标", "考察", "定标", "其他"};
        for (int i = 0; i < n.length; i++) a.add(RoutesProject.idName(i + 1, n[i]));
        return a;
    }

    // ---- who may see / change a plan and its records

    static boolean may(Req q, JsonObject customer) {
        return RoutesDeveloper.mayEdit(q, customer) || RoutesDeveloper.partner(q, customer);
    }

    static JsonObject planOf(Req q, String id) {
        JsonObject p = q.st.get(PLAN, Generic.id(id));
        if (p == null) throw new Req.Fail(400, "招标计划不存在或已删除");
        return p;
    }

    /** The plan, if the viewer may see its customer. */
    static JsonObject seen(Req q, String id) {
        JsonObject p = planOf(q, id);
        RoutesDeveloper.customer(q, Store.s(p, "dg_centrally_id"));
        return p;
    }

    /** The plan, if the viewer may maintain its customer. */
    static JsonObject kept(Req q, String id) {
        JsonObject p = planOf(q, id);
        RoutesDeveloper.maintainable(q, Store.s(p, "dg_centrally_id"));
        return p;
    }

    static List<JsonObject> children(Store st, String kind, JsonObject plan) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.all(kind)) if (Store.s(r, "dg_centrally_tendering_plan_id").equals(Store.s(plan, "id"))) out.add(r);
        return out;
    }

    /** A new child record of the plan the body names (or an edit of r), stored under the route's kind. */
    static JsonObject child(Req q, JsonObject r, JsonObject b) {
        Parts.TENDERING.stamp(b, kept(q, r != null ? Store.s(r, "dg_centrally_tendering_plan_id") : Store.s(b, "dg_centrally_tendering_plan_id")));
        return Parts.store(q, r, b);
    }

    // ---- plans

    static JsonArray brands(Store st, JsonObject r, String field, StringBuilder names) {
        JsonArray out = new JsonArray();
        for (String id : Store.vals(r, field)) {
            JsonObject c = st.get("product_company", Generic.id(id));
            if (c == null) continue;
            out.add(RoutesDeveloper.opt(c));
            names.append(names.length() > 0 ? "," : "").append(Store.s(c, "name"));
        }
        return out;
    }

    static JsonObject plan(Req q, JsonObject r) {
        JsonObject c = RoutesDeveloper.customer(q, Store.s(r, "dg_centrally_id")), v = Generic.view(q, r);
        for (String k : new String[]{"agreement_start_at", "agreement_end_at", "next_agreement_start_at"}) v.addProperty(k + "_str", Store.s(r, k));
        int s = (int) Store.n(r, "status");
        v.addProperty("status_name", STATUS[Math.max(0, Math.min(3, s))]);
        JsonObject g = q.st.get("developer_group", Generic.id(Store.s(c, "developer_group_id")));
        if (g != null) v.add("developer_group", RoutesDeveloper.opt(g));
        StringBuilder pn = new StringBuilder(), sn = new StringBuilder();
        v.add("participating_brands", brands(q.st, r, "dg_centrally_participating_brand_ids", pn));
        v.add("sign_brands", brands(q.st, r, "dg_centrally_sign_brand_ids", sn));
        v.addProperty("participating_company_names", pn.toString());
        v.addProperty("sign_company_names", sn.toString());
        for (String k : new String[]{"dg_centrally_participating_brand_ids", "dg_centrally_sign_brand_ids"})
            v.add(k, StandInServer.GSON.toJsonTree(Store.vals(r, k)));
        if (Store.n(r, "lt_user_id") > 0) v.add("lt_user", RoutesProject.person(q.st, Store.n(r, "lt_user_id")));
        boolean open = s == 1 && may(q, c);
        JsonObject pm = new JsonObject();
        pm.addProperty("edit", open);
        pm.addProperty("sign", open);
        pm.addProperty("lose", open);
        v.add("permissions", pm);
        return v;
    }

    /** Create (status 1) or edit (while open) by whoever may maintain the customer; the agreement period is needed. */
    static Object planSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        JsonObject c = RoutesDeveloper.maintainable(q, r != null ? Store.s(r, "dg_centrally_id") : Store.s(b, "dg_centrally_id"));
        if (r != null && !Generic.is(r, "status", "1")) throw new Req.Fail(400, "该招标计划已结束，不能编辑");
        String from = Store.s(b, "agreement_start_at"), to = Store.s(b, "agreement_end_at");
        if (!from.matches("\\d{4}-\\d{2}-\\d{2}") || !to.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Req.Fail(400, "请选择协议起止时间");
        if (to.compareTo(from) < 0) throw new Req.Fail(400, "协议结束时间不能早于开始时间");
        b.addProperty("dg_centrally_id", (long) Store.n(c, "id"));
        if (r == null) {
            r = new JsonObject();
            r.addProperty("created_user_id", q.uid());
            r.addProperty("user_id", q.uid());
            r.addProperty("status", 1);
            Generic.merge(r, b);
            q.st.put(PLAN, r);
        } else {
            Generic.merge(r, b);
            r.addProperty("updated_at", Store.now());
        }
        r.addProperty("lt_user_id", q.uid());
        r.addProperty("lt_updated_at", Store.now());
        return Generic.ok(r);
    }

    /** Won (2) or lost (3, with a reason), only while open. */
    static Object close(Req q, int to) {
        JsonObject r = Generic.rec(q);
        RoutesDeveloper.maintainable(q, Store.s(r, "dg_centrally_id"));
        if (!Generic.is(r, "status", "1")) throw new Req.Fail(400, "当前状态不能进行此操作");
        String desc = q.p("desc") == null ? "" : q.p("desc").trim();
        if (to == 3 && desc.isEmpty()) throw new Req.Fail(400, "请填写丢失原因");
        if (!desc.isEmpty()) r.addProperty("desc", desc);
        r.addProperty("status", to);
        r.addProperty("lt_user_id", q.uid());
        r.addProperty("lt_updated_at", Store.now());
        return Generic.ok(r);
    }

    // ---- targets and their plans

    static JsonObject aim(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        v.addProperty("grade_name", RoutesProject.name(q.st, "grades", Store.s(r, "grade")));
        JsonArray images = new JsonArray();
        for (String id : Store.vals(r, "aim_images")) {
            JsonObject im = q.st.get("image", Generic.id(id));
            if (im == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Generic.id(id));
            o.addProperty("image_id", Generic.id(id));
            o.addProperty("url", Store.s(im, "url"));
            images.add(o);
        }
        v.add("aim_images", images);
        if (!v.has("product_messages")) v.add("product_messages", new JsonArray());
        return v;
    }

    static Object aimSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        if (Store.s(b, "name").trim().isEmpty()) throw new Req.Fail(400, "请输入目标名称");
        if (Store.s(b, "grade").isEmpty() || Generic.is(b, "grade", "0")) throw new Req.Fail(400, "请选择目标等级");
        for (String id : Store.vals(b, "aim_images"))
            if (q.st.get("image", Generic.id(id)) == null) throw new Req.Fail(400, "图片不存在，请重新上传");
        return Generic.ok(child(q, r, b));
    }

    // ---- procurement

    static Object buySave(Req q, JsonObject r) {
        JsonObject b = q.body();
        if (Store.s(b, "name").trim().isEmpty()) throw new Req.Fail(400, "请选择流程名称");
        if (!Store.s(b, "time_at").matches("\\d{4}-\\d{2}-\\d{2}")) throw new Req.Fail(400, "请选择时间");
        r = child(q, r, b);
        r.addProperty("time_at_str", Store.s(r, "time_at"));
        return Generic.ok(r);
    }

    /** Timeline: 1 the plan's entry, 2 the steps by date (or an empty marker), then (full) 3 the expected award date. */
    static JsonArray axis(Req q, JsonObject p, boolean full) {
        JsonArray out = new JsonArray(), head = new JsonArray();
        head.add(RoutesProject.idName((long) Store.n(p, "id"), "招标计划录入：" + Store.s(p, "agreement_start_at") + "-" + Store.s(p, "agreement_end_at")));
        out.add(RoutesProject.axis("招标计划录入", Store.s(p, "created_at").substring(0, 10), 1, head));
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonObject r : children(q.st, BUY, p)) days.computeIfAbsent(Store.s(r, "time_at"), k -> new JsonArray()).add(Generic.view(q, r));
        if (days.isEmpty() && full) out.add(RoutesProject.axis("暂无采购流程", "", 2, null));
        for (Map.Entry<String, JsonArray> d : days.entrySet()) out.add(RoutesProject.axis("采购流程", d.getKey(), 2, d.getValue()));
        if (!full) return out;
        JsonArray award = new JsonArray();
        JsonObject a = RoutesProject.idName((long) Store.n(p, "id"), "预计定标时间");
        a.addProperty("event_name", Store.s(p, "appointment_at").isEmpty() ? "点击设置" : Store.s(p, "appointment_at"));
        award.add(a);
        out.add(RoutesProject.axis("预计定标时间", Store.s(p, "appointment_at"), 3, award));
        return out;
    }
}
