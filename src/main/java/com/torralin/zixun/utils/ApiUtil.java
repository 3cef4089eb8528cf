/*
 * Static accessors that keep the API host, web host, company code and name, and a device id in app
 * preferences through the application instance. Each getter falls back to an empty string when its
 * key is unset.
 */
package com.torralin.zixun.utils;

import com.torralin.zixun.core.CustomApplication;

public class ApiUtil {

    public static String getHostApi() {
        // Returns "" until setHostApi has stored a value under the "hostApi" key.
        return PrefUtils.getString(CustomApplication.getInstance(),"hostApi","");
    }

    public static void setHostApi(String hostApi) {
        PrefUtils.putString(CustomApplication.getInstance(),"hostApi",hostApi);
    }

    public static String getWebHostApi() {
        return PrefUtils.getString(CustomApplication.getInstance(),"webHostApi","");
    }

    public static void setWebHostApi(String hostApi) {
        // Writes under the "webHostApi" key, the same key getWebHostApi reads.
        PrefUtils.putString(CustomApplication.getInstance(),"webHostApi",hostApi);
    }

    public static String getCompanyCode() {
        return PrefUtils.getString(CustomApplication.getInstance(),"companycode","");
    }

    public static void setCompanyCode(String companyCode) {
        PrefUtils.putString(CustomApplication.getInstance(),"companycode",companyCode);
    }

    public static String getCompanyName() {
        return PrefUtils.getString(CustomApplication.getInstance(),"companyname","");
    }

    public static void setCompanyName(String companyName) {
        PrefUtils.putString(CustomApplication.getInstance(),"companyname",companyName);
    }

    public static String getDeviceId() {
      // The device id is created lazily. When nothing is stored, a value from
      // DeviceUtils.getUniqueId is saved under "device_id", so later calls return that same stored
      // id instead of generating a new one.
      String deviceId = PrefUtils.getString(CustomApplication.getInstance(),"device_id","");
      if(StringUtils.isNullOrEmpty(deviceId)){
        deviceId = DeviceUtils.getUniqueId(CustomApplication.getInstance());
        setDeviceId(deviceId);
      }
        return deviceId;
    }

    public static void setDeviceId(String deviceId) {
        PrefUtils.putString(CustomApplication.getInstance(),"device_id",deviceId);
    }
}
