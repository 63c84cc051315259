package com.ixvilio.app.android.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * A cache of at most maxSize entries, each kept for the time given when it was put (in seconds):
 * an expired entry is no longer given, and the entry that expires first is the first to leave
 * (First Expired, First Out).
 */
public class FefoCache<K, V> {

    private final int maxSize;

    /** The values and the times (SystemClock.elapsedRealtime) they expire at. */
    private final Map<K, V> values = new HashMap<>();
    private final Map<K, Long> expiries = new HashMap<>();

    public FefoCache(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @return the value kept for the key, null when there is none or it has expired
     */
    public synchronized V get(K key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= SystemClock.elapsedRealtime()) {
            values.remove(key);
            expiries.remove(key);
        }
        return values.get(key);
    }

    /**
     * Keeps a value.
     * @param expiration how long it is kept, in seconds
     */
    public synchronized void put(K key, V value, int expiration) {
        values.put(key, value);
        expiries.put(key, SystemClock.elapsedRealtime() + expiration * 1000L);
        trimToSize(maxSize);
    }

    /**
     * Removes the entries that expire first until at most size are left.
     */
    public synchronized void trimToSize(int size) {
        while (values.size() > size) {
            K first = null;
            for (Map.Entry<K, Long> entry : expiries.entrySet()) {
                if (first == null || entry.getValue() < expiries.get(first)) {
                    first = entry.getKey();
                }
            }
            values.remove(first);
            expiries.remove(first);
        }
    }
}
