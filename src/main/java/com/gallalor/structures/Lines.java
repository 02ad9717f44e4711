/*
 * Keeps global per-node line and position tables for parsed syntax tree nodes, filled by the set
 * methods and read back by the get methods; Clear replaces both tables, dropping every recorded
 * node.
 */
package com.gallalor.structures;

import com.gallalor.exceptions.InternalException;

import java.util.HashMap;
import java.util.Map;

import org.sablecc.grammars.java_1_5.node.Node;

public class Lines {

	private static Map lines = new HashMap();
	private static Map positions = new HashMap();

	public static void Clear(){
		lines = new HashMap();
		positions = new HashMap();
	}
	
	public static int getLine(Node node) {

		if (node == null) {
			throw new InternalException("unexpected null argument");
		}

		// Unboxing the stored Integer throws NullPointerException when no line was set for this
		// node.
		return (Integer) lines.get(node);
	}

	public static int getPos(Node node) {

		if (node == null) {
			throw new InternalException("unexpected null argument");
		}

		return (Integer) positions.get(node);
	}

	public static void setLine(Node node, int line) {

		if (node == null) {
			throw new InternalException("unexpected null argument");
		}

		lines.put(node, new Integer(line));
	}

	public static void setPos(Node node, int pos) {

		if (node == null) {
			throw new InternalException("unexpected null argument");
		}

		positions.put(node, new Integer(pos));
	}
}
