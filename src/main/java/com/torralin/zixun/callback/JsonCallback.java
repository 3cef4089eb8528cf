/*
 * Turns an HTTP response into the BaseBean type a subclass declares. Reflection reads the type
 * argument, Gson parses the body, and any code other than 200 is thrown as CustomExcepiton. Codes
 * 1000, 1001 and 1014 also clear the stored user id, token and API hosts, then open the login
 * screen as a fresh task before the exception is thrown.
 */
package com.torralin.zixun.callback;

import android.content.Intent;

import com.torralin.zixun.core.CustomApplication;
import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.ui.LoginActivity;
import com.torralin.zixun.utils.ApiUtil;
import com.torralin.zixun.utils.GsonUtils;
import com.torralin.zixun.utils.UserUtils;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback<T> extends AbsCallback<T> {

    private void initNeedRefreshFragment() {

        Intent intent = new Intent(CustomApplication.getInstance().getApplicationContext(), LoginActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than an
        // activity; CLEAR_TASK drops the existing back stack, so the user cannot go back to
        // screens of the lost login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CustomApplication.getInstance().getApplicationContext().startActivity(intent);
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }


    /**
     * 该方法是子线程处理，不能做ui相关的工作
     * 主要作用是解析网络返回的 response 对象，生产onSuccess回调中需要的数据对象
     */
    @Override
    public T convertSuccess(Response response) throws CustomExcepiton {
        //泛型的实际类型
        Type genType = getClass().getGenericSuperclass();
        // The type comes from the subclass's declared superclass, so the callback must be created
        // as a subclass that names a concrete type. For example, new
        // DialogCallback<BaseBean<List<String>>>(activity){} gives type BaseBean<List<String>>,
        // rawType BaseBean and typeArgument List<String>.
        Type type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        if (!(type instanceof ParameterizedType))
            throw new IllegalStateException("没有填写泛型参数");

        ParameterizedType parameterizedType = (ParameterizedType) type;
        //原始类型  BaseBean<T>
        Type rawType = parameterizedType.getRawType();
        //T的类型
        Type typeArgument = parameterizedType.getActualTypeArguments()[0];

        JsonReader jsonReader = new JsonReader(response.body().charStream());
        //1.判断BaseBean是不是基类
        if (rawType != BaseBean.class) {
            // The body is closed before throwing so the connection is not left open.
            response.close();
            throw new CustomExcepiton(0, "返回json结果错误无法解析");
        } else {
            //2.基类的两个参数【code和msg】是否正确
            // BaseBean<Void> means no data is expected: its data is read as plain JSON and dropped,
            // but its code is checked as for any other answer, and onSuccess gets null.
            BaseBean bean = GsonUtils.fromJson(jsonReader,
                    typeArgument == Void.class ? BaseBean.class : type);
            response.close();

            int code = bean.code;
            //登录失效时清除用户信息并跳转登录页
            if (code == 1000 || code == 1001 || code == 1014) {
                UserUtils.setUserId(0);
                UserUtils.setUserToken("");

                ApiUtil.setHostApi("");
                ApiUtil.setWebHostApi("");

                initNeedRefreshFragment();
            }
            //3.判断code字段
            if (code != 200) {
                throw new CustomExcepiton(bean.code, bean.msg);
            } else {
                return typeArgument == Void.class ? null : (T) bean;
            }
        }
    }
}
