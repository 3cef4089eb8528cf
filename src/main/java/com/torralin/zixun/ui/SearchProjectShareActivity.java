/*
 * Shows a searchable, paged list of shared projects and hands the tapped project's id and name
 * back to the calling screen. Each edit of the search box updates keyword, and 500 ms after the
 * last edit SearchTask resets page to 1 and puts the list into its refreshing state. onRefresh
 * turns a refresh type into a page number and calls initData, which fetches one page for the
 * current keyword and page. onAfter then replaces or appends the rows, shows an empty view, or
 * swaps the list for a no-network panel. The fields page, keyword and dataList are shared by the
 * text watcher, the delayed task and the request callbacks.
 */
package com.torralin.zixun.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseSearchListActivity;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.ProjectManagementBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.pull.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Each row is a ProjectManagementBean.ProjectManagerList; the list, adapter and pullRecycler
 * fields come from BaseSearchListActivity.
 */
public class SearchProjectShareActivity extends BaseSearchListActivity<ProjectManagementBean.ProjectManagerList> {

    /**
     * One-based page sent with each request: reset to 1 by a refresh or a new search, raised by
     * one before a load-more request, and lowered again if that request fails.
     */
    private int page = 1;
    private LinearLayout llHeader;
    private LinearLayout llNoNetWork;
    private RelativeLayout rl;
    /**
     * Trimmed search text, sent as the "keyword" parameter and appended to the cache key; it stays
     * empty until the user types.
     */
    private String keyword = "";
    /**
     * Created with the activity and used only to delay or drop SearchTask.
     */
    private Handler mHandler = new Handler();
    /**
     * A single instance is reused, which is what lets removeCallbacks find and drop a queued
     * search.
     */
    private SearchTask mSearchTesk;

