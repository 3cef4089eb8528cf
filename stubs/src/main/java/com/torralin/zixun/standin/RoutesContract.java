// Stand-in for the app's backend server: the routes of contracts, return plans and records.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class RoutesContract {
    private RoutesContract() {
    }

    static void register(StandInServer s) {
        if (!s.store.dicts.has("contract_return_statuses"))
            s.store.dicts.add("contract_return_statuses", StandInServer.GSON.fromJson("[{\"id\":1,\"name\":\"未回款完\"},{\"id\":2,\"name\":\"已回款完\"}]", JsonArray.class));
        String c = "/api/project/project-contract", p = "/api/project/project-contract-plan", r = "/api/project/project-contract-record";
        s.get(c + "/filter-items", Generic.options("contract_types,contract_return_statuses,depart_users"));
        s.get(c + "/base-data", Generic.options("contract_types"));
        s.get(c + "/my-contract", "contract", q -> list(q, 1)).f("select_user_id>user_id,contract_type").k("name,number");
        s.get(c + "/manager-contract", "contract", q -> list(q, 2)).f("select_user_id>user_id,contract_type").k("name,number");
        s.get(c + "/partner-contract", "contract", q -> list(q, 3)).f("select_user_id>user_id,contract_type").k("name,number");
        s.get(c + "/project-contract", "contract", q -> list(q, 0));
        s.get(c + "/detail/{id}", "contract", q -> view(q, Generic.rec(q)));
        s.get(c + "/plans/{id}", "contract", RoutesContract::plans);
        s.post(c + "/store/0", "contract", RoutesContract::create);
        s.post(c + "/update/{id}", "contract", RoutesContract::update);
        s.post(c + "/transfer/{id}", "contract", RoutesContract::transfer);
        s.get("/api/project/{project_id}/project-contract/aim/{aim_id}", RoutesContract::prefill);
        s.get("/api/project/partner-user", Generic.options("depart_users"));
        s.get(p + "/base-data", Generic.options("return_period_types"));
        s.post(p + "/store/0", "contract_plan", RoutesContract::savePlan);
        s.post(p + "/update/{id}", "contract_plan", RoutesContract::savePlan);
        s.post(p + "/delete/{id}", "contract_plan", RoutesContract::deletePlan);
        s.post(r + "/store/0", "contract_record", RoutesContract::saveRecord);
        s.post(r + "/update/{id}", "contract_record", RoutesContract::saveRecord);
        s.post(r + "/delete/{id}", "contract_record", RoutesContract::deleteRecord);
    }

    /** which: 1 mine, 2 of the users I manage (me included), 3 those I follow as partner, 0 one project's (project_id). */
    static Object list(Req q, int which) {
        Set<Long> vis = Generic.visible(q.st, q.user);
        String me = String.valueOf(q.uid());
        Predicate<JsonObject> dash = q.set("status_type") ? Generic.dash(q, "contract") : period(q);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : q.st.all("contract")) {
            long owner = (long) Store.n(c, "user_id");
            boolean in = which == 1 ? owner == q.uid() : which == 2 ? vis.contains(owner)
                    : which == 3 ? Store.vals(c, "partner_user_ids").contains(me) : Store.s(c, "project_id").equals(q.p("project_id"));
            double amount = Store.n(c, "amount");
            if (!in || !Generic.matches(q, c) || !dash.test(c)) continue;
            if (q.set("min_amount") && amount < num(q, "min_amount") || q.set("max_amount") && amount > num(q, "max_amount")) continue;
            if (q.set("return_difference") && (amount > Store.n(c, "return_amount")) != "1".equals(q.p("return_difference"))) continue;
            out.add(c);
        }
        Collections.reverse(out);
        return Generic.page(q, out, c -> view(q, c));
    }

    static double num(Req q, String k) {
        try {
            return Double.parseDouble(q.p(k));
        } catch (NumberFormatException e) {
            throw new Req.Fail(400, "金额格式错误");
        }
    }

    /** Home panels: owner scope (data_type/data_id) and the period of date/date_type by time_type: 1 signed, 2 money returned, 3 return planned. */
    static Predicate<JsonObject> period(Req q) {
        Predicate<JsonObject> p = c -> true;
        if (q.set("data_type") && q.set("data_id")) {
            Set<Long> users = Generic.scope(q.st, q.p("data_type"), q.p("data_id"));
            p = p.and(c -> users.contains((long) Store.n(c, "user_id")));
        }
        if (!q.set("date")) return p;
        String[] pr = Generic.period(q.p("date"), q.p("date_type"));
        String t = q.p("time_type");
        return p.and(c -> "2".equals(t) ? any(q.st, "contract_record", c, "return_at", pr) : "3".equals(t) ? any(q.st, "contract_plan", c, "plan_return_at", pr)
                : Generic.in(Store.s(c, Store.s(c, "sign_at").isEmpty() ? "created_at" : "sign_at"), pr));
    }

    static boolean any(Store st, String kind, JsonObject c, String at, String[] pr) {
        for (JsonObject x : children(st, kind, c)) if (Generic.in(Store.s(x, at), pr)) return true;
        return false;
    }

    static List<JsonObject> children(Store st, String kind, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : st.all(kind)) if (Store.n(x, "contract_id") == Store.n(c, "id")) out.add(x);
        return out;
    }

    static double sum(List<JsonObject> rows, String f, long except) {
        double t = 0;
        for (JsonObject x : rows) if (Store.n(x, "id") != except) t += Store.n(x, f);
        return t;
    }

    static int pct(double part, double whole) {
        return whole <= 0 ? 0 : (int) Math.min(100, Math.round(part * 100 / whole));
    }

    /** A contract as list and detail read it, with its derived sums, owner, partners, project and products. */
    static JsonObject view(Req q, JsonObject c) {
        JsonObject v = Generic.view(q, c);
        List<JsonObject> plans = children(q.st, "contract_plan", c);
        double amount = Store.n(c, "amount"), returned = Store.n(c, "return_amount"), planned = sum(plans, "plan_return_price", 0);
        v.addProperty("return_amount", Generic.num(returned));
        v.addProperty("return_plan_amount", Generic.num(planned));
        v.addProperty("progress", pct(returned, amount));
        v.addProperty("delivery", pct(planned, amount));
        int overdue = 0;
        String today = Store.now().substring(0, 10);
        for (JsonObject p : plans)
            if (Store.s(p, "plan_return_at").compareTo(today) < 0 && sum(recordsOf(q.st, p), "price", 0) < Store.n(p, "plan_return_price")) overdue = 1;
        v.addProperty("is_overdue", overdue);
        v.addProperty("contract_type_name", dictName(q.st, "contract_types", Store.s(c, "contract_type")));
        JsonObject u = q.st.get("user", (long) Store.n(c, "user_id"));
        if (u != null) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (long) Store.n(u, "id"));
            o.addProperty("name", Store.s(u, "name"));
            o.addProperty("depart_name", Store.s(Account.info(q.st, u), "depart_names"));
            v.add("user", o);
        }
        v.add("partner_users", users(q.st, Store.vals(c, "partner_user_ids")));
        JsonObject p = q.st.get("project", (long) Store.n(c, "project_id"));
        JsonObject po = new JsonObject();
        po.addProperty("id", (long) Store.n(c, "project_id"));
        po.addProperty("name", Store.s(p, "name"));
        v.add("project", po);
        JsonObject g = group(q.st, c);
        if (g != null) v.add("developer_group", g);
        else v.remove("developer_group");
        v.add("product_messages", products(c.get("product_messages")));
        v.add("product_files", new JsonArray());
        return v;
    }

    static String dictName(Store st, String dict, String id) {
        if (st.dicts.has(dict)) for (JsonElement e : st.dicts.getAsJsonArray(dict))
            if (Store.s(e.getAsJsonObject(), "id").equals(id)) return Store.s(e.getAsJsonObject(), "name");
        return "";
    }

    static JsonArray users(Store st, List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) {
            JsonObject u = st.get("user", Generic.id(id));
            if (u != null) a.add(Account.info(st, u));
        }
        return a;
    }

    /** The developer group a record names: a stored {id, name}, else developer_group_id looked up among the developer_group records. */
    static JsonObject group(Store st, JsonObject r) {
        JsonElement e = r.get("developer_group");
        if (e != null && e.isJsonObject()) return e.getAsJsonObject().deepCopy();
        long id = Generic.id(Store.s(r, "developer_group_id"));
        if (id <= 0) return null;
        JsonObject d = st.get("developer_group", id), g = new JsonObject();
        g.addProperty("id", id);
        g.addProperty("name", Store.s(d, "name"));
        return g;
    }

    /** Product lines as the beans read them (first_image_url; the forms send url). */
    static JsonArray products(JsonElement e) {
        JsonArray a = new JsonArray();
        if (e == null || !e.isJsonArray()) return a;
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject()) continue;
            JsonObject o = x.getAsJsonObject().deepCopy();
            if (!o.has("first_image_url")) o.addProperty("first_image_url", Store.s(o, "url"));
            a.add(o);
        }
        return a;
    }

    /** The owner, a manager of the owner's department, or a partner may work on a contract's plans and records. */
    static JsonObject contractFor(Req q, String id, boolean owners) {
        JsonObject c = q.st.get("contract", Generic.id(id));
        if (c == null) throw new Req.Fail(400, "合同不存在或已删除");
        boolean may = Generic.visible(q.st, q.user).contains((long) Store.n(c, "user_id"));
        if (!may && (owners || !Store.vals(c, "partner_user_ids").contains(String.valueOf(q.uid()))))
            throw new Req.Fail(400, "无权操作该合同");
        return c;
    }

    static double money(JsonObject b, String f, String msg) {
        double d = Store.n(b, f);
        if (d <= 0) throw new Req.Fail(400, msg);
        return d;
    }

    static void need(JsonObject b, String f, String msg) {
        if (Store.s(b, f).trim().isEmpty()) throw new Req.Fail(400, msg);
    }

    /** GET plans/{contract id}: the contract's return plans, each with its records. */
    static Object plans(Req q) {
        JsonObject c = Generic.rec(q);
        JsonArray a = new JsonArray();
        for (JsonObject p : children(q.st, "contract_plan", c)) {
            JsonObject v = Generic.view(q, p);
            v.addProperty("return_period_name", dictName(q.st, "return_period_types", Store.s(p, "return_period")));
            JsonArray rs = new JsonArray();
            for (JsonObject r : recordsOf(q.st, p)) rs.add(Generic.view(q, r));
            v.add("records", rs);
            a.add(v);
        }
        return a;
    }

    static List<JsonObject> recordsOf(Store st, JsonObject plan) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : st.all("contract_record")) if (Store.n(r, "plan_id") == Store.n(plan, "id")) out.add(r);
        return out;
    }

    /** POST store/0 (JSON): signs the project: the contract is stored and the project becomes signed (project_status 3). */
    static Object create(Req q) {
        JsonObject b = q.body();
        JsonObject p = q.st.get("project", Generic.id(Store.s(b, "project_id")));
        if (p == null) throw new Req.Fail(400, "项目不存在");
        if (Generic.is(p, "project_status", "2")) throw new Req.Fail(400, "项目已丢失，不能签约");
        if (!Generic.visible(q.st, q.user).contains((long) Store.n(p, "user_id")) && !Store.vals(p, "partner_user_ids").contains(String.valueOf(q.uid())))
            throw new Req.Fail(400, "无权为该项目签约");
        checkContract(b);
        JsonObject c = new JsonObject();
        Generic.merge(c, owned(b));
        c.addProperty("user_id", q.uid());
        c.addProperty("created_user_id", q.uid());
        c.addProperty("return_amount", "0");
        q.st.put("contract", c);
        p.addProperty("project_status", 3);
        p.addProperty("updated_at", Store.now());
        if (!p.has("project_contract")) {
            JsonObject pc = new JsonObject();
            pc.addProperty("id", Store.s(c, "id"));
            p.add("project_contract", pc);
        }
        return Generic.ok(c);
    }

    static void checkContract(JsonObject b) {
        need(b, "name", "请输入合同名称");
        money(b, "amount", "请输入合同金额");
    }

    /** The fields a form may set: not the owner, creator, or the sums the server keeps. */
    static JsonObject owned(JsonObject b) {
        for (String f : new String[]{"user_id", "created_user_id", "return_amount", "project_contract"}) b.remove(f);
        return b;
    }

    /** POST update/{id} (JSON): the owner or a manager; the amount may not fall below what has been returned. */
    static Object update(Req q) {
        JsonObject c = contractFor(q, q.p("id"), true), b = owned(q.body());
        JsonObject next = c.deepCopy();
        Generic.merge(next, b);
        checkContract(next);
        if (Store.n(next, "amount") < Store.n(c, "return_amount")) throw new Req.Fail(400, "合同金额不能小于已回款金额");
        b.remove("project_id");
        Generic.merge(c, b);
        c.addProperty("updated_at", Store.now());
        return Generic.ok(c);
    }

    /** POST transfer/{id} (transfer_user_id): the owner or a manager hands the contract to another user. */
    static Object transfer(Req q) {
        JsonObject c = contractFor(q, q.p("id"), true);
        JsonObject u = q.st.get("user", Generic.id(q.p("transfer_user_id")));
        if (u == null || !Store.s(u, "company_code").equals(Store.s(q.user, "company_code"))) throw new Req.Fail(400, "请选择转交人");
        if (Store.n(u, "id") == Store.n(c, "user_id")) throw new Req.Fail(400, "该合同已属于此负责人");
        c.addProperty("user_id", (long) Store.n(u, "id"));
        c.addProperty("updated_at", Store.now());
        return Generic.ok(c);
    }

    /** GET /api/project/{project_id}/project-contract/aim/{aim_id}: what the sign form starts from (aim 0 = no target). */
    static Object prefill(Req q) {
        JsonObject p = q.st.get("project", Generic.id(q.p("project_id")));
        if (p == null) throw new Req.Fail(400, "项目不存在");
        JsonObject po = new JsonObject();
        po.addProperty("id", (long) Store.n(p, "id"));
        po.addProperty("name", Store.s(p, "name"));
        po.addProperty("developer_name", Store.s(p, "developer_name"));
        String at = Store.s(p, p.has("appointment_at_str") ? "appointment_at_str" : "appointment_at");
        po.addProperty("appointment_at_str", at.length() > 10 ? at.substring(0, 10) : at);
        JsonObject g = group(q.st, p);
        if (g != null) po.add("developer_group", g);
        po.add("partner_users", users(q.st, Store.vals(p, "partner_user_ids")));
        JsonObject aim = new JsonObject();
        if (q.set("aim_id")) {
            JsonObject a = q.st.get("project_aim", Generic.id(q.p("aim_id")));
            if (a == null || Store.n(a, "project_id") != Store.n(p, "id")) throw new Req.Fail(400, "目标不存在");
            aim.addProperty("id", (long) Store.n(a, "id"));
            aim.addProperty("name", Store.s(a, "name"));
            aim.add("product_messages", products(a.get("product_messages")));
        } else aim.add("product_messages", new JsonArray());
        JsonObject o = new JsonObject();
        o.add("project", po);
        o.add("aim", aim);
        return o;
    }

    /** POST project-contract-plan store/0 or update/{id}: period, amount and date required; the plans may not exceed the contract amount. */
    static Object savePlan(Req q) {
        JsonObject old = q.vars.containsKey("id") ? Generic.rec(q) : null, b = owned(q.body());
        JsonObject c = contractFor(q, old != null ? Store.s(old, "contract_id") : Store.s(b, "contract_id"), false);
        need(b, "return_period", "请选择回款周期");
        double price = money(b, "plan_return_price", "请输入回款金额");
        need(b, "plan_return_at", "请选择回款日期");
        long self = old == null ? 0 : (long) Store.n(old, "id");
        if (sum(children(q.st, "contract_plan", c), "plan_return_price", self) + price > Store.n(c, "amount"))
            throw new Req.Fail(400, "回款计划总额不能超过合同金额");
        b.addProperty("contract_id", (long) Store.n(c, "id"));
        if (old != null) {
            Generic.merge(old, b);
            old.addProperty("updated_at", Store.now());
            return Generic.ok(old);
        }
        b.addProperty("user_id", q.uid());
        b.addProperty("created_user_id", q.uid());
        return Generic.ok(q.st.put("contract_plan", b));
    }

    /** POST project-contract-plan delete/{id}: only a plan without records. */
    static Object deletePlan(Req q) {
        JsonObject p = Generic.rec(q);
        contractFor(q, Store.s(p, "contract_id"), false);
        if (!recordsOf(q.st, p).isEmpty()) throw new Req.Fail(400, "请先删除回款记录");
        q.st.of("contract_plan").remove((long) Store.n(p, "id"));
        return Generic.ok(p);
    }

    /** POST project-contract-record store/0 or update/{id}: against a plan of the contract; the returned total may not exceed the contract amount. */
    static Object saveRecord(Req q) {
        JsonObject old = q.vars.containsKey("id") ? Generic.rec(q) : null, b = owned(q.body());
        JsonObject c = contractFor(q, old != null ? Store.s(old, "contract_id") : Store.s(b, "contract_id"), false);
        JsonObject plan = q.st.get("contract_plan", Generic.id(old != null ? Store.s(old, "plan_id") : Store.s(b, "plan_id")));
        if (plan == null || Store.n(plan, "contract_id") != Store.n(c, "id")) throw new Req.Fail(400, "回款计划不存在");
        double price = money(b, "price", "请输入回款金额");
        need(b, "return_at", "请选择回款日期");
        long self = old == null ? 0 : (long) Store.n(old, "id");
        if (sum(children(q.st, "contract_record", c), "price", self) + price > Store.n(c, "amount"))
            throw new Req.Fail(400, "回款总额不能超过合同金额");
        b.addProperty("contract_id", (long) Store.n(c, "id"));
        b.addProperty("plan_id", (long) Store.n(plan, "id"));
        JsonObject r = old;
        if (r != null) {
            Generic.merge(r, b);
            r.addProperty("updated_at", Store.now());
        } else {
            b.addProperty("user_id", q.uid());
            b.addProperty("created_user_id", q.uid());
            r = q.st.put("contract_record", b);
        }
        returned(q.st, c);
        return Generic.ok(r);
    }

    static Object deleteRecord(Req q) {
        JsonObject r = Generic.rec(q);
        JsonObject c = contractFor(q, Store.s(r, "contract_id"), false);
        q.st.of("contract_record").remove((long) Store.n(r, "id"));
        returned(q.st, c);
        return Generic.ok(r);
    }

    /** Keeps the contract's return_amount at the sum of its records. */
    static void returned(Store st, JsonObject c) {
        c.addProperty("return_amount", Generic.num(sum(children(st, "contract_record", c), "price", 0)));
        c.addProperty("updated_at", Store.now());
    }
}
