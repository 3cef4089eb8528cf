// Stand-in for the app's backend server: the parts that projects, old strategy records (centrally) and tendering plans
// hold alike (SWOT items, competitor companies, targets' schedule plans), one instance per parent kind; and the client
// organisation chart that projects and centrally records both keep in <type>_structure.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

class Parts {
    static final Parts PROJECT = new Parts("project", "project_id", 16, RoutesProject::projectOf, (q, id) -> RoutesProjectMore.see(q, id, 3));
    static final Parts CENTRALLY = new Parts("centrally", "centrally_id", 22, RoutesStrategy::work, RoutesStrategy::see);
    static final Parts TENDERING = new Parts("tendering", "dg_centrally_tendering_plan_id", 22, RoutesTendering::kept, RoutesTendering::seen) {
        @Override
        void stamp(JsonObject b, JsonObject plan) {
            super.stamp(b, plan);
            b.addProperty("dg_centrally_id", (long) Store.n(plan, "dg_centrally_id"));
        }

        @Override
        JsonObject plan(Req q, JsonObject r) {
            JsonObject v = super.plan(q, r);
            v.addProperty("centrally_id", (long) Store.n(r, "dg_centrally_id"));
            return v;
        }
    };

    /** Kinds <prefix>_analysis, <prefix>_analysis_company, <prefix>_aim, <prefix>_aim_hinder; key: the parts' parent id field. */
    final String prefix, key;
    /** The push type of a new plan; each later step's type follows it by the plan's new status (2-6). */
    final int planMsg;
    /** The parent, if the viewer may change its parts; the parent, if the viewer may see its SWOT. */
    final BiFunction<Req, String, JsonObject> work, see;

    Parts(String prefix, String key, int planMsg, BiFunction<Req, String, JsonObject> work, BiFunction<Req, String, JsonObject> see) {
        this.prefix = prefix;
        this.key = key;
        this.planMsg = planMsg;
        this.work = work;
        this.see = see;
    }

    static Req.Fail fail(String msg) {
        return new Req.Fail(400, msg);
    }

    /** Points a part's body at its parent. */
    void stamp(JsonObject b, JsonObject parent) {
        b.addProperty(key, (long) Store.n(parent, "id"));
    }

    /** A new record of the route's kind from the body, the viewer's (or r edited with it). */
    static JsonObject store(Req q, JsonObject r, JsonObject b) {
        if (r == null) {
            r = new JsonObject();
            r.addProperty("created_user_id", q.uid());
            r.addProperty("user_id", q.uid());
            Generic.merge(r, b);
            q.st.put(q.r.kind, r);
        } else {
            Generic.merge(r, b);
            r.addProperty("updated_at", Store.now());
        }
        return r;
    }

    /** Deletes a part of the route's kind, if the viewer may change its parent. */
    Object remove(Req q) {
        JsonObject r = Generic.rec(q);
        work.apply(q, Store.s(r, key));
        q.st.of(q.r.kind).remove((long) Store.n(r, "id"));
        return Generic.ok(r);
    }

    // ---- SWOT items and competitor companies

    JsonObject competitor(Store st, String parentId, String companyId) {
        for (JsonObject c : st.all(prefix + "_analysis_company"))
            if (Store.s(c, key).equals(parentId) && Store.s(c, "company_id").equals(companyId)) return c;
        return null;
    }

    /** The parent's SWOT items, filtered by the list's fields. */
    Object swots(Req q) {
        see.apply(q, q.p(key));
        return Generic.list(q);
    }

    /** The parent's competitor companies, each with its company. */
    Object competitors(Req q) {
        see.apply(q, q.p(key));
        return Generic.page(q, Generic.rows(q), r -> {
            JsonObject v = Generic.view(q, r), c = q.st.get("product_company", Generic.id(Store.s(r, "company_id")));
            JsonObject o = new JsonObject();
            o.addProperty("id", (long) Store.n(c, "id"));
            o.addProperty("name", Store.s(c, "name"));
            v.add("company", o);
            return v;
        });
    }

    Object swotSave(Req q) {
        JsonObject old = q.vars.containsKey("id") ? Generic.rec(q) : null;
        JsonObject p = work.apply(q, old != null ? Store.s(old, key) : q.p(key));
        long type = Generic.id(q.p("type"));
        if (type < 1 || type > 6) throw fail("分析类型错误");
        if (!q.set("event_desc")) throw fail("请输入事件描述");
        if (competitor(q.st, Store.s(p, "id"), q.p("company_id")) == null) throw fail("请先添加该竞品公司");
        return old != null ? Generic.edit(q) : Generic.create(q);
    }

