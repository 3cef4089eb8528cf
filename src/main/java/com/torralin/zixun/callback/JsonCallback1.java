/*
 * Parses the body the same way as JsonCallback. Reflection finds the BaseBean type the subclass
 * declares, Gson reads the body, and a code other than 200 is thrown as CustomExcepiton. The
 * login-expiry codes get no special handling here, so the caller receives the exception while
 * stored user data stays as it is and no screen is opened.
 */
package com.torralin.zixun.callback;

import com.torralin.zixun.model.BaseBean;
import com.torralin.zixun.utils.GsonUtils;
import com.google.gson.stream.JsonReader;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class JsonCallback1<T> extends AbsCallback<T> {

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
    }

    @Override
    public T convertSuccess(Response response) throws CustomExcepiton {
        //泛型的实际类型
        Type genType = getClass().getGenericSuperclass();
        // A subclass whose type argument is a plain class, such as String, fails at the check
        // below with IllegalStateException before any reading starts.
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
            response.close();
            throw new CustomExcepiton(0, "返回json结果错误无法解析");
        } else {
            //2.基类的两个参数【code和msg】是否正确
            // BaseBean<Void> means no data is expected: its data is read as plain JSON and dropped,
            // but its code is checked as for any other answer, and onSuccess gets null.
            BaseBean bean = GsonUtils.fromJson(jsonReader,
                    typeArgument == Void.class ? BaseBean.class : type);
            // The response is closed only after Gson has finished, because the reader streams
            // straight from its body.
            response.close();

            //3.判断code字段
            if (bean.code != 200) {
                throw new CustomExcepiton(bean.code, bean.msg);
            } else {
                return typeArgument == Void.class ? null : (T) bean;
            }
        }
    }
}
