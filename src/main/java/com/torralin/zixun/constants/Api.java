/*
 * Builds server endpoint URLs by appending fixed paths to a base host, and builds the shared
 * request headers. Host and WebHost are read from ApiUtil when the class initializes. setHost and
 * setWebHost replace them and pass the new value back to ApiUtil. The getter methods concatenate
 * at call time, so they follow a host change from their next call. The URL_ fields are built once,
 * and setHost rebuilds only the three project-manager ones. OkGoHead gathers user and device
 * values from UserUtils and ApiUtil, and adds a seconds timestamp with an MD5 value computed from
 * it; a URL string already returned keeps the host it was built with.
 */
package com.torralin.zixun.constants;

import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.UserUtils;
import com.lzy.okgo.model.HttpHeaders;

/**
 * All fields and methods are static, so an Api object carries no state; the class only holds the
 * shared host values and the URL builders.
 */
public class Api {

    /**
     * Static fields initialize in the order written, so Host and WebHost must stay above the URL_
     * fields. Declared below them, those fields would concatenate a null Host and begin with the
     * text "null".
     */
    private static String Host = ApiUtil.getHostApi();
    /**
     * Only getWebHost and setWebHost touch WebHost; none of the path getters append to it, so
     * changing it leaves every URL built from Host unchanged.
     */
    private static String WebHost = ApiUtil.getWebHostApi();

    /**
     * Private, so the only way to obtain an object is getInstance.
     */
    private Api() {
    }

    public static Api getInstance() {
        // Returns a fresh object on every call. With no instance fields, two results are distinct
        // but interchangeable, and the static methods answer the same whichever object is used.
        return new Api();
    }

    public static HttpHeaders OkGoHead() {
        long t = System.currentTimeMillis();
        // Integer division drops the milliseconds, so 12345 ms becomes t = 12. Both the t header
        // and the m hash use this truncated value, which keeps them consistent within one call.
        t = t / 1000;

        // The hash input is the fixed prefix followed by the decimal digits of t; for t = 12 it is
        // the prefix plus "12". Changing the prefix, the unit of t or the concatenation order
        // changes m on every request.
        String m = StringUtils.md5("<SIGN_SALT>" + t);
        // A new header set is built on each call, so the time, user id and token are read fresh
        // for each request and nothing is shared between requests.
        HttpHeaders headers = new HttpHeaders();
        headers.put("devicetype", "android");
        // The version name and code are fixed literals, sent unchanged in each header set built
        // here.
        headers.put("appver", "1.7.9");
        headers.put("code", "34");
        // getUserId() is read twice, once for the test and once for the value. An id of 57 gives
        // "57", while 0 or a negative id gives an empty string, so the header key is present
        // either way.
        headers.put("userid", UserUtils.getUserId() > 0 ? "" + UserUtils.getUserId() : "");
        // "" + t turns the long into plain decimal text such as "12", the same digits that went
        // into the hash.
        headers.put("t", "" + t);
        headers.put("m", m);
        // The token is passed through exactly as UserUtils returns it; this method supplies no
        // substitute value.
        headers.put("token", UserUtils.getUserToken());
        // The device number and company code are read from ApiUtil at call time, so later changes
        // there appear in the next header set.
        headers.put("devicenumber", ApiUtil.getDeviceId());
        headers.put("company_code", ApiUtil.getCompanyCode());
        // Each caller receives its own HttpHeaders object, so editing it does not affect headers
        // built by later calls.
        return headers;
    }

    public static String getUrlApiCompanyCode() {
        // Looks up the zixun.configUrl system property on every call and returns the built-in
        // default only when the property is unset. Host plays no part, so setHost does not move
        // this URL.
        return System.getProperty("zixun.configUrl", "https://app-config.example/api/system/api-url");
    }

    public static String getWebHost() {
        // Returns the value last passed to setWebHost, or the one ApiUtil supplied at class
        // initialization if setWebHost has not been called.
        return WebHost;
    }

    /**
     * Updates the field first, then passes the same value to ApiUtil. Every getter below reads
     * Host at call time and follows the new value from its next call. The URL_PROJECT_MANAGER_
     * fields are rebuilt here. The other URL_ constants keep the host read at class initialization.
     */
    public static void setHost(String host) {
        // Host is assigned before the rebuild lines so that they concatenate the new value; with
        // the order swapped, the fields would be rebuilt from the old host.
        Host = host;
        // Only these three fields can be rebuilt because they are the non-final ones;
        // URL_USER_COMMON and URL_HOME_SALELEADS_CREATE_COMPANY are final. With host "h" this line
        // sets "h/api/project/get-keyword", the same string its field initializer builds.
        URL_PROJECT_MANAGER_SEARCH_LIST = Host + "/api/project/get-keyword";
        URL_PROJECT_MANAGER_CREATE = Host + "/api/project/store";
        URL_PROJECT_MANAGER_DELETE = Host + "/api/project/delete";
        // ApiUtil gets the same string after the local fields are updated, so Api and ApiUtil hold
        // matching hosts once this returns.
        ApiUtil.setHostApi(host);
    }

    public static void setWebHost(String webhost) {
        // Unlike setHost, nothing here is derived from WebHost, so the field and the ApiUtil copy
        // are the only values to update.
        WebHost = webhost;
        ApiUtil.setWebHostApi(webhost);
    }

    public static String getUrlApiList() {
        // Built at call time like the other path getters; Host "h" gives
        // "h/api/system/api-url-list".
        return Host + "/api/system/api-url-list";
    }

    public static String getUrlUserHost() {
        // Returns the bare host with no path; unlike the URL_ fields, it reflects the latest
        // setHost.
        return Host;
    }

    /**
     * These values are first computed from the Host value at class initialization. A later
     * setHost rebuilds only the URL_PROJECT_MANAGER_ fields. Where a getter with the same path
     * exists, use the getter to follow host changes.
     */
    public static final String URL_USER_COMMON = Host + "/api/config";
    /**
     * Same path as getUrlHomeSaleleadsCreateCompany, but fixed at the startup host because the
     * field is final.
     */
    public static final String URL_HOME_SALELEADS_CREATE_COMPANY = Host + "/api/developer/developer-group/index";
    /**
     * Non-final so that setHost can rewrite it. The initializers here and the assignments in
     * setHost build the same strings and must change together.
     */
    public static String URL_PROJECT_MANAGER_SEARCH_LIST = Host + "/api/project/get-keyword";
    public static String URL_PROJECT_MANAGER_CREATE = Host + "/api/project/store";
    public static String URL_PROJECT_MANAGER_DELETE = Host + "/api/project/delete";

    public static String getUrlUserCommon() {
        // Same path as URL_USER_COMMON and getUrlMineUpdate. This method rebuilds the string on
        // each call, so it follows setHost where the field does not.
        return Host + "/api/config";
    }

    // 登录
    public static String getUrlUserLogin() {
        // The login request goes to whatever Host holds when this is read, so a host switch must
        // come before this call to reach the new server.
        return Host + "/api/account/login";
    }

    /**
     * 首页
     */

    //首页统计
    public static String getHomeIndex() {
        // Home statistics use the report prefix, which also serves getUrlHomePerformanceRank and
        // the report list endpoints further down.
        return Host + "/api/report/home/index";
    }

    //筛选:部门/地区
    public static String getHomeFilterDepartment() {
        // Shares the role/user prefix with the person filter below and with
        // getUrlMinePersonalStructure; only the last segment differs.
        return Host + "/api/role/user/manager-depart";
    }

    //筛选:人员
    public static String getHomeFilterPerson() {
        // Returns the same path as getUrlMinePersonSelector. The two methods are separate, so
        // editing one path leaves the other unchanged.
        return Host + "/api/role/user/manager-user";
    }

    // 首页—用户基本信息
    public static String getUrlHomeUserInfo() {
        // Shares the account prefix with getUrlUserLogin but ends in login-info.
        return Host + "/api/account/login-info";
    }

    // 首页-公告列表
    public static String getUrlHomeBroadcastList() {
        // The path is under home/cheats, while the read-mark endpoint getUrlHomeBroadcastUpdate is
        // under home/broadcast, so this pair does not share one prefix.
        return Host + "/api/home/cheats/list";
    }

    // 首页-首页公告已读
    public static String getUrlHomeBroadcastUpdate() {
        // Uses the home/broadcast prefix; the matching list path is given by
        // getUrlHomeBroadcastList.
        return Host + "/api/home/broadcast/update";
    }

    // 首页—业绩快报
    public static String getUrlHomePerformanceRank() {
        // Under report/rank, next to the report/home path used by getHomeIndex.
        return Host + "/api/report/rank/index";
    }

    // 首页—项目筛选
    public static String getUrlHomeProjectFilter() {
        // The sale, project-task, project-contract, hinder task, dg-centrally and centrally groups
        // each have their own filter-items path, so filter options are fetched per area, not from
        // one shared endpoint.
        return Host + "/api/project/filter-items";
    }

    // 首页—商机列表
    public static String getUrlHomeSaleleadsAreaList() {
        // Area and city lists differ only in the last segment, area-sale versus city-sale;
        // city-assign below shares the same city level.
        return Host + "/api/sale/area-sale";
    }

    // 首页—商机列表
    public static String getUrlHomeSaleleadsCityList() {
        return Host + "/api/sale/city-sale";
    }

