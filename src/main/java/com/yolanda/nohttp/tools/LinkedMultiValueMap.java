/*
 * Maps each key to an ordered list of values and keeps keys in first-insertion order through a
 * LinkedHashMap. Every write goes through add(K, V), which drops null keys and creates a list the
 * first time a key is seen. The set variants remove the existing list before adding, so they
 * replace a key's values rather than merge with them.
 */
package com.yolanda.nohttp.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LinkedMultiValueMap<K, V> implements MultiValueMap<K, V> {

    /**
     * Protected so subclasses can reach it directly; lists are created only by add, with a
     * starting capacity of two.
     */
    protected Map<K, List<V>> mSource = new LinkedHashMap<>();

    @Override
    public void add(K key, V value) {
        if (key == null)
            return;
        if (!mSource.containsKey(key))
            mSource.put(key, new ArrayList<V>(2));

        mSource.get(key).add(value);
    }

    @Override
    public void add(K key, List<V> values) {
        // An empty list adds nothing and creates no entry for the key, so set(key, emptyList)
        // leaves the key absent altogether.
        for (V v : values) {
            add(key, v);
        }
    }

    @Override
    public void set(K key, V value) {
        mSource.remove(key);
        add(key, value);
    }

    @Override
    public void set(K key, List<V> values) {
        mSource.remove(key);
        add(key, values);
    }

    @Override
    public void set(Map<K, List<V>> map) {
        mSource.clear();
        for (Map.Entry<K, List<V>> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public V getValue(K key, int index) {
        List<V> list = mSource.get(key);
        // Returns null for an unknown key or an index past the end, e.g. a two-value list asked
        // for index 2.
        return (list != null && index < list.size()) ? list.get(index) : null;
    }

    @Override
    public List<V> getValues(K key) {
        // Returns the stored list object itself, or null for a key that was never added.
        return mSource.get(key);
    }

    @Override
    public Set<K> keySet() {
        return mSource.keySet();
    }

    @Override
    public List<V> values() {
        List<V> values = new ArrayList<V>();
        // Flattens in key insertion order, with each key's values in the order they were added.
        for (K key : mSource.keySet()) {
            values.addAll(mSource.get(key));
        }
        return values;
    }

    @Override
    public int size() {
        // Counts keys, not values: one key holding three values gives 1.
        return mSource.size();
    }

    /**
     * Is it empty.
     *
     * @return if there is not any element,return true,otherwise false
     */
    @Override
    public boolean isEmpty() {
        return mSource.isEmpty();
    }

    @Override
    public void remove(K key) {
        mSource.remove(key);
    }

    @Override
    public void clear() {
        mSource.clear();
    }

    @Override
    public boolean containsKey(K key) {
        return mSource.containsKey(key);
    }

}
