package com.solletia.player.utils.udisk;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Hashtable that remembers the order in which keys were first put.
 */
public class OrderHashtable<K, V> extends Hashtable<K, V> {

	private static final long serialVersionUID = 1L;

	private final List<K> keyOrder = new ArrayList<K>();

	public OrderHashtable() {
		super();
	}

	public OrderHashtable(int capacity) {
		super(Math.max(capacity, 1));
	}

	@Override
	public synchronized V put(K key, V value) {
		if (!containsKey(key)) {
			keyOrder.add(key);
		}
		return super.put(key, value);
	}

	@Override
	public synchronized V remove(Object key) {
		keyOrder.remove(key);
		return super.remove(key);
	}

	@Override
	public synchronized void clear() {
		keyOrder.clear();
		super.clear();
	}

	/**
	 * The values in insertion order.
	 */
	public synchronized List<V> getOrderList() {
		List<V> list = new ArrayList<V>(keyOrder.size());
		for (K key : keyOrder) {
			list.add(get(key));
		}
		return list;
	}
}
