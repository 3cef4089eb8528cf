// Stand-in for the app's backend server: the route table, one row per endpoint (method, path with {var}s, record kind, handler, options).
package com.torralin.zixun.standin;

/*
 * Row shapes (kinds are the path's resource with '-' as '_', e.g. project-aim-hinder -> project_aim_hinder):
 *   s.get("/api/x/y/index/{project_id}", "y", Generic::list).f("company_id,type,select_user_id>user_id").k("name,desc");
 *   s.get("/api/x/y/detail/{id}", "y", Generic::detail);
 *   s.post("/api/x/y/store/0", "y", Generic::create).d("{\"status\":1}");
 *   s.post("/api/x/y/update/{id}", "y", Generic::edit);
 *   s.post("/api/x/y/delete/{id}", "y", Generic::delete);
 *   s.post("/api/x/y/pass/{id}", "y", Generic.state("status", 2, "1"));
 *   s.get("/api/x/y/base-data", Generic.options("stages,volumes,areas,depart_users"));
 */
final class Routes {
    private Routes() {
    }

    static void register(StandInServer s) {
        // A. company config, session, user, version, upload
        s.get("/api/system/api-url/{code}", Account::config).open();
        s.post("/api/account/login", Account::login).open();
        s.get("/api/account/login-info", Account::loginInfo);
        s.get("/api/center/personal/detail/{id}", Account::personal);
        s.get("/api/config", Account::version).open();
        s.get("/api/qi-niu/storage-tokens", Files::token);
        s.post("/upload", Files::upload).raw();
        s.get("/files/{key}", Files::file).raw();
        // C. home dashboard; E. badge counts
        s.get("/api/report/home/index", Account::homeIndex);
        s.get("/api/work/work/index", Account::badges);
        // the areas' rows
        RoutesHome.register(s);
        RoutesSale.register(s);
        RoutesProject.register(s);
        RoutesProjectMore.register(s);
        RoutesContract.register(s);
        RoutesStrategy.register(s);
        RoutesDeveloper.register(s);
        RoutesTendering.register(s);
        RoutesDeveloperData.register(s);
        RoutesMessage.register(s);
    }
}
