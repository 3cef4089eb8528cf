package com.torralin.zixun.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torralin.zixun.R;
import com.torralin.zixun.callback.CustomExcepiton;
import com.torralin.zixun.callback.DialogCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.constants.ConstantValues;
import com.torralin.zixun.core.BaseActivity;
import com.torralin.zixun.core.BaseFragment;
import com.torralin.zixun.core.ITabFragment;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.MessageNoticeBean;
import com.torralin.zixun.receiver.MyBroadcastReceiver;
import com.torralin.zixun.utils.ToastUtils;
import com.torralin.zixun.widgets.imageview.NumImageView;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

public class MessageFragment extends BaseFragment implements ITabFragment, View.OnClickListener, MyBroadcastReceiver.ActionListener {

    private FrameLayout llMessageSale;
    private RelativeLayout rlMySchedule;
    private NumImageView ivMessageSale;
    private FrameLayout llMessageResource;
    private NumImageView ivMessageResource;
    private NumImageView ivMessageProjectUpdate;
    private RelativeLayout rlProjectUpdate;
    private FrameLayout llMessageShare;
    private NumImageView ivMessageShare;

    public static MessageFragment newInstance(int page) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putInt("key_fragment_page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity implements this interface. It receives the total of all notice counts.
     */
    public interface ChangeMainActivityData {
        public void ChangeData(int message);
    }

    @Override
    public BaseFragment getFragment() {
        return this;
    }

    @Override
    protected void initTitleBar() {
        initToolbar(R.string.title_message_fragment, -1, -1, BaseActivity.MODE_HOME);
    }

    @Override
    public void setUpView(View view) {

    }

    @Override
    public void setUpData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout parameters of the layout's root element are not applied.
        View view = inflater.inflate(R.layout.fragment_message, null);
        llMessageSale = (FrameLayout) view.findViewById(R.id.llMessageSale);
        ivMessageSale = (NumImageView) view.findViewById(R.id.ivMessageSale);
        rlMySchedule = (RelativeLayout) view.findViewById(R.id.rlMySchedule);
        llMessageResource = (FrameLayout) view.findViewById(R.id.llMessageResource);
        ivMessageResource = (NumImageView) view.findViewById(R.id.ivMessageResource);
        ivMessageProjectUpdate = (NumImageView) view.findViewById(R.id.ivMessageProjectUpdate);
        rlProjectUpdate = (RelativeLayout) view.findViewById(R.id.rlProjectUpdate);
        llMessageShare = (FrameLayout) view.findViewById(R.id.llMessageShare);
        ivMessageShare = (NumImageView) view.findViewById(R.id.ivMessageShare);
        llMessageSale.setOnClickListener(this);
        llMessageResource.setOnClickListener(this);
        llMessageShare.setOnClickListener(this);
        rlProjectUpdate.setOnClickListener(this);
        rlMySchedule.setOnClickListener(this);
        // The counts are requested again each time the view is created.
        initNoticeData();
        return view;
    }

