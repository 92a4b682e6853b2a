package com.base.commons.cache;

/**
 * What put returns differs: MemCache gives the previous value, SharedPrefCache the value it
 * stored.
 */
public interface ICache<K, V>{

    /**
     * Caches {@code value} for {@code key}.
     */
    public V put(K key, V value);

    /**
     * Returns the value for {@code key}, or null if it is not cached.
     */
    public V get(K key);

    /**
     * Purges cache for {@code key}
     * @return value purged
     */
    public V remove(K key);

    /**
     * Purges all cache content
     */
    public void clear();
}
