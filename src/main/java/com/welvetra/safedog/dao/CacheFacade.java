/*
 * Creates caches that keep at most maxSize entries in memory and store entries on disk under the
 * app's cache directory.
 */
package com.welvetra.safedog.dao;

import com.base.commons.App;
import com.base.commons.cache.CacheBuilder;
import com.base.commons.cache.ICache;

import java.io.File;

public class CacheFacade<K, V> {
    /**
     * The long literal keeps the product in 64-bit math: thirty days is 2,592,000,000 ms, which is
     * past the int maximum.
     */
    private static final long DEFAULT_EXPIRE_TIME = 1000l * 60 * 60 * 24 * 30;
    public static final String CACHE_PATH;
    static {
		CACHE_PATH = App.getApplication().getCacheDir().getPath() + File.separator;
	}

    public ICache<K, V> createCache(String cacheName, int maxSize) {
        return createCache(cacheName, maxSize, DEFAULT_EXPIRE_TIME);
    }

    public ICache<K, V> createCache(String cacheName, int maxSize, long expireTime) {
        return new CacheBuilder<K, V>().setCacheName(cacheName).setDiskPath(CACHE_PATH).setMemMaxSize(maxSize)
                .setType(CacheBuilder.CacheType.DEFAULT_L2).setDiskExpiredPreiod(expireTime).create();
    }

}