    public void initNoticeData() {
        // The tag lets onDestroy cancel this request through cancelTag(this). The callback writes
        // to the badge views and the host, so those fields must already be set when this runs.
        OkGo.<BaseBean<MessageNoticeBean>>get(Api.getUrlMessageSaleNotice()).tag(this).headers(Api.OkGoHead()).execute(new DialogCallback<BaseBean<MessageNoticeBean>>(getActivity()) {

            @Override
            public void onAfter(@Nullable BaseBean<MessageNoticeBean> messageNoticeBeanBaseBean, @Nullable Exception e) {
                super.onAfter(messageNoticeBeanBaseBean, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A CustomExcepiton carries a message to show as is. Any other failure shows the
                // no-network text.
                if (e instanceof CustomExcepiton) {
                    CustomExcepiton exception = (CustomExcepiton) e;
                    int code = exception.code;
                    String msg = exception.msg;
                    ToastUtils.getInstance().showToast(msg);
                } else {
                    ToastUtils.getInstance().showToast(getString(R.string.text_no_network));
                }
            }

            @Override
            public void onSuccess(BaseBean<MessageNoticeBean> messageNoticeBeanBaseBean, Call call, Response response) {
                // When data is null, no badge changes and the host gets no new total.
                if (null != messageNoticeBeanBaseBean.data) {
                    if (messageNoticeBeanBaseBean.data.getSale_task_count() > 0) {
                        ivMessageSale.setVisibility(View.VISIBLE);
                        ivMessageSale.setNum(messageNoticeBeanBaseBean.data.getSale_task_count());
                    } else {
                        ivMessageSale.setVisibility(View.GONE);
                    }

                    // The resource badge shows the sum of two counts. For example, hinder 2 plus
                    // centrally hinder 3 shows 5.
                    if ((messageNoticeBeanBaseBean.data.getHinder_task_count() + messageNoticeBeanBaseBean.data.getCentrally_hinder_task_count()) > 0) {
                        ivMessageResource.setVisibility(View.VISIBLE);
                        ivMessageResource.setNum(messageNoticeBeanBaseBean.data.getHinder_task_count() + messageNoticeBeanBaseBean.data.getCentrally_hinder_task_count());
                    } else {
                        ivMessageResource.setVisibility(View.GONE);
                    }
                    if (messageNoticeBeanBaseBean.data.getProject_share_count() > 0) {
                        ivMessageShare.setVisibility(View.VISIBLE);
                        ivMessageShare.setNum(messageNoticeBeanBaseBean.data.getProject_share_count());
                    } else {
                        ivMessageShare.setVisibility(View.GONE);
                    }
                    if (messageNoticeBeanBaseBean.data.getProject_task_count() > 0) {
                        ivMessageProjectUpdate.setVisibility(View.VISIBLE);
                        ivMessageProjectUpdate.setNum(messageNoticeBeanBaseBean.data.getProject_task_count());
                    } else {
                        ivMessageProjectUpdate.setVisibility(View.GONE);
                    }
                    if ((messageNoticeBeanBaseBean.data.getSale_task_count() + messageNoticeBeanBaseBean.data.getUntreated_sale_task_count()) > 0) {
                        ivMessageSale.setVisibility(View.VISIBLE);
                        ivMessageSale.setNum(messageNoticeBeanBaseBean.data.getSale_task_count() + messageNoticeBeanBaseBean.data.getUntreated_sale_task_count());
                    } else {
                        ivMessageSale.setVisibility(View.GONE);
                    }
                    // The host receives the sum of all six counts. For example, 2+1+3+0+4+1 gives
                    // 11. A zero total is still passed on.
                    mainActivityData.ChangeData(messageNoticeBeanBaseBean.data.getHinder_task_count() + messageNoticeBeanBaseBean.data.getCentrally_hinder_task_count() + messageNoticeBeanBaseBean.data.getSale_task_count() + messageNoticeBeanBaseBean.data.getProject_share_count() + messageNoticeBeanBaseBean.data.getProject_task_count() + messageNoticeBeanBaseBean.data.getUntreated_sale_task_count());
                }
            }
        });
    }


    public ChangeMainActivityData mainActivityData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ChangeMainActivityData, or attaching throws
        // ClassCastException. The success callback relies on this field being set.
        mainActivityData = (MessageFragment.ChangeMainActivityData) context;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.llMessageSale:
                intent = new Intent(getActivity(), MessageSaleTaskNewActivity.class);
                // Every page that should refresh the badges on return shares code 1700.
                // onActivityResult reloads the counts only when the result is RESULT_OK.
                startActivityForResult(intent, 1700);
                break;
            case R.id.llMessageResource:
                intent = new Intent(getActivity(), MessageResourceApplicationNewActivity.class);
                startActivityForResult(intent, 1700);
                break;
            case R.id.llMessageShare:
                intent = new Intent(getActivity(), MessageProjectShareActivity.class);
                startActivityForResult(intent, 1700);
                break;
            case R.id.rlProjectUpdate:
                intent = new Intent(getActivity(), MessageProjectUpdateActivity.class);
                startActivityForResult(intent, 1700);
                break;
            case R.id.rlMySchedule:
                intent = new Intent(getActivity(), MessageMyScheduleActivity.class);
                // This is started without a request code, so returning from the schedule does not
                // reload the counts.
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onMenuItemClick() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tabs switched by show and hide do not recreate the view, so the counts are reloaded
        // whenever this tab becomes visible again.
        if (!hidden) {
            initNoticeData();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1700 && resultCode == Activity.RESULT_OK) {
                initNoticeData();
        }
        if (requestCode == ConstantValues.REQUEST_CODE_MESSAGE_NOTICE_TASK && resultCode == Activity.RESULT_OK) {
            initNoticeData();
        }
    }


    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        // This action must match the one the sender broadcasts, or receive is never called.
        intentFilter.addAction("com.torralin.myBroadcastReceiver");
        myBroadcastReceiver.setListener(this);
        // This is registered on the activity in onCreate and must be unregistered in onDestroy on
        // the same activity. Otherwise the receiver outlives the fragment.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their callbacks do not update views or the host after
        // the fragment is destroyed.
        OkGo.getInstance().cancelTag(this);
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    public void receive(Context context, Intent intent) {
        Log.i("wangyi", "接收广播");
        initNoticeData();
    }
}