    /** Per SWOT type 1-6 for one competitor of the parent the param names: {name, type, our, competitive (average scores), event_desc (latest item)}. */
    Object radar(Req q, String param) {
        JsonObject p = see.apply(q, q.p(param));
        JsonArray out = new JsonArray();
        for (int t = 1; t <= 6; t++) {
            double our = 0, comp = 0;
            int n = 0;
            String desc = "";
            for (JsonObject r : q.st.all(prefix + "_analysis")) {
                if (!Store.s(r, key).equals(Store.s(p, "id")) || !Store.s(r, "company_id").equals(q.p("company_id")) || Store.n(r, "type") != t) continue;
                our += Store.n(r, "our_score");
                comp += Store.n(r, "competitive_score");
                desc = Store.s(r, "event_desc");
                n++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", RoutesProjectMore.SWOT_TYPES[t]);
            o.addProperty("type", t);
            o.addProperty("our", n == 0 ? 0 : our / n);
            o.addProperty("competitive", n == 0 ? 0 : comp / n);
            o.addProperty("event_desc", desc);
            out.add(o);
        }
        return out;
    }

    Object competitorAdd(Req q) {
        JsonObject p = work.apply(q, q.p(key));
        if (q.st.get("product_company", Generic.id(q.p("company_id"))) == null) throw fail("竞品公司不存在");
        if (competitor(q.st, Store.s(p, "id"), q.p("company_id")) != null) throw fail("该竞品公司已添加");
        return Generic.create(q);
    }

    /** Removes the competitor and the parent's SWOT items about it. */
    Object competitorRemove(Req q) {
        JsonObject r = Generic.rec(q);
        work.apply(q, Store.s(r, key));
        String swot = prefix + "_analysis";
        for (JsonObject a : q.st.all(swot))
            if (Store.s(a, key).equals(Store.s(r, key)) && Store.s(a, "company_id").equals(Store.s(r, "company_id")))
                q.st.of(swot).remove((long) Store.n(a, "id"));
        q.st.of(q.r.kind).remove((long) Store.n(r, "id"));
        return Generic.ok(r);
    }

    // ---- targets' schedule plans (status 1 awaiting audit, 2 passed, 3 rejected, 4 result submitted, 5 success, 6 failure)

    /** A target goes with its plans; not while one of them awaits a decision. */
    Object aimDelete(Req q) {
        JsonObject r = Generic.rec(q);
        work.apply(q, Store.s(r, key));
        String hinder = prefix + "_aim_hinder";
        List<Long> gone = new ArrayList<>();
        for (JsonObject h : q.st.all(hinder))
            if (Store.n(h, "aim_id") == Store.n(r, "id")) {
                if (Generic.is(h, "status", "1") || Generic.is(h, "status", "4")) throw fail("该目标下有待审核的排障计划，不能删除");
                gone.add((long) Store.n(h, "id"));
            }
        for (Long id : gone) q.st.of(hinder).remove(id);
        q.st.of(q.r.kind).remove((long) Store.n(r, "id"));
        return Generic.ok(r);
    }

    JsonObject plan(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        int s = (int) Store.n(r, "status");
        boolean mine = Store.n(r, "created_user_id") == q.uid(), audit = Store.n(r, "audit_user_id") == q.uid();
        v.addProperty("status_name", RoutesMessage.HINDER[Math.max(0, Math.min(6, s))]);
        v.addProperty("implement_at_str", Store.s(r, "implement_at"));
        v.add("audit_user", RoutesProject.person(q.st, Store.n(r, "audit_user_id")));
        v.addProperty("grade_name", RoutesProject.name(q.st, "grades", Store.s(q.st.get(prefix + "_aim", (long) Store.n(r, "aim_id")), "grade")));
        JsonObject pm = new JsonObject();
        pm.addProperty("update", mine && (s == 1 || s == 3));
        pm.addProperty("pass", audit && s == 1);
        pm.addProperty("reject", audit && s == 1);
        pm.addProperty("submit", mine && s == 2);
        pm.addProperty("success", audit && s == 4);
        pm.addProperty("fail", audit && s == 4);
        v.add("permissions", pm);
        return v;
    }

    /** A target's plans grouped by date as type-4 rows of the time axis (named after the target, or name). */
    void plans(Req q, JsonObject aim, JsonArray out, String name) {
        TreeMap<String, JsonArray> days = new TreeMap<>();
        for (JsonObject h : q.st.all(prefix + "_aim_hinder"))
            if (Store.n(h, "aim_id") == Store.n(aim, "id")) days.computeIfAbsent(Store.s(h, "implement_at"), k -> new JsonArray()).add(plan(q, h));
        for (Map.Entry<String, JsonArray> d : days.entrySet())
            out.add(RoutesProject.axis(name == null ? Store.s(aim, "name") : name, d.getKey(), 4, d.getValue()));
    }

    /** The would-be push of a plan's step to its receiver: the type follows the plan's status. */
    void tell(Req q, long to, JsonObject plan) {
        RoutesMessage.message(q.st, to, q.uid(), planMsg + (int) Store.n(plan, "status") - 1, (long) Store.n(plan, "id")).addProperty("_kind", q.r.kind);
    }

    /** Create (status 1, awaiting the picked auditor) or edit (the creator, while awaiting audit or rejected: back to 1). */
    Object planSave(Req q, JsonObject r) {
        JsonObject b = q.body();
        if (r != null && (Store.n(r, "created_user_id") != q.uid() || !(Generic.is(r, "status", "1") || Generic.is(r, "status", "3"))))
            throw fail("当前状态不能编辑该计划");
        JsonObject aim = q.st.get(prefix + "_aim", Generic.id(r != null ? Store.s(r, "aim_id") : Store.s(b, "aim_id")));
        if (aim == null) throw fail("目标不存在或已删除");
        JsonObject p = work.apply(q, Store.s(aim, key));
        if (Store.s(b, "aim_hinder").trim().isEmpty()) throw fail("请输入障碍名称");
        if (Store.s(b, "implementation_plan").trim().isEmpty()) throw fail("请输入实施计划");
        if (!Store.s(b, "implement_at").matches("\\d{4}-\\d{2}-\\d{2}.*")) throw fail("请选择实施时间");
        long audit = Generic.id(Store.s(b, "audit_user_id"));
        JsonObject au = q.st.get("user", audit);
        if (au == null || !Store.s(au, "company_code").equals(Store.s(q.user, "company_code"))) throw fail("请选择审核人");
        if (audit == q.uid()) throw fail("审核人不能是自己");
        b.addProperty("aim_id", (long) Store.n(aim, "id"));
        stamp(b, p);
        b.addProperty("status", 1);
        r = store(q, r, b);
        tell(q, audit, r);
        return Generic.ok(r);
    }

    /** Deletes a plan: the creator, while unfinished. */
    static Object planDelete(Req q) {
        JsonObject r = Generic.rec(q);
        if (Store.n(r, "created_user_id") != q.uid()) throw fail("只有创建人可以删除该计划");
        if (Generic.is(r, "status", "5") || Generic.is(r, "status", "6")) throw fail("已完成的计划不能删除");
        q.st.of(q.r.kind).remove((long) Store.n(r, "id"));
        return Generic.ok(r);
    }

    /** The auditor passes/rejects an awaiting plan; the creator submits a passed plan's result; the auditor rules it success/fail. */
    Object planState(Req q, String action, int to) {
        JsonObject r = Generic.rec(q);
        boolean submit = action.equals("submit");
        if (Store.n(r, submit ? "created_user_id" : "audit_user_id") != q.uid())
            throw fail(submit ? "只有创建人可以提交结果" : "您不是该计划的审核人");
        int from = submit ? 2 : to <= 3 ? 1 : 4;
        if (Store.n(r, "status") != from) throw fail("当前状态不能进行此操作");
        String res = q.p("real_result") == null ? "" : q.p("real_result").trim();
        if (submit && res.isEmpty()) throw fail("请输入排障结果");
        if (submit) r.addProperty("real_result", res);
        r.addProperty("status", to);
        r.addProperty("updated_at", Store.now());
        tell(q, (long) Store.n(r, submit ? "audit_user_id" : "created_user_id"), r);
        return Generic.ok(r);
    }

    /** The plan routes under base (…-aim-hinder/): create, edit, detail, delete and the five steps. */
    void planRoutes(StandInServer s, String base) {
        String kind = prefix + "_aim_hinder";
        s.post(base + "store/0", kind, q -> planSave(q, null));
        s.post(base + "update/{id}", kind, q -> planSave(q, Generic.rec(q)));
        s.post(base + "delete/{id}", kind, Parts::planDelete);
        String[] acts = {"pass", "reject", "submit", "success", "fail"};
        for (int i = 0; i < acts.length; i++) {
            String a = acts[i];
            int to = i + 2;
            s.post(base + a + "/{id}", kind, q -> planState(q, a, to));
        }
    }

    // ---- the client organisation chart (<type>_structure {project_id = the parent's id, parent_id, name, ...})

    static List<JsonObject> children(Store st, String kind, JsonObject parent, String projectId) {
        List<JsonObject> out = new ArrayList<>();
        String pid = parent == null ? "0" : Store.s(parent, "id");
        for (JsonObject r : st.all(kind))
            if (Store.s(r, "project_id").equals(projectId) && String.valueOf((long) Store.n(r, "parent_id")).equals(pid)) out.add(r);
        return out;
    }

    /** mode 1: child of parent_id; 2: new parent of parent_id (takes its place); 3: between parent_id and its children. */
    Object structAdd(Req q, int mode) {
        String pid = Store.s(work.apply(q, q.p("project_id")), "id");
        if (!q.set("name")) throw fail("请输入姓名");
        JsonObject ref = q.set("parent_id") ? q.st.get(q.r.kind, Generic.id(q.p("parent_id"))) : null;
        if (q.set("parent_id") && (ref == null || !Store.s(ref, "project_id").equals(pid))) throw fail("参照的人员不存在");
        if (mode > 1 && ref == null) throw fail("请先选择参照的人员");
        List<JsonObject> below = mode == 3 ? children(q.st, q.r.kind, ref, pid) : null;
        JsonObject r = q.body();
        r.remove("id");
        r.addProperty("project_id", pid);
        r.addProperty("parent_id", mode == 2 ? (long) Store.n(ref, "parent_id") : ref == null ? 0 : (long) Store.n(ref, "id"));
        r.addProperty("created_user_id", q.uid());
        r.addProperty("user_id", q.uid());
        long id = (long) Store.n(q.st.put(q.r.kind, r), "id");
        if (mode == 2) ref.addProperty("parent_id", id);
        if (mode == 3) for (JsonObject c : below) c.addProperty("parent_id", id);
        return Generic.ok(r);
    }

    Object structEdit(Req q) {
        JsonObject r = Generic.rec(q);
        work.apply(q, Store.s(r, "project_id"));
        if (!q.set("name")) throw fail("请输入姓名");
        JsonObject b = q.body();
        b.remove("project_id");
        b.remove("parent_id");
        if (!b.has("disposition_ids")) b.add("disposition_ids", new JsonArray());
        Generic.merge(r, b);
        r.addProperty("updated_at", Store.now());
        return Generic.ok(r);
    }

    Object structDelete(Req q) {
        JsonObject r = Generic.rec(q);
        work.apply(q, Store.s(r, "project_id"));
        if (!children(q.st, q.r.kind, r, Store.s(r, "project_id")).isEmpty()) throw fail("请先删除该人员的下级");
        q.st.of(q.r.kind).remove((long) Store.n(r, "id"));
        return Generic.ok(r);
    }

    /** A person of the chart with the dictionaries' names; edit if the viewer may change the parent (member). */
    static Object structDetail(Req q, BiFunction<Req, String, JsonObject> see, BiPredicate<Req, JsonObject> member) {
        JsonObject r = Generic.rec(q);
        JsonObject p = see.apply(q, Store.s(r, "project_id")), v = Generic.view(q, r);
        String[][] names = {{"role", "role_types"}, {"current_relationship", "current_relationship_types"},
                {"result_feedback", "result_feedback_types"}, {"favor_against", "favor_against_types"}};
        for (String[] n : names) v.addProperty(n[0] + "_name", RoutesProjectMore.dictName(q.st, n[1], Store.s(r, n[0])));
        JsonArray ds = new JsonArray();
        for (String d : Store.vals(r, "disposition_ids")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d);
            o.addProperty("name", RoutesProjectMore.dictName(q.st, "dispositions", d));
            ds.add(o);
        }
        v.add("dispositions", ds);
        JsonObject perm = new JsonObject();
        perm.addProperty("edit", member.test(q, p));
        v.add("permissions", perm);
        return v;
    }

    /** The chart routes under base (…-structure/), the detail seen through see. */
    void structRoutes(StandInServer s, String base, BiFunction<Req, String, JsonObject> see, BiPredicate<Req, JsonObject> member) {
        String kind = prefix + "_structure";
        s.get(base + "base-data", Generic.options("role_types,current_relationship_types,result_feedback_types,dispositions,favor_against_types"));
        s.get(base + "detail/{id}", kind, q -> structDetail(q, see, member));
        s.post(base + "store/0", kind, q -> structAdd(q, 1));
        s.post(base + "up-store/0", kind, q -> structAdd(q, 2));
        s.post(base + "up-insert-store/0", kind, q -> structAdd(q, 3));
        s.post(base + "update/{id}", kind, this::structEdit);
        s.post(base + "delete/{id}", kind, this::structDelete);
    }
}