    // 首页—商机分释权
    public static String getUrlHomeSaleleadsCityAssign() {
        return Host + "/api/sale/city-assign";
    }

    // 首页—商机筛选
    public static String getUrlHomeSaleleadsFilter() {
        // Sale filters are separate from the project filters returned by getUrlHomeProjectFilter.
        return Host + "/api/sale/filter-items";
    }

    // 首页—创建商机基础参数
    public static String getUrlHomeSaleleadsCreateBase() {
        // sale/base-data sits beside sale/store; the file repeats this pairing of a base-data path
        // with a store path in many groups.
        return Host + "/api/sale/base-data";
    }

    // 首页—创建商机
    public static String getUrlHomeSaleleadsCreate() {
        return Host + "/api/sale/store";
    }

    // 首页—商机详情
    public static String getUrlHomeSaleleadsDetail() {
        // Detail and update both sit directly under sale; with Host "h" these give
        // "h/api/sale/detail" and "h/api/sale/update".
        return Host + "/api/sale/detail";
    }

    // 首页—商机详情编辑
    public static String getUrlHomeSaleleadsEdit() {
        return Host + "/api/sale/update";
    }

    // 首页—商机转交参数
    public static String getUrlHomeSaleleadsAssignUsers() {
        return Host + "/api/sale/assign-user";
    }

    // 首页—商机转交
    public static String getUrlHomeSaleleadsToUsers() {
        // Shares the sale prefix with assign-user above; only the final segment differs.
        return Host + "/api/sale/assign";
    }

    // 首页—拒绝认领
    public static String getUrlHomeSaleleadsRejectClaim() {
        // The reject-claim path parallels reject-close further down; both are single segments
        // under sale.
        return Host + "/api/sale/reject-claim";
    }

    // 首页—取消认领申请
    public static String getUrlHomeSaleleadsCognizzance() {
        return Host + "/api/sale/cognizance";
    }

    // 首页—拒绝关闭
    public static String getUrlHomeSaleleadsRejectClose() {
        return Host + "/api/sale/reject-close";
    }

    // 首页—放弃商机
    public static String getUrlHomeSaleleadsClose() {
        // Direct close and submit-close are separate endpoints, with distinct detail and update
        // paths for each below.
        return Host + "/api/sale/close";
    }

    // 首页—申请关闭
    public static String getUrlHomeSaleleadsSubmitClose() {
        return Host + "/api/sale/submit-close";
    }

    // 首页—查看关闭原因
    public static String getUrlHomeSaleleadsCloseReasonDetail() {
        // Close-reason detail and update nest one level under sale/close; Host "h" gives
        // "h/api/sale/close/detail".
        return Host + "/api/sale/close/detail";
    }

    // 首页—关闭原因修改
    public static String getUrlHomeSaleleadsCloseReasonEdit() {
        return Host + "/api/sale/close/update";
    }

    // 首页—查看关闭申请原因
    public static String getUrlHomeSaleleadsSubmitCloseReasonDetail() {
        // Nests under sale/submit-close, mirroring the sale/close pair above with the same detail
        // and update suffixes.
        return Host + "/api/sale/submit-close/detail";
    }

    // 首页—关闭申请原因修改
    public static String getUrlHomeSaleleadsSubmitCloseReasonEdit() {
        return Host + "/api/sale/submit-close/update";
    }

    // 首页—邀请认领
    public static String getUrlHomeSaleleadsClaim() {
        // claim and confirm-claim differ only by the confirm- prefix; confirm-close and
        // confirm-lead-assign below follow the same form.
        return Host + "/api/sale/claim";
    }

    // 首页—确认邀请认领
    public static String getUrlHomeSaleleadsConfireClaim() {
        return Host + "/api/sale/confirm-claim";
    }

    // 首页—确认关闭
    public static String getUrlHomeSaleleadsConfireClose() {
        return Host + "/api/sale/confirm-close";
    }

    // 首页—确认引荐线索
    public static String getUrlHomeSaleleadsConfireLeadAssign() {
        return Host + "/api/sale/confirm-lead-assign";
    }

    // 首页—抛入公海
    public static String getUrlHomeSaleleadsRetreat() {
        // retreat is a single segment under sale, like close and claim.
        return Host + "/api/sale/retreat";
    }

    // 首页—公海商机
    public static String getUrlHomeSaleleadsAllList() {
        // public-sale and my-sale are sibling list paths under sale.
        return Host + "/api/sale/public-sale";
    }

    // 首页—我的商机
    public static String getUrlHomeSaleleadsMineList() {
        return Host + "/api/sale/my-sale";
    }

    // 首页—商机审批
    public static String getUrlHomeSaleleadsApproval() {
        // approval sits under sale, separate from the sale-task submit-approval path in the
        // message group.
        return Host + "/api/sale/approval";
    }

    // 首页—我的开发商
    public static String getUrlHomeSaleleadsCreateCompany() {
        // Same path as the final field URL_HOME_SALELEADS_CREATE_COMPANY, but built at call time
        // so it follows setHost.
        return Host + "/api/developer/developer-group/index";
    }

    // 首页—添加开发商
    public static String getUrlHomeSaleleadsCreateCompanyAdd() {
        // developer-group/store shares its prefix with the developer-group list paths used by the
        // centrally manager methods.
        return Host + "/api/developer/developer-group/store";
    }

    /**
     * 报表
     */
    // 报表—城市合同基础数据
    public static String getUrlCityContractBaseData() {
        // City-contract base data and project totals share the city-volume prefix.
        return Host + "/api/report/city-volume/base-data";
    }

    // 报表—城市合同精装列表
    public static String getUrlCityContractHardcoverList() {
        // The hardcover total uses its own hardcover-city-volume prefix, while the other hardcover
        // lists below use different shapes, so paths cannot be derived from one pattern.
        return Host + "/api/report/hardcover-city-volume/hardcover-total";
    }

    // 报表—城市合同列表
    public static String getUrlCityContractList() {
        return Host + "/api/report/city-volume/project-total";
    }

    // 报表—客户基础数据
    public static String getUrlCityCustomerBaseData() {
        return Host + "/api/report/developer-volume/base-data";
    }

    // 报表—客户精装列表
    public static String getUrlCityCustomerHardcoverList() {
        // The customer hardcover list uses the hardcover-developer-volume prefix with index,
        // unlike the city hardcover path above.
        return Host + "/api/report/hardcover-developer-volume/index";
    }

    // 报表—客户列表
    public static String getUrlCityCustomerList() {
        return Host + "/api/report/developer-volume/index";
    }

    // 报表—项目基础数据
    public static String getUrlCityProjectBaseData() {
        // Project base data, hardcover list and list all sit under sale-volume; the hardcover one
        // ends in hardcover-index instead of using a separate prefix.
        return Host + "/api/report/sale-volume/base-data";
    }

    // 报表—项目精装列表
    public static String getUrlCityProjectHardcoverList() {
        return Host + "/api/report/sale-volume/hardcover-index";
    }

    // 报表—项目列表
    public static String getUrlCityProjectList() {
        return Host + "/api/report/sale-volume/index";
    }

    // 报表—策略基础数据
    public static String getUrlCityStrategyBaseData() {
        // The strategy report pair uses company-volume, with the same base-data and index suffixes
        // as developer-volume.
        return Host + "/api/report/company-volume/base-data";
    }

    // 报表—策略列表
    public static String getUrlCityStrategyList() {
        return Host + "/api/report/company-volume/index";
    }

    /**
     * 消息
     */
    // 消息—答疑
    public static String getUrlMessageHinderTaskIndex() {
        // hinder/task/index and hinder/task/centrally/index share a prefix; the second adds one
        // segment.
        return Host + "/api/hinder/task/index";
    }

    // 消息—集中管理答疑
    public static String getUrlMessageStragetgyHinderTaskIndex() {
        return Host + "/api/hinder/task/centrally/index";
    }

    // 消息—项目答疑基础数据
    public static String getUrlMessageResourceApplicationBaseData() {
        // Returns the hinder task filter-items path, the filter source for the hinder task lists
        // above.
        return Host + "/api/hinder/task/filter-items";
    }

    // 消息—项目变更
    public static String getUrlProjectUpdateHistoryList() {
        // This message entry uses the project prefix, history-modify.
        return Host + "/api/project/history-modify";
    }

    // 消息—项目变更待处理
    public static String getUrlMessageProjectUpdateTaskMy() {
        // Pending, approval, filter and detail lookups share project/project-task; Host "h" gives
        // "h/api/project/project-task/my-modify".
        return Host + "/api/project/project-task/my-modify";
    }

    // 消息—项目变更待审批
    public static String getUrlMessageProjectUpdateTaskManager() {
        return Host + "/api/project/project-task/manager-modify";
    }

    // 消息—项目变更基础数据
    public static String getUrlMessageProjectUpdateTaskFilter() {
        return Host + "/api/project/project-task/filter-items";
    }

    // 消息—项目变更详情
    public static String getUrlMessageProjectUpdateTaskDetail() {
        return Host + "/api/project/project-task/detail";
    }

    // 消息—项目变更申请变更
    public static String getUrlProjectDetailApplyModify() {
        // Applying for and finishing a change sit directly under project, while pass and reject
        // below sit under project/project-task.
        return Host + "/api/project/apply-modify";
    }

    // 消息—项目变更结束申请变更
    public static String getUrlProjectDetailApplyFinish() {
        return Host + "/api/project/finish-modify";
    }

