/*
 * A LinkedHashMap kept in insertion order that drops its eldest entry once an insert pushes its
 * size above m_maxSize. The default cap is 20. A map built by copying is capped at the copied
 * map's size.
 */
package de.melteza.mobilesecurity.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class CacheMap<K, V>
		extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = -97672171979712772L;
	private int m_maxSize;

	public CacheMap() {
		super(20);
		m_maxSize = 20;
	}

	public CacheMap(int maxSize) {
		super(maxSize);
		m_maxSize = maxSize;
	}

	public CacheMap(Map<? extends K, ? extends V> map) {
		super(map);
		m_maxSize = size();
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > m_maxSize;
	}
}
