/*
 * Holds one key and one value as a Map.Entry that can be built directly; the key is fixed once
 * built, while setValue replaces the value.
 */
package com.common.utils;

import java.util.Map;

/**
 * A plain key/value pair.
 */
public class GeneralEntry<K, V> implements Map.Entry<K, V> {

	private K key;
	private V value;

	public GeneralEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public K getKey() {
		return key;
	}

	@Override
	public V getValue() {
		return value;
	}

	@Override
	public V setValue(V value) {
		// The previous value is returned, as the Map.Entry contract for setValue requires.
		V old = this.value;
		this.value = value;
		return old;
	}

	/** "key=value". */
	@Override
	public String toString() {
		return key + "=" + value;
	}
}
