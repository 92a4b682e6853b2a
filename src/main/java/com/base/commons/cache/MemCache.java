package com.base.commons.cache;

import android.support.v4.util.LruCache;

/**
 * This is a memory cache used only in memory. The behavior of MemCache is just
 * like LruCache
 */
public class MemCache<K, V> extends LruCache<K, V> implements ICache<K, V>{

    private String mIdentifier;
    
    /**
     * maxSize is in LruCache size units, one per entry unless sizeOf is overridden.
     */
    public MemCache(int maxSize, String identifer) {
        super(maxSize);
        this.mIdentifier = identifer;
    }

    @Override
    public void clear() {
        // Clearing means evicting every entry.
        super.evictAll();
    }

}
