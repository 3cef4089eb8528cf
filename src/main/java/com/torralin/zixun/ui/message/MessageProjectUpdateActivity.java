/*
 * Shows a paged list of project-update approval tasks, with a header holding a status filter and a
 * person filter, and a toolbar popup that switches between two task lists. The list choice
 * (index), the status id, the chosen user id and the page number are shared fields. Every request
 * sends them, and they also form the cache key. Any filter change resets page to 1 and calls
 * recycler.setRefreshing. onRefresh moves the page by load type and calls initData, whose onAfter
 * fills or clears dataList. initView asynchronously fetches the status options and a
 * department/user tree, which is flattened into mDatas. Person choices come back through
 * onActivityResult or onNewIntent.
 */
package com.torralin.zixun.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageProjectUpdateApplyBean;
import com.torralin.zixun.model.MessageProjectUpdateBean;
import com.torralin.zixun.model.ProjectFilterBean;
import com.torralin.zixun.model.SupplyFilterBean;
import com.torralin.zixun.ui.SelectorChargePersonActivity;
import com.torralin.zixun.utils.ClickListener;
import com.torralin.zixun.utils.ISkipActivityUtil;
import com.torralin.zixun.utils.SelectorUtil;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.utils.imageloader.GlideImgManager;
import com.torralin.zixun.utils.popup.CommonPopUp;
import com.torralin.zixun.widgets.basepopup.BasePopupWindow;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.imageview.CircularImageView;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Rows are MessageProjectUpdateBean items held in the base class's dataList, and the activity
 * itself handles clicks on the two header filters.
 */
public class MessageProjectUpdateActivity extends BaseListActivity<MessageProjectUpdateBean> implements View.OnClickListener {

