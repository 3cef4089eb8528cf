/*
 * Builds Glide requests that load a remote URL, a drawable resource or a local file into an
 * ImageView, optionally with a rounded-corner or circle transform, GIF decoding and an empty_photo
 * placeholder. Methods that take w and h first append a resize query of the form
 * imageView2/1/w/{w}/h/{h} to the URL. Most methods also read the KEY_PREF_WIFI_PICTURE_ON
 * preference. When it is true and the device is not on Wi-Fi they return without starting a
 * request, so the view keeps whatever it already shows. All methods are static and share no state.
 */
package com.torralin.zixun.utils.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torralin.zixun.R;
import com.torralin.zixun.utils.NetworkUtil;
import com.torralin.zixun.utils.PrefUtils;
import com.torralin.zixun.utils.StringUtils;

import java.io.File;

/**
 * glide图片加载数据
 */

public class GlideImgManager {

    /**
     * 圆角加载图片
     * @param context
     * @param path
     * @param imageView
     * @param w 缩略图宽
     * @param h 缩略图高
     */
    public static void loadRoundCornerImage(Context context, String path, ImageView imageView, int w, int h) {
        // path must be non-null. The resize parameters join with ? when the URL has no query yet
        // and with & otherwise: for a.jpg with w 100 and h 80 this gives
        // a.jpg?imageView2/1/w/100/h/80, and a.jpg?v=2 becomes a.jpg?v=2&imageView2/1/w/100/h/80.
        if (!path.contains("?")) {
            path = path + "?imageView2/1/w/" + w + "/h/" + h;
        } else {
            path = path + "&imageView2/1/w/" + w + "/h/" + h;
        }

        // The Wi-Fi-only preference defaults to false when unset. With it on, a request is made
        // only on Wi-Fi, and off Wi-Fi nothing is loaded and no placeholder is set. The radius 10
        // goes to GlideRoundTransform, and the cross-fade lasts 1000 ms.
        if (PrefUtils.getBoolean(context, "KEY_PREF_WIFI_PICTURE_ON", false)) {
            if (NetworkUtil.isWifiConnected(context)) {
                Glide.with(context).load(path).
                        placeholder(R.drawable.empty_photo).
                        error(R.drawable.empty_photo).
                        transform(new GlideRoundTransform(context, 10)).
                        crossFade(1000).into(imageView);
            }
        } else {
            Glide.with(context).load(path).
                    placeholder(R.drawable.empty_photo).
                    error(R.drawable.empty_photo).
                    transform(new GlideRoundTransform(context, 10)).
                    crossFade(1000).into(imageView);
        }
    }


    /**
     * 加载圆形图片
     */
    public static void loadCircleImage(Context context, String path, ImageView imageView, int w, int h) {
        if (!path.contains("?")) {
            path = path + "?imageView2/1/w/" + w + "/h/" + h;
        } else {
            path = path + "&imageView2/1/w/" + w + "/h/" + h;
        }
        // Follows the same Wi-Fi rule as loadRoundCornerImage, but applies GlideCircleTransform
        // instead of a rounded-corner transform.
        if (PrefUtils.getBoolean(context, "KEY_PREF_WIFI_PICTURE_ON", false)) {
            if (NetworkUtil.isWifiConnected(context)) {
                Glide.with(context).load(path).
                        dontAnimate().
                        centerCrop().
                        placeholder(R.drawable.empty_photo).
                        error(R.drawable.empty_photo).
                        transform(new GlideCircleTransform(context)).
                        crossFade(1000).into(imageView);
            }
        } else {
            Glide.with(context).load(path).
                    dontAnimate().
                    centerCrop().
                    placeholder(R.drawable.empty_photo).
                    error(R.drawable.empty_photo).
                    transform(new GlideCircleTransform(context)).
                    crossFade(1000).into(imageView);
        }
    }

    /**
     * 加载普通图片
     */
    public static void loadImage(Context context, String path, ImageView imageView) {
        // Adds no resize query, placeholder or Wi-Fi check; fitCenter scales the whole image to
        // fit inside the view.
        Glide.with(context).load(path).fitCenter().into(imageView);
    }

    /**
     * gif图片播放
     * @param context
     * @param path
     * @param imageView
     */
    public static void loadGifImage(Context context, String path, ImageView imageView,int w, int h) {

        if (!path.contains("?")) {
            path = path + "?imageView2/1/w/" + w + "/h/" + h;
        } else {
            path = path + "&imageView2/1/w/" + w + "/h/" + h;
        }

        // Loads when the Wi-Fi-only preference is off or Wi-Fi is connected. asGif decodes the
        // result as an animated GIF, and DiskCacheStrategy.SOURCE caches the original downloaded
        // data rather than transformed results.
        if (!PrefUtils.getBoolean(context, "KEY_PREF_WIFI_PICTURE_ON", false)
                || NetworkUtil.isWifiConnected(context)) {
            Glide.with(context).load(path)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.empty_photo)
                    .error(R.drawable.empty_photo)
                    .into(imageView);
        }
    }

    /**
     * 加载图片
     * @param context
     * @param path
     * @param imageView
     * @param w 缩略图宽
     * @param h 缩略图高
     */
    public static void loadImage(Context context, String path, ImageView imageView, int w, int h) {
        // A null or empty path skips the resize query but is still passed to Glide. This overload
        // never checks the Wi-Fi preference.
        if (!StringUtils.isNullOrEmpty(path)) {
            if (!path.contains("?")) {
                path = path + "?imageView2/1/w/" + w + "/h/" + h;
            } else {
                path = path + "&imageView2/1/w/" + w + "/h/" + h;
            }
        }

        Glide.with(context).load(path)
                .crossFade()
                .placeholder(R.drawable.empty_photo)
                .error(R.drawable.empty_photo)
                .into(imageView);

    }

    /**
     * 加载图片
     * @param context
     * @param path
     * @param errorResId
     * @param loadingResId
     * @param imageView
     * @param w 缩略图宽
     * @param h 缩略图高
     */
    public static void loadImage(Context context, String path,
                                 int errorResId, int loadingResId, ImageView imageView , int w, int h) {

        // Works like the sized loadImage, but uses caller-supplied placeholder and error
        // resources, keeps the Wi-Fi check and needs a non-null path.
        if (!path.contains("?")) {
            path = path + "?imageView2/1/w/" + w + "/h/" + h;
        } else {
            path = path + "&imageView2/1/w/" + w + "/h/" + h;
        }

        if (!PrefUtils.getBoolean(context, "KEY_PREF_WIFI_PICTURE_ON", false)
                || NetworkUtil.isWifiConnected(context)) {
            Glide.with(context).load(path)
                    .placeholder(loadingResId)
                    .error(errorResId)
                    .into(imageView);
        }
    }

    /**
     * 加载资源图片
     * @param context
     * @param resId
     * @param imageView
     */
    public static void loadImage(Context context, int resId, ImageView imageView) {
        // The Wi-Fi-only preference gates even bundled resources and local files here, not just
        // network images.
        if (!PrefUtils.getBoolean(context, "KEY_PREF_WIFI_PICTURE_ON", false)
                || NetworkUtil.isWifiConnected(context)) {
            Glide.with(context).load(resId).into(imageView);
        }
    }

    /**
     * 加载File文件图片
     * @param context
     * @param file
     * @param imageView
     */
    public static void loadImage(Context context, File file, ImageView imageView) {
        if (!PrefUtils.getBoolean(context, "KEY_PREF_WIFI_PICTURE_ON", false)
                || NetworkUtil.isWifiConnected(context)) {
            Glide.with(context).load(file).into(imageView);
        }
    }

}
