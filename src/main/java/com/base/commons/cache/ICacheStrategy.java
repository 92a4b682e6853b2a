package com.base.commons.cache;

import java.util.List;

/**
 * Spreads one operation over an ordered list of caches; each strategy sets the order and size it
 * needs.
 */
public interface ICacheStrategy<K , V> {

    /**
     * @return value putted
     */
    public V doPut(List<ICache<K, V>> caches, K key, V value);
    /**
     * @return value got
     */
    public V doGet(List<ICache<K, V>> caches, K key);
    /**
     * @return value removed
     */
    public V doRemove(List<ICache<K, V>> caches, K key);
    /**
     * Clears all the caches
     */
    public void doClear(List<ICache<K, V>> caches);
}
