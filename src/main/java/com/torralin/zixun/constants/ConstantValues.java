/*
 * Collects app-wide constants as static finals: string keys for stored preferences and intent
 * extras, device status numbers, and integer request codes for activity results. Keys are matched
 * by their string value and request codes by their number. So each constant's value, not its name,
 * is what ties the writing side to the reading side.
 */
package com.torralin.zixun.constants;

/**
 * 定义一个静态常量工具类
 */
public class ConstantValues {

    /**
     * HOST and WEBHOST are key names, not addresses; any value saved or passed under them can be
     * found only through the exact strings hostApi and webHostApi.
     */
    public static final String HOST = "hostApi";

    public static final String WEBHOST = "webHostApi";

    /**
     * 存储PushReg的key
     */
    public static final String KEY_PREF_PUSH_REG_ID = "KEY_PREF_PUSH_REG_ID";

    /**
     * 是否第一次访问，显示引导页
     */
    public static final String KEY_IS_FIRST_VISIT = "KEY_IS_FIRST_VISIT";

    /**
     * 存储WiFI是否加载图片的key
     */
    public static final String KEY_PREF_WIFI_PICTURE_ON = "KEY_PREF_WIFI_PICTURE_ON";

    /**
     * 存储UserID的key
     */
    public static final String KEY_PREF_USER_ID = "KEY_PREF_USER_ID";

    /**
     * 存储TOKEN
     */
    public static final String KEY_PREF_USER_TOKEN = "KEY_PREF_USER_TOKEN";

    /**
     * Unlike the KEY_PREF_ constants, these four use lowercase values; lookups compare the exact
     * text, so case matters.
     */
    public static final String DEVICEID = "device_id";

    public static final String COMPANYNAME = "companyname";

    public static final String COMPANYCODE = "companycode";

    public static final String KEY_HISTORY_TYPE = "key_history_type";

    /*
     * 设备状态码
     */
    public static final int STATUS_FORCE_KILLED = -1;
    /**
     * Status numbers run from -1 to 3. A check such as status > STATUS_LOGOUT would therefore
     * match offline, online and kicked out, but not force killed or logged out.
     */
    public static final int STATUS_LOGOUT = 0; // 登出
    public static final int STATUS_OFFLINE = 1; // 离线
    public static final int STATUS_ONLINE = 2; // 上线
    public static final int STATUS_KICK_OUT = 3; // 被踢下线


    /**
     * 产品关键字
     */
    public static final String KEY_PREF_KEYWORDS_PRODUCT = "KEY_PREF_KEYWORDS_PRODUCT";

    /**
     * 用户管理
     */
    public static final String KEY_PREF_USER_MANAGER = "KEY_PREF_USER_MANAGER";

    /**
     * Request codes are matched in onActivityResult by value, so each one must differ from every
     * other code the same screen can receive. They are multiples of 100 but are not declared in
     * numeric order.
     */
    public static final int REQUEST_CODE_FIRST = 100;//首页选择项目

    public static final int REQUEST_CODE_SELECTOR = 200;//选择器

    public static final int REQUEST_CODE_REFRESH = 500;//刷新

    public static final int REQUEST_CODE_STORE = 400;//显示数量的变化

    public static final int REQUEST_CODE_DETAIL = 300;//首页/详情返回

    public static final int REQUEST_CODE_EDIT = 600;//编辑刷新

    public static final int REQUEST_CODE_PPRJECT_DATE = 800;//项目选择时间

    public static final int REQUEST_CODE_SEARCH_RESULT = 900;//项目搜索结果

    public static final int REQUEST_CODE_SIGN_SELECTOR = 700;//标签选择

    /**
     * All codes stay far below 65536, which matters because a FragmentActivity accepts only
     * request codes that fit in the lower 16 bits.
     */
    public static final int REQUEST_CODE_PROJECT_CREATE = 1000;//项目创建

    public static final int REQUEST_CODE_PROJECT_CREATE_PERSON = 1100;//项目创建添加合作公司

    public static final int REQUEST_CODE_SALE_SEARCH_RESULT = 1200;//搜索返回

    public static final int REQUEST_CODE_SALE_CREATE_CATEGORY = 1300;//销售线索选择（分类）

