/*
 * Configures Glide through its module hook: a 50 MB disk cache named "cache" in the app's external
 * cache directory, and an in-memory LRU cache of one eighth of the heap limit.
 */
package com.dordador.cn.baidu.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class BomtoonGlideModule implements GlideModule {
    /**
     * Heap limit in kilobytes. For a 256 MB limit this is 262144, so cacheSize is 32768 KB and the
     * memory cache gets 33554432 bytes.
     */
    private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private final int cacheSize = maxMemory / 8;

    private final int DISK_CACHE_SIZE = 50 * 1024 * 1024; // 50 MB

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "cache", DISK_CACHE_SIZE))
                .setMemoryCache(new LruResourceCache((int) Math.min(Integer.MAX_VALUE, cacheSize * 1024L))); // kilobytes to bytes
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
