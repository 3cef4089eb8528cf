/*
 * Sets Glide's global defaults when Glide builds its instance: ARGB_8888 decoding, an LRU memory
 * cache of one eighth of the heap limit, and a 100 MB disk cache in the app's internal cache
 * directory.
 */
package com.torralin.zixun.utils.imageloader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide模块管理
 */

public class GlideModelConfig implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // The cast happens before the division, so a 256 MB maxMemory gives 268435456 / 8 =
        // 33554432 bytes (32 MB).
        int memoryCacheSize = (int)Runtime.getRuntime().maxMemory() / 8;
        // 1024 * 1024 * 100 = 104857600 bytes.
        int diskCacheSize = 1024 * 1024 * 100;
        // 设置默认格式为 ARGB_8888
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        // 设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        // 设置磁盘缓存位置以及大小
        context.getExternalCacheDir();
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, diskCacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