    // 消息—项目变更审批通过
    public static String getUrlProjectDetailApplyPass() {
        // pass-modify and reject-modify are siblings under project-task, next to the task lists
        // and detail.
        return Host + "/api/project/project-task/pass-modify";
    }

    // 消息—项目变更审批驳回
    public static String getUrlProjectDetailApplyReject() {
        return Host + "/api/project/project-task/reject-modify";
    }

    // 消息—署名
    public static String getUrlProjectDetailSign() {
        // sign and lose sit directly under project; getUrlProjectLoseCreate returns the same lose
        // path as the method below.
        return Host + "/api/project/sign";
    }

    // 消息—流失
    public static String getUrlProjectDetailLose() {
        // Same path as getUrlProjectLoseCreate; editing one method does not change the other.
        return Host + "/api/project/lose";
    }

    // 消息—转交列表
    public static String getUrlProjectManagerDetailTransfer() {
        // project/transfer, separate from project-contract/transfer and the strategy transfer
        // paths.
        return Host + "/api/project/transfer";
    }


    // 消息—分享列表
    public static String getUrlProjectFormShareList() {
        // from-share-project here and to-share-project in getUrlProjectToShareList share the
        // project-share prefix and differ in direction segment.
        return Host + "/api/project/project-share/from-share-project";
    }

    // 消息—通知公告
    public static String getUrlMessageSaleTaskNotice() {
        // notice/index and work/index sit under the work prefix as separate lists.
        return Host + "/api/work/notice/index";
    }

    // 消息—商机通知
    public static String getUrlMessageSaleNotice() {
        return Host + "/api/work/work/index";
    }

    // 消息—消息已读
    public static String getUrlMessageSaleUserMsgRead() {
        // Single-read and all-read share msg/user-msg and differ only in the last segment.
        return Host + "/api/msg/user-msg/read";
    }

    // 消息—消息已全部已读
    public static String getUrlMessageSaleUserMsgAllRead() {
        return Host + "/api/msg/user-msg/all-read";
    }

    // 消息—任务
    public static String getUrlMessageSaleTaskIndex() {
        // sale/task/index and sale/sale-task/index are different paths; the base data, detail and
        // submit paths below use sale-task.
        return Host + "/api/sale/task/index";
    }

    // 消息—任务
    public static String getUrlMessageSaleTaskNewIndex() {
        return Host + "/api/sale/sale-task/index";
    }

    // 消息—任务基础数据
    public static String getUrlMessageSaleTaskData() {
        return Host + "/api/sale/sale-task/base-data";
    }

    // 消息—任务详情
    public static String getUrlMessageSaleTaskDetil() {
        return Host + "/api/sale/sale-task/detail";
    }

    // 消息—任务提交商机
    public static String getUrlMessageSaleTaskSubmit() {
        // Submitting a task for approval uses sale-task/submit-approval, distinct from
        // sale/approval in the home group.
        return Host + "/api/sale/sale-task/submit-approval";
    }

    // 消息—日程 日程标识
    public static String getUrlMessageScheduleFlag() {
        // The status flag and the three schedule lists share work/day-work; Host "h" gives
        // "h/api/work/day-work/day-work-status".
        return Host + "/api/work/day-work/day-work-status";
    }

    // 消息—日程 个人日程
    public static String getUrlMessageMySchedule() {
        return Host + "/api/work/day-work/my-work";
    }

    // 消息—日程 管理的日程
    public static String getUrlMessageMyManagerSchedule() {
        return Host + "/api/work/day-work/manager-work";
    }

    // 消息—日程 全部日程
    public static String getUrlMessageMyAllSchedule() {
        return Host + "/api/work/day-work/all-work";
    }

    /**
     * 我的
     */
    // 我的—编辑我的基本信息基础信息
    public static String getUrlMinePersonalDetail() {
        // Detail and update for personal info share center/personal with feedback and
        // modify-password below.
        return Host + "/api/center/personal/detail";
    }

    // 我的—获取七牛token
    public static String getUrlMinePersonalGetToken() {
        // Upload tokens come from the storage-tokens path, separate from the login token sent by
        // OkGoHead.
        return Host + "/api/qi-niu/storage-tokens";
    }

    // 我的—编辑我的基本信息基础信息
    public static String getUrlMinePersonalEdit() {
        return Host + "/api/center/personal/update";
    }

    // 我的—资讯首页
    public static String getUrlMineCheatsIndex() {
        // Uses information/cheats, not the home/cheats path of getUrlHomeBroadcastList.
        return Host + "/api/information/cheats/index";
    }

    // 我的—通讯录
    public static String getUrlMinePersonalMailList() {
        // The address book list and department users share center/address; the organization
        // structure path uses role/user.
        return Host + "/api/center/address/address-list";
    }

    // 我的—通讯录 我的组织结构
    public static String getUrlMinePersonalStructure() {
        return Host + "/api/role/user/manager-depart-user";
    }

    // 我的—通讯录
    public static String getUrlMinePersonalStructureLook() {
        return Host + "/api/center/address/depart-user";
    }

    // 我的—通讯录
    public static String getUrlMinePersonSelector() {
        // Returns the same path as getHomeFilterPerson; the methods are independent copies.
        return Host + "/api/role/user/manager-user";
    }

    // 我的—反馈意见
    public static String getUrlMineFeedBack() {
        return Host + "/api/center/personal/feedback";
    }

    // 我的—修改密码
    public static String getUrlMineModifyPassword() {
        return Host + "/api/center/personal/modify-password";

    }

    // 我的—版本更新
    public static String getUrlMineUpdate() {
        // Same path as getUrlUserCommon and the field URL_USER_COMMON, so version checks and the
        // common config read the same endpoint.
        return Host + "/api/config";
    }

    /**
     * 项目
     */

    //URL_项目产品库基础数据
    public static String getUrlProjectProductLibraryBaseData () {
        // Product base data, list and detail use product/product;
        // getUrlProjectTargetSettingProductList and Detail return the same list and detail paths.
        return Host + "/api/product/product/base-data";
    }

    //URL_项目产品库产品列表
    public static String getUrlProjectProductLibraryList () {
        return Host + "/api/product/product/index";
    }

    //URL_项目产品库产品详情
    public static String getUrlProjectProductLibraryDetail () {
        return Host + "/api/product/product/detail";
    }

    //URL_项目采购流程基础数据
    public static String getUrlProjectProcurementProcessBase () {
        // Purchase process paths use project/project-purchase with seven suffixes: base-data,
        // index, detail, store, update, time-edit and delete. centrally-purchase and
        // tendering-purchase further down use the same seven.
        return Host + "/api/project/project-purchase/base-data";
    }

    //URL_项目采购流程列表
    public static String getUrlProjectProcurementProcessIndex () {
        return Host + "/api/project/project-purchase/index";
    }

    //URL_项目采购流程详情
    public static String getUrlProjectProcurementProcessDetail () {
        return Host + "/api/project/project-purchase/detail";
    }

    //URL_采购流程创建
    public static String getUrlProjectProcurementProcessCreate () {
        return Host + "/api/project/project-purchase/store";
    }

    //URL_采购流程编辑
    public static String getUrlProjectProcurementProcessEdit () {
        return Host + "/api/project/project-purchase/update";
    }

    //URL_采购流程时间编辑
    public static String getUrlProjectProcurementProcessEditTime () {
        // time-edit is a separate endpoint from update, so time changes and general edits go to
        // different paths.
        return Host + "/api/project/project-purchase/time-edit";
    }

    //URL_采购流程删除
    public static String getUrlProjectProcurementProcessDetete () {
        return Host + "/api/project/project-purchase/delete";
    }

    //URL_组织结构基础数据
    public static String getUrlProjectOrganizationStructureBase () {
        // Structure paths use project/project-structure with base-data, detail, store, update,
        // up-store, up-insert-store and delete. centrally-structure and headquarters-structure
        // repeat these seven; area-structure has all but base-data.
        return Host + "/api/project/project-structure/base-data";
    }

    //URL_组织结构向下组织结构
    public static String getUrlProjectOrganizationStructureDetail () {
        return Host + "/api/project/project-structure/detail";
    }

    //URL_组织结构创建
    public static String getUrlProjectOrganizationStructureCreate () {
        return Host + "/api/project/project-structure/store";
    }

    //URL_组织结构更新
    public static String getUrlProjectOrganizationStructureUpdate () {
        return Host + "/api/project/project-structure/update";
    }

    //URL_组织结构向下创建
    public static String getUrlProjectOrganizationStructureUpCreate () {
        // up-store and up-insert-store are distinct siblings; Host "h" gives
        // "h/api/project/project-structure/up-store" for this one.
        return Host + "/api/project/project-structure/up-store";
    }

    //URL_组织结构向下插入创建
    public static String getUrlProjectOrganizationStructureUpInsertCreate () {
        return Host + "/api/project/project-structure/up-insert-store";
    }

    //URL_组织结构删除
    public static String getUrlProjectOrganizationStructureDelete () {
        return Host + "/api/project/project-structure/delete";
    }

    //URL_项目合同管理-筛选项
    public static String getUrlProjectContractManagerFilter () {
        // Contract lists, detail, transfer, update and store use project/project-contract. Return
        // plans and records have their own project-contract-plan and project-contract-record
        // prefixes below.
        return Host + "/api/project/project-contract/filter-items";
    }

