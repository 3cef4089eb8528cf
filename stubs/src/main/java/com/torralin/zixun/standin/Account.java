// Stand-in for the app's backend server: company config, login, user info, version check, badge counts, home dashboard.
package com.torralin.zixun.standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

final class Account {
    private Account() {
    }

    /** GET /api/system/api-url/{code}: the company's API and web hosts, both this server. */
    static Object config(Req q) {
        JsonObject c = q.st.find("company", "code", q.p("code"));
        if (c == null) throw new Req.Fail(400, "公司代码不存在");
        JsonObject o = new JsonObject();
        o.addProperty("code", Store.s(c, "code"));
        o.addProperty("name", Store.s(c, "name"));
        o.addProperty("api", q.srv.base());
        o.addProperty("web", q.srv.base());
        return o;
    }

    /** POST account, password = md5(md5(plain) + salt): a fresh token, which replaces the user's previous one. */
    static Object login(Req q) {
        String company = q.h("company_code"), account = q.p("account"), password = q.p("password");
        JsonObject u = null;
        for (JsonObject x : q.st.all("user"))
            if (Store.s(x, "account").equals(account) && (company.isEmpty() || Store.s(x, "company_code").equals(company))) u = x;
        if (u == null || password == null || !passwordHash(u).equalsIgnoreCase(password))
            throw new Req.Fail(400, "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        long id = (long) Store.n(u, "id");
        q.st.tokens.put(token, id);
        u.addProperty("_token", token);
        u.addProperty("reg_id", q.p("reg_id") == null ? "" : q.p("reg_id"));
        JsonObject o = new JsonObject();
        o.addProperty("user_id", id);
        o.addProperty("token", token);
        return o;
    }

    /** The salted hash the app sends for this user's password: the changed one, else the seeded plain password's. */
    static String passwordHash(JsonObject u) {
        return u.has("_password_md5") ? Store.s(u, "_password_md5")
                : StandInServer.md5(StandInServer.md5(Store.s(u, "password")) + StandInServer.PASSWORD_SALT);
    }

    /** GET /api/account/login-info: the user plus type (1 manager, 2 member), company_code, permissions. */
    static Object loginInfo(Req q) {
        JsonObject o = info(q.st, q.user);
        o.addProperty("type", (int) Store.n(q.user, "type"));
        o.addProperty("company_code", Store.s(q.user, "company_code"));
        JsonObject p = new JsonObject();
        p.addProperty("see_dg_centrally", "true".equals(Store.s(q.user, "see_dg_centrally")));
        o.add("permissions", p);
        return o;
    }

    /** GET /api/center/personal/detail/{id}: a user of the viewer's company. */
    static Object personal(Req q) {
        JsonObject u = q.st.get("user", Generic.id(q.p("id")));
        if (u == null || !Store.s(u, "company_code").equals(Store.s(q.user, "company_code"))) throw new Req.Fail(400, "用户不存在");
        return info(q.st, u);
    }

    /** What the app reads of a user (UserInfoBean). */
    static JsonObject info(Store st, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) Store.n(u, "id"));
        for (String f : new String[]{"name", "image_url", "phone", "email", "age", "position_names", "area_names"})
            o.addProperty(f, Store.s(u, f));
        o.addProperty("sex", (int) Store.n(u, "sex"));
        StringBuilder departs = new StringBuilder();
        for (String d : Store.vals(u, "depart_ids")) {
            JsonObject x = st.get("depart", Generic.id(d));
            if (x != null) departs.append(departs.length() > 0 ? "," : "").append(Store.s(x, "name"));
        }
        o.addProperty("depart_names", departs.toString());
        return o;
    }

    /** GET /api/config: the stored app_version with the highest version_code; url and size from its file. */
    static Object version(Req q) {
        JsonObject best = null;
        for (JsonObject v : q.st.all("app_version"))
            if (best == null || Store.n(v, "version_code") > Store.n(best, "version_code")) best = v;
        JsonObject o = new JsonObject();
        if (best == null) return o;
        JsonObject a = best.deepCopy();
        String file = Store.s(best, "file");
        a.remove("file");
        a.addProperty("url", q.srv.base() + "/files/" + file);
        a.addProperty("size", q.st.files.containsKey(file) ? q.st.files.get(file).length : 0);
        o.add("app_version", a);
        return o;
    }

    /** GET /api/work/work/index: the viewer's pending counts over the stored records. */
    static Object badges(Req q) {
        long me = q.uid();
        JsonObject o = new JsonObject();
        o.addProperty("un_read_msg_count", count(q.st, "user_msg", "user_id", me, r -> RoutesMessage.listed(r) && !Generic.is(r, "is_read", "1")));
        o.addProperty("sale_task_count", count(q.st, "sale_task", "user_id", me, r -> Generic.is(r, "status", "1")));
        o.addProperty("untreated_sale_task_count", count(q.st, "sale_task", "audit_user_id", me, r -> Generic.is(r, "status", "1")));
        o.addProperty("hinder_task_count", count(q.st, "project_aim_hinder", "audit_user_id", me, Account::awaitsAudit));
        o.addProperty("centrally_hinder_task_count", count(q.st, "centrally_aim_hinder", "audit_user_id", me, Account::awaitsAudit));
        o.addProperty("project_task_count", count(q.st, "project_task", "audit_user_id", me, r -> Generic.is(r, "status", "1")));
        o.addProperty("project_share_count", count(q.st, "project_share", "to_uid", me, r -> !Generic.is(r, "is_read", "1")));
        return o;
    }

    /** Action plan statuses: 1 awaiting audit, 2 passed, 3 rejected, 4 result submitted, 5 succeeded, 6 failed. */
    private static boolean awaitsAudit(JsonObject r) {
        return Generic.is(r, "status", "1") || Generic.is(r, "status", "4");
    }

    static int count(Store st, String kind, String field, long me, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject r : st.all(kind)) if (Store.n(r, field) == me && p.test(r)) n++;
        return n;
    }

    /** GET /api/report/home/index: counts and sums over the scope (a person, a department, or by default the viewer's own) and period. */
    static Object homeIndex(Req q) {
        String dt = q.p("data_type"), di = q.p("data_id");
        if (!q.set("data_type") || !q.set("data_id")) {
            JsonObject top = null;
            for (JsonObject d : q.st.all("depart"))
                if (Store.n(d, "manager_user_id") == q.uid() && (top == null || Generic.departUsers(q.st, (long) Store.n(d, "id")).size()
                        > Generic.departUsers(q.st, (long) Store.n(top, "id")).size())) top = d;
            boolean manager = Store.n(q.user, "type") == 1 && top != null;
            dt = manager ? "2" : "1";
            di = manager ? Store.s(top, "id") : String.valueOf(q.uid());
        }
        Set<Long> users = Generic.scope(q.st, dt, di);
        if (!Generic.visible(q.st, q.user).containsAll(users)) throw new Req.Fail(400, "无权查看该范围的数据");
        JsonObject named = q.st.get("2".equals(dt) ? "depart" : "user", Generic.id(di));
        String[] pr = Generic.period(q.set("date") ? q.p("date") : LocalDate.now().toString(), q.set("date") ? q.p("date_type") : "1");
        Predicate<JsonObject> in = r -> users.contains((long) Store.n(r, "user_id")) && Generic.in(Store.s(r, "created_at"), pr);
        JsonObject o = new JsonObject();
        o.addProperty("name", Store.s(named, "name"));
        o.addProperty("data_type", dt);
        o.addProperty("data_id", di);
        String[][] tiles = {{"project_num", "project:1"}, {"project_sign_num", "project:2"}, {"project_hand_num", "project:3"},
                {"project_lose_num", "project:4"}, {"project_not_follow_num", "project:6"}, {"contract_need_return_num", "contract:1"},
                {"sale_to_be_confirmed_num", "sale:5"}, {"sale_to_be_claimed_num", "sale:7"}};
        for (String[] t : tiles) {
            int n = 0;
            for (JsonObject r : q.st.all(t[1].split(":")[0])) if (in.test(r) && Generic.BUCKETS.get(t[1]).test(r)) n++;
            o.addProperty(t[0], String.valueOf(n));
        }
        double target = 0, signed = 0, receivable = 0, planned = 0, returned = 0;
        Set<String> contracts = new HashSet<>();
        for (JsonObject u : q.st.all("user")) if (users.contains((long) Store.n(u, "id"))) target += Store.n(u, "sign_target") * months(pr);
        for (JsonObject c : q.st.all("contract")) {
            if (!users.contains((long) Store.n(c, "user_id"))) continue;
            contracts.add(Store.s(c, "id"));
            receivable += Math.max(0, Store.n(c, "amount") - Store.n(c, "return_amount"));
            if (Generic.in(Store.s(c, c.has("sign_at") ? "sign_at" : "created_at"), pr)) signed += Store.n(c, "amount");
        }
        for (JsonObject p : q.st.all("contract_plan"))
            if (contracts.contains(Store.s(p, "contract_id")) && Generic.in(Store.s(p, "plan_return_at"), pr)) planned += Store.n(p, "plan_return_price");
        for (JsonObject r : q.st.all("contract_record"))
            if (contracts.contains(Store.s(r, "contract_id")) && Generic.in(Store.s(r, "return_at"), pr)) returned += Store.n(r, "price");
        amount(o, "sign_contract_amount", target);
        amount(o, "real_sign_contract_amount", signed);
        o.addProperty("sign_contract_progress", pct(signed, target));
        amount(o, "return_amount", receivable);
        amount(o, "plan_return_amount", planned);
        o.addProperty("return_amount_progress", pct(planned, receivable));
        amount(o, "real_return_amount", returned);
        o.addProperty("plan_return_amount_progress", pct(returned, planned));
        return o;
    }

    private static void amount(JsonObject o, String k, double d) {
        if (d == Math.rint(d)) o.addProperty(k, (long) d);
        else o.addProperty(k, d);
    }

    private static int months(String[] pr) {
        return (int) ChronoUnit.MONTHS.between(LocalDate.parse(pr[0]), LocalDate.parse(pr[1]));
    }

    private static int pct(double part, double whole) {
        return whole <= 0 ? 0 : (int) Math.round(part * 100 / whole);
    }
}
