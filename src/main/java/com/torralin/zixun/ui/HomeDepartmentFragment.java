/*
 * Loads the department tree from the home filter endpoint and shows it as an expandable list
 * inside a fragment. newInstance stores the arguments, setUpData reads the "type" value into
 * data_id and starts the request, and the request callback flattens the nested departments into
 * mDatas before handing them to MyTreeListViewAdapter5. Views are looked up in onCreateView, so
 * the callback relies on setUpData running after them. An empty department list shows llEmpty, and
 * a failed request shows llNoNetWork with the tree hidden.
 */
package com.torralin.zixun.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.DistributionSaleLeadsBean;
import com.torralin.zixun.model.DistriubtionSaleCluesBean;
import com.torralin.zixun.utils.StringUtils;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.ListViewForScrollView;
import com.torralin.zixun.widgets.customtreeview.MyTreeListViewAdapter5;
import com.torralin.zixun.widgets.customtreeview.bean.MyNodeBean;
import com.torralin.zixun.widgets.customtreeview.tree.Node;
import com.torralin.zixun.widgets.customtreeview.tree.TreeListViewAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页筛选界面
 */
public class HomeDepartmentFragment extends BaseFragment {

    /**
     * Bundle key that holds the first newInstance argument; nothing in this class reads it back.
     */
    public static String TYPE_FRAGMENT = "type_fragment";
    /**
     * Filled from the "type" argument in setUpData and passed to the adapter as its fifth
     * constructor argument.
     */
    private int data_id;
    private ListViewForScrollView treeLv;
    /**
     * Flat list of every department node, parents before their children, that the adapter rebuilds
     * into a tree from each node's id and parent id; it is only appended to, so each successful
     * load adds to what earlier loads put there.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private MyTreeListViewAdapter5<MyNodeBean> adapter;
    /**
     * Passed unchanged as the last adapter argument; nothing in this class changes it.
     */
    private boolean isHide = true;
    private LinearLayout llEmpty;
    private LinearLayout llNoNetWork;

    /**
     * The two ints are boxed into the Bundle with putSerializable, so setUpData can still read
     * "type" back with getInt.
     */
    public static HomeDepartmentFragment newInstance(int i, int typeFragment) {

        HomeDepartmentFragment diningHallFragment = new HomeDepartmentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TYPE_FRAGMENT, i);
        bundle.putSerializable("type", typeFragment);
        diningHallFragment.setArguments(bundle);
        return diningHallFragment;
    }

    @Override
    protected void onLazyLoad() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_department, null);
        treeLv = (ListViewForScrollView) view.findViewById(R.id.tree_lv);
        llEmpty = (LinearLayout) view.findViewById(R.id.llEmpty);
        llNoNetWork = (LinearLayout) view.findViewById(R.id.llNoNetWork);
        return view;
    }

    @Override
    public void setUpView(View view) {

    }


    @Override
    public void setUpData() {
        // Reads the "type" key written by newInstance, not TYPE_FRAGMENT, so data_id comes from
        // the second factory argument.
        data_id = getArguments().getInt("type");
        initData();
    }

    /**
     * Depth-first walk that appends each node and then its whole subtree before moving to its next
     * sibling; for children [B{nodes:[C]}, D] it appends B, C, D. Every node gets an empty fourth
     * field.
     */
    public void getNode(List<DistributionSaleLeadsBean.Nodes> bean) {

        for (int i = 0; i < bean.size(); i++) {

            mDatas.add(new MyNodeBean(bean.get(i).getId(), bean.get(i).getParent_id(), bean.get(i).getName(), ""));
            if (bean.get(i).getNodes() != null) getNode(bean.get(i).getNodes());

        }

    }

    public void initData() {
        // With REQUEST_FAILED_READ_CACHE a failed network call falls back to the cached copy; the
        // builder is given two cache keys, and the entry is stored under the one set last.
        OkGo.<BaseBean<DistriubtionSaleCluesBean>>get(Api.getHomeFilterDepartment())
                .tag(this)
                .headers(Api.OkGoHead())
                .cacheKey(SelectPartnerActivity.class.getSimpleName())
                .cacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .cacheKey(HomeDepartmentFragment.class.getSimpleName())
                .execute(new DialogCallback<BaseBean<DistriubtionSaleCluesBean>>(getActivity()) {

                    // The tree is built here rather than in onSuccess, which is left empty; a null
                    // body or null data returns without changing any view.
                    @Override
                    public void onAfter(@Nullable BaseBean<DistriubtionSaleCluesBean> base, @Nullable Exception e) {
                        super.onAfter(base, e);

                        if (base != null) {
                            DistriubtionSaleCluesBean bean = base.data;
                            if (bean == null) {
                                return;
                            }

                            if (base.code == 200) {
                                // An empty department list swaps the tree for the empty view and
                                // returns before an adapter is made.
                                if (bean.getDeparts().size() == 0) {
                                    llEmpty.setVisibility(View.VISIBLE);
                                    treeLv.setVisibility(View.GONE);
                                    return;
                                }
                                // Top-level departments are added first, each followed at once by
                                // its subtree via getNode, keeping the parent-before-child order.
                                for (int i = 0; i < base.data.getDeparts().size(); i++) {
                                    DistributionSaleLeadsBean bean1 = base.data.getDeparts().get(i);
                                    mDatas.add(new MyNodeBean(bean1.getId(), bean1.getParent_id(), bean1.getName(), ""));
                                    if (bean1.getNodes() != null)
                                        getNode(bean1.getNodes());
                                }
                                // The adapter constructor can throw either exception; when it
                                // does, the stack trace is printed, adapter keeps its earlier
                                // value (null on the first load), and setAdapter below still runs.
                                try {
                                    adapter = new MyTreeListViewAdapter5<>(treeLv, getActivity(), getActivity(), mDatas,
                                            data_id, 0, isHide);
                                    adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                                        @Override
                                        public void onClick(Node node, int position) {
                                            if (node.isLeaf()) {//判断是否有子元素
                                                if (!StringUtils.isNullOrEmpty(node.getHeadUrl())) {//判断子元素是否有头像
                                                }
                                            }
                                        }

                                        @Override
                                        public void onCheckChange(Node node, int position, List<Node> selectedNodes) {

                                        }
                                    });
                                } catch (IllegalArgumentException e1) {
                                    e1.printStackTrace();
                                } catch (IllegalAccessException e1) {
                                    e1.printStackTrace();
                                }
                                treeLv.setAdapter(adapter);

                            }

                        }
                    }

                    @Override
                    public void onSuccess(BaseBean<DistriubtionSaleCluesBean> bean, Call call, Response response) {

                    }

                    // Any failure hides both the tree and the empty view and shows the no-network
                    // view; only a CustomExcepiton also produces a toast, with its message.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        llNoNetWork.setVisibility(View.VISIBLE);
                        llEmpty.setVisibility(View.GONE);
                        treeLv.setVisibility(View.GONE);

                        if (e instanceof CustomExcepiton) {
                            CustomExcepiton customExcepiton = (CustomExcepiton) e;
                            final int code = customExcepiton.code;
                            String msg = customExcepiton.msg;
                            ToastUtils.getInstance().showToast(msg);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this fragment so its callbacks do not reach views
        // after destruction.
        OkGo.getInstance().cancelTag(this);
    }
}