    //URL_项目合同管理-基础数据
    public static String getUrlProjectContractManagerCreateBaseData () {
        return Host + "/api/project/project-contract/base-data";
    }
    //URL_项目合同管理-我管理的项目
    public static String getUrlProjectContractList () {
        return Host + "/api/project/project-contract/project-contract";
    }

    //URL_项目合同管理-我的合同列表
    public static String getUrlProjectContractMine () {
        return Host + "/api/project/project-contract/my-contract";
    }

    //URL_项目合同管理-协同管理列表
    public static String getUrlProjectContractDocumentary () {
        return Host + "/api/project/project-contract/partner-contract";
    }

    //URL_项目合同管理-集中管理列表
    public static String getUrlProjectContractManager () {
        return Host + "/api/project/project-contract/manager-contract";
    }

    //URL_项目合同管理-合同详情
    public static String getUrlProjectContractManagerDetail () {
        return Host + "/api/project/project-contract/detail";
    }

    //URL_项目合同管理-回款计划
    public static String getUrlProjectContractManagerDetailPlan () {
        // plans sits under project-contract, while creating, updating and deleting a plan use
        // project-contract-plan.
        return Host + "/api/project/project-contract/plans";
    }

    //URL_项目合同管理-转交
    public static String getUrlProjectContractManagerDetailTransfer () {
        return Host + "/api/project/project-contract/transfer";
    }

    //URL_项目合同管理-修改合同
    public static String getUrlProjectContractManagerUpdate () {
        return Host + "/api/project/project-contract/update";
    }

    //URL_项目合同管理-创建合同
    public static String getUrlProjectContractManagerCreate () {
        return Host + "/api/project/project-contract/store";
    }

    //URL_项目合同管理-创建合同回款计划基础数据
    public static String getUrlProjectContractManagerPlanBase () {
        // Plan base data, store, update and delete share project-contract-plan.
        return Host + "/api/project/project-contract-plan/base-data";
    }

    //URL_项目合同管理-创建合同回款计划
    public static String getUrlProjectContractManagerPlanCreate () {
        return Host + "/api/project/project-contract-plan/store";
    }

    //URL_项目合同管理-更新合同回款计划
    public static String getUrlProjectContractManagerPlanUpdate () {
        return Host + "/api/project/project-contract-plan/update";
    }

    //URL_项目合同管理-删除合同回款计划
    public static String getUrlProjectContractManagerPlanDelete () {
        return Host + "/api/project/project-contract-plan/delete";
    }

    //URL_项目合同管理-创建合同回款实际
    public static String getUrlProjectContractManagerRecordCreate () {
        // Actual return records use project-contract-record with store, update and delete only;
        // there is no record base-data path.
        return Host + "/api/project/project-contract-record/store";
    }

    //URL_项目合同管理-更新合同回款实际
    public static String getUrlProjectContractManagerRecordUpdate () {
        return Host + "/api/project/project-contract-record/update";
    }

    //URL_项目合同管理-删除合同回款实际
    public static String getUrlProjectContractManagerRecordDeltet () {
        return Host + "/api/project/project-contract-record/delete";
    }

    //URL_行动计划删除
    public static String getUrlProjectSchedulePlanDelete () {
        // Action-plan paths use project/project-aim-hinder with ten suffixes: delete, detail,
        // fail, pass, reject, store, submit, success, update and hinder-audit-user.
        // centrally-aim-hinder repeats the same ten.
        return Host + "/api/project/project-aim-hinder/delete";
    }

    //URL_行动计划详情
    public static String getUrlProjectSchedulePlanDetail () {
        return Host + "/api/project/project-aim-hinder/detail";
    }

    //URL_行动计划失败
    public static String getUrlProjectSchedulePlanFail () {
        return Host + "/api/project/project-aim-hinder/fail";
    }

    //URL_行动计划通过
    public static String getUrlProjectSchedulePlanPass () {
        return Host + "/api/project/project-aim-hinder/pass";
    }

    //URL_行动计划驳回
    public static String getUrlProjectSchedulePlanReject () {
        return Host + "/api/project/project-aim-hinder/reject";
    }

    //URL_行动计划创建
    public static String getUrlProjectSchedulePlanStore () {
        return Host + "/api/project/project-aim-hinder/store";
    }

    //URL_行动计划提交
    public static String getUrlProjectSchedulePlanSubmit () {
        return Host + "/api/project/project-aim-hinder/submit";
    }

    //URL_行动计划成功
    public static String getUrlProjectSchedulePlanSuccess () {
        return Host + "/api/project/project-aim-hinder/success";
    }

    //URL_行动计划更新
    public static String getUrlProjectSchedulePlanUpdate () {
        return Host + "/api/project/project-aim-hinder/update";
    }

    //URL_行动计划审批人
    public static String getUrlProjectSchedulePlanUpdateUser () {
        // hinder-audit-user returns approvers; the tendering group has both this and a separate
        // hinder-audit-user-list path.
        return Host + "/api/project/project-aim-hinder/hinder-audit-user";
    }

    //URL_创建项目档案
    public static String getUrlProjectCreateProjectArchive () {
        // Archive store, detail and update share project/project-archive.
        return Host + "/api/project/project-archive/store";
    }

    //URL_项目编辑基础数据
    public static String getUrlProjectEditBase () {
        // Project edit base data and update sit directly under project, not under project-archive.
        return Host + "/api/project/base-data";
    }

    //URL_项目编辑更新
    public static String getUrlProjectEditUpdate () {
        return Host + "/api/project/update";
    }

    //URL_项目编辑合作人列表
    public static String getUrlProjectEditPartnerList () {
        return Host + "/api/project/partner-user";
    }

    //URL_项目详情档案
    public static String getUrlProjectDetailProjectArchive () {
        return Host + "/api/project/project-archive/detail";
    }

    //URL_项目编辑档案
    public static String getUrlProjectEditProjectArchive () {
        return Host + "/api/project/project-archive/update";
    }

    //URL_项目目标设置进程列表
    public static String getUrlProjectTargetSettingTimeProcess () {
        // Target-setting paths use project/project-aim with list, base-data, store, detail,
        // delete, index and update. centrally-aim and tendering-aim have the same seven suffixes.
        return Host + "/api/project/project-aim/list";
    }

    //URL_项目目标设置基础数据
    public static String getUrlProjectTargetSettingProductBase () {
        return Host + "/api/project/project-aim/base-data";
    }

    //URL_项目目标设置产品库
    public static String getUrlProjectTargetSettingProductList () {
        // Same path as getUrlProjectProductLibraryList, under the product prefix rather than
        // project-aim.
        return Host + "/api/product/product/index";
    }

    //URL_项目目标设置产品详情
    public static String getUrlProjectTargetSettingProductDetail () {
        // Same path as getUrlProjectProductLibraryDetail.
        return Host + "/api/product/product/detail";
    }

    //URL_项目目标设置创建
    public static String getUrlProjectTargetSettingCreate () {
        return Host + "/api/project/project-aim/store";
    }

    //URL_项目目标设置详情
    public static String getUrlProjectTargetSettingDetail () {
        return Host + "/api/project/project-aim/detail";
    }

    //URL_项目目标设置删除
    public static String getUrlProjectTargetSettingDetlet () {
        return Host + "/api/project/project-aim/delete";
    }

    //URL_项目目标设置列表
    public static String getUrlProjectTargetSettingIndex () {
        return Host + "/api/project/project-aim/index";
    }

    //URL_项目目标设置编辑
    public static String getUrlProjectTargetSettingUpdate () {
        return Host + "/api/project/project-aim/update";
    }

    //URL_项目SWOT分析列表
    public static String getUrlProjectSwotAnalysisList () {
        // SWOT paths use project/project-analysis with index, radar-data, store, update and
        // delete. centrally-analysis uses the same five; tendering-analysis adds detail.
        return Host + "/api/project/project-analysis/index";
    }

    //URL_项目SWOT分析分析图
    public static String getUrlProjectSwotAnalysisMap () {
        return Host + "/api/project/project-analysis/radar-data";
    }

    //URL_项目SWOT分析创建
    public static String getUrlProjectSwotAnalysisCreate () {
        return Host + "/api/project/project-analysis/store";
    }

    //URL_项目SWOT分析编辑
    public static String getUrlProjectSwotAnalysisEdit () {
        return Host + "/api/project/project-analysis/update";
    }

    //URL_项目SWOT分析删除
    public static String getUrlProjectSwotAnalysisDelete () {
        return Host + "/api/project/project-analysis/delete";
    }

    //URL_流失创建
    public static String getUrlProjectLoseCreate () {
        // Same path as getUrlProjectDetailLose. The edit uses a separate lose-update segment, and
        // the loss detail uses lose/detail.
        return Host + "/api/project/lose";
    }

    //URL_流失编辑档案
    public static String getUrlProjectLoseEdit () {
        return Host + "/api/project/lose-update";
    }

    //URL_流失创建开发商列表
    public static String getUrlProjectLoseCompany () {
        // The developer list and competitor paths use the product/company prefix, shared with the
        // competitor create below.
        return Host + "/api/product/company/index";
    }

    //URL_竞争公司列表
    public static String getUrlProjectSwotAnalysisCompany () {
        return Host + "/api/product/company/compete-list";
    }

