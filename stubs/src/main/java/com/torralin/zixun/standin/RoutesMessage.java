// Stand-in for the app's backend server: the routes of messages, notices, profile and settings.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/*
 * Kinds read here (other areas create them): sale_task {project_id = sale id, user_id = submitter, audit_user_id,
 * status 1 pending / 2 passed / 3 rejected, operate_user_id, operate_at, reject_desc, close_desc};
 * project_task {project_id, user_id, audit_user_id, status 1 pending / 2 passed / 3 rejected, apply_modify_reason};
 * project_share {project_id, user_id = from, to_uid, is_read, project_share_types[] or share_types{}};
 * project_aim_hinder / centrally_aim_hinder {user_id, audit_user_id, status 1-6, implement_at, ...};
 * user_msg {user_id = recipient, from_user_id, msg_type, pid, is_read, _kind = pid's kind when msg_type alone is ambiguous} (the would-be pushes).
 */
final class RoutesMessage {
    private RoutesMessage() {
    }

    static final String[] HINDER = {"", "待审核", "已通过", "已驳回", "已提交结果", "成功", "失败"};
    static final String[] TASK = {"", "待处理", "已通过", "已驳回"};

    static void register(StandInServer s) {
        JsonObject d = s.store.dicts;
        d.add("sale_task_statuses", opts("1:待处理,2:已通过,3:已驳回"));
        d.add("project_task_statues", opts("1:待审核,2:已通过,3:已驳回"));
        d.add("project_aim_hinder_types", opts("1:我提交的,2:提交给我的"));
        d.add("project_aim_hinder_statuses", opts("1:待审核,2:已通过,3:已驳回,4:已提交结果,5:成功,6:失败"));
        // sale-lead approval tasks
        s.get("/api/sale/sale-task/base-data", Generic.options("sale_statuses,sale_task_statuses,depart_users"));
        s.get("/api/sale/sale-task/index", "sale_task", mine("audit_user_id", RoutesMessage::saleTask)).f("status,sale_status,select_user_id>user_id");
        s.get("/api/sale/sale-task/submit-approval", "sale_task", mine("user_id", RoutesMessage::saleTask)).f("status,sale_status,select_user_id>audit_user_id");
        s.get("/api/sale/sale-task/detail/{id}", "sale_task", one(RoutesMessage::saleTask));
        // action plans waiting for audit
        s.get("/api/hinder/task/filter-items", Generic.options("project_aim_hinder_types,project_aim_hinder_statuses,depart_users"));
        s.get("/api/hinder/task/index", "project_aim_hinder", mine(null, RoutesMessage::hinder)).f("status,select_user_id>user_id");
        s.get("/api/hinder/task/centrally/index", "centrally_aim_hinder", mine(null, RoutesMessage::hinder)).f("status,select_user_id>user_id");
        // shares
        s.get("/api/project/project-share/from-share-project", "project_share", mine("user_id", RoutesMessage::share));
        s.get("/api/project/project-share/to-share-project", "project_share", RoutesMessage::sharedToMe);
        // modification requests
        s.get("/api/project/project-task/filter-items", q -> {
            JsonObject o = (JsonObject) Generic.options("project_task_statues,depart_users").handle(q);
            o.add("search_users", o.get("depart_users"));
            return o;
        });
        s.get("/api/project/project-task/my-modify", "project_task", mine("user_id", RoutesMessage::task)).f("status,select_user_id>audit_user_id");
        s.get("/api/project/project-task/manager-modify", "project_task", mine("audit_user_id", RoutesMessage::task)).f("status,select_user_id>user_id");
        s.get("/api/project/project-task/detail/{id}", "project_task", one(RoutesMessage::task));
        s.post("/api/project/project-task/pass-modify/{id}", "project_task", q -> audit(q, 2));
        s.post("/api/project/project-task/reject-modify/{id}", "project_task", q -> audit(q, 3));
        // schedule
        s.get("/api/work/day-work/day-work-status", RoutesMessage::dayFlags);
        s.get("/api/work/day-work/my-work", q -> day(q, "1"));
        s.get("/api/work/day-work/manager-work", q -> day(q, "2"));
        s.get("/api/work/day-work/all-work", q -> day(q, "3"));
        // notices (user_msg)
        s.get("/api/work/notice/index", "user_msg", RoutesMessage::notices);
        s.post("/api/msg/user-msg/read/{id}", "user_msg", RoutesMessage::read);
        s.post("/api/msg/user-msg/all-read", "user_msg", RoutesMessage::allRead);
        // profile, company news, feedback and password
        s.post("/api/center/personal/update/{id}", "user", RoutesMessage::editMe);
        s.get("/api/information/cheats/index", "cheats", RoutesMessage::articles).k("title,content");
        s.post("/api/center/personal/feedback/{id}", "feedback", RoutesMessage::feedback);
        s.post("/api/center/personal/modify-password", "user", RoutesMessage::password);
        String[][] news = {{"公司荣获年度优秀供应商", "公司在年度供应商评选中获评优秀供应商。"},
                {"华东区域销售会议召开", "华东区域销售会议总结上半年业绩并部署下半年工作。"},
                {"新品卫浴系列发布", "新一代智能卫浴系列正式发布。"}};
        for (int i = 0; i < news.length; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("title", news[i][0]);
            a.addProperty("content", news[i][1]);
            a.addProperty("publish_at", LocalDate.now().minusDays(news.length - i).toString());
            s.store.put("cheats", a);
        }
    }

    static JsonArray opts(String spec) {
        JsonArray a = new JsonArray();
        for (String p : spec.split(",")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.split(":")[0]);
            o.addProperty("name", p.split(":")[1]);
            a.add(o);
        }
        return a;
    }

    /** The kind's records where field (null: user_id or audit_user_id) is the viewer, decorated, then filtered and paged. */
    static StandInServer.Handler mine(String field, BiConsumer<Req, JsonObject> deco) {
        return q -> {
            List<JsonObject> out = new ArrayList<>();
            String f = field;
            if (f == null && q.set("task_type")) f = "1".equals(q.p("task_type")) ? "user_id" : "audit_user_id";
            for (JsonObject r : q.st.all(q.r.kind)) {
                if (!(f == null ? party(q, r) : Store.n(r, f) == q.uid())) continue;
                JsonObject v = Generic.view(q, r);
                deco.accept(q, v);
                if (Generic.matches(q, v)) out.add(v);
            }
            Collections.reverse(out);
            return Generic.page(q, out, v -> v);
        };
    }

    static boolean party(Req q, JsonObject r) {
        return Store.n(r, "user_id") == q.uid() || Store.n(r, "audit_user_id") == q.uid() || Store.n(r, "to_uid") == q.uid();
    }

    /** Detail: only the submitter, the auditor or the recipient may see it. */
    static StandInServer.Handler one(BiConsumer<Req, JsonObject> deco) {
        return q -> {
            JsonObject r = Generic.rec(q);
            if (!party(q, r)) throw new Req.Fail(400, "无权查看该记录");
            JsonObject v = Generic.view(q, r);
            deco.accept(q, v);
            return v;
        };
    }

    static JsonObject user(Store st, double id) {
        JsonObject u = st.get("user", (long) id);
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) id);
        o.addProperty("name", Store.s(u, "name"));
        o.addProperty("account", Store.s(u, "account"));
        o.addProperty("image_url", Store.s(u, "image_url"));
        return o;
    }

    /** The lead a record points at (a sale and its project share one id). */
    static JsonObject lead(Store st, JsonObject r, String field) {
        long id = (long) Store.n(r, field);
        JsonObject x = st.get("project", id);
        return x != null ? x : st.get("sale", id);
    }

    static String name(Store st, String kind, double id) {
        return Store.s(st.get(kind, (long) id), "name");
    }

    static void saleTask(Req q, JsonObject v) {
        JsonObject sale = st(q).get("sale", (long) Store.n(v, "project_id"));
        if (sale == null) sale = lead(st(q), v, "project_id");
        JsonObject p = new JsonObject();
        p.addProperty("id", (long) Store.n(v, "project_id"));
        p.addProperty("name", Store.s(sale, "name"));
        v.add("project", p);
        for (String f : new String[]{"sale_status", "sale_status_name", "developer_name"})
            if (!v.has(f)) v.addProperty(f, Store.s(sale, f));
        if (!v.has("developer_group_name")) v.addProperty("developer_group_name", devGroup(q.st, sale));
        JsonObject owner = q.st.get("user", (long) Store.n(sale, "user_id"));
        v.addProperty("project_user_name", Store.s(owner, "name"));
        v.addProperty("depart_names", owner == null ? "" : Store.s(Account.info(q.st, owner), "depart_names"));
        v.addProperty("image_url", Store.s(q.st.get("user", (long) Store.n(v, "created_user_id")), "image_url"));
        if (Store.n(v, "operate_user_id") > 0) v.add("operate_user", user(q.st, Store.n(v, "operate_user_id")));
        if (!v.has("operate_type_name")) v.addProperty("operate_type_name", TASK[(int) Math.min(3, Math.max(0, Store.n(v, "status")))]);
        if (v.has("operate_at")) v.addProperty("operate_at_str", Store.s(v, "operate_at"));
    }

    static Store st(Req q) {
        return q.st;
    }

    static String devGroup(Store st, JsonObject r) {
        JsonElement g = r == null ? null : r.get("developer_group");
        if (g != null && g.isJsonObject()) return Store.s(g.getAsJsonObject(), "name");
        String n = name(st, "developer_group", Store.n(r, "developer_group_id"));
        return n.isEmpty() ? Store.s(r, "developer_name") : n;
    }

    static void hinder(Req q, JsonObject v) {
        v.add("user", user(q.st, Store.n(v, "user_id")));
        v.addProperty("image_url", Store.s(v.getAsJsonObject("user"), "image_url"));
        int st = (int) Store.n(v, "status");
        if (!v.has("status_name") && st > 0 && st < HINDER.length) v.addProperty("status_name", HINDER[st]);
        if (v.has("implement_at")) v.addProperty("implement_at_str", Store.s(v, "implement_at").substring(0, Math.min(10, Store.s(v, "implement_at").length())));
    }

    static void share(Req q, JsonObject v) {
        JsonObject p = lead(q.st, v, "project_id"), o = new JsonObject();
        o.addProperty("id", (long) Store.n(v, "project_id"));
        o.addProperty("name", Store.s(p, "name"));
        v.add("project", o);
        v.add("from_user", user(q.st, Store.n(v, "user_id")));
        v.add("to_user", user(q.st, Store.n(v, "to_uid")));
        v.addProperty("image_url", Store.s(v.getAsJsonObject("from_user"), "image_url"));
        if (!v.has("share_types") || !v.get("share_types").isJsonObject()) {
            List<String> t = Store.vals(v, "project_share_types");
            JsonObject ty = new JsonObject();
            String[] names = {"is_analysis", "is_archive", "is_purchase", "is_structure"};
            for (int i = 0; i < names.length; i++) ty.addProperty(names[i], t.contains(String.valueOf(i + 1)) || t.contains(names[i].substring(3)));
            v.add("share_types", ty);
        }
    }

    /** Shares sent to the viewer; listing them marks them read (the badge counts the unread ones). */
    static Object sharedToMe(Req q) throws Exception {
        Object page = mine("to_uid", RoutesMessage::share).handle(q);
        for (JsonObject r : q.st.all("project_share")) if (Store.n(r, "to_uid") == q.uid()) r.addProperty("is_read", 1);
        return page;
    }

    static void task(Req q, JsonObject v) {
        JsonObject p = lead(q.st, v, "project_id"), o = new JsonObject();
        o.addProperty("id", (long) Store.n(v, "project_id"));
        o.addProperty("name", Store.s(p, "name"));
        o.addProperty("developer_name", Store.s(p, "developer_name"));
        o.addProperty("project_status_name", Store.s(p, "project_status_name"));
        v.add("project", o);
        v.add("user", user(q.st, Store.n(v, "user_id")));
        v.addProperty("user_name", Store.s(v.getAsJsonObject("user"), "name"));
        v.addProperty("depart_names", Store.s(RoutesProject.person(q.st, Store.n(v, "user_id")), "depart_names"));
        v.addProperty("image_url", Store.s(v.getAsJsonObject("user"), "image_url"));
        v.add("audit_user", user(q.st, Store.n(v, "audit_user_id")));
        int st = (int) Store.n(v, "status");
        v.addProperty("project_task_status_name", TASK[Math.min(3, Math.max(0, st))].replace("待处理", "待审核"));
        JsonObject perm = new JsonObject();
        boolean may = st == 1 && Store.n(v, "audit_user_id") == q.uid();
        perm.addProperty("pass_modify", may);
        perm.addProperty("reject_modify", may);
        v.add("permissions", perm);
    }

    /** Pass (2) or reject (3) a pending modification request: the auditor only; a reject needs a reason. */
    static Object audit(Req q, int to) {
        JsonObject r = Generic.rec(q);
        if (Store.n(r, "audit_user_id") != q.uid()) throw new Req.Fail(400, "您不是该申请的审批人");
        if (Store.n(r, "status") != 1) throw new Req.Fail(400, "该申请已处理");
        String desc = q.p("desc") == null ? "" : q.p("desc").trim();
        if (to == 3 && desc.isEmpty()) throw new Req.Fail(400, "请填写驳回原因");
        r.addProperty("status", to);
        r.addProperty(to == 3 ? "reject_modify_reason" : "pass_modify_desc", desc);
        r.addProperty("updated_at", Store.now());
        JsonObject p = lead(q.st, r, "project_id");
        if (p != null) p.addProperty("have_modify", to == 2 ? 1 : 0);
        message(q.st, (long) Store.n(r, "user_id"), q.uid(), to == 2 ? 44 : 45, (long) Store.n(r, "id"));
        return Generic.ok(r);
    }

    /** Stores a would-be push as a user_msg record. */
    static JsonObject message(Store st, long to, long from, int type, long pid) {
        JsonObject m = new JsonObject();
        m.addProperty("user_id", to);
        m.addProperty("from_user_id", from);
        m.addProperty("msg_type", type);
        m.addProperty("pid", pid);
        m.addProperty("is_read", 0);
        return st.put("user_msg", m);
    }

    // ---- schedule: 1 project purchase events, 2 project action plans, 3 strategy purchase events, 4 strategy action plans
    static final String[][] SCHEDULE = {{"1", "project_purchase", "time_at"}, {"2", "project_aim_hinder", "implement_at"},
            {"3", "centrally_purchase", "time_at"}, {"4", "centrally_aim_hinder", "implement_at"}};

    /** Whose schedule: 1 mine, 2 my subordinates', 3 both. */
    static Set<Long> whose(Req q, String dataType) {
        Set<Long> all = Generic.visible(q.st, q.user);
        if ("1".equals(dataType)) return Collections.singleton(q.uid());
        if ("2".equals(dataType)) all.remove(q.uid());
        return all;
    }

    static Map<String, List<JsonObject>> entries(Req q, String dataType, String prefix) {
        Set<Long> users = whose(q, dataType);
        Map<String, List<JsonObject>> out = new HashMap<>();
        for (String[] k : SCHEDULE)
            for (JsonObject r : q.st.all(k[1])) {
                String at = Store.s(r, k[2]);
                if (at.startsWith(prefix) && at.length() >= 10 && users.contains((long) Store.n(r, "user_id")))
                    out.computeIfAbsent(k[0], x -> new ArrayList<>()).add(r);
            }
        return out;
    }

    /** day-work-status (data_type, date = yyyyMM): [{date = yyyyMMdd, status 1}] for each day with entries. */
    static Object dayFlags(Req q) {
        String ym = q.p("date") == null ? "" : q.p("date").replaceAll("\\D", "");
        if (ym.length() < 6) throw new Req.Fail(400, "日期格式错误");
        Map<String, Integer> days = new java.util.TreeMap<>();
        for (List<JsonObject> l : entries(q, q.p("data_type"), ym.substring(0, 4) + "-" + ym.substring(4, 6)).values())
            for (JsonObject r : l) days.put((Store.s(r, "time_at") + Store.s(r, "implement_at")).substring(0, 10).replace("-", ""), 1);
        JsonArray a = new JsonArray();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", e.getKey());
            o.addProperty("status", e.getValue());
            a.add(o);
        }
        return a;
    }

    /** my-work / manager-work / all-work (day = y-M-d, day not padded): [{type, items}] */
    static Object day(Req q, String dataType) {
        String[] ymd = (q.p("day") == null ? "" : q.p("day")).split("\\D+");
        if (ymd.length < 3) throw new Req.Fail(400, "日期格式错误");
        String day = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2])).toString();
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : new java.util.TreeMap<>(entries(q, dataType, day)).entrySet()) {
            JsonArray items = new JsonArray();
            for (JsonObject r : e.getValue()) {
                JsonObject v = Generic.view(q, r);
                v.addProperty("type", Integer.parseInt(e.getKey()));
                v.add("user", user(q.st, Store.n(r, "user_id")));
                if (!v.has("status_name") && v.has("implement_at")) hinder(q, v);
                String parent = e.getKey().equals("1") || e.getKey().equals("2") ? "project" : "centrally";
                JsonObject p = parent.equals("project") ? lead(q.st, r, "project_id") : q.st.get("centrally", (long) Store.n(r, "centrally_id"));
                if (p != null) {
                    JsonObject pv = Generic.view(q, p);
                    pv.add("user", user(q.st, Store.n(p, "user_id")));
                    JsonObject g = new JsonObject();
                    g.addProperty("name", devGroup(q.st, p));
                    pv.add("developer_group", g);
                    v.add(parent, pv);
                }
                items.add(v);
            }
            JsonObject o = new JsonObject();
            o.addProperty("type", Integer.parseInt(e.getKey()));
            o.add("items", items);
            a.add(o);
        }
        return a;
    }

    // ---- notices
    /** The viewer's messages, status 1 read / 0 unread, each with the record its msg_type refers to. */
    static Object notices(Req q) {
        List<JsonObject> out = new ArrayList<>();
        boolean read = "1".equals(q.p("status"));
        for (JsonObject r : q.st.all("user_msg"))
            if (Store.n(r, "user_id") == q.uid() && listed(r) && Generic.is(r, "is_read", "1") == read) out.add(notice(q, r));
        Collections.reverse(out);
        return Generic.page(q, out, v -> v);
    }

    /** The msg_types the app's notice lists read (1-39, 41, 42, 48); the other events stay pushes. */
    static boolean listed(JsonObject r) {
        int t = (int) Store.n(r, "msg_type");
        return t >= 1 && t <= 39 || t == 41 || t == 42 || t == 48;
    }

    static JsonObject notice(Req q, JsonObject r) {
        JsonObject v = Generic.view(q, r);
        v.add("from_user", user(q.st, Store.n(r, "from_user_id")));
        int t = (int) Store.n(r, "msg_type");
        long pid = (long) Store.n(r, "pid");
        String key = t <= 15 ? "sale" : t <= 21 ? "aim_hinder:project_aim_hinder" : t <= 27 ? "aim_hinder:centrally_aim_hinder"
                : t == 30 || t == 34 ? "project_contract:contract" : t == 29 || (t >= 31 && t <= 33) || t == 41 ? "project"
                : "centrally";
        String field = key.split(":")[0], kind = r.has("_kind") ? Store.s(r, "_kind") : key.contains(":") ? key.split(":")[1] : key;
        JsonObject x = q.st.get(kind, pid);
        if (x == null && kind.equals("centrally")) x = q.st.get("dg_centrally", pid);
        if (x == null && kind.equals("sale")) x = q.st.get("project", pid);
        if (x == null) return v;
        JsonObject p = Generic.view(q, x);
        if (field.equals("aim_hinder")) hinder(q, p);
        if (field.equals("centrally") && !p.has("developer_group_name")) p.addProperty("developer_group_name", devGroup(q.st, x));
        if (!p.has("developer_name")) p.addProperty("developer_name", devGroup(q.st, x));
        v.add(field, p);
        return v;
    }

    static Object read(Req q) {
        JsonObject r = Generic.rec(q);
        if (Store.n(r, "user_id") != q.uid()) throw new Req.Fail(400, "无权操作该消息");
        r.addProperty("is_read", 1);
        return Generic.ok(r);
    }

    static Object allRead(Req q) {
        for (JsonObject r : q.st.all("user_msg")) if (Store.n(r, "user_id") == q.uid()) r.addProperty("is_read", 1);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    // ---- profile, company news, feedback and password
    static Object editMe(Req q) {
        if (Generic.id(q.p("id")) != q.uid()) throw new Req.Fail(400, "只能修改自己的信息");
        JsonObject b = q.body();
        if (!b.has("name") || Store.s(b, "name").trim().isEmpty()) throw new Req.Fail(400, "姓名不能为空");
        for (String f : new String[]{"name", "sex", "age", "phone", "email"}) if (b.has(f)) q.user.add(f, b.get(f));
        return Generic.ok(q.user);
    }

    static Object articles(Req q) {
        List<JsonObject> rows = Generic.rows(q);
        return Generic.page(q, rows, r -> {
            JsonObject v = Generic.view(q, r);
            v.addProperty("publish_at_str", Store.s(r, "publish_at"));
            v.addProperty("url", RoutesHome.image(q, r));
            return v;
        });
    }

    static Object feedback(Req q) {
        String c = q.p("content") == null ? "" : q.p("content").trim();
        if (c.isEmpty()) throw new Req.Fail(400, "内容不能为空");
        if (c.length() > 255) throw new Req.Fail(400, "内容不能超过255个字");
        JsonObject r = new JsonObject();
        r.addProperty("content", c);
        r.addProperty("user_id", q.uid());
        return Generic.ok(q.st.put("feedback", r));
    }

    /** The app sends the old, new and confirmed password hashed as at login; the new hash is the one login then checks. */
    static Object password(Req q) {
        String old = q.p("password"), nw = q.p("new_password"), again = q.p("confirm_password");
        if (old == null || !Account.passwordHash(q.user).equalsIgnoreCase(old)) throw new Req.Fail(400, "原密码错误");
        if (nw == null || !nw.equalsIgnoreCase(again)) throw new Req.Fail(400, "两次输入的新密码不一致");
        q.user.addProperty("_password_md5", nw.toLowerCase());
        return Generic.ok(q.user);
    }
}