    public static final int REQUEST_CODE_SALE_CREATE_COMPANY = 1400;//销售线索选择（公司）

    public static final int REQUEST_CODE_SALE_DETAIL_DISTRIBUTE = 1500;//新增分配结果

    public static final int REQUEST_CODE_SALE_REFRESH = 1600;//销售线索刷新

    public static final int REQUEST_CODE_MESSAGE_SALE_TASK = 1700;//销售线索统计

    public static final int REQUEST_CODE_MESSAGE_NOTICE_TASK = 1800;//销售线索统计_通知任务

    public static final int REQUEST_CODE_PROJECT_SELECT_PERSON = 1900;//选择项目负责人

    public static final int REQUEST_CODE_PROJECT_SELECT_PARTNER = 2000;//选择项目合作单位

    public static final int REQUEST_CODE_PROJECT_PROJECT_ARCHIVE = 2100;//项目经过档案选择时间

    /**
     * This code (2200) has the same trailing label as REQUEST_CODE_REFRESH (500); the two are told
     * apart only by their numbers.
     */
    public static final int REQUEST_CODE_PROJECT_PROCESS = 2200;//刷新

    public static final int REQUEST_CODE_PROJECT_TARGET_CREATE = 2300;//创建指标

    public static final int REQUEST_CODE_PROJECT_TARGET_PRODUCT_SELECT = 2400;//选择项目指标中的产品

    public static final int REQUEST_CODE_PROJECT_TARGET_PRODUCT_SEARCH = 2500;//搜索项目指标产品列表

    public static final int REQUEST_CODE_PROJECT_SCHEDULE_PLAN = 2600;//项目进度计划刷新

    public static final int REQUEST_CODE_PROJECT_SCHEDULE_PLAN_DETAIL = 2700;//详情

    public static final int REQUEST_CODE_PROJECT_SCHEDULE_PLAN_EDIT = 2800;//编辑项目进度计划

    public static final int REQUEST_CODE_PROJECT_SCHEDULE_PLAN_CREATE = 2900;//创建项目进度计划

    public static final int REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE = 3200;//组织架构刷新

    public static final int REQUEST_CODE_PROJECT_ORGANIZATION_STRUCTURE_CREATE = 3300;//组织架构创建

    public static final int REQUEST_CODE_PROJECT_CONTRACT_PLAN = 3400;//联系人计划刷新

    public static final int REQUEST_CODE_PROJECT_CONTRACT_RECORD = 3500;//联系人记录刷新

    public static final int REQUEST_CODE_PROJECT_CONTRACT_EDIT = 3600;//联系人编辑刷新

    public static final int REQUEST_CODE_MINE_PERSON_INFO = 3700;//个人信息

    public static final int REQUEST_CODE_HOME_SALE_KIT = 3800;//销售工具

    public static final int REQUEST_CODE_HOME_TIME_SELECT = 3900;//时间选择

    public static final int REQUEST_CODE_HOME_PERSON_DEPARTMENT = 4000;//人力部门

    public static final int REQUEST_CODE_HOME_PERFORMANCERANK = 4100;//绩效排名

    public static final int REQUEST_CODE_HOME_PERFORMANCERANK_DEPART = 4200;//绩效排名（部门）

    public static final int REQUEST_CODE_HOME_STRATEGY_CREATE = 4300;//客户创建

    public static final int REQUEST_CODE_HOME_STRATEGY_DETAIL = 4400;//客户详情

    public static final int REQUEST_CODE_HOME_STRATEGY_EDIT = 4500;//客户编辑

    public static final int REQUEST_CODE_HOME_STRATEGY_ARCHIVES_IMAGE = 4600;//档案 - 客户画像的产品选择

    public static final int REQUEST_CODE_SALE_SEARCH_RESULT_COMPANY = 4700;//销售线索搜索

    public static final int REQUEST_CODE_PROJECT_CONTRACT_REFRESH = 4800;//联系人刷新

    public static final int REQUEST_CODE_PROJECT_LOSE = 4900;//项目转失败

    public static final int REQUEST_CODE_PROJECT_PROCESS_DETAIL = 5000;//项目经过详情刷新

    public static final int REQUEST_CODE_SALE_LEADS_CLOSE = 5100;//无效线索关闭