    //URL_竞争公司创建
    public static String getUrlProjectSwotAnalysisCompanyCreate () {
        return Host + "/api/product/company/store";
    }

    //URL_ANstoreSWOT分析公司创建
    public static String getUrlProjectSwotAnalysisCompanyStore () {
        // Analysis-company store, index and delete use project/project-analysis-company; the
        // centrally and tendering groups each have the same three suffixes.
        return Host + "/api/project/project-analysis-company/store";
    }

    //URL_ANstoreSWOT分析公司列表
    public static String getUrlProjectSwotAnalysisCompanyList () {
        return Host + "/api/project/project-analysis-company/index";
    }

    //URL_ANstoreSWOT分析公司删除
    public static String getUrlProjectSwotAnalysisCompanyDelete () {
        return Host + "/api/project/project-analysis-company/delete";
    }

    //URL_项目详情
    public static String getUrlProjectManagerDetail () {
        // Project detail sits directly under project; Host "h" gives "h/api/project/detail".
        return Host + "/api/project/detail";
    }

    //URL_项目分享可写权限类型
    public static String getUrlProjectManagerShareType () {
        // Share type and replace share type sit under project-share, alongside store,
        // replace-list, detail and replace-project.
        return Host + "/api/project/project-share/project-share-type";
    }

    //URL_项目替换分享可写权限类型
    public static String getUrlProjectManagerReplaceShareType () {
        return Host + "/api/project/project-share/replace-project-share-type";
    }

    //URL_项目分享保存
    public static String getUrlProjectManagerShareStore () {
        return Host + "/api/project/project-share/store";
    }


    //URL_项目详情转交列表
    public static String getUrlProjectManagerShareReplaceList () {
        return Host + "/api/project/project-share/replace-list";
    }

    //URL_项目流失详情
    public static String getUrlProjectManagerLoseDetail () {
        // lose/detail nests under the lose path that getUrlProjectLoseCreate returns.
        return Host + "/api/project/lose/detail";
    }

    //URL_项目详情分享列表
    public static String getUrlProjectToShareList () {
        return Host + "/api/project/project-share/to-share-project";
    }

    //URL_项目分享详情
    public static String getUrlProjectShareDetail () {
        return Host + "/api/project/project-share/detail";
    }

    //URL_项目详情替换
    public static String getUrlProjectManagerShareReplace () {
        return Host + "/api/project/project-share/replace-project";
    }


    //URL_项目管理我的项目列表
    public static String getUrlProjectManagerMineList () {
        // The four list views are single segments under project: my-project, partner-project,
        // my-send-partner-project and manager-project.
        return Host + "/api/project/my-project";
    }

    //URL_项目管理我的合作列表
    public static String getUrlProjectManagerPartnerList () {
        return Host + "/api/project/partner-project";
    }

    //URL_项目管理我的协同列表
    public static String getUrlProjectManagerSendPartnerList () {
        return Host + "/api/project/my-send-partner-project";
    }

    // URL_项目管理集中管理列表
    public static String getUrlProjectManagerManagerList () {
        return Host + "/api/project/manager-project";
    }

    //策略 我的组织结构
    public static String getUrlStrategyOrganizationStructureBase () {
        // Same seven structure suffixes as project-structure, here under
        // centrally/centrally-structure.
        return Host + "/api/centrally/centrally-structure/base-data";
    }

    //策略 我的组织结构向下维护
    public static String getUrlStrategyOrganizationStructureDetail () {
        return Host + "/api/centrally/centrally-structure/detail";
    }

    //策略 组织结构创建
    public static String getUrlStrategyOrganizationStructureCreate () {
        return Host + "/api/centrally/centrally-structure/store";
    }

    //策略 组织结构更新
    public static String getUrlStrategyOrganizationStructureUpdate () {
        return Host + "/api/centrally/centrally-structure/update";
    }

    //策略 组织结构向下创建
    public static String getUrlStrategyOrganizationStructureUpCreate () {
        return Host + "/api/centrally/centrally-structure/up-store";
    }

    //策略 组织结构向下插入创建
    public static String getUrlStrategyOrganizationStructureUpInsertCreate () {
        return Host + "/api/centrally/centrally-structure/up-insert-store";
    }

    //策略 组织结构删除
    public static String getUrlStrategyOrganizationStructureDelete () {
        return Host + "/api/centrally/centrally-structure/delete";
    }

    //策略 经营过程（策略采购管理）基础数据
    public static String getUrlStrategyManagerProcessBase () {
        // Same seven purchase suffixes as project-purchase, here under
        // centrally/centrally-purchase.
        return Host + "/api/centrally/centrally-purchase/base-data";
    }

    //策略 经营过程（策略采购管理）列表
    public static String getUrlStrategyManagerProcessIndex () {
        return Host + "/api/centrally/centrally-purchase/index";
    }

    //策略 经营过程（策略采购管理）详情
    public static String getUrlStrategyManagerProcessDetail () {
        return Host + "/api/centrally/centrally-purchase/detail";
    }

    //策略 经营过程（策略采购管理）创建
    public static String getUrlStrategyManagerProcessCreate () {
        return Host + "/api/centrally/centrally-purchase/store";
    }

    //策略 经营过程（策略采购管理）更新
    public static String getUrlStrategyManagerProcessEdit () {
        return Host + "/api/centrally/centrally-purchase/update";
    }

    //策略 经营过程（策略采购管理）时间更新
    public static String getUrlStrategyManagerProcessEditTime () {
        return Host + "/api/centrally/centrally-purchase/time-edit";
    }

    //策略 经营过程（策略采购管理）删除
    public static String getUrlStrategyManagerProcessDelete () {
        return Host + "/api/centrally/centrally-purchase/delete";
    }

    //策略 SWOT分析 列表
    public static String getUrlStrategyManagerSwotAnalysis () {
        // Same five analysis suffixes as project-analysis, here under
        // centrally/centrally-analysis.
        return Host + "/api/centrally/centrally-analysis/index";
    }

    //策略 SWOT分析 创建
    public static String getUrlStrategyManagerSwotAnalysisCreate () {
        return Host + "/api/centrally/centrally-analysis/store";
    }

    //策略 SWOT分析 编辑
    public static String getUrlStrategyManagerSwotAnalysisEdit () {
        return Host + "/api/centrally/centrally-analysis/update";
    }

    //策略 SWOT分析 删除
    public static String getUrlStrategyManagerSwotAnalysisDelete () {
        return Host + "/api/centrally/centrally-analysis/delete";
    }

    //策略 SWOT分析 分析图
    public static String getUrlStrategyManagerSwotAnalysisMap () {
        return Host + "/api/centrally/centrally-analysis/radar-data";
    }

    //策略 SWOT分析公司创建
    public static String getUrlStrategySwotAnalysisCompanyStore () {
        // store, index and delete under centrally-analysis-company, matching
        // project-analysis-company.
        return Host + "/api/centrally/centrally-analysis-company/store";
    }

    //策略 SWOT分析公司列表
    public static String getUrlStrategySwotAnalysisCompanyList () {
        return Host + "/api/centrally/centrally-analysis-company/index";
    }

    //策略 SWOT分析公司删除
    public static String getUrlStrategySwotAnalysisCompanyDelete () {
        return Host + "/api/centrally/centrally-analysis-company/delete";
    }

    //策略 目标设置 列表
    public static String getUrlStrategyTargetSettingIndex () {
        // Same seven aim suffixes as project-aim, here under centrally/centrally-aim.
        return Host + "/api/centrally/centrally-aim/index";
    }

    //策略 目标设置 创建
    public static String getUrlStrategyTargetSettingCreate () {
        return Host + "/api/centrally/centrally-aim/store";
    }

    //策略 目标设置 基础数据
    public static String getUrlStrategyTargetSettingProductBase () {
        return Host + "/api/centrally/centrally-aim/base-data";
    }

    //策略 目标设置 详情
    public static String getUrlStrategyTargetSettingDetail () {
        return Host + "/api/centrally/centrally-aim/detail";
    }

    //策略 目标设置 更新
    public static String getUrlStrategyTargetSettingEdit () {
        return Host + "/api/centrally/centrally-aim/update";
    }

    //策略 目标设置 删除
    public static String getUrlStrategyTargetSettingDelete () {
        return Host + "/api/centrally/centrally-aim/delete";
    }

    //策略 目标设置 进程列表
    public static String getUrlStrategyTargetSettingTimeProcess () {
        return Host + "/api/centrally/centrally-aim/list";
    }

    //策略 行动计划删除
    public static String getUrlStrategySchedulePlanDelete () {
        // Same ten action-plan suffixes as project-aim-hinder, here under
        // centrally/centrally-aim-hinder.
        return Host + "/api/centrally/centrally-aim-hinder/delete";
    }

    //策略 行动计划详情
    public static String getUrlStrategySchedulePlanDetail () {
        return Host + "/api/centrally/centrally-aim-hinder/detail";
    }

    //策略 行动计划失败
    public static String getUrlStrategySchedulePlanFail () {
        return Host + "/api/centrally/centrally-aim-hinder/fail";
    }

    //策略 行动计划通过
    public static String getUrlStrategySchedulePlanPass () {
        return Host + "/api/centrally/centrally-aim-hinder/pass";
    }

    //策略 行动计划驳回
    public static String getUrlStrategySchedulePlanReject () {
        return Host + "/api/centrally/centrally-aim-hinder/reject";
    }

