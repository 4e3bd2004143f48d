/*
 * Pairs one key with one value, both set once in the constructor; either may be null, since
 * nothing checks them.
 */
package vip.adspace.libs.common;

/**
 * An immutable key and value pair.
 */
public class SKeyValue<K, V> {

    private final K key;
    private final V value;

    public SKeyValue(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
