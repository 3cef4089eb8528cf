// Stand-in for the app's backend server: the routes of projects: lists, detail, modification, procurement, targets and schedule plans.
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
import java.util.function.BiPredicate;

final class RoutesProject {
    static final String[] SUB = {"未申请修改", "修改申请中", "修改中", "修改完成", "修改驳回"};

    private RoutesProject() {
    }

    static void register(StandInServer s) {
        String p = "/api/project/";
        s.get(p + "filter-items", Generic.options("project_statuses,project_is_followed_types,volumes,depart_users"));
        s.get(p + "my-project", "project", q -> list(q, (r, me) -> Store.n(r, "user_id") == me)).k("name,developer_name");
        s.get(p + "manager-project", "project", q -> list(q, (r, me) -> Generic.visible(q.st, q.user).contains((long) Store.n(r, "user_id")))).k("name,developer_name");
        s.get(p + "partner-project", "project", q -> list(q, (r, me) -> Store.vals(r, "partner_user_ids").contains(String.valueOf(me)))).k("name,developer_name");
        s.get(p + "my-send-partner-project", "project", q -> list(q, (r, me) -> Store.n(r, "user_id") == me && !Store.vals(r, "partner_user_ids").isEmpty())).k("name,developer_name");
        s.get(p + "detail/{id}", "project", q -> project(q, Generic.rec(q)));
        s.get(p + "base-data", Generic.options("areas,stages,sale_close_statuses,project_types,project_decoration_types,categories"));
        s.post(p + "update/{id}", "project", RoutesProject::update);
        s.post(p + "apply-modify/{id}", "project", RoutesProject::applyModify);
        s.post(p + "finish-modify/{id}", "project", RoutesProject::finishModify);
        s.get(p + "history-modify/{project_id}", "project_task", q -> Generic.page(q, Generic.rows(q), r -> {
            JsonObject v = Generic.view(q, r);
            RoutesMessage.task(q, v);
            return v;
        })).f("status");
        s.get(p + "project-archive/detail/{project_id}", "project_archive", q -> {
            JsonObject r = q.st.find("project_archive", "project_id", q.p("project_id"));
            return r == null ? new JsonObject() : Generic.view(q, r);
        });
        s.post(p + "project-archive/store/{id}", "project_archive", RoutesProject::archive);
        // procurement process (project-purchase)
        s.get(p + "project-purchase/base-data", Generic.options("project_purchase_names"));
        s.get(p + "project-purchase/index/{project_id}", "project_purchase", RoutesProject::purchaseAxis);
        s.get(p + "project-purchase/detail/{id}", "project_purchase", Generic::detail);
        s.post(p + "project-purchase/store/0", "project_purchase", q -> purchaseSave(q, null));
        s.post(p + "project-purchase/update/{id}", "project_purchase", q -> purchaseSave(q, Generic.rec(q)));
        s.post(p + "project-purchase/time-edit/{project_id}", "project", RoutesProject::timeEdit);
        s.post(p + "project-purchase/delete/{id}", "project_purchase", Parts.PROJECT::remove);
        // targets (project-aim)
        s.get(p + "project-aim/base-data", Generic.options("grades"));
        s.get(p + "project-aim/index/{project_id}", "project_aim", q -> {
            JsonArray items = new JsonArray();
            for (JsonObject r : Generic.rows(q)) items.add(Generic.view(q, r));
            JsonObject o = new JsonObject();
            o.add("items", items);
            return o;
        });
        s.get(p + "project-aim/list/{project_id}", "project_aim", RoutesProject::aimAxis);
        s.get(p + "project-aim/detail/{id}", "project_aim", RoutesProject::aimDetail);
        s.post(p + "project-aim/store/0", "project_aim", q -> aimSave(q, null));
        s.post(p + "project-aim/update/{id}", "project_aim", q -> aimSave(q, Generic.rec(q)));
        s.post(p + "project-aim/delete/{id}", "project_aim", Parts.PROJECT::aimDelete);
        // schedule plans (project-aim-hinder)
        s.get(p + "project-aim-hinder/detail/{id}", "project_aim_hinder", q -> Parts.PROJECT.plan(q, Generic.rec(q)));
        Parts.PROJECT.planRoutes(s, p + "project-aim-hinder/");
        // the product library the target's product picker lists
        s.get("/api/product/product/index", "product", Generic::list).k("name");
        s.get("/api/product/product/detail/{id}", "product", Generic::detail);
        try (Reader in = new InputStreamReader(RoutesProject.class.getResourceAsStream("/standin/project.json"), StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getKey().equals("dicts")) {
                    for (Map.Entry<String, JsonElement> d : e.getValue().getAsJsonObject().entrySet())
                        if (!s.store.dicts.has(d.getKey())) s.store.dicts.add(d.getKey(), d.getValue());
                } else if (e.getValue().isJsonArray()) {
                    for (JsonElement r : e.getValue().getAsJsonArray()) s.store.put(e.getKey(), r.getAsJsonObject().deepCopy());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("standin/project.json not readable", e);
        }
    }

    /** A project list: the viewer's view of the records, the list filters, keyword, dashboard drill-down, volume sort. */
    static Object list(Req q, BiPredicate<JsonObject, Long> view) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : Generic.rows(q)) if (view.test(r, q.uid()) && filter(q, r)) rows.add(r);
        if (q.set("sort")) {
            rows.sort((a, b) -> Double.compare(Store.n(a, "volume"), Store.n(b, "volume")) * ("asc".equals(q.p("sort")) ? 1 : -1));
        }
        return Generic.page(q, rows, r -> item(q, r));
    }

    static boolean filter(Req q, JsonObject r) {
        if (q.set("select_user_id") && Store.n(r, "user_id") != Generic.id(q.p("select_user_id"))) return false;
        if (q.set("project_status") && !Store.s(r, "project_status").equals(q.p("project_status"))) return false;
        if (q.set("volume_id")) {
            double v = Store.n(r, "volume");
            int b = (int) Generic.id(q.p("volume_id"));
            if (b == 1 && v >= 100 || b == 2 && (v < 100 || v >= 500) || b == 3 && v < 500) return false;
        }
        String at = Store.s(r, "appointment_at");
        if (q.set("start_time") && (at.isEmpty() || at.compareTo(q.p("start_time")) < 0)) return false;
        if (q.set("end_time") && (at.isEmpty() || at.compareTo(q.p("end_time")) > 0)) return false;
        if (q.set("is_followed")) {
            boolean recent = Store.s(r, "updated_at").compareTo(LocalDate.now().minusDays(30).toString()) >= 0;
            if (recent != "1".equals(q.p("is_followed"))) return false;
        }
        return true;
    }

    static boolean has(Store st, String kind, JsonObject project) {
        return st.find(kind, "project_id", Store.s(project, "id")) != null;
    }

    static JsonObject item(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        v.addProperty("user_name", Store.s(q.st.get("user", (long) Store.n(r, "user_id")), "name"));
        v.addProperty("project_status_name", name(q.st, "project_statuses", Store.s(r, "project_status")));
        v.addProperty("project_type_name", typeNames(r));
        v.addProperty("appointment_at_str", Store.s(r, "appointment_at"));
        String[][] marks = {{"is_aim", "project_aim"}, {"is_analysis", "project_analysis"}, {"is_archive", "project_archive"},
                {"is_purchase", "project_purchase"}, {"is_structure", "project_structure"}};
        for (String[] m : marks) v.addProperty(m[0], has(q.st, m[1], r) ? 1 : 0);
        return v;
    }

    /** A dictionary entry's name by id (also searching nested nodes). */
    static String name(Store st, String dict, String id) {
        JsonElement d = st.dicts.get(dict);
        return d == null ? "" : find(d.getAsJsonArray(), id, null);
    }

    private static String find(JsonArray a, String id, JsonObject[] hit) {
        for (JsonElement e : a) {
            JsonObject o = e.getAsJsonObject();
            if (Store.s(o, "id").equals(id)) {
                if (hit != null) hit[0] = o;
                return Store.s(o, "name");
            }
            if (o.has("nodes") && o.get("nodes").isJsonArray()) {
                String n = find(o.getAsJsonArray("nodes"), id, hit);
                if (!n.isEmpty()) return n;
            }
        }
        return "";
    }

    static String typeNames(JsonObject r) {
        StringBuilder b = new StringBuilder();
        if (r.has("project_types") && r.get("project_types").isJsonArray())
            for (JsonElement t : r.getAsJsonArray("project_types"))
                b.append(b.length() > 0 ? "," : "").append(Store.s(t.getAsJsonObject(), "type_name"));
        return b.toString();
    }

    static JsonObject idName(long id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    static JsonObject person(Store st, double id) {
        JsonObject u = st.get("user", (long) id);
        JsonObject o = idName((long) id, Store.s(u, "name"));
        o.addProperty("depart_names", u == null ? "" : Store.s(Account.info(st, u), "depart_names"));
        return o;
    }

    /** The latest modification request of a project (kind project_task), or null. */
    static JsonObject task(Store st, JsonObject project) {
        JsonObject last = null;
        for (JsonObject t : st.all("project_task")) if (Store.n(t, "project_id") == Store.n(project, "id")) last = t;
        return last;
    }

    /** 0 none, 1 awaiting approval, 2 approved (editable), 3 finished, 4 rejected. */
    static int sub(Store st, JsonObject project) {
        JsonObject t = task(st, project);
        if (t == null) return 0;
        int s = (int) Store.n(t, "status");
        return s == 1 ? 1 : s == 3 ? 4 : Generic.is(t, "finished", "1") ? 3 : 2;
    }

    static boolean owner(Req q, JsonObject project) {
        return Store.n(project, "user_id") == q.uid();
    }

    /** Owner, partner, or a manager over the owner may work on a project's records. */
    static boolean member(Req q, JsonObject project) {
        return owner(q, project) || Store.vals(project, "partner_user_ids").contains(String.valueOf(q.uid()))
                || Generic.visible(q.st, q.user).contains((long) Store.n(project, "user_id"));
    }

    static JsonObject projectOf(Req q, String id) {
        JsonObject p = q.st.get("project", Generic.id(id));
        if (p == null) throw new Req.Fail(400, "项目不存在或已删除");
        if (!member(q, p)) throw new Req.Fail(400, "无权操作该项目");
        return p;
    }

    static JsonObject project(Req q, JsonObject r) {
        if (!member(q, r)) throw new Req.Fail(400, "无权查看该项目");
        return detail(q, r);
    }

    /** ProjectManagerDetailBean: the record with names, people, modification state and the viewer's permissions. */
    static JsonObject detail(Req q, JsonObject r) {
        Store st = q.st;
        JsonObject v = Generic.view(q, r);
        JsonObject[] hit = new JsonObject[1];
        if (r.has("province_id")) v.add("province", idName((long) Store.n(r, "province_id"), name(st, "areas", Store.s(r, "province_id"))));
        if (r.has("city_id")) v.add("city", idName((long) Store.n(r, "city_id"), name(st, "areas", Store.s(r, "city_id"))));
        JsonObject g = st.get("developer_group", (long) Store.n(r, "developer_group_id"));
        if (g != null) v.add("developer_group", idName((long) Store.n(g, "id"), Store.s(g, "name")));
        JsonArray cats = new JsonArray();
        StringBuilder cn = new StringBuilder();
        for (String c : Store.vals(r, "category_ids")) {
            String n = find(st.dicts.getAsJsonArray("categories"), c, hit);
            if (n.isEmpty()) continue;
            JsonObject o = idName(Generic.id(c), n);
            o.addProperty("parent_id", (long) Store.n(hit[0], "parent_id"));
            cats.add(o);
            cn.append(cn.length() > 0 ? "," : "").append(n);
        }
        v.add("categories", cats);
        v.add("category_ids", StandInServer.GSON.toJsonTree(Store.vals(r, "category_ids")));
        v.addProperty("category_names", cn.toString());
        JsonArray typeIds = new JsonArray();
        if (!r.has("project_types")) v.add("project_types", new JsonArray());
        else for (JsonElement t : r.getAsJsonArray("project_types")) typeIds.add(Store.s(t.getAsJsonObject(), "type"));
        v.add("project_type_ids", typeIds);
        v.addProperty("project_type_name", typeNames(r));
        v.addProperty("stage_name", name(st, "stages", Store.s(r, "stage")));
        v.addProperty("decoration_type_name", name(st, "project_decoration_types", Store.s(r, "decoration_type")));
        v.addProperty("project_status_name", name(st, "project_statuses", Store.s(r, "project_status")));
        v.addProperty("appointment_at_str", Store.s(r, "appointment_at"));
        v.addProperty("estimated_return_at_str", Store.s(r, "estimated_return_at"));
        v.addProperty("project_at_str", Store.s(v, "created_at_str"));
        JsonArray partners = new JsonArray();
        for (String u : Store.vals(r, "partner_user_ids")) partners.add(idName(Generic.id(u), Store.s(st.get("user", Generic.id(u)), "name")));
        v.add("partner_users", partners);
        v.add("user", person(st, Store.n(r, "user_id")));
        if (Store.n(r, "lp_user_id") > 0) v.add("lp_user", person(st, Store.n(r, "lp_user_id")));
        v.addProperty("lp_updated_at_str", Store.s(r, "lp_updated_at"));
        JsonObject t = task(st, r);
        int sub = sub(st, r);
        v.addProperty("have_modify", t != null);
        v.addProperty("project_sub_status", sub);
        v.addProperty("project_sub_status_name", SUB[sub]);
        v.addProperty("apply_modify_reason", Store.s(t, "apply_modify_reason"));
        v.addProperty("reject_modify_reason", Store.s(t, "reject_modify_reason"));
        boolean own = owner(q, r), open = Generic.is(r, "project_status", "1");
        boolean manager = Generic.visible(st, q.user).contains((long) Store.n(r, "user_id"));
        JsonObject pm = new JsonObject();
        pm.addProperty("edit", own && sub == 2);
        pm.addProperty("share", own || manager);
        pm.addProperty("contract", Generic.is(r, "project_status", "3") && r.has("project_contract"));
        pm.addProperty("lose", own && open);
        pm.addProperty("sign", own && open);
        pm.addProperty("transfer", (own || manager) && open);
        pm.addProperty("apply_modify", own && (sub == 0 || sub == 3 || sub == 4));
        pm.addProperty("finish_modify", own && sub == 2);
        for (String k : new String[]{"is_archive", "is_structure", "is_analysis", "is_purchase"}) pm.addProperty(k, true);
        v.add("permissions", pm);
        return v;
    }

    /** POST update/{id} (JSON ProjectPostBean): the owner, only while an approved modification is open. */
    static Object update(Req q) {
        JsonObject r = Generic.rec(q);
        if (!owner(q, r)) throw new Req.Fail(400, "只有项目负责人可以编辑项目");
        if (sub(q.st, r) != 2) throw new Req.Fail(400, "项目已锁定，请先申请修改");
        JsonObject b = q.body();
        if (Store.s(b, "name").trim().isEmpty()) throw new Req.Fail(400, "请输入项目名称");
        Generic.merge(r, b);
        r.addProperty("lp_user_id", q.uid());
        r.addProperty("lp_updated_at", Store.now());
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    /** The manager who approves the applicant's requests: the nearest department manager above the applicant. */
    static long auditor(Store st, JsonObject user) {
        long me = (long) Store.n(user, "id");
        for (String d : Store.vals(user, "depart_ids")) {
            JsonObject dep = st.get("depart", Generic.id(d));
            while (dep != null) {
                long m = (long) Store.n(dep, "manager_user_id");
                if (m > 0 && m != me) return m;
                dep = st.get("depart", (long) Store.n(dep, "parent_id"));
            }
        }
        return 0;
    }

    static Object applyModify(Req q) {
        JsonObject r = Generic.rec(q);
        if (!owner(q, r)) throw new Req.Fail(400, "只有项目负责人可以申请修改");
        int sub = sub(q.st, r);
        if (sub == 1) throw new Req.Fail(400, "修改申请正在审批中");
        if (sub == 2) throw new Req.Fail(400, "项目已在修改中");
        String desc = q.p("desc") == null ? "" : q.p("desc").trim();
        if (desc.isEmpty()) throw new Req.Fail(400, "申请修改原因不能为空");
        long audit = auditor(q.st, q.user);
        if (audit == 0) throw new Req.Fail(400, "没有可审批该申请的上级");
        JsonObject t = new JsonObject();
        t.addProperty("project_id", (long) Store.n(r, "id"));
        t.addProperty("user_id", q.uid());
        t.addProperty("created_user_id", q.uid());
        t.addProperty("audit_user_id", audit);
        t.addProperty("status", 1);
        t.addProperty("apply_modify_reason", desc);
        q.st.put("project_task", t);
        RoutesMessage.message(q.st, audit, q.uid(), 43, (long) Store.n(t, "id"));
        return Generic.ok(r);
    }

    static Object finishModify(Req q) {
        JsonObject r = Generic.rec(q);
        if (!owner(q, r) || sub(q.st, r) != 2) throw new Req.Fail(400, "项目不在修改中");
        JsonObject t = task(q.st, r);
        t.addProperty("finished", 1);
        t.addProperty("updated_at", Store.now());
        RoutesMessage.message(q.st, (long) Store.n(t, "audit_user_id"), q.uid(), 46, (long) Store.n(t, "id"));
        return Generic.ok(r);
    }

    /** POST project-archive/store/{0|id} (JSON): one archive per project; store/0 on a project that has one updates it. */
    static Object archive(Req q) {
        JsonObject b = q.body();
        JsonObject r = Generic.id(q.p("id")) > 0 ? Generic.rec(q) : q.st.find("project_archive", "project_id", Store.s(b, "project_id"));
        projectOf(q, r != null ? Store.s(r, "project_id") : Store.s(b, "project_id"));
        if (Store.s(b, "take_part_brand").trim().isEmpty()) throw new Req.Fail(400, "请输入参与品牌");
        if (r != null) b.remove("project_id");
        else {
            r = new JsonObject();
            r.addProperty("created_user_id", q.uid());
        }
        Generic.merge(r, b);
        r.addProperty("updated_at", Store.now());
        if (!r.has("id")) q.st.put("project_archive", r);
        return Generic.ok(r);
    }

    static Object purchaseSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        JsonObject p = projectOf(q, r != null ? Store.s(r, "project_id") : Store.s(b, "project_id"));
        if (Store.s(b, "name").trim().isEmpty()) throw new Req.Fail(400, "请输入名称");
        if (!Store.s(b, "time_at").matches("\\d{4}-\\d{2}-\\d{2}")) throw new Req.Fail(400, "请选择时间");
        b.addProperty("project_id", (long) Store.n(p, "id"));
        r = Parts.store(q, r, b);
        r.addProperty("time_at_str", Store.s(r, "time_at"));
        p.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    static Object timeEdit(Req q) {
        JsonObject p = projectOf(q, q.p("project_id"));
        String at = q.p("appointment_at") == null ? "" : q.p("appointment_at");
        if (!at.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Req.Fail(400, "请选择时间");
        p.addProperty("appointment_at", at);
        p.addProperty("updated_at", Store.now());
        return Generic.ok(p);
    }

    static JsonObject axis(String name, String time, int type, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("time", time);
        o.addProperty("type", type);
        if (items != null) o.add("items", items);
        return o;
    }

    /** Timeline: 1 the project's entry, 2 the steps grouped by date (or an empty marker), 3 the expected award date. */
    static Object purchaseAxis(Req q) {
        JsonObject p = projectOf(q, q.p("project_id"));
        JsonArray out = new JsonArray(), head = new JsonArray();
        head.add(idName((long) Store.n(p, "id"), "项目录入：" + Store.s(p, "name")));
        out.add(axis("项目录入", Store.s(p, "created_at").substring(0, 10), 1, head));
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonObject r : q.st.all("project_purchase"))
            if (Store.n(r, "project_id") == Store.n(p, "id")) days.computeIfAbsent(Store.s(r, "time_at"), k -> new JsonArray()).add(Generic.view(q, r));
        if (days.isEmpty()) out.add(axis("暂无采购流程", "", 2, null));
        for (Map.Entry<String, JsonArray> d : days.entrySet()) out.add(axis("采购流程", d.getKey(), 2, d.getValue()));
        JsonArray award = new JsonArray();
        JsonObject a = idName((long) Store.n(p, "id"), "预计定标时间");
        a.addProperty("event_name", Store.s(p, "appointment_at").isEmpty() ? "点击设置" : Store.s(p, "appointment_at"));
        award.add(a);
        out.add(axis("预计定标时间", Store.s(p, "appointment_at"), 3, award));
        return out;
    }

    static JsonObject aimView(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        v.addProperty("grade_name", name(q.st, "grades", Store.s(r, "grade")));
        JsonArray images = new JsonArray();
        int i = 0;
        for (String key : Store.vals(r, "aim_images")) {
            JsonObject im = idName(++i, "");
            im.remove("name");
            im.addProperty("url", q.srv.base() + "/files/" + key);
            images.add(im);
        }
        v.add("aim_images", images);
        if (!v.has("product_messages")) v.add("product_messages", new JsonArray());
        return v;
    }

    /** The project's time axis: the entry, the procurement steps, then each target's plans. */
    static Object aimAxis(Req q) {
        JsonObject p = projectOf(q, q.p("project_id"));
        JsonArray out = new JsonArray();
        for (JsonElement e : (JsonArray) purchaseAxis(q)) if (e.getAsJsonObject().has("items")) out.add(e);
        out.remove(out.size() - 1);
        for (JsonObject a : q.st.all("project_aim")) if (Store.n(a, "project_id") == Store.n(p, "id")) Parts.PROJECT.plans(q, a, out, null);
        return out;
    }

    static Object aimDetail(Req q) {
        JsonObject r = Generic.rec(q);
        projectOf(q, Store.s(r, "project_id"));
        JsonObject o = new JsonObject();
        o.add("aim", aimView(q, r));
        JsonArray hinders = new JsonArray();
        Parts.PROJECT.plans(q, r, hinders, "排障计划");
        o.add("hinders", hinders);
        return o;
    }

    static Object aimSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        JsonObject p = projectOf(q, r != null ? Store.s(r, "project_id") : Store.s(b, "project_id"));
        if (Store.s(b, "name").trim().isEmpty()) throw new Req.Fail(400, "请输入目标名称");
        if (Store.s(b, "grade").isEmpty() || Generic.is(b, "grade", "0")) throw new Req.Fail(400, "请选择目标等级");
        b.addProperty("project_id", (long) Store.n(p, "id"));
        r = Parts.store(q, r, b);
        p.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }
}
