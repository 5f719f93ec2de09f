/*
 * Lets a logic run with caching off: every lookup misses and every store is dropped.
 */
package com.weltebex.utils;

/**
 * Cache that finds nothing and keeps nothing.
 */
public class NoCache<K, V> implements CacheInterface<K, V> {

    @Override
    public V get(K key) {
        return null;
    }

    @Override
    public void put(K key, V value) {
    }
}