    @Override
    protected void initData2(Bundle savedInstanceState) {
        super.initData2(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        llNoNetWork = (LinearLayout) findViewById(R.id.llNoNetWork);
        rl = (RelativeLayout) findViewById(R.id.rl);
        rl.setBackgroundColor(getResources().getColor(R.color.color_efefef));
        mSearchTesk = new SearchTask();
        // dataList is created here if the base class left it null, so binding and the callbacks
        // can read its size.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        addSearchTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, a box holding only spaces counts as empty: "  " becomes ""
                // and takes the else branch.
                keyword = s.toString().trim();
                if (keyword.length() > 0) {
                    // Debounce: start the search 500 ms after the last edit
                    mHandler.removeCallbacks(mSearchTesk);
                    // This cancels this screen's pending OkGo requests, so a reply for an older
                    // keyword cannot arrive after the new search starts.
                    OkGo.getInstance().cancelTag(SearchProjectShareActivity.this);
                    mHandler.postDelayed(mSearchTesk, 500);
                } else {
                    // Clearing the box drops a queued search; the rows already shown stay
                    // until the next search.
                    mHandler.removeCallbacks(mSearchTesk);
                    // Loading more waits for the next search or refresh, since the next page
                    // would be read without the keyword of the rows shown.
                    pullRecycler.enableLoadMore(false);
                }
            }
        });
    }

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_manager, parent, false);
        return new ProjectViewHolder(view);
    }

    /**
     * Binds one project row (name, update time, status, progress bar and five flag icons) and
     * returns the tapped project to the caller.
     */
    class ProjectViewHolder extends BaseViewHolder {
        private TextView tvProjectManagerName;
        private TextView tvProjectManagerTime;
        private ProgressBar pbProject;
        private TextView tvProjectManagerStatus;
        private ImageView ivArchive;
        private ImageView ivPurchase;
        private ImageView ivAnalysis;
        private ImageView ivAim;
        private ImageView ivStructure;

        public ProjectViewHolder(View view) {
            super(view);
            tvProjectManagerName = (TextView) view.findViewById(R.id.tvProjectManagerName);
            tvProjectManagerTime = (TextView) view.findViewById(R.id.tvProjectManagerTime);
            pbProject = (ProgressBar) view.findViewById(R.id.pbProject);
            tvProjectManagerStatus = (TextView) view.findViewById(R.id.tvProjectManagerStatus);
            ivArchive = (ImageView) view.findViewById(R.id.ivArchive);
            ivPurchase = (ImageView) view.findViewById(R.id.ivPurchase);
            ivAnalysis = (ImageView) view.findViewById(R.id.ivAnalysis);
            ivAim = (ImageView) view.findViewById(R.id.ivAim);
            ivStructure = (ImageView) view.findViewById(R.id.ivStructure);
        }

        @Override
        public void onBindViewHolder(int position) {
            ProjectManagementBean.ProjectManagerList projectManagerList = dataList.get(position);
            if (projectManagerList != null) {
                if (!StringUtils.isNullOrEmpty(projectManagerList.getName())) {
                    tvProjectManagerName.setText(projectManagerList.getName());
                } else {
                    tvProjectManagerName.setText("");
                }

                // A null or empty update time shows as blank text.
                tvProjectManagerTime.setText(!StringUtils.isNullOrEmpty(projectManagerList.getUpdated_at_str()) ? projectManagerList.getUpdated_at_str() : "");
                if (!StringUtils.isNullOrEmpty(projectManagerList.getProject_status_name())) {
                    tvProjectManagerStatus.setText(projectManagerList.getProject_status_name());
                } else {
                    tvProjectManagerStatus.setText("");
                }

                // A negative progress leaves the bar as it was. Status 1, 2 and 3 pick the green,
                // red and violet drawables; any other status keeps the bar's current drawable.
                if (projectManagerList.getProgress() >= 0) {
                    pbProject.setProgress(projectManagerList.getProgress());

                    if (projectManagerList.getProject_status() == 1) {
                        pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_green));
                    } else if (projectManagerList.getProject_status() == 2) {
                        pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_red));
                    } else if (projectManagerList.getProject_status() == 3) {
                        pbProject.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_color_violet));
                    }
                }

                // Each of the five flags below shows ic_project_is_edit only for the value 1; 0 or
                // any other value shows ic_project_is_not_edit.
                if (projectManagerList.getIs_archive() == 1) {
                    ivArchive.setImageResource(R.drawable.ic_project_is_edit);
                } else {
                    ivArchive.setImageResource(R.drawable.ic_project_is_not_edit);
                }

                if (projectManagerList.getIs_purchase() == 1) {
                    ivPurchase.setImageResource(R.drawable.ic_project_is_edit);
                } else {
                    ivPurchase.setImageResource(R.drawable.ic_project_is_not_edit);
                }

                if (projectManagerList.getIs_analysis() == 1) {
                    ivAnalysis.setImageResource(R.drawable.ic_project_is_edit);
                } else {
                    ivAnalysis.setImageResource(R.drawable.ic_project_is_not_edit);
                }

                if (projectManagerList.getIs_aim() == 1) {
                    ivAim.setImageResource(R.drawable.ic_project_is_edit);
                } else {
                    ivAim.setImageResource(R.drawable.ic_project_is_not_edit);
                }

                if (projectManagerList.getIs_structure() == 1) {
                    ivStructure.setImageResource(R.drawable.ic_project_is_edit);
                } else {
                    ivStructure.setImageResource(R.drawable.ic_project_is_not_edit);
                }
            }
        }

        @Override
        public void onItemClick(View view, int i) {
            // Only rows with a positive id can be picked: the id goes back as "key_id" and the
            // name as "key_name" with RESULT_OK, and the screen closes. Taps on rows with id 0 or
            // less do nothing.
            if (dataList.get(i).getId() > 0) {
                Intent intent = new Intent();
                intent.putExtra("key_id", dataList.get(i).getId());
                intent.putExtra("key_name", dataList.get(i).getName());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * mRefreshType is 1 for a refresh (rows are cleared first), 2 for load more (rows are
     * appended) and 0 for a retry from the no-network panel, which neither clears rows nor changes
     * page. Only type 1 reads the cache after a failed request, under the key class name plus
     * keyword. For keyword "abc" that key is "SearchProjectShareActivityabc". Type 1 always asks
     * for page 1, so one key per keyword is enough.
     */
    public void initData(final int mRefreshType) {
        // The tag(this) below is what cancelTag in the text watcher and in onDestroy uses to drop
        // this request.
        OkGo.<BaseBean<ProjectManagementBean>>get(Api.getUrlProjectManagerShareReplaceList())
                .tag(this)
                .headers(Api.OkGoHead())
                .params("keyword", keyword)
                .params("page", page)
                .cacheKey(SearchProjectShareActivity.class.getSimpleName() + keyword)
                .cacheMode(mRefreshType == 1 ? CacheMode.REQUEST_FAILED_READ_CACHE : CacheMode.NO_CACHE)
                .execute(new DialogCallback<BaseBean<ProjectManagementBean>>(this) {

                    // Left empty because onAfter handles both outcomes: it gets the parsed body on
                    // success and the exception on failure.
                    @Override
                    public void onSuccess(BaseBean<ProjectManagementBean> projectManagementBeanBaseBean, Call call, Response response) {

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed load-more undoes the page++ from onRefresh, so the next attempt
                        // asks for the same page again.
                        if (mRefreshType == 2) {
                            page--;
                        }
                        pullRecycler.onRefreshCompleted();
                    }

                    @Override
                    public void onAfter(@Nullable BaseBean<ProjectManagementBean> projectManagementBeanBaseBean, @Nullable Exception e) {
                        super.onAfter(projectManagementBeanBaseBean, e);
                        // On failure with rows on screen, only a toast appears. With no rows, the
                        // header and list are hidden and the no-network panel is shown; its
                        // tvRefesh button retries with type 0, using the current keyword and page.
                        if (e != null) {
                            if (dataList != null && dataList.size() > 0) {
                                ToastUtils.getInstance().showToast(getResources().getString(R.string.text_no_network));
                            } else {
                                llHeader.setVisibility(View.GONE);
                                pullRecycler.setVisibility(View.GONE);
                                llNoNetWork.setVisibility(View.VISIBLE);

                                View tvRefesh = llNoNetWork.findViewById(R.id.tvRefesh);
                                tvRefesh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        initData(0);
                                    }
                                });
                            }
                        } else {
                            // A successful reply restores the header and list and hides the
                            // no-network panel.
                            llHeader.setVisibility(View.VISIBLE);
                            pullRecycler.setVisibility(View.VISIBLE);
                            llNoNetWork.setVisibility(View.GONE);

                            // Only a refresh clears the list; load more and retry append to the
                            // rows already shown.
                            if (mRefreshType == 1) {
                                dataList.clear();
                            }

                            if (projectManagementBeanBaseBean != null && projectManagementBeanBaseBean.data != null && projectManagementBeanBaseBean.data.getItems() != null && projectManagementBeanBaseBean.data.getItems().size() != 0) {
                                pullRecycler.getAdapter().removeEmptyView();
                                pullRecycler.enableLoadMore(true);
                                dataList.addAll(projectManagementBeanBaseBean.data.getItems());
                                adapter.notifyDataSetChanged();

                                // When the pager's current_page equals last_page (for example 3 of
                                // 3), load more is turned off and the end marker is shown. If
                                // there is no pager, load more stays on.
                                if (projectManagementBeanBaseBean.data.getPager() != null && projectManagementBeanBaseBean.data.getPager().getCurrent_page() == projectManagementBeanBaseBean.data.getPager().getLast_page()) {
                                    pullRecycler.enableLoadMore(false);
                                    adapter.onShowEnd(true);
                                }
                            } else {
                                // An empty page turns load more off. The empty-search view appears
                                // only when no rows are shown at all, so an empty later page keeps
                                // the rows already loaded.
                                pullRecycler.enableLoadMore(false);
                                if (dataList != null && dataList.size() == 0) {
                                    View view = LayoutInflater.from(SearchProjectShareActivity.this).inflate(R.layout.layout_empty_search, pullRecycler, false);
                                    pullRecycler.getAdapter().setEmptyView(view);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // Ends the refresh indicator on success and on failure alike.
                        pullRecycler.onRefreshCompleted();
                    }
                });
    }

    @Override
    public void onDestroy() {
        // The queued search and in-flight requests are dropped here, so neither can act on this
        // screen's views after it is destroyed.
        mHandler.removeCallbacks(mSearchTesk);
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    public void onRefresh(int mRefreshType) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Type 1 restarts at page 1 and type 2 moves to the next page; any other type keeps the
        // current page.
        if (mRefreshType == 1) {
            page = 1;
        } else if (mRefreshType == 2) {
            page++;
        }
        initData(mRefreshType);
    }

    /**
     * Posted by the text watcher and run 500 ms after the last non-empty edit.
     */
    class SearchTask implements Runnable {
        @Override
        public void run() {
            // The new keyword starts from the first page.
            page = 1;
            pullRecycler.setRefreshing();
        }
    }
}
