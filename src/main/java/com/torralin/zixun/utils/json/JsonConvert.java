/*
 * Parses a JSON string into the type argument T with Gson. It can first pull the payload out from
 * under a named key of a wrapping object. setDataName must be called before parseData for such
 * data, and the key stays set for later calls.
 */
package com.torralin.zixun.utils.json;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传入泛型对象,在要求的泛型类型转为我们要的泛型对象
 */

public class JsonConvert<T> extends AbsConvert<T>{

    //-----------解析非正常结构json数据---------
    private String mDataName = null;

    public void setDataName(String mDataName) {
        this.mDataName = mDataName;
    }

    /**
     * 方法描述：将获取到的json字符串
     * 首先，找到这个方法要求的T数据类型
     * 然后，再数据的解析-》针对非正常结构
     * 最后，返回要求的T数据类型
     * 通过gson解析json数据
     *
     * @param data
     * @return
     */
    public T parseData(String data) {
        try {
            //获取本类中的泛型Class,去Gson中做泛型解析
            Gson gson = new Gson();
            // T is read from the runtime class's generic superclass, so an anonymous subclass such
            // as new JsonConvert<Foo>(){} yields Foo. The cast requires that superclass to be
            // parameterized.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            String jsonData = data;

            //非正常数据结构-》mDataName作为取出数据的key
            if (!TextUtils.isEmpty(mDataName)){
                JSONObject jsonObject = new JSONObject(data);
                jsonData = jsonObject.getString(mDataName);
            }

            return gson.fromJson(jsonData, type);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only JSONException is caught, from non-object data or a missing key, and it yields null;
        // errors thrown by Gson propagate.
        return null;
    }
}
