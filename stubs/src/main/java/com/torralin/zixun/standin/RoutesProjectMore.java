// Stand-in for the app's backend server: the routes of a project's SWOT, organisation chart, loss, share and transfer.
package com.torralin.zixun.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * Kinds: project_analysis {project_id, company_id, type 1-6, event_desc, desc, our_score, competitive_score},
 * project_analysis_company {project_id, company_id}, product_company {name, company_type},
 * project_structure {project_id, parent_id, name, position, phone, role, ..., disposition_ids} (also shown as the web page),
 * project_lose {project_id, status, reason, project_lose_at, project_lose_products},
 * project_share {project_id, user_id (sharer), to_uid, project_share_types [1 archive, 2 purchase, 3 analysis, 4 structure], is_read}.
 * Who may change a project's records: its owner, its partners, and managers of the owner's department.
 */
final class RoutesProjectMore {
    static final String[] SWOT_TYPES = {"", "客户关系", "产品", "价格", "品牌", "服务", "其他"};
    static final String[] SHARE_FLAGS = {"", "is_archive", "is_purchase", "is_analysis", "is_structure"};

    private RoutesProjectMore() {
    }

    static void register(StandInServer s) {
        seed(s.store);
        // SWOT items and radar
        s.get("/api/project/project-analysis/index/{project_id}", "project_analysis", Parts.PROJECT::swots).f("company_id,type");
        s.get("/api/project/project-analysis/radar-data/{project_id}", q -> Parts.PROJECT.radar(q, "project_id"));
        s.post("/api/project/project-analysis/store/0", "project_analysis", Parts.PROJECT::swotSave);
        s.post("/api/project/project-analysis/update/{id}", "project_analysis", Parts.PROJECT::swotSave);
        s.post("/api/project/project-analysis/delete/{id}", "project_analysis", Parts.PROJECT::remove);
        // competitor companies
        s.get("/api/project/project-analysis-company/index/{project_id}", "project_analysis_company", Parts.PROJECT::competitors);
        s.post("/api/project/project-analysis-company/store/0", "project_analysis_company", Parts.PROJECT::competitorAdd);
        s.post("/api/project/project-analysis-company/delete/{id}", "project_analysis_company", Parts.PROJECT::competitorRemove);
        s.get("/api/product/company/index", "product_company", Generic::list).f("company_type");
        // client organisation chart (the page serves type=project and type=centrally from <type>_structure)
        s.get("/project/{id}/structure/list", RoutesProjectMore::chart).raw();
        Parts.PROJECT.structRoutes(s, "/api/project/project-structure/", (q, id) -> see(q, id, 4), RoutesProject::member);
        // lost
        s.post("/api/project/lose/{project_id}", q -> loseSave(q, true));
        s.post("/api/project/lose-update/{project_id}", q -> loseSave(q, false));
        s.get("/api/project/lose/detail/{id}", RoutesProjectMore::loseDetail);
        // share and replace; transfer
        s.get("/api/project/project-share/project-share-type/{project_id}", q -> types(q, RoutesProject.projectOf(q, q.p("project_id")), null));
        s.post("/api/project/project-share/store/0", RoutesProjectMore::share);
        s.get("/api/project/project-share/detail/{id}", RoutesProjectMore::shareDetail);
        s.get("/api/project/project-share/replace-project-share-type/{id}", RoutesProjectMore::replaceTypes);
        s.get("/api/project/project-share/replace-list", "project", q -> {
            List<JsonObject> rows = Generic.rows(q);
            rows.removeIf(p -> !RoutesProject.member(q, p));
            return Generic.page(q, rows, r -> Generic.view(q, r));
        });
        s.post("/api/project/project-share/replace-project", RoutesProjectMore::replace);
        s.post("/api/project/transfer/{id}", RoutesProjectMore::transfer);
    }