    //策略 行动计划创建
    public static String getUrlStrategySchedulePlanStore () {
        return Host + "/api/centrally/centrally-aim-hinder/store";
    }

    //策略 行动计划提交
    public static String getUrlStrategySchedulePlanSubmit () {
        return Host + "/api/centrally/centrally-aim-hinder/submit";
    }

    //策略 行动计划成功
    public static String getUrlStrategySchedulePlanSuccess () {
        return Host + "/api/centrally/centrally-aim-hinder/success";
    }

    //策略 行动计划更新
    public static String getUrlStrategySchedulePlanUpdate () {
        return Host + "/api/centrally/centrally-aim-hinder/update";
    }

    //策略 行动计划审批人
    public static String getUrlStrategySchedulePlanUpdateUser () {
        return Host + "/api/centrally/centrally-aim-hinder/hinder-audit-user";
    }

    //策略 我的答疑列表
    public static String getUrlStrategyManagerMy () {
        // centrally/centrally/my-centrally, separate from the dg-centrally and developer-group
        // lists below.
        return Host + "/api/centrally/centrally/my-centrally";
    }

    //策略 开发商集中管理详情
    public static String getUrlStrategyManagerNewDetail () {
        // Detail and update use developer/dg-centrally; its list, store, transfer, unique and
        // filter paths share the prefix.
        return Host + "/api/developer/dg-centrally/detail";
    }

    //策略 开发商集中管理更新
    public static String getUrlStrategyManagerNewEdit () {
        return Host + "/api/developer/dg-centrally/update";
    }

    // 策略 开发商集中管理我的列表
    public static String getUrlNewStrategyManagerMy () {
        // The my, manager, partner and my-send lists are separate dg-centrally paths; the manager
        // list ends in manager-dg-centrally.
        return Host + "/api/developer/dg-centrally/index";
    }

    // 策略 开发商集中管理集中管理列表
    public static String getUrlNewStrategyManagerManager () {
        return Host + "/api/developer/dg-centrally/manager-dg-centrally";
    }

    // 策略 开发商集中管理协同列表
    public static String getUrlNewStrategyManagerCooperation () {
        return Host + "/api/developer/dg-centrally/partner-dg-centrally";
    }

    // 策略 开发商集中管理我发起的协同列表
    public static String getUrlNewStrategyManagerMySendCooperation () {
        return Host + "/api/developer/dg-centrally/my-send-dg-centrally";
    }

    // 策略 集中管理添加开发商
    public static String getUrlCentrallyManagerAddCompany () {
        // Adding a developer uses the user-developer prefix, unlike the developer prefix around
        // it.
        return Host + "/api/user-developer/user-developer-group/store";
    }

    // 策略 集中管理开发商验重
    public static String getUrlCentrallyManagerCompanyUnique () {
        // Duplicate checking uses dg-centrally/unique; the growth-history year check uses
        // year-data/year-unique instead.
        return Host + "/api/developer/dg-centrally/unique";
    }

    // 策略 集中管理集中管理列表
    public static String getUrlCentrallyManagerManager () {
        // These lists use developer/developer-group, the prefix also used by
        // getUrlHomeSaleleadsCreateCompany and its store path.
        return Host + "/api/developer/developer-group/manager-centrally";
    }

    // 策略 集中管理我的列表
    public static String getUrlCentrallyManagerMy () {
        return Host + "/api/developer/developer-group/my-centrally";
    }

    // 策略 集中管理我发起的协同列表
    public static String getUrlCentrallyManagerMySendPartner () {
        return Host + "/api/developer/developer-group/my-send-partner-centrally";
    }

    // 策略 集中管理未合作列表
    public static String getUrlCentrallyManagerNoPartner () {
        return Host + "/api/developer/developer-group/not-cooperation-centrally";
    }

    // 策略 集中管理协同列表
    public static String getUrlCentrallyManagerPartner () {
        return Host + "/api/developer/developer-group/partner-centrally";
    }

    // URL_策略答疑合作列表
    public static String getUrlStrategyManagerPartner () {
        // centrally/centrally partner and manager lists, distinct from the developer-group lists
        // above.
        return Host + "/api/centrally/centrally/partner-centrally";
    }

    // 策略答疑管理集中管理列表
    public static String getUrlStrategyManagerManager () {
        return Host + "/api/centrally/centrally/manager-centrally";
    }

    //策略 创建基础数据
    public static String getUrlStrategyManagerCreateNewBase () {
        // dg-centrally base data; getUrlStrategyManagerCreateBase returns the centrally/centrally
        // one instead.
        return Host + "/api/developer/dg-centrally/base-data";
    }

    //策略 开发商集中管理筛选项
    public static String getUrlStrategyNewManagerFilterItems () {
        return Host + "/api/developer/dg-centrally/filter-items";
    }

    //策略 开发商策略管理 行动计划审批人集合查询
    public static String getUrlStrategyTenderingPlanAimHinderAuditUser () {
        // Ends in hinder-audit-user-list, while
        // getUrlStrategyTenderingPlanAimHinderStructAuditUser ends in hinder-audit-user. These are
        // the two approver paths in the tendering group.
        return Host + "/api/developer/tendering-aim-hinder/hinder-audit-user-list";
    }

    //策略 开发商策略管理 行动计划删除
    public static String getUrlStrategyTenderingPlanAimHinderDelete () {
        // The tendering action plans use developer/tendering-aim-hinder with the ten
        // project-aim-hinder suffixes plus the list path above.
        return Host + "/api/developer/tendering-aim-hinder/delete";
    }

    //策略 开发商策略管理 行动计划详情
    public static String getUrlStrategyTenderingPlanAimHinderDetail () {
        return Host + "/api/developer/tendering-aim-hinder/detail";
    }

    //策略 开发商策略管理 行动计划编辑
    public static String getUrlStrategyTenderingPlanAimHinderEdit () {
        return Host + "/api/developer/tendering-aim-hinder/update";
    }

    //策略 开发商策略管理 行动计划失败
    public static String getUrlStrategyTenderingPlanAimHinderFail () {
        return Host + "/api/developer/tendering-aim-hinder/fail";
    }

    //策略 开发商策略管理 行动计划通过
    public static String getUrlStrategyTenderingPlanAimHinderPass () {
        return Host + "/api/developer/tendering-aim-hinder/pass";
    }

    //策略 开发商策略管理 行动计划驳回
    public static String getUrlStrategyTenderingPlanAimHinderReject () {
        return Host + "/api/developer/tendering-aim-hinder/reject";
    }

    //策略 开发商策略管理 行动计划创建
    public static String getUrlStrategyTenderingPlanAimHinderStore () {
        return Host + "/api/developer/tendering-aim-hinder/store";
    }

    //策略 开发商策略管理 行动计划审批人
    public static String getUrlStrategyTenderingPlanAimHinderStructAuditUser () {
        return Host + "/api/developer/tendering-aim-hinder/hinder-audit-user";
    }

    //策略 开发商策略管理 行动计划提交
    public static String getUrlStrategyTenderingPlanAimHinderSubmit () {
        return Host + "/api/developer/tendering-aim-hinder/submit";
    }

    //策略 开发商策略管理 行动计划成功
    public static String getUrlStrategyTenderingPlanAimHinderSuccess () {
        return Host + "/api/developer/tendering-aim-hinder/success";
    }

    //策略 目标设置 时间进程
    public static String getUrlStrategyTenderingPlanAimList () {
        // Same seven aim suffixes as project-aim, here under developer/tendering-aim.
        return Host + "/api/developer/tendering-aim/list";
    }

    //策略 目标设置 创建
    public static String getUrlStrategyTenderingPlanAimCreate () {
        return Host + "/api/developer/tendering-aim/store";
    }

    //策略 目标设置 编辑
    public static String getUrlStrategyTenderingPlanAimEdit () {
        return Host + "/api/developer/tendering-aim/update";
    }

    //策略 目标设置 删除
    public static String getUrlStrategyTenderingPlanAimDetete () {
        return Host + "/api/developer/tendering-aim/delete";
    }

    //策略 目标设置 详情
    public static String getUrlStrategyTenderingPlanAimDetail () {
        return Host + "/api/developer/tendering-aim/detail";
    }

    //策略 目标设置 基础数据
    public static String getUrlStrategyTenderingPlanAimBaseData () {
        return Host + "/api/developer/tendering-aim/base-data";
    }

    //策略 目标设置 index
    public static String getUrlStrategyTenderingPlanAimIndex () {
        return Host + "/api/developer/tendering-aim/index";
    }

    //策略 策略SWOT分析 创建
    public static String getUrlStrategyTenderingPlanAnalysisCreate () {
        // tendering-analysis has six suffixes, the project-analysis five plus detail.
        return Host + "/api/developer/tendering-analysis/store";
    }

    //策略 策略SWOT分析 删除
    public static String getUrlStrategyTenderingPlanAnalysisDelete () {
        return Host + "/api/developer/tendering-analysis/delete";
    }

    //策略 策略SWOT分析 详情
    public static String getUrlStrategyTenderingPlanAnalysisDetail () {
        return Host + "/api/developer/tendering-analysis/detail";
    }

    //策略 策略SWOT分析 编辑
    public static String getUrlStrategyTenderingPlanAnalysisEdit () {
        return Host + "/api/developer/tendering-analysis/update";
    }

