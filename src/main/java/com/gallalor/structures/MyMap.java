/*
 * A TreeMap that iterates over its values in key order and renders its entries as text. toString
 * emits one line per entry, the key, a tab, then the value, each followed by
 * Utilities.LINES_SEPARATOR; getKeys returns the keys in the same sorted order as a StrList.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class MyMap<K, V> extends TreeMap<K, V> implements Iterable<V> {

	private static final long serialVersionUID = 1112240561763430006L;

	public void print() {
		System.out.print(toString());
	}

	public Iterator<V> iterator() {
		return super.values().iterator();
	}

	public String toString() {
		try {
			String result = "";

			Iterator<Map.Entry<K, V>> it = entrySet().iterator();
			int cpt = 0;
			while (it.hasNext()) {
				cpt++;
				Map.Entry<K, V> e = it.next();
				if (e != null) {
					// Keys are cast to String, so other key types raise ClassCastException,
					// rethrown as InternalException.
					Object key = (String) e.getKey();
					if (key != null)
						result += key.toString() + "\t";
					Object laValue = e.getValue();
					// A null value makes toString fail the same way.
					result += laValue.toString();
				}
				result += Utilities.LINES_SEPARATOR;
			}

			return result;
		} catch (Exception e) {
			throw new InternalException("MyMap/toString : " + e.getMessage());
		}
	}

	public StrList getKeys() {
		try {
			StrList result = new StrList();

			Iterator<Map.Entry<K, V>> it = entrySet().iterator();
			int cpt = 0;
			while (it.hasNext()) {
				cpt++;
				Map.Entry<K, V> e = it.next();
				if (e != null) {
					Object key = (String) e.getKey();
					if (key != null)
						result.addName(key.toString());
				}
			}

			return result;
		} catch (Exception e) {
			throw new InternalException("MyMap/getKeys : " + e.getMessage());
		}
	}
}
