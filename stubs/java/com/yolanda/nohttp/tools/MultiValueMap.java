// Stand-in for the NoHttp library: a map holding several values for a key.
package com.yolanda.nohttp.tools;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface MultiValueMap<K, V> {

    void add(K key, V value);

    void add(K key, List<V> values);

    void set(K key, V value);

    void set(K key, List<V> values);

    void set(Map<K, List<V>> map);

    V getValue(K key, int index);

    List<V> getValues(K key);

    Set<K> keySet();

    List<V> values();

    int size();

    boolean isEmpty();

    void remove(K key);

    void clear();

    boolean containsKey(K key);
}