    private LinearLayout llHeader;
    /**
     * Holds the two fixed list choices built by StrategyData; the id of the chosen one is parsed
     * into index.
     */
    private List<SupplyFilterBean> strategyList;
    /**
     * Page sent as the "page" parameter and used in the cache key; set to 1 on refresh or any
     * filter change, raised on load-more, and lowered again when a load-more fails while rows are
     * shown.
     */
    private int page = 1;
    /**
     * Starts empty and is replaced by the status options from the filter request; the status popup
     * lists whatever it holds when opened.
     */
    private List<SupplyFilterBean> taskStatesList;
    /**
     * Flattened department/user tree from the filter request; while it is empty the person picker
     * does not open.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    private LinearLayout llMessageApplyStage;
    private TextView tvMessageApplyStage;
    private ImageView ivMessageApplyStage;
    private LinearLayout llMessageApplyPeople;
    private TextView tvMessageApplyPeople;
    private ImageView ivMessageApplyPeople;
    /**
     * Selects the endpoint in initData: 1 for the "my" task URL, 2 for the manager task URL; set
     * from the ids "1" and "2" in strategyList.
     */
    private int index = 1;
    private RelativeLayout rl;
    private CommonPopUp commonPopUp1;
    private CommonPopUp commonPopUp2;
    /**
     * Id of the chosen task status, sent as the "status" parameter; switching lists resets it to
     * empty.
     */
    private String status = "";
    private View viewLine;
    /**
     * Kept as the decimal text of an int id, or empty when nobody is chosen; onClick parses it
     * with Integer.parseInt, so it must stay empty or numeric.
     */
    private String select_user_id = ""; // 选择人员ID
    private LinearLayout llNoNetWork;
    /**
     * Name of the person chosen through the picker, handed to SelectorUtil together with the id
     * when the picker is reopened.
     */
    private String selectorUserName = "";

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_update_project_new,parent,false);
        return new ProjectViewHolder(itemView);
    }

    @Override
    protected void initData2(Bundle saveInstanceState) {
        super.initData2(saveInstanceState);

        // The header gets its layout params from recycler but is added to llHeader, which initView
        // must already have looked up.
        View view = LayoutInflater.from(this).inflate(R.layout.head_message_update,recycler,false);
        llMessageApplyPeople = (LinearLayout) view.findViewById(R.id.llMessageApplyPeople);
        llMessageApplyStage = (LinearLayout) view.findViewById(R.id.llMessageApplyStage);
        tvMessageApplyPeople = (TextView) view.findViewById(R.id.tvMessageApplyPeople);
        tvMessageApplyStage = (TextView) view.findViewById(R.id.tvMessageApplyStage);
        ivMessageApplyPeople = (ImageView) view.findViewById(R.id.ivMessageApplyPeople);
        ivMessageApplyStage = (ImageView) view.findViewById(R.id.ivMessageApplyStage);
        viewLine = view.findViewById(R.id.viewLine);
        llMessageApplyStage.setOnClickListener(this);
        llMessageApplyPeople.setOnClickListener(this);
        llHeader.addView(view);


        // Starts the first load only when no rows exist yet; dataList is created lazily in
        // onRefresh.
        if (dataList == null) {
            recycler.setRefreshing();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        taskStatesList = new ArrayList<>();
        // Builds the fixed list choices first, then starts the filter request, which fills
        // taskStatesList and mDatas once it answers.
        StrategyData();
        initAllData();
    }

    /**
     * 筛选项
     */
    private void initAllData() {
        // The tag(this) lets onDestroy cancel this request through cancelTag.
        OkGo.<BaseBean<ProjectFilterBean>>get(Api.getUrlMessageProjectUpdateTaskFilter())
                .tag(this)
                .headers(Api.OkGoHead())
                .execute(new DialogCallback<BaseBean<ProjectFilterBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectFilterBean> beans, @Nullable Exception e) {
                        super.onAfter(beans, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A CustomExcepiton carries the server's message, which is shown as a
                        // toast; any other failure shows the no-network text.
                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton ex = (CustomExcepiton) e;
                            int code = ex.code;
                            String msg = ex.msg;
                            ToastUtils.getInstance().showToast(msg);
                        } else {
                            ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<ProjectFilterBean> beans, Call call, Response response) {
                        // mDatas is cleared and rebuilt only when the response has data, so a
                        // response without data keeps the previous tree.
                        if(beans.data != null){
                            taskStatesList = beans.data.getProject_task_statues();
                            mDatas.clear();
                            if(beans.data.getSearch_users() != null){
                                List<ProjectFilterBean.DepartsUser> list = beans.data.getSearch_users();
                                for(int i = 0;i<list.size();i++){
                                    ProjectFilterBean.DepartsUser users = list.get(i);
                                    // A department is stored with its id and parent id negated, so
                                    // it cannot clash with positive user ids; department 3 under
                                    // department 1 becomes node (-3, -1).
                                    mDatas.add(new MyNodeBean(-users.getId(),-users.getParent_id(),users.getName(),"4444"));
                                    for(int j = 0;j<users.getUsers().size();j++){
                                        // Each user becomes a node with its own id and the negated
                                        // department id as parent; user 7 in department 3 becomes
                                        // (7, -3). The loop calls size() on getUsers() directly,
                                        // so each department is expected to carry a user list.
                                        mDatas.add(new MyNodeBean(users.getUsers().get(j).getId(),-users.getId(),users.getUsers().get(j).getName(),""));
                                    }
                                    if(users.getNodes() != null){
                                        // Child departments are appended after this department's
                                        // users, so mDatas ends up in depth-first order.
                                        getNode(users.getNodes());
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 递归获取下级
     */
    public void getNode(List<ProjectFilterBean.DepartsUser.Nodes> mnode){
        // Applies the same mapping as initAllData to each child node: the node, then its users,
        // then its own children through recursion. The recursion depth equals the depth of the
        // department tree.
        for(int i = 0;i<mnode.size();i++){
            mDatas.add(new MyNodeBean(-mnode.get(i).getId(),-mnode.get(i).getParent_id(),mnode.get(i).getName(),"8888"));
            for(int j = 0;j<mnode.get(i).getUsers().size();j++){
                mDatas.add(new MyNodeBean(mnode.get(i).getUsers().get(j).getId(),-mnode.get(i).getId(),mnode.get(i).getUsers().get(j).getName(),""));
            }
            if(mnode.get(i).getNodes() != null){
                getNode(mnode.get(i).getNodes());
            }
        }
    }


    /**
     * 申请状态
     */
    public void initApplyStatus(){
        // A new popup is built on every open from the current taskStatesList, so options that
        // arrive late are picked up.
        commonPopUp1 = new CommonPopUp(MessageProjectUpdateActivity.this,taskStatesList);
        // Drops down under the header's divider line.
        commonPopUp1.popUp.showPopupWindowAsDropDown(viewLine);
        commonPopUp1.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String content) {
                tvMessageApplyStage.setText(content);
                tvMessageApplyStage.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageApplyStage.setImageResource(R.drawable.ic_home_sale_leads_icon_blue8);
                // The clicked position indexes taskStatesList; that entry's id becomes the status
                // filter, and the list reloads from page 1.
                status = taskStatesList.get(position).getId();
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    /**
     * 请求接口
     */
    public void initData(int mLoadType){
        String url;

        // Any index other than 1 or 2 leaves the URL empty.
        if(index == 1){
            url = Api.getUrlMessageProjectUpdateTaskMy();
        }else if(index == 2){
            url = Api.getUrlMessageProjectUpdateTaskManager();
        }else{
            url = "";
        }

        OkGo.<BaseBean<MessageProjectUpdateApplyBean>>get(url)
                .tag(this)
                .headers(Api.OkGoHead())
                .params("status",status)
                .params("select_user_id",select_user_id)
                .params("page",page)
                .cacheMode(mLoadType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .cacheKey(MessageProjectUpdateActivity.class.getSimpleName() + "_" + index + "_" + status + "_" + select_user_id + "_" + page)
                .execute(new DialogCallback<BaseBean<MessageProjectUpdateApplyBean>>(this) {
                    @Override
                    public void onAfter(@Nullable BaseBean<MessageProjectUpdateApplyBean> beans, @Nullable Exception e) {
                        // All list handling happens here, and onSuccess stays empty; a non-null e
                        // means the request failed.
                        super.onAfter(beans, e);
                        if(e != null){
                            // When rows are already shown, a failure keeps them and only shows a
                            // toast.
                            if(dataList != null  && dataList.size() > 0){
                                if(mLoadType == 2){
                                    // A failed load-more undoes the page++ from onRefresh, so the
                                    // next attempt asks for the same page again.
                                    page--;
                                }
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            }else{
                                // With nothing on screen, the header and list are hidden and the
                                // no-network panel offers a retry.
                                llHeader.setVisibility(View.GONE);
                                recycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);
                                llNoNetWork.findViewById(R.id.tvRefesh).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The retry uses load type 0. Type 0 hits neither the
                                        // refresh nor the load-more branch, so page stays as it
                                        // is, no cache is used and dataList is not cleared first.
                                        initData(0);
                                    }
                                });
                            }

                        }else{
                            // Success restores the list and header and hides the no-network panel.
                            llHeader.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);
                            if(mLoadType == 1){
                                // A refresh replaces the rows, while a load-more appends the new
                                // page to the existing ones.
                                dataList.clear();
                            }

                            if (beans != null && beans.data != null && beans.data.getItems().size() != 0) {
                                recycler.getAdapter().removeEmptyView();
                                recycler.enableLoadMore(true);
                                dataList.addAll(beans.data.getItems());
                                adapter.notifyDataSetChanged();
                                if (beans.data.getPager() != null ) {
                                    // The last page is reached when current_page equals last_page,
                                    // e.g. 3 of 3; load-more then stops and the end marker shows.
                                    if(beans.data.getPager().getCurrent_page() == beans.data.getPager().getLast_page()){
                                        recycler.enableLoadMore(false);
                                        adapter.onShowEnd(true);
                                    }
                                }

                            } else {
                                // An empty or missing page stops load-more. The empty view is
                                // shown only when no rows remain at all.
                                recycler.enableLoadMore(false);
                                adapter.onShowEnd(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View emptyView = LayoutInflater.from(MessageProjectUpdateActivity.this).inflate(R.layout.layout_empty_project,recycler,false);
                                    TextView name = (TextView) emptyView.findViewById(R.id.tvEmptyName);
                                    name.setText("暂无任务");
                                    recycler.getAdapter().setEmptyView(emptyView);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }

                        // Runs on both success and failure, so the refresh indicator always stops.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The refresh indicator is also stopped here on error.
                        recycler.onRefreshCompleted();
                    }

                    @Override
                    public void onSuccess(BaseBean<MessageProjectUpdateApplyBean> beans, Call call, Response response) {

                    }
                });
    }

    /**
     * 审批分类选项
     */
    public void StrategyData(){

        // The ids "1" and "2" are parsed into index when a choice is made, so they must match the
        // values initData checks.
        strategyList = new ArrayList<>();
        SupplyFilterBean bean  = new SupplyFilterBean();
        bean.setName("我提交的审批");
        bean.setId("1");
        strategyList.add(bean);

        SupplyFilterBean bean1  = new SupplyFilterBean();
        bean1.setName("提交至我的审批");
        bean1.setId("2");
        strategyList.add(bean1);
    }

    /**
     * 所有的策略点
     */
    public void initStrategy(){
        // The arrow points up while the popup is open and turns back down in the dismiss listener.
        moreButton.setImageResource(R.drawable.toobar_more_up);
        // Built once and reused, since strategyList never changes.
        if(commonPopUp2 == null){
            commonPopUp2 = new CommonPopUp(MessageProjectUpdateActivity.this,strategyList);
        }

        commonPopUp2.popUp.showPopupWindowAsDropDown(toolbar);
        commonPopUp2.popUp.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreButton.setImageResource(R.drawable.toobar_more_down);
            }
        });
        // Choosing a list clears the status and person filters and restores their grey default
        // labels before reloading from page 1.
        commonPopUp2.popUp.setClickListener(new ClickListener() {
            @Override
            public void click(int position, String content) {
                title.setText(content);
                status = "";
                select_user_id = "";
                tvMessageApplyPeople.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageApplyPeople.setText("申请人");
                ivMessageApplyPeople.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                tvMessageApplyStage.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageApplyStage.setText("申请状态");
                ivMessageApplyStage.setImageResource(R.drawable.ic_home_sale_leads_icon_grey8);
                // The chosen entry's id ("1" or "2") becomes index, which picks the endpoint in
                // initData.
                index = Integer.parseInt(strategyList.get(position).getId());
                page = 1;
                recycler.setRefreshing();
            }
        });
    }

    @Override
    protected void loadData() {
        // The initial title is the same text as the first strategy option, matching index's
        // starting value of 1.
        super.setToolbarTitle("我提交的审批");
        //标题显示区域
        moreButton.setVisibility(View.VISIBLE);
        // Both the more button and the title open the list switcher.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initStrategy();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initStrategy();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes back from the detail screen. The list reloads from page 1, and
        // RESULT_OK is passed on to this screen's caller.
        if(requestCode == 100 && resultCode == Activity.RESULT_OK){
            page = 1;
            recycler.setRefreshing();
            setResult(Activity.RESULT_OK);
        }

        if(requestCode == 2600 && resultCode ==Activity.RESULT_OK ){
            // Request 2600: the id defaults to 0 when the extra is missing, giving "0" rather than
            // an empty filter. An empty name restores the grey "申请人" label.
            select_user_id = data.getIntExtra("auditorId",0)+"";
            String auditorName = data.getStringExtra("auditorName");
            if(StringUtils.isNullOrEmpty(auditorName)){
                ivMessageApplyPeople.setImageResource(R.drawable.ic_home_sale_leads_icon_grey3);
                tvMessageApplyPeople.setTextColor(getResources().getColor(R.color.color_686868));
                tvMessageApplyPeople.setText("申请人");
            }else{
                ivMessageApplyPeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvMessageApplyPeople.setTextColor(getResources().getColor(R.color.color_007aff));
                tvMessageApplyPeople.setText(auditorName);
            }
            page = 1;
            recycler.setRefreshing();
        }


        // Request 1900 comes from the picker started in onClick. A returned name selects that
        // person. No name clears the filter and resets the label text only.
        if(requestCode == 1900 && resultCode == Activity.RESULT_OK){
            boolean noProjectPerson = StringUtils.isNullOrEmpty(data.getStringExtra("projectPersonName"));
            if(!noProjectPerson){
                select_user_id = String.valueOf(data.getIntExtra("projectPersonId", 0));
                selectorUserName = data.getStringExtra("projectPersonName");
                tvMessageApplyPeople.setTextColor(getResources().getColor(R.color.color_0478fd));
                ivMessageApplyPeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
                tvMessageApplyPeople.setText(data.getStringExtra("projectPersonName"));
            }else{
                select_user_id = "";
                tvMessageApplyPeople.setText("负责人");
            }

            page = 1;
            recycler.setRefreshing();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llMessageApplyPeople:
                // The picker opens only after the filter request has filled mDatas; before that a
                // toast is shown instead.
                if(mDatas.size()>0) {
                    if(!StringUtils.isNullOrEmpty(select_user_id)){
                        // Pushes the current selection into SelectorUtil when it differs from what
                        // is stored there; this relies on select_user_id being numeric.
                        if(SelectorUtil.getSelectorSaleUserId() != Integer.parseInt(select_user_id)){
                            SelectorUtil.setSelectorSaleUserId(Integer.parseInt(select_user_id));
                            SelectorUtil.setSelectorSaleUserName(selectorUserName);
                        }
                    }
                    // Sets the selector index, then starts the picker with request code 1900,
                    // whose result onActivityResult handles.
                    SelectorUtil.setSelectorIndex(9);
                    ISkipActivityUtil.startIntentForResult(this,this, SelectorChargePersonActivity.class, 1900);
                } else {
                    ToastUtils.getInstance().showToast("暂无负责人");
                }
                break;
            case R.id.llMessageApplyStage:
                initApplyStatus();
                break;
        }
    }
    class ProjectViewHolder extends BaseViewHolder{

        private CircularImageView circleHead;
        private TextView tvProjectUpdateName;
        private TextView tvProjectUpdateTime;
        private TextView tvProjectUpdateStage;
        private TextView tvProjectUpdateProjectName;
        private TextView tvProjectUpdateReason;

        public ProjectViewHolder(View view) {
            super(view);

            circleHead = (CircularImageView) view.findViewById(R.id.circleHead);
            tvProjectUpdateName = (TextView) view.findViewById(R.id.tvProjectUpdateName);
            tvProjectUpdateTime = (TextView) view.findViewById(R.id.tvProjectUpdateTime);
            tvProjectUpdateStage = (TextView) view.findViewById(R.id.tvProjectUpdateStage);
            tvProjectUpdateProjectName = (TextView) view.findViewById(R.id.tvProjectUpdateProjectName);
            tvProjectUpdateReason = (TextView) view.findViewById(R.id.tvProjectUpdateReason);
        }

        @Override
        public void onBindViewHolder(int position) {
            // The adapter position indexes dataList directly.
            MessageProjectUpdateBean bean = dataList.get(position);
            if(bean != null){
                // The avatar is loaded only when the bean has an image URL.
                if(!StringUtils.isNullOrEmpty(bean.getImage_url())){
                    GlideImgManager.loadImage(MessageProjectUpdateActivity.this,bean.getImage_url(),circleHead);
                }

                if(bean.getUser() != null){
                    tvProjectUpdateName.setText(bean.getUser().getName());
                }else{
                    tvProjectUpdateName.setText("");
                }

                tvProjectUpdateTime.setText(bean.getUpdated_at_str());
                tvProjectUpdateStage.setText(bean.getProject_task_status_name());
                // The project name is shown only when the project id is positive; otherwise the
                // field is blank.
                tvProjectUpdateProjectName.setText(bean.getProject_id()>0?bean.getProject().getName():"");
                tvProjectUpdateReason.setText("申请修改原因："+ bean.getApply_modify_reason());
            }
        }

        @Override
        public void onItemClick(View itemView, int position) {
            // Only rows with a positive id open the detail screen, which receives that id under
            // "key_id"; a pass or reject there comes back as RESULT_OK on request 100.
            if(dataList.get(position).getId() > 0){
                Bundle bundle = new Bundle();
                bundle.putInt("key_id",dataList.get(position).getId());
                ISkipActivityUtil.startIntentForResult(MessageProjectUpdateActivity.this,MessageProjectUpdateActivity.this,MessageProjectUpdateDetailActivity.class,bundle,100);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity and clears the person selection held in
        // SelectorUtil.
        OkGo.getInstance().cancelTag(this);
        SelectorUtil.setSelectorSaleUserName("");
        SelectorUtil.setSelectorSaleUserId(0);
        // Dismisses both popups, if they were created, and drops the references.
        if(commonPopUp1 != null){
            commonPopUp1.popUp.dismiss();
            commonPopUp1.popUp = null;
            commonPopUp1 = null;
        }
        if(commonPopUp2 != null){
            commonPopUp2.popUp.dismiss();
            commonPopUp2.popUp = null;
            commonPopUp2 = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Flag 1 delivers a chosen person to this running instance, updating the label as request
        // 1900 does, then reloads from page 1; other flags are ignored.
        int flag = intent.getIntExtra("flag", 0);
        if(flag == 1) {
            select_user_id = intent.getIntExtra("projectPersonId", 0) + "";
            selectorUserName = intent.getStringExtra("projectPersonName");
            tvMessageApplyPeople.setTextColor(getResources().getColor(R.color.color_0478fd));
            ivMessageApplyPeople.setImageResource(R.drawable.ic_home_sale_leads_icon_blue3);
            tvMessageApplyPeople.setText(intent.getStringExtra("projectPersonName"));
            page = 1;
            recycler.setRefreshing();
        }
    }

    @Override
    public void onRefresh(int loadType) {
        // The row list is created on the first refresh, which is why initData2 checks for null.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Type 1 resets page to 1, type 2 moves to the next page, and any other type keeps the
        // page. E.g. page 2 plus load-more requests page 3; if that fails while rows are shown,
        // onAfter brings it back to 2.
        if (loadType == 1) {// 刷新
            page = 1;
        } else if (loadType == 2) {//加载更多
            page++;
        }

        initData(loadType);
    }
}