    private static void seed(Store st) {
        try (Reader in = new InputStreamReader(RoutesProjectMore.class.getResourceAsStream("/standin/projectmore.json"), StandardCharsets.UTF_8)) {
            JsonObject o = JsonParser.parseReader(in).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("dicts").entrySet()) st.dicts.add(e.getKey(), e.getValue());
            for (JsonElement r : o.getAsJsonArray("product_company")) st.put("product_company", r.getAsJsonObject().deepCopy());
        } catch (Exception e) {
            throw new IllegalStateException("standin/projectmore.json not readable", e);
        }
    }

    static Req.Fail fail(String msg) {
        return new Req.Fail(400, msg);
    }

    static JsonObject project(Req q, String id) {
        JsonObject p = q.st.get("project", Generic.id(id));
        if (p == null) throw fail("项目不存在");
        return p;
    }

    /** The share of project p to the viewer, if any. */
    static JsonObject shareOf(Req q, JsonObject p) {
        for (JsonObject sh : q.st.all("project_share"))
            if (Store.s(sh, "project_id").equals(Store.s(p, "id")) && Store.n(sh, "to_uid") == q.uid()) return sh;
        return null;
    }

    /** The project, if the viewer may change it or it was shared with the viewer with this share type (0: any). */
    static JsonObject see(Req q, String id, int type) {
        JsonObject p = project(q, id), sh = shareOf(q, p);
        if (RoutesProject.member(q, p) || sh != null && (type == 0 || Store.vals(sh, "project_share_types").contains(String.valueOf(type)))) return p;
        throw fail("无权查看该项目");
    }

    static String dictName(Store st, String dict, String id) {
        for (JsonElement e : st.dicts.getAsJsonArray(dict))
            if (Store.s(e.getAsJsonObject(), "id").equals(id)) return Store.s(e.getAsJsonObject(), "name");
        return "";
    }

    /** GET /project/{id}/structure/list?type=project|centrally: the chart as nested lists, its buttons calling window.structure. */
    static Object chart(Req q) throws Exception {
        String type = q.set("type") ? q.p("type").replaceAll("\\W", "") : "project", pid = String.valueOf(Generic.id(q.p("id")));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>组织架构</title></head><body>");
        List<JsonObject> roots = Parts.children(q.st, type + "_structure", null, pid);
        if (roots.isEmpty()) b.append("<p>暂无组织架构</p><button onclick=\"structure.add(0,").append(pid).append(")\">添加</button>");
        node(q.st, type + "_structure", roots, pid, b);
        q.reply(200, "text/html; charset=utf-8", b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        return null;
    }

    private static void node(Store st, String kind, List<JsonObject> rows, String pid, StringBuilder b) {
        if (rows.isEmpty()) return;
        b.append("<ul>");
        for (JsonObject r : rows) {
            String id = Store.s(r, "id");
            b.append("<li id=\"node-").append(id).append("\"><b onclick=\"structure.detail(").append(id).append(")\">")
                    .append(esc(Store.s(r, "name"))).append("</b> ").append(esc(Store.s(r, "position")))
                    .append(" <a onclick=\"structure.callPhone('").append(esc(Store.s(r, "phone").replaceAll("[^\\d+-]", ""))).append("')\">")
                    .append(esc(Store.s(r, "phone"))).append("</a>");
            String[][] acts = {{"add", "添加下级"}, {"upAdd", "添加上级"}, {"upInsertAdd", "插入上级"}};
            for (String[] a : acts) b.append(" <button onclick=\"structure.").append(a[0]).append('(').append(id).append(',').append(pid)
                    .append(")\">").append(a[1]).append("</button>");
            if (kind.equals("project_structure")) b.append(" <button onclick=\"structure.edit(").append(id).append(")\">编辑</button>");
            b.append(" <button onclick=\"structure.delete(").append(id).append(")\">删除</button>");
            node(st, kind, Parts.children(st, kind, r, pid), pid, b);
            b.append("</li>");
        }
        b.append("</ul>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    /** lose/{project_id} (a project being followed becomes lost) and lose-update/{project_id}: JSON ProjectLoseBean. */
    static Object loseSave(Req q, boolean create) {
        JsonObject p = RoutesProject.projectOf(q, q.p("project_id"));
        JsonObject r = q.st.find("project_lose", "project_id", Store.s(p, "id"));
        if (create && !Generic.is(p, "project_status", "1")) throw fail("当前状态不能进行此操作");
        if (!create && r == null) throw fail("该项目没有丢失记录");
        if (!q.set("reason")) throw fail("请选择丢失原因");
        if (!q.set("project_lose_at")) throw fail("请选择丢失时间");
        JsonObject b = q.body();
        if (r == null) {
            b.addProperty("project_id", Store.s(p, "id"));
            b.addProperty("user_id", q.uid());
            q.st.put("project_lose", b);
            p.addProperty("project_status", 2);
            p.addProperty("project_status_name", dictName(q.st, "project_statuses", "2"));
        } else {
            Generic.merge(r, b);
            r.addProperty("updated_at", Store.now());
        }
        p.addProperty("updated_at", Store.now());
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    static Object loseDetail(Req q) {
        JsonObject p = see(q, q.p("id"), 0), r = q.st.find("project_lose", "project_id", Store.s(p, "id"));
        if (r == null) throw fail("该项目没有丢失记录");
        JsonObject o = new JsonObject(), reason = new JsonObject(), perm = new JsonObject();
        reason.addProperty("id", Generic.id(Store.s(r, "status")));
        reason.addProperty("project_id", (long) Store.n(p, "id"));
        reason.addProperty("desc", Store.s(r, "reason"));
        o.add("project_reason", reason);
        o.addProperty("project_lose_at_time", Store.s(r, "project_lose_at"));
        JsonArray products = new JsonArray();
        if (r.has("project_lose_products") && r.get("project_lose_products").isJsonArray()) {
            for (JsonElement e : r.getAsJsonArray("project_lose_products")) {
                JsonObject x = e.getAsJsonObject().deepCopy(), c = q.st.get("product_company", Generic.id(Store.s(x, "company_id")));
                if (c != null) x.add("company", idName(Store.n(c, "id"), Store.s(c, "name")));
                String cat = category(q.st.dicts.getAsJsonArray("categories"), Store.s(x, "category_id"));
                if (cat != null) x.add("category", idName(Generic.id(Store.s(x, "category_id")), cat));
                products.add(x);
            }
        }
        o.add("project_lose_product", products);
        perm.addProperty("edit", RoutesProject.member(q, p));
        o.add("permissions", perm);
        return o;
    }

    static JsonObject idName(double id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (long) id);
        o.addProperty("name", name);
        return o;
    }

    static String category(JsonArray nodes, String id) {
        if (nodes == null) return null;
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            if (Store.s(n, "id").equals(id)) return Store.s(n, "name");
            String c = category(n.getAsJsonArray("nodes"), id);
            if (c != null) return c;
        }
        return null;
    }

    /** store/0: project_id, to_uid, project_share_types[]; sharing again with the same person replaces the types. */
    static Object share(Req q) {
        JsonObject p = RoutesProject.projectOf(q, q.p("project_id"));
        JsonObject to = q.st.get("user", Generic.id(q.p("to_uid")));
        if (to == null || !Store.s(to, "company_code").equals(Store.s(q.user, "company_code"))) throw fail("请选择分享对象");
        if (Store.n(to, "id") == q.uid()) throw fail("不能分享给自己");
        List<String> types = q.list("project_share_types");
        if (types.isEmpty()) throw fail("请至少选择一项");
        JsonArray ts = new JsonArray();
        for (String t : types) {
            if (Generic.id(t) < 1 || Generic.id(t) >= SHARE_FLAGS.length) throw fail("分享类型错误");
            if (!filled(q.st, p, t)) throw fail("该项未填写，请先去填写");
            ts.add(t);
        }
        JsonObject sh = null;
        for (JsonObject x : q.st.all("project_share"))
            if (Store.s(x, "project_id").equals(Store.s(p, "id")) && Store.n(x, "to_uid") == Store.n(to, "id")) sh = x;
        if (sh == null) sh = new JsonObject();
        sh.addProperty("project_id", (long) Store.n(p, "id"));
        sh.addProperty("user_id", q.uid());
        sh.addProperty("to_uid", (long) Store.n(to, "id"));
        sh.add("project_share_types", ts);
        JsonObject flags = new JsonObject();
        for (int t = 1; t < SHARE_FLAGS.length; t++) flags.addProperty(SHARE_FLAGS[t], types.contains(String.valueOf(t)));
        sh.add("share_types", flags);
        sh.addProperty("is_read", 0);
        sh.addProperty("updated_at", Store.now());
        return Generic.ok(sh.has("id") ? sh : q.st.put("project_share", sh));
    }

    static JsonObject shareRec(Req q, String id) {
        JsonObject sh = q.st.get("project_share", Generic.id(id));
        if (sh == null || Store.n(sh, "to_uid") != q.uid() && Store.n(sh, "user_id") != q.uid()) throw fail("分享不存在");
        return sh;
    }

    /** The shared project as the owner's detail answers it; permissions.is_* say which shared parts open, the rest as for the viewer. */
    static Object shareDetail(Req q) {
        JsonObject sh = shareRec(q, q.p("id")), p = project(q, Store.s(sh, "project_id"));
        if (Store.n(sh, "to_uid") == q.uid()) sh.addProperty("is_read", 1);
        JsonObject v = RoutesProject.detail(q, p);
        boolean work = RoutesProject.member(q, p), open = Generic.is(p, "project_status", "1");
        JsonObject perm = new JsonObject();
        for (int t = 1; t < SHARE_FLAGS.length; t++) perm.addProperty(SHARE_FLAGS[t], Store.vals(sh, "project_share_types").contains(String.valueOf(t)));
        perm.addProperty("lose", work && open);
        perm.addProperty("sign", work && open);
        perm.addProperty("transfer", open && Generic.visible(q.st, q.user).contains((long) Store.n(p, "user_id")));
        perm.addProperty("contract", v.has("project_contract") && v.get("project_contract").isJsonObject());
        v.add("permissions", perm);
        return v;
    }

    static final String[][] PART_KINDS = {{}, {"project_archive"}, {"project_purchase"}, {"project_analysis_company", "project_analysis"}, {"project_structure"}};

    /** Whether project p has records of share type t (the app greys out the parts not filled in). */
    static boolean filled(Store st, JsonObject p, String t) {
        for (JsonObject r : st.all(PART_KINDS[(int) Generic.id(t)][0])) if (Store.s(r, "project_id").equals(Store.s(p, "id"))) return true;
        return false;
    }

    /** The share types (of the share sh, else all) as [{id, name, type: 1 filled in / 0}]. */
    static JsonArray types(Req q, JsonObject p, JsonObject sh) {
        JsonArray out = new JsonArray();
        for (JsonElement e : q.st.dicts.getAsJsonArray("project_share_types")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (sh != null && !Store.vals(sh, "project_share_types").contains(Store.s(t, "id"))) continue;
            t.addProperty("type", filled(q.st, p, Store.s(t, "id")) ? 1 : 0);
            out.add(t);
        }
        return out;
    }

    static Object replaceTypes(Req q) {
        JsonObject sh = shareRec(q, q.p("id"));
        return types(q, project(q, Store.s(sh, "project_id")), sh);
    }

    /** replace-project: the chosen shared parts of form_project_id replace those of to_project_id (one of the viewer's). */
    static Object replace(Req q) {
        JsonObject from = project(q, q.p("form_project_id"));
        if (!q.set("to_project_id")) throw fail("请选择要替换的项目");
        JsonObject to = RoutesProject.projectOf(q, q.p("to_project_id")), sh = shareOf(q, from);
        if (from == to) throw fail("不能替换到同一个项目");
        List<String> types = q.list("project_share_types");
        if (types.isEmpty()) throw fail("请至少选择一项");
        for (String t : types) if (sh == null || !Store.vals(sh, "project_share_types").contains(t)) throw fail("该分享不包含所选内容");
        for (String t : types) for (String k : PART_KINDS[(int) Generic.id(t)]) copy(q.st, k, Store.s(from, "id"), Store.s(to, "id"));
        to.addProperty("updated_at", Store.now());
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** Drops the target project's records of this kind and copies the source's, keeping parent links among the copies. */
    private static void copy(Store st, String kind, String from, String to) {
        for (JsonObject r : st.all(kind)) if (Store.s(r, "project_id").equals(to)) st.of(kind).remove((long) Store.n(r, "id"));
        Map<String, Long> ids = new HashMap<>();
        List<JsonObject> copies = new ArrayList<>();
        for (JsonObject r : st.all(kind)) {
            if (!Store.s(r, "project_id").equals(from)) continue;
            JsonObject c = r.deepCopy();
            c.remove("id");
            c.addProperty("project_id", to);
            ids.put(Store.s(r, "id"), (long) Store.n(st.put(kind, c), "id"));
            copies.add(c);
        }
        for (JsonObject c : copies)
            if (c.has("parent_id") && ids.containsKey(String.valueOf((long) Store.n(c, "parent_id"))))
                c.addProperty("parent_id", ids.get(String.valueOf((long) Store.n(c, "parent_id"))));
    }

    /** transfer/{id}: the owner or a manager of the owner's department hands the project to a colleague. */
    static Object transfer(Req q) {
        JsonObject p = project(q, q.p("id"));
        if (!Generic.visible(q.st, q.user).contains((long) Store.n(p, "user_id"))) throw fail("无权转移该项目");
        JsonObject to = q.st.get("user", Generic.id(q.p("transfer_user_id")));
        if (to == null || !Store.s(to, "company_code").equals(Store.s(q.user, "company_code"))) throw fail("请选择接收人");
        if (Store.n(to, "id") == Store.n(p, "user_id")) throw fail("该项目已由此人负责");
        p.addProperty("user_id", (long) Store.n(to, "id"));
        p.addProperty("updated_at", Store.now());
        return Generic.ok(p);
    }
}