    public static final int REQUEST_CODE_SALE_LEADS_CLOSE_DETAIL = 5200;//无效线索详情

    public static final int REQUEST_CODE_PROJECT_DETAIL_SIGN = 5300;//项目详情 - 标签移动

    /**
     * 3000 and 3100 are declared here, out of numeric order, and fill the gap between 2900 and
     * 3200 above. A new code therefore has to be checked against the whole list, not just the last
     * value.
     */
    public static final int REQUEST_CODE_PROJECT_SWOT_ANALYSIS_LIST = 3000;//SWOT列表刷新

    public static final int REQUEST_CODE_PROJECT_SWOT_ANALYSIS_CREATE = 3100;//SWOT分析创建刷新

    public static final int REQUEST_CODE_PROJECT_SWOT_ANALYSIS_COMPANY_LIST = 5400;//合作对象

    public static final int REQUEST_CODE_STRATEGY_COOPERATION_INFO_CREATE = 5500;//创建合作信息

    public static final int REQUEST_CODE_STRATEGY_COOPERATION_INFO_CREATE_COMAPNY = 5600;//创建合作信息选择公司

    public static final int REQUEST_CODE_STRATEGY_COOPERATION_CREATE = 5700;//合作策略

    public static final int REQUEST_CODE_STRATEGY_COOPERATION_CREATE_SELECTOR_STRATEGY = 5800;//合作策略列表

    public static final int REQUEST_CODE_PROJECT_SHARE = 5900;//项目流程分享

    public static final int REQUEST_CODE_PROJECT_REPLACE = 6000;//替换封面

    public static final int REQUEST_CODE_HOME_REPLACE_COVER = 6100;//首页替换封面

    public static final int REQUEST_CODE_STRATEGY_SHAREHOLDER = 6200;//股权结构关系刷新

    public static final int REQUEST_CODE_STRATEGY_PAYMETHOD = 6300;//付款方式刷新

    public static final int REQUEST_CODE_STRATEGY_PRODUCT_PRINCIPLE = 6400;//产品原则刷新

    public static final int REQUEST_CODE_STRATEGY_PRODUCT_PRINCIPLE_CREATE = 6500;//产品原则创建

    public static final int REQUEST_CODE_STRATEGY_COOPERATION_UNIT_CREATE = 6600;//合作单位创建

    public static final int REQUEST_CODE_STRATEGY_COOPERATION_UNIT_EDIT = 6700;//合作单位编辑

    public static final int REQUEST_CODE_STRATEGY_HISTORY_YEAR_CREATE = 6800;//历年指标创建

    public static final int REQUEST_CODE_STRATEGY_HISTORY_YEAR_EDIT = 6900;//历年指标编辑

    /**
     * 7000 and the 7100 below are the highest codes, so the next free step of 100 would be 7200.
     */
    public static final int REQUEST_CODE_STRUCT_BRANCH_STRUCTURE = 7000;

    public static final int REQUEST_CODE_STRATEGY_DEVELOPMENT_COMPANY_DESC_CREATE = 7100;

    //传入的数据
    public static final String SELECTOR_INDEX = "selector_index";//选择的位置

    /**
     * From here on the keys are only names for Intent or Bundle entries. The sender and the
     * receiver must use the same constant, or the value reads as missing.
     */
    public static final String SELECTOR_DOMAIN = "selector_domain";

    public static final String SELECTOR_USER_ID = "selector_user_id";//选择的userId

    public static final String SELECTOR_USER_NAME = "selector_user_name";//选择的username

    public static final String KEY_ID = "key_id";

    public static final String KEY_NAME = "key_name";

    public static final String KEY_INDEX = "key_index";

    public static final String KEY_FRAGMENT_PAGE = "key_fragment_page";

    //key
    public static final String KEY_AIM_ID = "KEY_AIM_ID";//目标人

    public static final String KEY_CASE_ID = "key_case_id";//案例id

    public static final String KEY_CASE_BOOLEAN = "key_case_boolean";//boolean区分是案例还是竞争对手，案例为true，竞争对手为false

    public static final String KEY_COMMON_LIST_FIRST = "EY_COMMON_LIST_FIRST";
    public static final String KEY_COMMON_LIST_AREA = "KEY_COMMON_LIST_AREA";
}
