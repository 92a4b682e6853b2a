/*
 * Assembles a two-level cache: create builds a memory cache and a disk directory, then wraps both
 * in a StrategyCache that sends every call through DefaultL2CacheStrategy with the levels in that
 * order. The setters only store values and can be called in any order before create. create joins
 * the disk path and cache name into the disk directory and also passes the name to MemCache. Disk
 * entries are Java-serialized files named by the MD5 of the key's string form, and an expiry
 * period above zero makes old files read as missing.
 */
package com.base.commons.cache;

import com.base.commons.helper.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a cache by type. DEFAULT_L2: a MemCache in front of a disk cache, joined by
 * DefaultL2CacheStrategy. Disk values must be Serializable.
 */
public class CacheBuilder<K, V> {

    public enum CacheType {
        DEFAULT_L2
    }

    private String mCacheName;
    private String mDiskPath;
    private int mMemMaxSize;
    private CacheType mType = CacheType.DEFAULT_L2;
    /**
     * Zero, the default, or any negative value turns expiry off; see DiskCache.get.
     */
    private long mDiskExpiredPeriod;

    public CacheBuilder<K, V> setCacheName(String cacheName) {
        mCacheName = cacheName;
        return this;
    }

    public CacheBuilder<K, V> setDiskPath(String diskPath) {
        mDiskPath = diskPath;
        return this;
    }

    public CacheBuilder<K, V> setMemMaxSize(int memMaxSize) {
        mMemMaxSize = memMaxSize;
        return this;
    }

    public CacheBuilder<K, V> setType(CacheType type) {
        mType = type;
        return this;
    }

    /**
     * Disk entries older than this many milliseconds read as absent and are deleted.
     */
    public CacheBuilder<K, V> setDiskExpiredPreiod(long period) {
        mDiskExpiredPeriod = period;
        return this;
    }

    public ICache<K, V> create() {
        switch (mType) {
            case DEFAULT_L2:
            // default shares the DEFAULT_L2 branch, so any type builds the same layered cache.
            default:
                // Memory is added before disk, and the strategy receives the levels in this order.
                List<ICache<K, V>> caches = new ArrayList<ICache<K, V>>(2);
                caches.add(new MemCache<K, V>(mMemMaxSize, mCacheName));
                caches.add(new DiskCache<K, V>(new File(mDiskPath, mCacheName), mDiskExpiredPeriod));
                return new StrategyCache<K, V>(caches, new DefaultL2CacheStrategy<K, V>());
        }
    }

    /**
     * Runs every operation through the strategy over the ordered caches.
     */
    private static class StrategyCache<K, V> implements ICache<K, V> {
        private final List<ICache<K, V>> mCaches;
        private final ICacheStrategy<K, V> mStrategy;

        StrategyCache(List<ICache<K, V>> caches, ICacheStrategy<K, V> strategy) {
            mCaches = caches;
            mStrategy = strategy;
        }

        /**
         * Each method is synchronized on the wrapper, so both levels are read and updated under
         * one lock and a get cannot interleave with a put from another thread.
         */
        @Override
        public synchronized V put(K key, V value) {
            return mStrategy.doPut(mCaches, key, value);
        }

        @Override
        public synchronized V get(K key) {
            return mStrategy.doGet(mCaches, key);
        }

        @Override
        public synchronized V remove(K key) {
            return mStrategy.doRemove(mCaches, key);
        }

        @Override
        public synchronized void clear() {
            mStrategy.doClear(mCaches);
        }
    }

    /**
     * One file per key (named by the MD5 of key.toString()) in dir, written with Java
     * serialization. put returns the value it stored.
     */
    private static class DiskCache<K, V> implements ICache<K, V> {
        private final File mDir;
        private final long mExpiredPeriod;

        DiskCache(File dir, long expiredPeriod) {
            mDir = dir;
            mExpiredPeriod = expiredPeriod;
        }

        /**
         * Two keys with the same toString share one file, so keys need a stable string form; a
         * null key throws NullPointerException here.
         */
        private File fileOf(K key) {
            return new File(mDir, MD5.toMd5(key.toString()));
        }

        @Override
        public V put(K key, V value) {
            // Creates the directory if it is missing before each write.
            mDir.mkdirs();
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
                // A value that is not Serializable throws ClassCastException here; the catch
                // deletes the partial file, so the entry stays absent while put still returns the
                // value.
                out.writeObject((Serializable) value);
            } catch (Exception e) {
                e.printStackTrace();
                fileOf(key).delete();
            } finally {
                close(out);
            }
            // Returns the argument, not the previous value as Map.put does.
            return value;
        }

        @SuppressWarnings("unchecked")
        @Override
        public V get(K key) {
            File file = fileOf(key);
            if (!file.exists()) {
                return null;
            }
            // Age is taken from the file's modification time, which each put refreshes. Example:
            // with period 60000, a file written 61 s ago is deleted and reads as null; with period
            // 0 it never expires.
            if (mExpiredPeriod > 0 && System.currentTimeMillis() - file.lastModified() > mExpiredPeriod) {
                file.delete();
                return null;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                // An unreadable or corrupt file is logged and reads as null but stays on disk.
                return (V) in.readObject();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                close(in);
            }
        }

        @Override
        public V remove(K key) {
            // Reads before deleting so the removed value can be returned; an expired entry is
            // already deleted by get and yields null.
            V value = get(key);
            fileOf(key).delete();
            return value;
        }

        @Override
        public void clear() {
            // Deletes the files directly inside the directory and keeps the directory; listFiles
            // gives null when it does not exist or cannot be listed.
            File[] files = mDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }

        /**
         * Close failures are ignored so they cannot replace the result of the read or write.
         */
        private static void close(java.io.Closeable c) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    // nothing to do
                }
            }
        }
    }
}
