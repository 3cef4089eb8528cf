package com.torralin.zixun.utils;

import android.app.Activity;

import com.lzy.okgo.OkGo;
import com.torralin.zixun.callback.JsonCallback;
import com.torralin.zixun.constants.Api;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.model.OperateBean;

import okhttp3.Call;
import okhttp3.Response;

public class MessageUtil {

    /**
     * Marks the message the screen was opened from (its msg_id) as read. Nothing is shown either
     * way.
     */
    public static void SaleMessageRead(Activity activity, int msgId) {
        OkGo.post(Api.getUrlMessageSaleUserMsgRead() + "/" + msgId)
                .tag(activity)
                .headers(Api.OkGoHead())
                .execute(new JsonCallback<BaseBean<OperateBean>>() {
                    @Override
                    public void onSuccess(BaseBean<OperateBean> bean, Call call, Response response) {
                    }
                });
    }
}