    //策略 策略SWOT分析 SWOT列表
    public static String getUrlStrategyTenderingPlanAnalysisIndex () {
        return Host + "/api/developer/tendering-analysis/index";
    }

    //策略 策略SWOT分析 雷达数据
    public static String getUrlStrategyTenderingPlanAnalysisRadarData () {
        return Host + "/api/developer/tendering-analysis/radar-data";
    }

    //策略 策略SWOT分析公司 创建
    public static String getUrlStrategyTenderingPlanAnalysisCompanyCreate () {
        // store, delete and index under tendering-analysis-company, matching the other
        // analysis-company groups.
        return Host + "/api/developer/tendering-analysis-company/store";
    }

    //策略 策略SWOT分析公司 删除
    public static String getUrlStrategyTenderingPlanAnalysisCompanyDelete () {
        return Host + "/api/developer/tendering-analysis-company/delete";
    }

    //策略 策略SWOT分析公司 index
    public static String getUrlStrategyTenderingPlanAnalysisCompanyIndex () {
        return Host + "/api/developer/tendering-analysis-company/index";
    }

    //策略 经营过程 创建
    public static String getUrlStrategyTenderingPlanProcessCreate () {
        // Same seven purchase suffixes as project-purchase, here under
        // developer/tendering-purchase.
        return Host + "/api/developer/tendering-purchase/store";
    }

    //策略 经营过程 详情
    public static String getUrlStrategyTenderingPlanProcessDetail () {
        return Host + "/api/developer/tendering-purchase/detail";
    }

    //策略 经营过程 删除
    public static String getUrlStrategyTenderingPlanProcessDelete () {
        return Host + "/api/developer/tendering-purchase/delete";
    }

    //策略 经营过程 编辑
    public static String getUrlStrategyTenderingPlanProcessEdit () {
        return Host + "/api/developer/tendering-purchase/update";
    }

    //策略 经营过程 时间编辑
    public static String getUrlStrategyTenderingPlanProcessTimeUpdate () {
        return Host + "/api/developer/tendering-purchase/time-edit";
    }

    //策略 经营过程 index
    public static String getUrlStrategyTenderingPlanProcessIndex () {
        return Host + "/api/developer/tendering-purchase/index";
    }

    //策略 经营过程 基础数据
    public static String getUrlStrategyTenderingPlanProcessBaseData () {
        return Host + "/api/developer/tendering-purchase/base-data";
    }

    //策略 开发商策略管理 创建
    public static String getUrlStrategyTenderingPlanCreate () {
        // Plan store, index, detail, update, lose and sign share developer/tendering-plan.
        return Host + "/api/developer/tendering-plan/store";
    }

    //策略 开发商策略管理 列表
    public static String getUrlStrategyTenderingPlanIndex () {
        return Host + "/api/developer/tendering-plan/index";
    }

    //策略 开发商策略管理 详情
    public static String getUrlStrategyTenderingPlanDetail () {
        return Host + "/api/developer/tendering-plan/detail";
    }

    //策略 开发商策略管理 编辑
    public static String getUrlStrategyTenderingPlanEdit () {
        return Host + "/api/developer/tendering-plan/update";
    }

    //策略 开发商策略管理 流失
    public static String getUrlStrategyTenderingPlanDetailLose () {
        return Host + "/api/developer/tendering-plan/lose";
    }

    //策略 开发商策略管理 签约
    public static String getUrlStrategyTenderingPlanDetailSign () {
        return Host + "/api/developer/tendering-plan/sign";
    }

    //策略 开发商策略管理 股东列表
    public static String getUrlStrategyManagerShareholderList () {
        // The shareholder list sits under dg-centrally, not tendering-plan.
        return Host + "/api/developer/dg-centrally/shareholder";
    }

    //策略 我发起的协同列表
    public static String getUrlStrategyManagerMySendPartner () {
        // Uses centrally/centrally with a long my-send-partner-developer-group-centrally segment,
        // separate from the dg-centrally my-send list.
        return Host + "/api/centrally/centrally/my-send-partner-developer-group-centrally";
    }

    //策略 创建基础数据
    public static String getUrlStrategyManagerCreateBase () {
        // The centrally/centrally base data, separate from the dg-centrally version in
        // getUrlStrategyManagerCreateNewBase.
        return Host + "/api/centrally/centrally/base-data";
    }

    //策略 创建
    public static String getUrlStrategyManagerCreate () {
        // centrally/centrally/store; the dg-centrally create is getUrlStrategyManagerNewCreate.
        return Host + "/api/centrally/centrally/store";
    }

    //策略 新建
    public static String getUrlStrategyManagerNewCreate () {
        // dg-centrally/store, the counterpart of centrally/centrally/store above.
        return Host + "/api/developer/dg-centrally/store";
    }

    //策略 转交
    public static String getUrlStrategyManagerDetailTransfer () {
        // The two transfer paths differ by prefix: centrally/centrally here and
        // developer/dg-centrally in the method below.
        return Host + "/api/centrally/centrally/transfer";
    }

    //策略 转交
    public static String getUrlStrategyManagerDetailNewTransfer () {
        return Host + "/api/developer/dg-centrally/transfer";
    }

    //策略 流失
    public static String getUrlStrategyManagerDetailLost () {
        // lose and sign under centrally/centrally, separate from the tendering-plan lose and sign
        // paths.
        return Host + "/api/centrally/centrally/lose";
    }

    //策略 签约
    public static String getUrlStrategyManagerDetailSign () {
        return Host + "/api/centrally/centrally/sign";
    }

    //策略 答疑详情
    public static String getUrlStrategyManagerDetail () {
        // Detail and update under centrally/centrally, separate from the dg-centrally detail and
        // update.
        return Host + "/api/centrally/centrally/detail";
    }

    //策略 答疑更新
    public static String getUrlStrategyManagerUpdate () {
        return Host + "/api/centrally/centrally/update";
    }

    //策略 合作集中管理列表
    public static String getUrlStrategyManagerCooperationManager () {
        // The four cooperation lists share centrally/centrally and differ only in the ending
        // segment.
        return Host + "/api/centrally/centrally/manager-developer-group-centrally";
    }

    //策略 合作集中管理我的列表
    public static String getUrlStrategyManagerCooperationMy () {
        return Host + "/api/centrally/centrally/my-developer-group-centrally";
    }

    //策略 合作协同合作列表
    public static String getUrlStrategyManagerCooperationPartner () {
        return Host + "/api/centrally/centrally/partner-developer-group-centrally";
    }

    //策略 合作未合作列表
    public static String getUrlStrategyManagerCooperationNotPartner () {
        return Host + "/api/centrally/centrally/not-cooperation-developer-group-centrally";
    }

    //筛选项
    public static String getUrlStrategyManagerFilterItems () {
        // centrally/centrally/filter-items, separate from dg-centrally/filter-items.
        return Host + "/api/centrally/centrally/filter-items";
    }

    //策略 开发商集中管理统计
    public static String getUrlStrategyStatisticsIndex () {
        // Statistics use dg-centrally-statistics, a separate prefix from dg-centrally.
        return Host + "/api/developer/dg-centrally-statistics/index";
    }

    //策略 客户动态统计
    public static String getUrlStrategyStatisticsCustomerNews () {
        // client-news has statistics, base-data, store, delete, update, index and detail.
        return Host + "/api/developer/client-news/statistics";
    }

    //策略 客户动态创建基础数据
    public static String getUrlStrategyCustomerNewsBaseData () {
        return Host + "/api/developer/client-news/base-data";
    }

    //策略 客户动态创建
    public static String getUrlStrategyCustomerNewsCreate () {
        return Host + "/api/developer/client-news/store";
    }

    //策略 客户动态删除
    public static String getUrlStrategyCustomerNewsDelete () {
        return Host + "/api/developer/client-news/delete";
    }

    //策略 客户动态更新
    public static String getUrlStrategyCustomerNewsEdit () {
        return Host + "/api/developer/client-news/update";
    }

    //策略 客户动态列表
    public static String getUrlStrategyCustomerNewsIndex () {
        return Host + "/api/developer/client-news/index";
    }

    //策略 客户动态详情
    public static String getUrlStrategyCustomerNewsDetail () {
        return Host + "/api/developer/client-news/detail";
    }

    //策略   LeadingFigure
    //策略 决策领导 创建
    public static String getUrlStrategyLeadingFigureCreate () {
        // growth-leader offers store, update and detail only, with no list or delete path.
        return Host + "/api/developer/growth-leader/store";
    }

    //策略 决策领导 编辑
    public static String getUrlStrategyLeadingFigureEdit () {
        return Host + "/api/developer/growth-leader/update";
    }

    //策略 决策领导 详情
    public static String getUrlStrategyLeadingFigureDetail () {
        return Host + "/api/developer/growth-leader/detail";
    }

    //策略 发展概述
    //策略 发展概述修改
    public static String getUrlStrategyDevelopmentDescEdit () {
        // growth-overview offers update, detail and store.
        return Host + "/api/developer/growth-overview/update";
    }

    //策略 发展概述详情
    public static String getUrlStrategyDevelopmentDescDetail () {
        return Host + "/api/developer/growth-overview/detail";
    }

    //策略 发展概述创建
    public static String getUrlStrategyDevelopmentDescCreate () {
        return Host + "/api/developer/growth-overview/store";
    }

