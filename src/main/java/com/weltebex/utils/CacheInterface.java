/*
 * Lets a service logic reuse an earlier reply for an equal request.
 */
package com.weltebex.utils;

/**
 * Per-call cache keyed by the request object. get returns null when nothing is stored.
 */
public interface CacheInterface<K, V> {
    V get(K key);

    void put(K key, V value);
}
