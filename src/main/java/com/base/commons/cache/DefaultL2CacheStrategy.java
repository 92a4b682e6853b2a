/*
 * Treats the first cache in the list as the fast level and the second as the backing level: puts
 * write both, gets try the first and copy second-level hits into it, and removes and clears reach
 * every cache in the list.
 */
package com.base.commons.cache;

import java.util.List;

/**
 * 默认双级缓存策略
 */
public class DefaultL2CacheStrategy<K, V> implements ICacheStrategy<K, V> {

    @Override
    public V doPut(List<ICache<K, V>> caches, K key, V value) {
        V rlt = null;
        if (value != null) {
            caches.get(0).put(key, value);
            // The returned value is whatever the second cache's put returns; a null value writes
            // nothing and returns null.
            rlt = caches.get(1).put(key, value);
        }
        return rlt;
    }

    @Override
    public V doGet(List<ICache<K, V>> caches, K key) {
        V value = caches.get(0).get(key);
        if (value != null) {
            return value;
        } else {
            value = caches.get(1).get(key);
            if (value != null) {
                caches.get(0).put(key, value);
                return value;
            }
        }
        return null;
    }

    @Override
    public V doRemove(List<ICache<K, V>> caches, K key) {
        V rlt = null;
        for (ICache<K, V> cache : caches) {
            V v = cache.remove(key);
            if(rlt == null){
                rlt = v;
            }
        }
        return rlt;
    }

    @Override
    public void doClear(List<ICache<K, V>> caches) {
        for (ICache<K, V> cache : caches) {
            cache.clear();
        }
    }

}