    //策略 发展概述
    //策略 发展历史详情
    public static String getUrlStrategyDevelopmentGrowthHistoryDetail () {
        // growth-history has detail, store, update and base-data, but its year check is under
        // year-data.
        return Host + "/api/developer/growth-history/detail";
    }

    //策略 发展历史创建
    public static String getUrlStrategyDevelopmentGrowthHistoryCreate () {
        return Host + "/api/developer/growth-history/store";
    }

    //策略 发展历史编辑
    public static String getUrlStrategyDevelopmentGrowthHistoryEdit () {
        return Host + "/api/developer/growth-history/update";
    }

    //策略 发展概述
    //策略 发展历史年份验重
    public static String getUrlStrategyDevelopmentGrowthHistoryEquire () {
        // Uses year-data/year-unique, the same prefix as the yearly data methods at the end of the
        // class.
        return Host + "/api/developer/year-data/year-unique";
    }

    //策略 发展历史基础数据
    public static String getUrlStrategyDevelopmentGrowthHistoryBaseData () {
        return Host + "/api/developer/growth-history/base-data";
    }

    //策略 发展概述
    //策略 发展问卷
    public static String getUrlStrategyDevelopmentIndex () {
        // The survey index uses its own growth-survey prefix.
        return Host + "/api/developer/growth-survey/index";
    }

    //策略   CooperationInfo
    //策略 合作信息删除
    public static String getUrlStrategyCooperationInfoDelete () {
        // Cooperation info uses centrally/centrally-cooperation with delete, detail, index,
        // base-data, store and update.
        return Host + "/api/centrally/centrally-cooperation/delete";
    }

    //策略 合作信息详情
    public static String getUrlStrategyCooperationInfoDetail () {
        return Host + "/api/centrally/centrally-cooperation/detail";
    }

    //策略 合作信息索引
    public static String getUrlStrategyCooperationInfoIndex () {
        return Host + "/api/centrally/centrally-cooperation/index";
    }

    //策略 合作信息创建基础数据
    public static String getUrlStrategyCooperationInfoBase () {
        return Host + "/api/centrally/centrally-cooperation/base-data";
    }

    //策略 合作信息创建
    public static String getUrlStrategyCooperationInfoCreate () {
        return Host + "/api/centrally/centrally-cooperation/store";
    }

    //策略 合作信息更新
    public static String getUrlStrategyCooperationInfoEdit () {
        return Host + "/api/centrally/centrally-cooperation/update";
    }

    //策略 合作信息创建周期
    public static String getUrlStrategyCooperationPeriodCreate () {
        // Creating a period uses centrally/period, outside the centrally-cooperation prefix.
        return Host + "/api/centrally/period/store";
    }

    //策略   大客户
    //策略 大客户更新
    public static String getUrlStrategyEstateGradeEdit () {
        // estate-grade offers update, base-data, store, detail and index; there is no delete path.
        return Host + "/api/developer/estate-grade/update";
    }

    //策略 大客户基础数据
    public static String getUrlStrategyEstateGradeBaseData () {
        return Host + "/api/developer/estate-grade/base-data";
    }

    //策略 大客户创建
    public static String getUrlStrategyEstateGradeCreate () {
        return Host + "/api/developer/estate-grade/store";
    }

    //策略 大客户详情
    public static String getUrlStrategyEstateGradeDetail () {
        return Host + "/api/developer/estate-grade/detail";
    }

    //策略 大客户列表
    public static String getUrlStrategyEstateGradeIndex () {
        return Host + "/api/developer/estate-grade/index";
    }

    //策略   总部信息
    //策略 总部维护更新
    public static String getUrlStrategyHeadQuartersEdit () {
        // Same seven structure suffixes as project-structure, here under
        // developer/headquarters-structure.
        return Host + "/api/developer/headquarters-structure/update";
    }

    //策略 总部维护基础数据
    public static String getUrlStrategyHeadQuartersBaseData () {
        return Host + "/api/developer/headquarters-structure/base-data";
    }

    //策略 总部维护创建
    public static String getUrlStrategyHeadQuartersCreate () {
        return Host + "/api/developer/headquarters-structure/store";
    }

    //策略 总部维护删除
    public static String getUrlStrategyHeadQuartersDelete () {
        return Host + "/api/developer/headquarters-structure/delete";
    }

    //策略 总部维护详情
    public static String getUrlStrategyHeadQuartersDetail () {
        return Host + "/api/developer/headquarters-structure/detail";
    }

    //策略 总部维护向下创建
    public static String getUrlStrategyHeadQuartersUpCreate () {
        return Host + "/api/developer/headquarters-structure/up-store";
    }

    //策略 总部维护向下插入创建
    public static String getUrlStrategyHeadQuartersUpInsertCreate () {
        return Host + "/api/developer/headquarters-structure/up-insert-store";
    }

    //策略   产品分道
    //策略 产品分道编辑
    public static String getUrlStrtegyProductBranchEdit () {
        // product-grading has update, base-data, store, detail and index; the stage path further
        // down shares this prefix.
        return Host + "/api/developer/product-grading/update";
    }

    //策略 产品分道基础数据
    public static String getUrlStrtegyProductBranchCreateBaseData () {
        return Host + "/api/developer/product-grading/base-data";
    }

    //策略 产品分道创建
    public static String getUrlStrtegyProductBranchCreate () {
        return Host + "/api/developer/product-grading/store";
    }

    //策略 产品分道详情
    public static String getUrlStrtegyProductBranchDetail () {
        return Host + "/api/developer/product-grading/detail";
    }

    //策略 产品分道列表
    public static String getUrlStrtegyProductBranch () {
        return Host + "/api/developer/product-grading/index";
    }

    //策略   合作单位
    //策略 合作单位编辑
    public static String getUrlStrtegyCooperationUnitEdit () {
        // cooperation-unit has update, base-data, store, detail and index, the same set as
        // product-grading.
        return Host + "/api/developer/cooperation-unit/update";
    }

    //策略 合作单位创建基础数据
    public static String getUrlStrtegyCooperationUnitBaseData () {
        return Host + "/api/developer/cooperation-unit/base-data";
    }

    //策略 合作单位创建
    public static String getUrlStrtegyCooperationUnitCreate () {
        return Host + "/api/developer/cooperation-unit/store";
    }

    //策略 合作单位详情
    public static String getUrlStrtegyCooperationUnitDetail () {
        return Host + "/api/developer/cooperation-unit/detail";
    }

    //策略 合作单位列表
    public static String getUrlStrtegyCooperationUnitIndex () {
        return Host + "/api/developer/cooperation-unit/index";
    }

    //策略   开发商策略
    //策略 产品分级阶段
    public static String getUrlStrategyProductPrinciple () {
        // product-grading/stage shares the prefix of the product-grading methods above.
        return Host + "/api/developer/product-grading/stage";
    }

    //策略   组织信息
    //策略 区域组织维护删除
    public static String getUrlStrategyBranchStructDelete () {
        // area-structure has the structure suffixes except base-data: delete, detail, update,
        // store, up-store and up-insert-store.
        return Host + "/api/developer/area-structure/delete";
    }

    //策略 区域组织维护详情
    public static String getUrlStrategyBranchStructDetail () {
        return Host + "/api/developer/area-structure/detail";
    }

    //策略 区域组织维护更新
    public static String getUrlStrategyBranchStructEdit () {
        return Host + "/api/developer/area-structure/update";
    }

    //策略 区域组织维护创建
    public static String getUrlStrategyBranchStructCreate () {
        return Host + "/api/developer/area-structure/store";
    }

    //策略 区域组织维护向下创建
    public static String getUrlStrategyBranchStructUpCreate () {
        return Host + "/api/developer/area-structure/up-store";
    }

    //策略 区域组织维护向下插入创建
    public static String getUrlStrategyBranchStructUpInsertCreate () {
        return Host + "/api/developer/area-structure/up-insert-store";
    }

    //策略 区域组织维护
    //策略 区域档案维护
    public static String getUrlStrategyManagerArchiveCreate () {
        // Archive store, update and detail share centrally/centrally-archive, mirroring
        // project/project-archive.
        return Host + "/api/centrally/centrally-archive/store";
    }

    //策略 区域档案维护
    public static String getUrlStrategyManagerArchiveUpdate () {
        return Host + "/api/centrally/centrally-archive/update";
    }

    //策略 区域档案维护查看
    public static String getUrlStrategyManagerArchiveDetail () {
        return Host + "/api/centrally/centrally-archive/detail";
    }

    //策略   Area
    //策略 区域历年数据详情
    public static String getUrlStrategyHistoryYearDetail () {
        // year-data has detail, index, update, base-data and store, plus the year-unique check
        // used by the growth-history group.
        return Host + "/api/developer/year-data/detail";
    }

    //策略 区域历年数据索引
    public static String getUrlStrategyHistoryYearIndex () {
        return Host + "/api/developer/year-data/index";
    }

    //策略 区域历年数据更新
    public static String getUrlStrategyHistoryYearEdit () {
        return Host + "/api/developer/year-data/update";
    }

    //策略 区域历年数据创建基础数据
    public static String getUrlStrategyHistoryYearBaseData () {
        return Host + "/api/developer/year-data/base-data";
    }

    //策略 区域历年数据创建
    public static String getUrlStrategyHistoryYearStore () {
        // Built at call time like the other path getters; Host "h" gives
        // "h/api/developer/year-data/store".
        return Host + "/api/developer/year-data/store";
    }

}
